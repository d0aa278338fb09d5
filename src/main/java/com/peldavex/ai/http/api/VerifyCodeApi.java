/*
 * Sends phone and code to code/checkout so the server can check the code. Both are strings set by
 * chained setters in any order, and an unset one stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class VerifyCodeApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String code;
    @Nullable
    private String phone;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "code/checkout";
    }

    @NotNull
    public final VerifyCodeApi setCode(@Nullable String code) {
        this.code = code;
        return this;
    }

    @NotNull
    public final VerifyCodeApi setPhone(@Nullable String phone) {
        this.phone = phone;
        return this;
    }
}
