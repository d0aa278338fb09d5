/*
 * Request for memory/create carrying ai_id, content and type as strings. Each setter stores its
 * argument unchanged and returns the same instance.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MemoryCreateApi implements IRequestApi {

    public static final int $stable = 8;

    /**
     * Creation names no memory id, so ai_id is the only reference field.
     */
    @Nullable
    private String ai_id;

    @Nullable
    private String content;

    /**
     * No default applies, so type stays null unless setType is called.
     */
    @Nullable
    private String type;

    public final MemoryCreateApi setAiId(String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    public final MemoryCreateApi setContent(String content) {
        this.content = content;
        return this;
    }

    public final MemoryCreateApi setType(String type) {
        this.type = type;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "memory/create";
    }
}
