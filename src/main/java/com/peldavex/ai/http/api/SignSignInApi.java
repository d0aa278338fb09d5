/*
 * Parameterless request for sign/signIn. The object supplies only the endpoint path and holds no
 * state.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class SignSignInApi implements IRequestApi {
    public static final int $stable = 0;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "sign/signIn";
    }
}
