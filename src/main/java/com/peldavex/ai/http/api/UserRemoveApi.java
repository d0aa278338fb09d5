/*
 * Parameterless request for user/remove. With no fields, the object contributes only its path to
 * the request and holds no state.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class UserRemoveApi implements IRequestApi {
    public static final int $stable = 0;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/remove";
    }
}
