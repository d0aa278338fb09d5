/*
 * Request for forum_chat/transferHandle with three string fields: ai_id, msg_id and status. Each
 * is filled by a chained setter that returns the same instance.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class ForumChatTransferHandleApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String ai_id;

    @Nullable
    private String msg_id;

    /**
     * Kept exactly as passed. No value is checked or mapped here, so null is also stored as given.
     */
    @Nullable
    private String status;

    public final ForumChatTransferHandleApi setAiId(String ai_id) {
        this.ai_id = ai_id;
        return this;
    }

    public final ForumChatTransferHandleApi setMsgId(String msg_id) {
        this.msg_id = msg_id;
        return this;
    }

    public final ForumChatTransferHandleApi setStatus(String status) {
        this.status = status;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        // Relative endpoint path. It is fixed and does not depend on the field values.
        return "forum_chat/transferHandle";
    }
}
