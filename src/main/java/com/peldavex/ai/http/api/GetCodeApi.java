/*
 * Request for user/captcha carrying a mobile number, an image captcha answer and a type. Each
 * value is set through a chaining setter.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class GetCodeApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String image_captcha;
    @Nullable
    private String mobile;
    /**
     * Free-form string. The class neither checks it nor restricts it to known values.
     */
    @Nullable
    private String type;

    public final GetCodeApi setImageCaptcha(String image_captcha) {
        this.image_captcha = image_captcha;
        return this;
    }

    public final GetCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public final GetCodeApi setType(String type) {
        this.type = type;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        // Fixed relative path, independent of which fields were set.
        return "user/captcha";
    }
}
