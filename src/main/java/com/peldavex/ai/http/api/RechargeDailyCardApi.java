/*
 * Describes a request to user_recharge/rechargeDailyCard with two string parameters, category_id
 * and number. Both start null and are filled by chained setters before the object is passed to
 * EasyHttp, which reads the fields as parameters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class RechargeDailyCardApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String category_id;
    @Nullable
    private String number;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user_recharge/rechargeDailyCard";
    }

    @NotNull
    public final RechargeDailyCardApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }

    /**
     * number is kept as a String, so any numeric formatting is left to the caller.
     */
    @NotNull
    public final RechargeDailyCardApi setNumber(@Nullable String number) {
        this.number = number;
        return this;
    }
}
