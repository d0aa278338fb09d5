/*
 * Follows another user by sending user_id to user/followUser. The matching unfollow request takes
 * the same single field at user/unFollowUser, and both setters simply store the id and return
 * this.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserFollowUserApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String user_id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/followUser";
    }

    @NotNull
    public final UserFollowUserApi setUserId(@Nullable String user_id) {
        this.user_id = user_id;
        return this;
    }
}
