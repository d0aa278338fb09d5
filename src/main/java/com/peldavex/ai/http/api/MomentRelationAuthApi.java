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

    public final MomentRelationAuthApi setAiId(Integer num) {
        this.ai_id = num;
        return this;
    }

    public final MomentRelationAuthApi setIsReply(Integer num) {
        this.is_reply = num;
        return this;
    }

    public final MomentRelationAuthApi setIsMoment(Integer num) {
        this.is_moment = num;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        // Fixed path; only the three fields vary between calls.
        return "moment/updateMomentRelationAuth";
    }
}
