/*
 * Paging request for moment/myMomentList. Unlike the friend list, it carries no AI id, only page
 * and page_size, set through chainable setters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class MomentsMineListApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private Integer page;
   @Nullable
   private Integer page_size;

   /**
    * Passing null clears a previously set page. Each setter returns this, so calls can be chained
    * in any order.
    */
   @NonNull
   public final MomentsMineListApi setPage(@Nullable Integer PAGE) {
      this.page = PAGE;
      return this;
   }

   @NonNull
   public final MomentsMineListApi setPageSize(@Nullable Integer PAGE_SIZE) {
      this.page_size = PAGE_SIZE;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "moment/myMomentList";
   }
}
