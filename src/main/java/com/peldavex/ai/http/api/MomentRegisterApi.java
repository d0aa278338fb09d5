/*
 * Request for moment/inviteJoinMoment carrying an ai_ids string, set by a chaining setter, plus a
 * fixed category_id.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MomentRegisterApi implements IRequestApi {

    public static final int $stable = 8;

    /**
     * There is no setter for this field, so every instance carries 74 and the library reads that
     * same value each time.
     */
    private int category_id = 74;

    @Nullable
    private String ai_ids;

    public final MomentRegisterApi setAiIds(String ai_ids) {
        this.ai_ids = ai_ids;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "moment/inviteJoinMoment";
    }
}
