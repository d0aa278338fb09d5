/*
 * Builds the ai/setAiActiveCallStatus request from a target id and an active_call_status value,
 * both nullable strings.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiSetAiActiveCallStatusApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String active_call_status;
    @Nullable
    private String id;

    @Override
    @NotNull
    public String getApi() {
        return "ai/setAiActiveCallStatus";
    }

    @NotNull
    public final AiSetAiActiveCallStatusApi setActiveCallStatus(@Nullable String activeCallStatus) {
        this.active_call_status = activeCallStatus;
        return this;
    }

    @NotNull
    public final AiSetAiActiveCallStatusApi setId(@Nullable String Id) {
        this.id = Id;
        return this;
    }
}
