/*
 * Adds a bank card through user_banks/add using three strings: bank, bank_username and card. Each
 * setter assigns one field and returns this, so the request can be built in one chained
 * expression. card is held as text, so leading zeros are kept.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserBanksAddApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String bank;
    @m_2
    private String bank_username;
    @m_2
    private String card;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user_banks/add";
    }

    @l_2
    public final UserBanksAddApi setBank(@m_2 String bank) {
        this.bank = bank;
        return this;
    }

    @l_2
    public final UserBanksAddApi setBankUsername(@m_2 String bank_username) {
        this.bank_username = bank_username;
        return this;
    }

    @l_2
    public final UserBanksAddApi setCard(@m_2 String card) {
        this.card = card;
        return this;
    }
}
