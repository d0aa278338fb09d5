/*
 * Binds an e-mail address to the signed-in account at user/email, with the code sent to that address.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.http.config.IRequestApi;

public final class BindEmailApi implements IRequestApi {

    @Nullable
    private String email;
    @Nullable
    private String code;

    public BindEmailApi setEmail(@Nullable String email) {
        this.email = email;
        return this;
    }

    public BindEmailApi setCode(@Nullable String code) {
        this.code = code;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "user/email";
    }
}
