/*
 * Carries one value, new_teenagers_password, to user/updateTeenagersPassword. The setter stores
 * the string exactly as given, with no length or format check, so any validation must happen in
 * the caller or on the server.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UpdateTeenagersPasswordApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String new_teenagers_password;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/updateTeenagersPassword";
    }

    @NotNull
    public final UpdateTeenagersPasswordApi setNewTeenagersPassword(@Nullable String new_teenagers_password) {
        this.new_teenagers_password = new_teenagers_password;
        return this;
    }
}
