/*
 * Builds a request to "comment/delete" whose only field is the id set through setId; an unset id
 * stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CommentDeleteApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;

   @Override
   @NotNull
   public String getApi() {
      return "comment/delete";
   }

   /**
    * Returns this instance so the call can feed straight into the request chain.
    */
   @NotNull
   public final CommentDeleteApi setId(@Nullable String id) {
      this.id = id;
      return this;
   }
}
