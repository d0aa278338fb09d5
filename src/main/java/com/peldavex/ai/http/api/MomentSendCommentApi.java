/*
 * Request for moment/momentComment carrying the target moment_id, a parent_id and the comment
 * text. Each is filled through a setter that returns the same instance.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MomentSendCommentApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private Integer moment_id;

    /**
     * An Integer wrapper, so it stays null when setParentId is never called rather than holding 0.
     */
    @Nullable
    private Integer parent_id;

    @Nullable
    private String content;

    public final MomentSendCommentApi setMomentId(Integer moment_id) {
        this.moment_id = moment_id;
        return this;
    }

    public final MomentSendCommentApi setParentId(Integer parent_id) {
        this.parent_id = parent_id;
        return this;
    }

    public final MomentSendCommentApi setContent(String content) {
        this.content = content;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "moment/momentComment";
    }
}
