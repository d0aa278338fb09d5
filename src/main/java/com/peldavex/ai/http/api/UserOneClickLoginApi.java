/*
 * Logs in through user/oneClickLogin with a single mobile_token string. The token is stored as
 * given and sent as the only parameter, so it must be obtained before this request is built.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserOneClickLoginApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String mobile_token;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/oneClickLogin";
    }

    @NotNull
    public final UserOneClickLoginApi setMobileToken(@Nullable String mobile_token) {
        this.mobile_token = mobile_token;
        return this;
    }
}
