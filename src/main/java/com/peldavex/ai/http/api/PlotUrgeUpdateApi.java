/*
 * Describes one request to the plot/urgeUpdate endpoint carrying a single id. The caller sets the
 * id with the chaining setter and hands the object to the EasyHttp request builder.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class PlotUrgeUpdateApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "plot/urgeUpdate";
    }

    @NotNull
    public final PlotUrgeUpdateApi setId(@Nullable String id) {
        this.id = id;
        return this;
    }
}
