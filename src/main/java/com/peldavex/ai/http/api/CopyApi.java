/*
 * Holds a single keys string set through a chained setter, for use with the EasyHttp client like
 * the other request classes here.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CopyApi implements IRequestApi {
   public static final int $stable = 8;
   /**
    * keys is kept as one string, not a collection.
    */
   @Nullable
   private String keys;

   @Override
   @NotNull
   public String getApi() {
      return "";
   }

   @NotNull
   public final CopyApi setKeys(@Nullable String keys) {
      this.keys = keys;
      return this;
   }
}
