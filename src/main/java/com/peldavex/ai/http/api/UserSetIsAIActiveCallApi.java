/*
 * Updates one setting through user/setIsAIActiveCall. is_ai_active_call is a String rather than a
 * boolean, so the caller chooses the exact text sent, and any value is accepted here without
 * checking.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserSetIsAIActiveCallApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String is_ai_active_call;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/setIsAIActiveCall";
    }

    @NotNull
    public final UserSetIsAIActiveCallApi setIsAiActiveCall(@Nullable String is_ai_active_call) {
        this.is_ai_active_call = is_ai_active_call;
        return this;
    }
}
