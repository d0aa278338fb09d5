/*
 * Describes a request to common_api/urlUpload with one image_url. It also supplies its own HTTP
 * client through IRequestClient, so EasyHttp uses that client instead of the shared one, for this
 * request only.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@StabilityInferred(parameters = 0)
public final class UrlUploadApi implements IRequestApi, IRequestClient {
    public static final int $stable = 8;
    @Nullable
    private String image_url;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "common_api/urlUpload";
    }

    @Override // com.hjq.http.config.IRequestClient
    @NotNull
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder clientBuilder = EasyConfig.getInstance().getClient().newBuilder();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        clientBuilder.readTimeout(600000L, timeUnit);
        clientBuilder.writeTimeout(600000L, timeUnit);
        clientBuilder.connectTimeout(600000L, timeUnit);
        return clientBuilder.build();
    }

    @NotNull
    public final UrlUploadApi setImageUrl(@Nullable String image_url) {
        this.image_url = image_url;
        return this;
    }
}
