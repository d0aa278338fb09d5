/*
 * Parameterless request for forum/updateMoment. It has no fields, so an instance supplies only the
 * path returned by getApi.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 1)
public final class ForumRefreshApi implements IRequestApi {

    public static final int $stable = 0;

    @NonNull
    @Override
    public String getApi() {
        return "forum/updateMoment";
    }
}
