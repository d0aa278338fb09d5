/*
 * Targets user/setChatModel with ai_id and chat_model_id, the same path SetChatModelApi posts to
 * with a single chat_model field. Which parameter set the server receives depends only on which
 * class the caller builds. Setters chain and overwrite.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserSetChatModelApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String ai_id;
    @m_2
    private String chat_model_id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/setChatModel";
    }

    @l_2
    public final UserSetChatModelApi setAiId(@m_2 String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    @l_2
    public final UserSetChatModelApi setChatModelId(@m_2 String chat_model_id) {
        this.chat_model_id = chat_model_id;
        return this;
    }
}
