// Stand-in for EasyHttp's com.hjq.http.model.CacheMode (library not served); accepted and ignored.
package com.hjq.http.model;

public enum CacheMode {
    USE_CACHE_FIRST,
    USE_CACHE_AFTER_FAILURE
}
