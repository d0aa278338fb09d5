/*
 * Submits an invite_code to user/enterInviteCode. The code is stored exactly as passed to
 * setInviteCode, without trimming or case changes, so any normalization of user input must happen
 * before it is set.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserEnterInviteCodeApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String invite_code;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/enterInviteCode";
    }

    @l_2
    public final UserEnterInviteCodeApi setInviteCode(@m_2 String invite_code) {
        this.invite_code = invite_code;
        return this;
    }
}
