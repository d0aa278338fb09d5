// Stand-in for EasyHttp's com.hjq.http.config.IRequestApi (library not served): the relative path of a request.
package com.hjq.http.config;

public interface IRequestApi {

    String getApi();
}
