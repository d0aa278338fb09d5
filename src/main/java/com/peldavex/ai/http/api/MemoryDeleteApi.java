/*
 * Request for memory/delete carrying one id string, set with the chaining setId. The id is text
 * here, unlike the Integer ids of the moment delete requests.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MemoryDeleteApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final MemoryDeleteApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "memory/delete";
    }
}
