/*
 * Request for message/read carrying an ai_id and a type. Both are strings set through chaining
 * setters.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MessageReadApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String ai_id;

    /**
     * Left null when setType is never called.
     */
    @Nullable
    private String type;

    public final MessageReadApi setAiId(String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    public final MessageReadApi setType(String type) {
        this.type = type;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        // Fixed path; only the field values vary between calls.
        return "message/read";
    }
}
