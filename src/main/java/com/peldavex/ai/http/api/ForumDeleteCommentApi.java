/*
 * Request for forum_comment/delete holding one comment id. Unlike most sibling requests, the id is
 * an Integer rather than text, and it stays null until setId is called.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class ForumDeleteCommentApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private Integer id;

    public final ForumDeleteCommentApi setId(Integer id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "forum_comment/delete";
    }

}
