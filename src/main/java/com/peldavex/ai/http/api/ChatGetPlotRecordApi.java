/*
 * Builds a paged history request to "chat/getPlotRecord": plot_id selects the record set, page and
 * page_size choose the slice, and last_message_id and last_timestamp carry a message id and a time
 * as text. Each setter stores one field and returns the instance for chaining.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ChatGetPlotRecordApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String last_message_id;
   @Nullable
   private String last_timestamp;
   /**
    * page and page_size are boxed Integers so they can stay null when unset, unlike the id and
    * timestamp fields, which are strings.
    */
   @Nullable
   private Integer page;
   @Nullable
   private Integer page_size;
   @Nullable
   private String plot_id;

   @Override
   @NotNull
   public String getApi() {
      return "chat/getPlotRecord";
   }

   @NotNull
   public final ChatGetPlotRecordApi setLastMessageId(@Nullable String last_message_id) {
      this.last_message_id = last_message_id;
      return this;
   }

   /**
    * The timestamp is stored as whatever string the caller passes; no format is checked here.
    */
   @NotNull
   public final ChatGetPlotRecordApi setLastTimestamp(@Nullable String last_timestamp) {
      this.last_timestamp = last_timestamp;
      return this;
   }

   @NotNull
   public final ChatGetPlotRecordApi setPage(@Nullable Integer page) {
      this.page = page;
      return this;
   }

   @NotNull
   public final ChatGetPlotRecordApi setPageSize(@Nullable Integer page_size) {
      this.page_size = page_size;
      return this;
   }

   @NotNull
   public final ChatGetPlotRecordApi setPlotId(@Nullable String plot_id) {
      this.plot_id = plot_id;
      return this;
   }
}
