/*
 * Builds a request to "user_recharge/buyMemoryNum" for the EasyHttp client: the caller chains
 * setters to fill category_id, num, rel_id and type, and the library sends these fields with the
 * path that getApi returns.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class BuyMemoryNumApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String category_id;
   @Nullable
   private String num;
   @Nullable
   private String rel_id;
   @Nullable
   private String type;

   @Override
   @NotNull
   public String getApi() {
      return "user_recharge/buyMemoryNum";
   }

   @NotNull
   public final BuyMemoryNumApi setCategoryId(@Nullable String category_id) {
      this.category_id = category_id;
      return this;
   }

   /**
    * num is held as text, so the caller formats the count; nothing here checks that it is numeric
    * or positive.
    */
   @NotNull
   public final BuyMemoryNumApi setNum(@Nullable String num) {
      this.num = num;
      return this;
   }

   @NotNull
   public final BuyMemoryNumApi setRelId(@Nullable String rel_id) {
      this.rel_id = rel_id;
      return this;
   }

   @NotNull
   public final BuyMemoryNumApi setType(@Nullable String type) {
      this.type = type;
      return this;
   }
}
