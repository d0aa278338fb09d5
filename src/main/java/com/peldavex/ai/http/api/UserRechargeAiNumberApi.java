/*
 * Sends one category_id to user_recharge/aiNumber. As in the other recharge requests, the category
 * is a String assigned by a chained setter, and the object holds no other data and does no
 * checking.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserRechargeAiNumberApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String category_id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user_recharge/aiNumber";
    }

    @NotNull
    public final UserRechargeAiNumberApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }
}
