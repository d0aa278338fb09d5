/*
 * Request for intimacy/share carrying a single ai_id string. setAiId stores it and returns the
 * same instance, so building and sending can be one chain.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class IntimacyShareApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String ai_id;

    public final IntimacyShareApi setAiId(String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "intimacy/share";
    }
}
