/*
 * Request for forum_comment/add carrying the comment text and three integer references: pid,
 * relation_id and reply_id. Each setter stores its value and returns the same instance, so all
 * fields can be filled in one chain.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class ForumSendCommentApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String content;
    /**
     * These use Integer wrappers rather than int, so each reference stays null when the caller
     * never sets it instead of holding 0.
     */
    @Nullable
    private Integer pid;
    @Nullable
    private Integer relation_id;
    @Nullable
    private Integer reply_id;

    public final ForumSendCommentApi setContent(String content) {
        this.content = content;
        return this;
    }

    public final ForumSendCommentApi setPid(Integer pid) {
        this.pid = pid;
        return this;
    }

    public final ForumSendCommentApi setRelationId(Integer relation_id) {
        this.relation_id = relation_id;
        return this;
    }

    public final ForumSendCommentApi setReplyId(Integer reply_id) {
        this.reply_id = reply_id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "forum_comment/add";
    }
}
