// Stand-in for EasyHttp's com.hjq.http.config.IRequestClient (library not served): an api with its own OkHttpClient.
package com.hjq.http.config;

import okhttp3.OkHttpClient;

public interface IRequestClient {

    OkHttpClient getOkHttpClient();
}
