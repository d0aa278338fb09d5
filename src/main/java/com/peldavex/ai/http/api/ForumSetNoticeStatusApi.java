/*
 * Request for forum_chat/setNoticeStatus carrying only an ai_id string. No other field exists, so
 * ai_id is the sole parameter the library reads from it.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class ForumSetNoticeStatusApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String ai_id;

    /**
     * Returns this so the call chains into sending the request.
     */
    public final ForumSetNoticeStatusApi setAiId(String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "forum_chat/setNoticeStatus";
    }
}
