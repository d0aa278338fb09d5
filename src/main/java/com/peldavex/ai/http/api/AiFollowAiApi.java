/*
 * Request for ai/followAi that carries one AI id.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiFollowAiApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String ai_id;

    @Override

    @NotNull
    public String getApi() {
        return "ai/followAi";
    }

    @NotNull
    public final AiFollowAiApi setAiId(@Nullable String aiId) {
        this.ai_id = aiId;
        return this;
    }
}
