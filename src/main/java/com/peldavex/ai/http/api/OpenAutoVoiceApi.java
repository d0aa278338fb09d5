/*
 * Request to user_recharge/openAutoVoice that carries a single category id, set with a chainable
 * setter and sent as the category_id parameter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class OpenAutoVoiceApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String category_id;

   /**
    * Passing null clears the stored id.
    */
   @NonNull
   public final OpenAutoVoiceApi setCategoryId(@Nullable String CATEGORY_ID) {
      this.category_id = CATEGORY_ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "user_recharge/openAutoVoice";
   }
}
