/*
 * Request for forum_comment/messageRead carrying a single string id. The id is set through the
 * chaining setter setId before the object is passed to the HTTP library.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class ForumReadApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final ForumReadApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "forum_comment/messageRead";
    }
}
