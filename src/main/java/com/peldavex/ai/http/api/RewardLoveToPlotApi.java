/*
 * Sends a reward request to user_recharge/rewardLoveToPlot, where the sender is identified by
 * from_plot_id rather than an AI id. category_id and to_user_id complete the parameters, each set
 * by its own chained setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class RewardLoveToPlotApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String category_id;
    /**
     * The field name from_plot_id is itself the parameter key, so it must match what the endpoint
     * expects.
     */
    @Nullable
    private String from_plot_id;
    @Nullable
    private String to_user_id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user_recharge/rewardLoveToPlot";
    }

    @NotNull
    public final RewardLoveToPlotApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }

    @NotNull
    public final RewardLoveToPlotApi setFromPlotId(@Nullable String from_plot_id) {
        this.from_plot_id = from_plot_id;
        return this;
    }

    @NotNull
    public final RewardLoveToPlotApi setToUserId(@Nullable String to_user_id) {
        this.to_user_id = to_user_id;
        return this;
    }
}
