package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotDeleteRecordApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String msg_id;
   @Nullable
   private String plot_id;

   @NonNull
   public final PlotDeleteRecordApi setMsgId(@Nullable String MSG_ID) {
      this.msg_id = MSG_ID;
      return this;
   }

   @NonNull
   public final PlotDeleteRecordApi setPlotId(@Nullable String PLOT_ID) {
      this.plot_id = PLOT_ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/deleteRecord";
   }
}
