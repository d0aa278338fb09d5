/*
 * Builds a request for user_recharge/rechargeVip from two optional strings, category_id and
 * pay_type, set through chained setters. Each setter overwrites the previous value and returns the
 * same instance, so calls can be strung together.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class RechargeVipApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String category_id;
    @Nullable
    private String pay_type;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user_recharge/rechargeVip";
    }

    @NotNull
    public final RechargeVipApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }

    @NotNull
    public final RechargeVipApi setPayType(@Nullable String pay_type) {
        this.pay_type = pay_type;
        return this;
    }
}
