/*
 * Request for ai/removeAi that carries only ai_id.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiRemoveApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String ai_id;

    @Override

    @NotNull
    public String getApi() {
        return "ai/removeAi";
    }

    @NotNull
    public final AiRemoveApi setAiId(@Nullable String ai_id) {
        this.ai_id = ai_id;
        return this;
    }
}
