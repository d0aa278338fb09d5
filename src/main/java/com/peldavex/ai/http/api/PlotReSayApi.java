/*
 * Request to plot/resay carrying content, an id, a message key and a message time, each stored by
 * a chainable setter and sent under its field name.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotReSayApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String content;
   @Nullable
   private String id;
   @Nullable
   private String msg_key;
   /**
    * msg_time is a String, so the caller decides its format. Nothing here converts or validates
    * it.
    */
   @Nullable
   private String msg_time;

   /**
    * Setters keep the argument as given, null included.
    */
   @NonNull
   public final PlotReSayApi setContent(@Nullable String CONTENT) {
      this.content = CONTENT;
      return this;
   }

   @NonNull
   public final PlotReSayApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @NonNull
   public final PlotReSayApi setMsgKey(@Nullable String MSG_KEY) {
      this.msg_key = MSG_KEY;
      return this;
   }

   @NonNull
   public final PlotReSayApi setMsgTime(@Nullable String MSG_TIME) {
      this.msg_time = MSG_TIME;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/resay";
   }
}
