/*
 * Request for moment/deleteMoment carrying an Integer id, so the value is numeric and may be left
 * null. setId stores it and returns this for chaining.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MomentDeleteApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private Integer id;

    public final MomentDeleteApi setId(Integer id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "moment/deleteMoment";
    }


}
