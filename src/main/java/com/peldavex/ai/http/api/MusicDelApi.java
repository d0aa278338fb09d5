/*
 * Single-field request to music/del. The id is kept as a String and sent as given, with no check
 * here that it was set before sending.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class MusicDelApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;

   @NonNull
   public final MusicDelApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "music/del";
   }
}
