/*
 * Request to plot/restartPlot with a single String id sent under the key id. The chainable setter
 * performs no check, so an unset id stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotRestartPlotApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;

   @NonNull
   public final PlotRestartPlotApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/restartPlot";
   }
}
