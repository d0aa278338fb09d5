/*
 * Request for message/delete carrying one id string. setId stores it and returns the same
 * instance, so the request can be built and sent in one chain.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MessageDeleteApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final MessageDeleteApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "message/delete";
    }
}
