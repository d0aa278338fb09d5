/*
 * Builds the ai/setAiChatType request from an id and a chat_type value, both nullable strings.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiSetAiChatTypeApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String chat_type;
    @Nullable
    private String id;

    @Override
    @NotNull
    public String getApi() {
        return "ai/setAiChatType";
    }

    @NotNull
    public final AiSetAiChatTypeApi setChatType(@Nullable String chat_type) {
        this.chat_type = chat_type;
        return this;
    }

    @NotNull
    public final AiSetAiChatTypeApi setId(@Nullable String Id) {
        this.id = Id;
        return this;
    }
}
