/*
 * Builds a request to "timbre/renamePersonalTimbre" pairing a timbre_id with the new name; both
 * are optional strings set by chained setters and sent together.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CustomSoundRenameApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String name;
   @Nullable
   private String timbre_id;

   @Override
   @NotNull
   public String getApi() {
      return "timbre/renamePersonalTimbre";
   }

   /**
    * The name is stored as given, with no trimming or empty check.
    */
   @NotNull
   public final CustomSoundRenameApi setName(@Nullable String name) {
      this.name = name;
      return this;
   }

   @NotNull
   public final CustomSoundRenameApi setTimbreId(@Nullable String timbre_id) {
      this.timbre_id = timbre_id;
      return this;
   }
}
