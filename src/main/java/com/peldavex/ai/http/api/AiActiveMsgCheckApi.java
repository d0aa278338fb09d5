/*
 * Names the ai/activeMsgCheck path; the class has no fields, so the request carries no values of
 * its own.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class AiActiveMsgCheckApi implements IRequestApi {
    public static final int $stable = 0;

    @Override
    @NotNull
    public String getApi() {
        return "ai/activeMsgCheck";
    }
}
