/*
 * Request to plot/rewrite naming a plot and a message and carrying content plus a message type,
 * all Strings filled through chainable setters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotRewriteApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String content;
   @Nullable
   private String msg_id;
   /**
    * msg_type is separate from the type field of the backtrack request and goes out under its own
    * key.
    */
   @Nullable
   private String msg_type;
   @Nullable
   private String plot_id;

   /**
    * Setters store their arguments unchanged and return this.
    */
   @NonNull
   public final PlotRewriteApi setContent(@Nullable String CONTENT) {
      this.content = CONTENT;
      return this;
   }

   @NonNull
   public final PlotRewriteApi setMsgId(@Nullable String MSG_ID) {
      this.msg_id = MSG_ID;
      return this;
   }

   @NonNull
   public final PlotRewriteApi setMsgType(@Nullable String MSG_TYPE) {
      this.msg_type = MSG_TYPE;
      return this;
   }

   @NonNull
   public final PlotRewriteApi setPlotId(@Nullable String PLOT_ID) {
      this.plot_id = PLOT_ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/rewrite";
   }
}
