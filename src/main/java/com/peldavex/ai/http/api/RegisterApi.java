/*
 * Carries phone, code and password for a request to user/register. All three are plain strings set
 * by chained setters, which may be called in any order because each only assigns its own field and
 * returns this.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class RegisterApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String code;
    @Nullable
    private String password;
    @Nullable
    private String phone;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/register";
    }

    @NotNull
    public final RegisterApi setCode(@Nullable String code) {
        this.code = code;
        return this;
    }

    @NotNull
    public final RegisterApi setPassword(@Nullable String password) {
        this.password = password;
        return this;
    }

    @NotNull
    public final RegisterApi setPhone(@Nullable String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Bean declares no fields or methods, so nothing in it affects the request built by the outer
     * class.
     */
    @StabilityInferred(parameters = 1)
    public static final class Bean {
        public static final int $stable = 0;
    }
}
