/*
 * Request for moment/momentLike carrying one id string. The id is filled with the chaining setId
 * before the instance is handed to the HTTP library.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MomentLikeApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final MomentLikeApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "moment/momentLike";
    }
}
