/*
 * Builds the ai/deleteRecord request from a message id and an AI id.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiDeleteRecordApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String msg_id;
    @Nullable
    private String ai_id;

    @Override

    @NotNull
    public String getApi() {
        return "ai/deleteRecord";
    }

    @NotNull
    public final AiDeleteRecordApi setAiId(@Nullable String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    @NotNull
    public final AiDeleteRecordApi setMsgId(@Nullable String msg_id) {
        this.msg_id = msg_id;
        return this;
    }
}
