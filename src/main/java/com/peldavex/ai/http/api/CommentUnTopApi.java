/*
 * Builds a request to "comment/unTop", the counterpart of CommentTopApi: same id and type fields,
 * different path, so the two differ only in what getApi returns.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CommentUnTopApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;
   @Nullable
   private String type;

   @Override
   @NotNull
   public String getApi() {
      return "comment/unTop";
   }

   /**
    * Setters chain; a missing id or type stays null.
    */
   @NotNull
   public final CommentUnTopApi setId(@Nullable String id) {
      this.id = id;
      return this;
   }

   @NotNull
   public final CommentUnTopApi setType(@Nullable String type) {
      this.type = type;
      return this;
   }
}
