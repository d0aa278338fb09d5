/*
 * Sends status and type to chat/setChatActionDesc. Both are free-form strings with no validation
 * here, so the allowed values are decided by the caller and the server. Chained setters fill them
 * on one instance.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class SetChatActionDescApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String status;
    @Nullable
    private String type;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "chat/setChatActionDesc";
    }

    @NotNull
    public final SetChatActionDescApi setStatus(@Nullable String status) {
        this.status = status;
        return this;
    }

    @NotNull
    public final SetChatActionDescApi setType(@Nullable String type) {
        this.type = type;
        return this;
    }
}
