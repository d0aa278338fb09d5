// Stand-in for EasyHttp's com.hjq.http.EasyConfig (library not served): the shared OkHttpClient and server URL.
package com.hjq.http;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private volatile String mServer;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig has not been set up: call EasyConfig.with(client).setServer(url).into()");
        }
        return sConfig;
    }

    /** The base URL that every api path is appended to, e.g. "http://127.0.0.1:8090/". */
    public EasyConfig setServer(String baseUrl) {
        mServer = baseUrl;
        return this;
    }

    public String getServer() {
        return mServer;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public void into() {
        sConfig = this;
    }
}
