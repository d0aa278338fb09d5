/*
 * Request for memory/update carrying the id of the entry and its new content, both strings. Each
 * is filled through a setter that returns the same instance for chaining.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MemoryUpdateApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    /**
     * Stored as given. No length or emptiness check happens here.
     */
    @Nullable
    private String content;

    public final MemoryUpdateApi setId(String id) {
        this.id = id;
        return this;
    }

    public final MemoryUpdateApi setContent(String content) {
        this.content = content;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "memory/update";
    }
}
