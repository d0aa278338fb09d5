/*
 * Request to plot/removePlot holding a single String id, set through a chainable setter that
 * stores null as readily as a value and returns this.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotRemovePlotApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;

   @NonNull
   public final PlotRemovePlotApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/removePlot";
   }
}
