/*
 * Asks user/imageCaptcha for a new image captcha. The answer's image is a picture (a URL or a data URL) that
 * Glide shows; the text it shows is sent back with the next code request.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.http.config.IRequestApi;

public final class ImageCaptchaApi implements IRequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "user/imageCaptcha";
    }

    public static final class Bean {

        @Nullable
        private String image;

        @Nullable
        public String getImage() {
            return image;
        }
    }
}
