/*
 * Request for moment/updateMomentRelationAuth carrying ai_id, is_reply and is_moment as Integers.
 * Each is set through a setter that returns the same instance for chaining.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MomentRelationAuthApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private Integer ai_id;

    /**
     * Declared as Integer rather than int, so a flag left unset stays null instead of defaulting
     * to 0.
     */
    @Nullable
    private Integer is_reply;

    @Nullable
    private Integer is_moment;

    public final MomentRelationAuthApi setAiId(Integer ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    public final MomentRelationAuthApi setIsReply(Integer is_reply) {
        this.is_reply = is_reply;
        return this;
    }

    public final MomentRelationAuthApi setIsMoment(Integer is_moment) {
        this.is_moment = is_moment;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        // Fixed path; only the three fields vary between calls.
        return "moment/updateMomentRelationAuth";
    }
}
