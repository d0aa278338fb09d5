/*
 * Builds the ai/setAiNickname request from an id and the new nickname, both nullable strings.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiSetAiNicknameApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String ai_nickname;
    @Nullable
    private String id;

    @Override
    @NotNull
    public String getApi() {
        return "ai/setAiNickname";
    }

    @NotNull
    public final AiSetAiNicknameApi setAiNickname(@Nullable String ai_nickname) {
        this.ai_nickname = ai_nickname;
        return this;
    }

    @NotNull
    public final AiSetAiNicknameApi setId(@Nullable String Id) {
        this.id = Id;
        return this;
    }
}
