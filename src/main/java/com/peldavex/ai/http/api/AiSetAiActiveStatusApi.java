/*
 * Builds the ai/setAiActiveStatus request, which carries an id plus three settings: active_status,
 * allow_send_image and image_frequency. All four are nullable strings set through setters that
 * return this. Callers can therefore send only the settings they assign, and the rest stay null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiSetAiActiveStatusApi implements IRequestApi {

    public static final int $stable = 8;
    /**
     * Held as text, not a number, so no range or unit is applied before sending.
     */
    @Nullable
    private String image_frequency;
    /** 是否允许发送图片 */
    @Nullable
    private String allow_send_image;
    @Nullable
    private String active_status;

    @Nullable
    private String id;

    @Override
    @NotNull
    public String getApi() {
        return "ai/setAiActiveStatus";
    }

    @NotNull
    public final AiSetAiActiveStatusApi setId(@Nullable String Id) {
        this.id = Id;
        return this;
    }

    @NotNull
    public final AiSetAiActiveStatusApi setActiveStatus(@Nullable String active_status) {
        this.active_status = active_status;
        return this;
    }

    @NotNull
    public final AiSetAiActiveStatusApi setAllowSendImage(@Nullable String allow_send_image) {
        this.allow_send_image = allow_send_image;
        return this;
    }

    @NotNull
    public final AiSetAiActiveStatusApi setImageFrequency(@Nullable String image_frequency) {
        this.image_frequency = image_frequency;
        return this;
    }
}
