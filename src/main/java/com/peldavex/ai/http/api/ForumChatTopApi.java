/*
 * Request for forum_chat/top that carries a single id. setId stores the value and returns this, so
 * the call can be chained straight into sending the request.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class ForumChatTopApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final ForumChatTopApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "forum_chat/top";
    }
}
