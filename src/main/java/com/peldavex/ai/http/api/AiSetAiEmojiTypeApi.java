/*
 * Request for ai/setAiEmojiType that carries only emoji_type. Unlike the other setAi requests, it
 * has no id field.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiSetAiEmojiTypeApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String emoji_type;

    @Override
    @NotNull
    public String getApi() {
        return "ai/setAiEmojiType";
    }

    @NotNull
    public final AiSetAiEmojiTypeApi setEmojiType(@Nullable String emoji_type) {
        this.emoji_type = emoji_type;
        return this;
    }
}
