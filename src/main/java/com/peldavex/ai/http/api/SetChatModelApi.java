/*
 * Posts a single chat_model string to user/setChatModel. UserSetChatModelApi uses the same path
 * with ai_id and chat_model_id instead, so the two classes send different parameter sets to one
 * endpoint.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class SetChatModelApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String chat_model;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/setChatModel";
    }

    @l_2
    public final SetChatModelApi setChatModel(@m_2 String chat_model) {
        this.chat_model = chat_model;
        return this;
    }
}
