/*
 * Posts a single chat_model string to user/setChatModel. UserSetChatModelApi uses the same path
 * with ai_id and chat_model_id instead, so the two classes send different parameter sets to one
 * endpoint.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class SetChatModelApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String chat_model;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/setChatModel";
    }

    @NotNull
    public final SetChatModelApi setChatModel(@Nullable String chat_model) {
        this.chat_model = chat_model;
        return this;
    }
}
