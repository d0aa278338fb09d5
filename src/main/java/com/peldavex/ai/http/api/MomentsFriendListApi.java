/*
 * Request description for the moment/aiMomentList endpoint. Callers chain the setters to fill an
 * AI id and paging values. The HTTP layer takes the path from getApi and sends these fields as
 * request parameters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class MomentsFriendListApi implements IRequestApi {
   public static final int $stable = 8;
   /**
    * Field names, not setter names, are the parameter keys, so renaming ai_id changes what is
    * sent.
    */
   @Nullable
   private Integer ai_id;
   @Nullable
   private Integer page;
   @Nullable
   private Integer page_size;

   @NonNull
   public final MomentsFriendListApi setAiId(@Nullable Integer ID) {
      this.ai_id = ID;
      return this;
   }

   @NonNull
   public final MomentsFriendListApi setPage(@Nullable Integer PAGE) {
      this.page = PAGE;
      return this;
   }

   @NonNull
   public final MomentsFriendListApi setPageSize(@Nullable Integer PAGE_SIZE) {
      this.page_size = PAGE_SIZE;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "moment/aiMomentList";
   }
}
