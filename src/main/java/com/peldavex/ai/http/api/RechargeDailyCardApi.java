/*
 * Describes a request to user_recharge/rechargeDailyCard with two string parameters, category_id
 * and number. Both start null and are filled by chained setters before the object is passed to
 * EasyHttp, which reads the fields as parameters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class RechargeDailyCardApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String category_id;
    @m_2
    private String number;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user_recharge/rechargeDailyCard";
    }

    @l_2
    public final RechargeDailyCardApi setCategoryId(@m_2 String category_id) {
        this.category_id = category_id;
        return this;
    }

    /**
     * number is kept as a String, so any numeric formatting is left to the caller.
     */
    @l_2
    public final RechargeDailyCardApi setNumber(@m_2 String number) {
        this.number = number;
        return this;
    }
}
