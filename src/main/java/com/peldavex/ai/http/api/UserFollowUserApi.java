/*
 * Follows another user by sending user_id to user/followUser. The matching unfollow request takes
 * the same single field at user/unFollowUser, and both setters simply store the id and return
 * this.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserFollowUserApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String user_id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/followUser";
    }

    @l_2
    public final UserFollowUserApi setUserId(@m_2 String user_id) {
        this.user_id = user_id;
        return this;
    }
}
