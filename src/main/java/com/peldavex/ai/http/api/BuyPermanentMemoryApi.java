/*
 * Builds a request to "user_recharge/buyPermanentMemory" for the EasyHttp client, carrying an
 * ai_id and a category_id that the caller sets through chained setters before sending.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class BuyPermanentMemoryApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_id;
   @Nullable
   private String category_id;

   @Override
   @NotNull
   public String getApi() {
      return "user_recharge/buyPermanentMemory";
   }

   /**
    * Each setter returns this instance, so calls chain in any order; a setter never called leaves
    * its field null.
    */
   @NotNull
   public final BuyPermanentMemoryApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }

   @NotNull
   public final BuyPermanentMemoryApi setCategoryId(@Nullable String category_id) {
      this.category_id = category_id;
      return this;
   }
}
