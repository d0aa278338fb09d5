/*
 * Sends user_id to user/unFollowUser, the reverse of the follow request, which uses the same field
 * name. The setter stores the id and returns this, and a missing id stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserUnFollowUserApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String user_id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/unFollowUser";
    }

    @NotNull
    public final UserUnFollowUserApi setUserId(@Nullable String user_id) {
        this.user_id = user_id;
        return this;
    }
}
