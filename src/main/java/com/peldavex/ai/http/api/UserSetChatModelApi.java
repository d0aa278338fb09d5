/*
 * Targets user/setChatModel with ai_id and chat_model_id, the same path SetChatModelApi posts to
 * with a single chat_model field. Which parameter set the server receives depends only on which
 * class the caller builds. Setters chain and overwrite.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserSetChatModelApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String ai_id;
    @Nullable
    private String chat_model_id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/setChatModel";
    }

    @NotNull
    public final UserSetChatModelApi setAiId(@Nullable String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    @NotNull
    public final UserSetChatModelApi setChatModelId(@Nullable String chat_model_id) {
        this.chat_model_id = chat_model_id;
        return this;
    }
}
