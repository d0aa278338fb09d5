package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotChatBacktrackApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String msg_id;
   @Nullable
   private String plot_id;
   @Nullable
   private String type;

   @NonNull
   public final PlotChatBacktrackApi setMsgId(@Nullable String MSG_ID) {
      this.msg_id = MSG_ID;
      return this;
   }

   @NonNull
   public final PlotChatBacktrackApi setPlotId(@Nullable String PLOT_ID) {
      this.plot_id = PLOT_ID;
      return this;
   }

   @NonNull
   public final PlotChatBacktrackApi setType(@Nullable String TYPE) {
      this.type = TYPE;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/chatBacktrack";
   }
}
