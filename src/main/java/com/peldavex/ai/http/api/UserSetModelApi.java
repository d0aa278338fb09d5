/*
 * Sends user_model and teenagers_password to user/setModel. The two setters are independent and
 * may be called in either order. An unset field stays null, and neither value is checked here.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserSetModelApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String teenagers_password;
    @Nullable
    private String user_model;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/setModel";
    }

    @NotNull
    public final UserSetModelApi setTeenagersPassword(@Nullable String teenagers_password) {
        this.teenagers_password = teenagers_password;
        return this;
    }

    @NotNull
    public final UserSetModelApi setUserModel(@Nullable String user_model) {
        this.user_model = user_model;
        return this;
    }
}
