/*
 * Builds the user_recharge/buyAiVideo request from a prompt, a category id and an AI id, all
 * nullable strings.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class BuyAiVideoApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String prompt;
    @Nullable
    private String category_id;
    @Nullable
    private String ai_id;

    @Override

    @NotNull
    public String getApi() {
        return "user_recharge/buyAiVideo";
    }

    @NotNull
    public final BuyAiVideoApi setAiId(@Nullable String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    @NotNull
    public final BuyAiVideoApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }

    @NotNull
    public final BuyAiVideoApi setPrompt(@Nullable String prompt) {
        this.prompt = prompt;
        return this;
    }
}
