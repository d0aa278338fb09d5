/*
 * Asks user/emailCaptcha to send a code to an e-mail address, with the text of the image captcha. type and scene
 * say what the code is for (sign-up, binding), channel how it is sent.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.http.config.IRequestApi;

public final class UserEmailCaptchaApi implements IRequestApi {

    @Nullable
    private String email;
    @Nullable
    private String captcha;
    @Nullable
    private String type;
    @Nullable
    private String scene;
    @Nullable
    private String channel;

    public UserEmailCaptchaApi setEmail(@Nullable String email) {
        this.email = email;
        return this;
    }

    public UserEmailCaptchaApi setCaptcha(@Nullable String captcha) {
        this.captcha = captcha;
        return this;
    }

    public UserEmailCaptchaApi setType(@Nullable String type) {
        this.type = type;
        return this;
    }

    public UserEmailCaptchaApi setScene(@Nullable String scene) {
        this.scene = scene;
        return this;
    }

    public UserEmailCaptchaApi setChannel(@Nullable String channel) {
        this.channel = channel;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "user/emailCaptcha";
    }
}
