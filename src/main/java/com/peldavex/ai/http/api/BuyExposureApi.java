/*
 * Builds the user_recharge/buyExposure request from three nullable strings: type, category_id and
 * ai_id.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class BuyExposureApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String type;
    @Nullable
    private String category_id;
    @Nullable
    private String ai_id;

    @Override

    @NotNull
    public String getApi() {
        return "user_recharge/buyExposure";
    }

    @NotNull
    public final BuyExposureApi setAiId(@Nullable String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    @NotNull
    public final BuyExposureApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }

    @NotNull
    public final BuyExposureApi setType(@Nullable String type) {
        this.type = type;
        return this;
    }
}
