/*
 * Request to plot/unfollow, the counterpart path to plot/follow with the same single id field,
 * stored by a chainable setter that returns this.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotUnFollowApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;

   @NonNull
   public final PlotUnFollowApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/unfollow";
   }
}
