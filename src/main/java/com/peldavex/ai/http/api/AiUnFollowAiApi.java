/*
 * Request for ai/unFollowAi, the counterpart of AiFollowAiApi with the same single ai_id field.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiUnFollowAiApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String ai_id;

    @Override
    @NotNull
    public String getApi() {
        return "ai/unFollowAi";
    }

    @NotNull
    public final AiUnFollowAiApi setAiId(@Nullable String ai_id) {
        this.ai_id = ai_id;
        return this;
    }
}
