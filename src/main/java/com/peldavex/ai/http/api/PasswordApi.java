/*
 * Request to user/password bundling a phone number (or an e-mail), a code and a password, each stored by a
 * chainable setter and sent under its field name.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PasswordApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String code;
   @Nullable
   private String password;
   @Nullable
   private String phone;
   @Nullable
   private String email;

   /**
    * Setters do no trimming or format checks, so the three values are kept exactly as passed, null
    * included.
    */
   @NonNull
   public final PasswordApi setCode(@Nullable String CODE) {
      this.code = CODE;
      return this;
   }

   @NonNull
   public final PasswordApi setPassword(@Nullable String PASSWORD) {
      this.password = PASSWORD;
      return this;
   }

   @NonNull
   public final PasswordApi setPhone(@Nullable String PHONE) {
      this.phone = PHONE;
      return this;
   }

   @NonNull
   public final PasswordApi setEmail(@Nullable String EMAIL) {
      this.email = EMAIL;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "user/password";
   }
}
