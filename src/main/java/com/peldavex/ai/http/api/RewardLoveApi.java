/*
 * Describes a request to user_recharge/rewardLove naming a category and two parties, from_ai_id
 * and to_user_id. The setters only assign and return this, and no field is checked here, so an
 * unset one stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class RewardLoveApi implements IRequestApi {
    public static final int $stable = 8;
    /**
     * The field names double as the parameter keys EasyHttp sends, so renaming one changes the
     * request.
     */
    @Nullable
    private String category_id;
    @Nullable
    private String from_ai_id;
    @Nullable
    private String to_user_id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user_recharge/rewardLove";
    }

    @NotNull
    public final RewardLoveApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }

    @NotNull
    public final RewardLoveApi setFromAiId(@Nullable String from_ai_id) {
        this.from_ai_id = from_ai_id;
        return this;
    }

    @NotNull
    public final RewardLoveApi setToUserId(@Nullable String to_user_id) {
        this.to_user_id = to_user_id;
        return this;
    }
}
