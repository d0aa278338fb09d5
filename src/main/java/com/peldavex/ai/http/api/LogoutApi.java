/*
 * Parameterless request for user/logout. It has no fields, so the path from getApi is all an
 * instance supplies.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 1)
public final class LogoutApi implements IRequestApi {

    public static final int $stable = 0;

    @NonNull
    @Override
    public String getApi() {
        return "user/logout";
    }
}
