/*
 * Submits real_name and id_card_number to user/authRealName. Both are plain strings stored as
 * given by chained setters, and this class neither checks the ID number's format nor trims either
 * value.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserAuthRealNameApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String id_card_number;
    @m_2
    private String real_name;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/authRealName";
    }

    @l_2
    public final UserAuthRealNameApi setIdCardNumber(@m_2 String id_card_number) {
        this.id_card_number = id_card_number;
        return this;
    }

    @l_2
    public final UserAuthRealNameApi setRealName(@m_2 String real_name) {
        this.real_name = real_name;
        return this;
    }
}
