/*
 * Sends one id to user/deleteRoleTags. The id is a String set through the chained setter, and it
 * stays null if never set because nothing here checks it before the request goes out.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserDeleteRoleTagsApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/deleteRoleTags";
    }

    @l_2
    public final UserDeleteRoleTagsApi setId(@m_2 String id) {
        this.id = id;
        return this;
    }
}
