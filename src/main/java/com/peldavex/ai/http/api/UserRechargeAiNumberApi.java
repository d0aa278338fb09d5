/*
 * Sends one category_id to user_recharge/aiNumber. As in the other recharge requests, the category
 * is a String assigned by a chained setter, and the object holds no other data and does no
 * checking.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserRechargeAiNumberApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String category_id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user_recharge/aiNumber";
    }

    @l_2
    public final UserRechargeAiNumberApi setCategoryId(@m_2 String category_id) {
        this.category_id = category_id;
        return this;
    }
}
