// Stand-in for EasyHttp's com.hjq.http.config.IRequestCache (library not served); the stand-in keeps no cache.
package com.hjq.http.config;

import com.hjq.http.model.CacheMode;

public interface IRequestCache {

    CacheMode getCacheMode();

    long getCacheTime();
}
