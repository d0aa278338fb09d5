/*
 * Sends user_id to user/unFollowUser, the reverse of the follow request, which uses the same field
 * name. The setter stores the id and returns this, and a missing id stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserUnFollowUserApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String user_id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/unFollowUser";
    }

    @l_2
    public final UserUnFollowUserApi setUserId(@m_2 String user_id) {
        this.user_id = user_id;
        return this;
    }
}
