/*
 * Request for message/top carrying one id string. It pairs with MessageUnTopApi, which has the
 * same field and differs only in the returned path.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MessageTopApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final MessageTopApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "message/top";
    }
}
