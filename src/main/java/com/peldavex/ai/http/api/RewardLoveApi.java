/*
 * Describes a request to user_recharge/rewardLove naming a category and two parties, from_ai_id
 * and to_user_id. The setters only assign and return this, and no field is checked here, so an
 * unset one stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class RewardLoveApi implements IRequestApi {
    public static final int $stable = 8;
    /**
     * The field names double as the parameter keys EasyHttp sends, so renaming one changes the
     * request.
     */
    @m_2
    private String category_id;
    @m_2
    private String from_ai_id;
    @m_2
    private String to_user_id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user_recharge/rewardLove";
    }

    @l_2
    public final RewardLoveApi setCategoryId(@m_2 String category_id) {
        this.category_id = category_id;
        return this;
    }

    @l_2
    public final RewardLoveApi setFromAiId(@m_2 String from_ai_id) {
        this.from_ai_id = from_ai_id;
        return this;
    }

    @l_2
    public final RewardLoveApi setToUserId(@m_2 String to_user_id) {
        this.to_user_id = to_user_id;
        return this;
    }
}
