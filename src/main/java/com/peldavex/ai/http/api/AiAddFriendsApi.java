/*
 * Builds the ai/addFriends request from an id and an IM id, both nullable strings set through
 * chainable setters before the object is handed to the request library.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiAddFriendsApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String id;
    @Nullable
    private String im_id;

    @Override
    @NotNull
    public String getApi() {
        return "ai/addFriends";
    }

    @NotNull
    public final AiAddFriendsApi setId(@Nullable String id) {
        this.id = id;
        return this;
    }

    @NotNull
    public final AiAddFriendsApi setImId(@Nullable String imId) {
        this.im_id = imId;
        return this;
    }
}
