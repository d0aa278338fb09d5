/*
 * Builds a request to "daily_activity/submit" that pairs an activity_id with a resource_id; each
 * setter stores one id and returns the instance so both can be set in one chain.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class DailySubmitApi implements IRequestApi {
   public static final int $stable = 8;
   /**
    * Both ids are strings and start null.
    */
   @Nullable
   private String activity_id;
   @Nullable
   private String resource_id;

   @Override
   @NotNull
   public String getApi() {
      return "daily_activity/submit";
   }

   @NotNull
   public final DailySubmitApi setActivityId(@Nullable String activity_id) {
      this.activity_id = activity_id;
      return this;
   }

   @NotNull
   public final DailySubmitApi setResourceId(@Nullable String resource_id) {
      this.resource_id = resource_id;
      return this;
   }
}
