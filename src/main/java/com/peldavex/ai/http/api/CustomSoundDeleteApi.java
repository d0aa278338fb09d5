/*
 * Builds a request to "timbre/delPersonalTimbre" whose one field, timbre_id, names the entry to
 * remove; the setter returns the instance for chaining.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CustomSoundDeleteApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String timbre_id;

   @Override
   @NotNull
   public String getApi() {
      return "timbre/delPersonalTimbre";
   }

   /**
    * timbre_id stays null if this is never called.
    */
   @NotNull
   public final CustomSoundDeleteApi setTimbreId(@Nullable String timbre_id) {
      this.timbre_id = timbre_id;
      return this;
   }
}
