/*
 * Request for user/mobileLogin that sends a mobile number and a captcha. The nested Bean describes
 * the fields expected in the reply. The setters store their argument and return this for chaining.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class LoginApi implements IRequestApi {

    public static final int $stable = 8;

    private String mobile, captcha;

    public final LoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public final LoginApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "user/mobileLogin";
    }


    @StabilityInferred(parameters = 1)
    public static final class Bean {

        public static final int $stable = 0;

        @Nullable
        private String token;

        /**
         * Declared as Integer, so a reply that omits it reads back as null rather than 0.
         */
        @Nullable
        private Integer is_register;

        @Nullable
        public final String getToken() {
            return token;
        }

        @Nullable
        public final Integer getIsRegister() {
            return is_register;
        }
    }
}
