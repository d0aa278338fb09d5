/*
 * Request for moment/momentInfo carrying one id as a string, whereas the moment delete requests
 * take an Integer id. setId stores it and returns this.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MomentDetailApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final MomentDetailApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "moment/momentInfo";
    }


}
