/*
 * Request to plot/unlockPlot carrying one String id. The setter stores it without checks and
 * returns this, and getApi supplies the path for the HTTP layer.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotUnlockPlotApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;

   @NonNull
   public final PlotUnlockPlotApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/unlockPlot";
   }
}
