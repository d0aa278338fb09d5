/*
 * Sends phone and code to code/checkout so the server can check the code. Both are strings set by
 * chained setters in any order, and an unset one stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class VerifyCodeApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String code;
    @m_2
    private String phone;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "code/checkout";
    }

    @l_2
    public final VerifyCodeApi setCode(@m_2 String code) {
        this.code = code;
        return this;
    }

    @l_2
    public final VerifyCodeApi setPhone(@m_2 String phone) {
        this.phone = phone;
        return this;
    }
}
