/*
 * Request for user_recharge/aiCallRecharge that carries only a category_id. The path does not
 * match the class name.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class BuyAiCallApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String category_id;

    @Override

    @NotNull
    public String getApi() {
        return "user_recharge/aiCallRecharge";
    }

    @NotNull
    public final BuyAiCallApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }
}
