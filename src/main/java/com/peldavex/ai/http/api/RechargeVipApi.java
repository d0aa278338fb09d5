/*
 * Builds a request for user_recharge/rechargeVip from two optional strings, category_id and
 * pay_type, set through chained setters. Each setter overwrites the previous value and returns the
 * same instance, so calls can be strung together.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class RechargeVipApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String category_id;
    @m_2
    private String pay_type;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user_recharge/rechargeVip";
    }

    @l_2
    public final RechargeVipApi setCategoryId(@m_2 String category_id) {
        this.category_id = category_id;
        return this;
    }

    @l_2
    public final RechargeVipApi setPayType(@m_2 String pay_type) {
        this.pay_type = pay_type;
        return this;
    }
}
