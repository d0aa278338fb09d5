/*
 * Builds the ai/chatBacktrack request from three nullable strings: type, msg_id and ai_id. Each
 * has a setter that returns this, so the order of the setter calls does not matter. No field is
 * checked, and any left unset stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiChatBacktrackApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String type;
    @Nullable
    private String msg_id;
    @Nullable
    private String ai_id;

    @Override

    @NotNull
    public String getApi() {
        return "ai/chatBacktrack";
    }

    @NotNull
    public final AiChatBacktrackApi setAiId(@Nullable String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    @NotNull
    public final AiChatBacktrackApi setMsgId(@Nullable String msg_id) {
        this.msg_id = msg_id;
        return this;
    }

    @NotNull
    public final AiChatBacktrackApi setType(@Nullable String type) {
        this.type = type;
        return this;
    }
}
