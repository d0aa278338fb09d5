/*
 * Request for forum_chat/unTop holding one id string. It mirrors ForumChatTopApi field for field
 * and differs only in the path getApi returns.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class ForumChatUnTopApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String id;

    public final ForumChatUnTopApi setId(String id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "forum_chat/unTop";
    }
}
