/*
 * Request to user/phone with a phone number, a code and a preCode, each stored by a chainable
 * setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PhoneApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String code;
   @Nullable
   private String phone;
   /**
    * Unlike the underscore names elsewhere, this field is camel case, and the field name is what
    * becomes the parameter key.
    */
   @Nullable
   private String preCode;

   @NonNull
   public final PhoneApi setCode(@Nullable String CODE) {
      this.code = CODE;
      return this;
   }

   @NonNull
   public final PhoneApi setPhone(@Nullable String PHONE) {
      this.phone = PHONE;
      return this;
   }

   @NonNull
   public final PhoneApi setPreCode(@Nullable String PRE_CODE) {
      this.preCode = PRE_CODE;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "user/phone";
   }
}
