/*
 * Sends status and type to chat/setChatActionDesc. Both are free-form strings with no validation
 * here, so the allowed values are decided by the caller and the server. Chained setters fill them
 * on one instance.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class SetChatActionDescApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String status;
    @m_2
    private String type;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "chat/setChatActionDesc";
    }

    @l_2
    public final SetChatActionDescApi setStatus(@m_2 String status) {
        this.status = status;
        return this;
    }

    @l_2
    public final SetChatActionDescApi setType(@m_2 String type) {
        this.type = type;
        return this;
    }
}
