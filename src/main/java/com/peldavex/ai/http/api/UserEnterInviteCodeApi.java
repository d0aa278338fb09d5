/*
 * Submits an invite_code to user/enterInviteCode. The code is stored exactly as passed to
 * setInviteCode, without trimming or case changes, so any normalization of user input must happen
 * before it is set.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserEnterInviteCodeApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String invite_code;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/enterInviteCode";
    }

    @NotNull
    public final UserEnterInviteCodeApi setInviteCode(@Nullable String invite_code) {
        this.invite_code = invite_code;
        return this;
    }
}
