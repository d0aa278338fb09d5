/*
 * Request for message/unTop holding one id string, set with the chaining setId. Apart from the
 * path it is identical to MessageTopApi.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MessageUnTopApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final MessageUnTopApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "message/unTop";
    }
}
