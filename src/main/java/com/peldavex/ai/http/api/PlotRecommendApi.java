/*
 * Paging request for square/plotRecommend with page and page_size, the same shape as the other
 * list requests here.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotRecommendApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private Integer page;
   @Nullable
   private Integer page_size;

   /**
    * Values are boxed Integers left null until set. Each setter returns this, so the two calls can
    * be chained.
    */
   @NonNull
   public final PlotRecommendApi setPage(@Nullable Integer PAGE) {
      this.page = PAGE;
      return this;
   }

   @NonNull
   public final PlotRecommendApi setPageSize(@Nullable Integer PAGE_SIZE) {
      this.page_size = PAGE_SIZE;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "square/plotRecommend";
   }
}
