/*
 * Pairs the ai/imIdToAiList request, which carries one im_ids string, with Bean, the list type its
 * response is read into.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

@StabilityInferred(parameters = 0)
public final class AiImIdToAiListApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String im_ids;

    @Override
    @NotNull
    public String getApi() {
        return "ai/imIdToAiList";
    }

    @NotNull
    public final AiImIdToAiListApi setImIds(@Nullable String im_ids) {
        this.im_ids = im_ids;
        return this;
    }

    /**
     * Subclassing the list fixes the element type as AiInfoApi.Bean in a named class, which
     * erasure would otherwise lose at run time. The class adds no members of its own.
     */
    @StabilityInferred(parameters = 1)
    public static final class Bean extends ArrayList<AiInfoApi.Bean> {
        public static final int $stable = 0;
    }
}
