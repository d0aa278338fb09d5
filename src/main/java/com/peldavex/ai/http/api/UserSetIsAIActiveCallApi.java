/*
 * Updates one setting through user/setIsAIActiveCall. is_ai_active_call is a String rather than a
 * boolean, so the caller chooses the exact text sent, and any value is accepted here without
 * checking.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserSetIsAIActiveCallApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String is_ai_active_call;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/setIsAIActiveCall";
    }

    @l_2
    public final UserSetIsAIActiveCallApi setIsAiActiveCall(@m_2 String is_ai_active_call) {
        this.is_ai_active_call = is_ai_active_call;
        return this;
    }
}
