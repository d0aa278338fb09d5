/*
 * Sends a purchase to user_recharge/buyImgSendNumber with a single category_id. The setter stores
 * the value and returns this, so the request can be built and passed in one expression without an
 * intermediate variable.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserRechargeBuyImgSendNumberApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String category_id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user_recharge/buyImgSendNumber";
    }

    @NotNull
    public final UserRechargeBuyImgSendNumberApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }
}
