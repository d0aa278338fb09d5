/*
 * Builds a paged history request to "forum_chat/getRecord": ai_id picks the record set, page and
 * page_size pick the slice, and last_message_id and last_timestamp carry a message id and a time
 * as text. It has the same paging fields as ChatGetPlotRecordApi but keys on ai_id instead of
 * plot_id.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ForumChatGetRecordApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_id;
   @Nullable
   private String last_message_id;
   @Nullable
   private String last_timestamp;
   /**
    * Boxed Integers, so an unset value stays null rather than zero.
    */
   @Nullable
   private Integer page;
   @Nullable
   private Integer page_size;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/getRecord";
   }

   @NotNull
   public final ForumChatGetRecordApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }

   @NotNull
   public final ForumChatGetRecordApi setLastMessageId(@Nullable String last_message_id) {
      this.last_message_id = last_message_id;
      return this;
   }

   /**
    * Stored as passed; no time format is checked.
    */
   @NotNull
   public final ForumChatGetRecordApi setLastTimestamp(@Nullable String last_timestamp) {
      this.last_timestamp = last_timestamp;
      return this;
   }

   @NotNull
   public final ForumChatGetRecordApi setPage(@Nullable Integer page) {
      this.page = page;
      return this;
   }

   @NotNull
   public final ForumChatGetRecordApi setPageSize(@Nullable Integer page_size) {
      this.page_size = page_size;
      return this;
   }
}
