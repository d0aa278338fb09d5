/*
 * Describes a request to forum_chat/setAiActiveStatus that carries one record id and five
 * settings, all held as strings. A caller builds it by chaining the setters; each setter stores
 * its argument and returns the same instance. The caller then hands the object to the HTTP
 * library, which reads the private fields as request parameters keyed by their field names.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class ForumChatSetAiActiveStatusApi implements IRequestApi {

    public static final int $stable = 8;

    /**
     * Names the record being changed. It stays null until setId is called.
     */
    @Nullable
    private String id;

    @Nullable
    private String allow_emoji;

    @Nullable
    private String allow_send_image;

    @Nullable
    private String emoji_frequency;

    @Nullable
    private String image_frequency;

    @Nullable
    private String forum_active_status;

    public final ForumChatSetAiActiveStatusApi setId(String id) {
        this.id = id;
        return this;
    }

    public final ForumChatSetAiActiveStatusApi setAllowEmoji(String allow_emoji) {
        this.allow_emoji = allow_emoji;
        return this;
    }

    public final ForumChatSetAiActiveStatusApi setAllowSendImage(String allow_send_image) {
        this.allow_send_image = allow_send_image;
        return this;
    }

    public final ForumChatSetAiActiveStatusApi setEmojiFrequency(String emoji_frequency) {
        this.emoji_frequency = emoji_frequency;
        return this;
    }

    public final ForumChatSetAiActiveStatusApi setImageFrequency(String image_frequency) {
        this.image_frequency = image_frequency;
        return this;
    }

    public final ForumChatSetAiActiveStatusApi setForumActiveStatus(String forum_active_status) {
        this.forum_active_status = forum_active_status;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        // Path relative to the library's configured base URL. It is fixed, so it does not depend
        // on which settings were filled in.
        return "forum_chat/setAiActiveStatus";
    }
}
