/*
 * Request for moment/setMomentBgImage carrying a resource_id string. setResourceId stores it and
 * returns the same instance, and the parameter key comes from the field name resource_id.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MomentBGSetting implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String resource_id;

    public final MomentBGSetting setResourceId(String resource_id) {
        this.resource_id = resource_id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "moment/setMomentBgImage";
    }
}
