/*
 * Sends a reward request to user_recharge/rewardLoveToPlot, where the sender is identified by
 * from_plot_id rather than an AI id. category_id and to_user_id complete the parameters, each set
 * by its own chained setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class RewardLoveToPlotApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String category_id;
    /**
     * The field name from_plot_id is itself the parameter key, so it must match what the endpoint
     * expects.
     */
    @m_2
    private String from_plot_id;
    @m_2
    private String to_user_id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user_recharge/rewardLoveToPlot";
    }

    @l_2
    public final RewardLoveToPlotApi setCategoryId(@m_2 String category_id) {
        this.category_id = category_id;
        return this;
    }

    @l_2
    public final RewardLoveToPlotApi setFromPlotId(@m_2 String from_plot_id) {
        this.from_plot_id = from_plot_id;
        return this;
    }

    @l_2
    public final RewardLoveToPlotApi setToUserId(@m_2 String to_user_id) {
        this.to_user_id = to_user_id;
        return this;
    }
}
