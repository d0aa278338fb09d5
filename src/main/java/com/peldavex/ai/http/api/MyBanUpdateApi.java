/*
 * Request to author/banUser naming an author id and a status, both Strings set through chainable
 * setters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class MyBanUpdateApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String author_id;
   /**
    * status travels as free text. No allowed values are checked here, so callers must pass what
    * the endpoint expects.
    */
   @Nullable
   private String status;

   @NonNull
   public final MyBanUpdateApi setAuthorId(@Nullable String AUTHOR_ID) {
      this.author_id = AUTHOR_ID;
      return this;
   }

   @NonNull
   public final MyBanUpdateApi setStatus(@Nullable String STATUS) {
      this.status = STATUS;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "author/banUser";
   }
}
