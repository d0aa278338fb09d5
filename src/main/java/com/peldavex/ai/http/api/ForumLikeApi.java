/*
 * Likes a forum post, or takes the like back when the user has already liked it (forum/like, id =
 * the post's id).
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.http.config.IRequestApi;

public final class ForumLikeApi implements IRequestApi {

    @Nullable
    private String id;

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @NonNull
    @Override
    public String getApi() {
        return "forum/like";
    }

    /** The answer carries nothing the callers read. */
    public static final class Bean {
    }
}
