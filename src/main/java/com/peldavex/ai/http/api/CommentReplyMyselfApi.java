/*
 * Builds a paged request to "comment/replyMyself" with no id of its own: only page and page_size
 * go with it, both nullable Integers set through chained setters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CommentReplyMyselfApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private Integer page;
   @Nullable
   private Integer page_size;

   @Override
   @NotNull
   public String getApi() {
      return "comment/replyMyself";
   }

   /**
    * Values are stored as passed; nothing here rejects zero or negative pages.
    */
   @NotNull
   public final CommentReplyMyselfApi setPage(@Nullable Integer page) {
      this.page = page;
      return this;
   }

   @NotNull
   public final CommentReplyMyselfApi setPageSize(@Nullable Integer page_size) {
      this.page_size = page_size;
      return this;
   }
}
