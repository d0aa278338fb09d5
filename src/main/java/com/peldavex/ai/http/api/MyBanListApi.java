/*
 * Paging request for user/myBanList, holding only page and page_size.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class MyBanListApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private Integer page;
   @Nullable
   private Integer page_size;

   /**
    * Both values are boxed Integers, so they stay null when a caller never sets them. The setters
    * return this for chaining.
    */
   @NonNull
   public final MyBanListApi setPage(@Nullable Integer PAGE) {
      this.page = PAGE;
      return this;
   }

   @NonNull
   public final MyBanListApi setPageSize(@Nullable Integer PAGE_SIZE) {
      this.page_size = PAGE_SIZE;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "user/myBanList";
   }

   /** One blocked author of the list. */
   public static final class Bean {
      @Nullable
      private String author_id;
      @Nullable
      private String nickname;
      @Nullable
      private String avatar;

      @Nullable
      public String getAuthorId() {
         return author_id;
      }

      @Nullable
      public String getNickname() {
         return nickname;
      }

      @Nullable
      public String getAvatar() {
         return avatar;
      }
   }
}
