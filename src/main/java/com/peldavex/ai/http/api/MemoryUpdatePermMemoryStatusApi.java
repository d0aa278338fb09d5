/*
 * Request for memory/updatePermMemoryStatus carrying an ai_id and a status. Both are strings set
 * through chaining setters.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MemoryUpdatePermMemoryStatusApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String ai_id;

    /**
     * Held as a string rather than a boolean or number, so the caller must supply the exact text
     * form. Nothing here maps or checks it.
     */
    @Nullable
    private String status;

    public final MemoryUpdatePermMemoryStatusApi setAiId(String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    public final MemoryUpdatePermMemoryStatusApi setStatus(String status) {
        this.status = status;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "memory/updatePermMemoryStatus";
    }
}
