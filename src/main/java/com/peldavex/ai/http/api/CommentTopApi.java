/*
 * Builds a request to "comment/top" carrying an id and a type; CommentUnTopApi has the same two
 * fields but targets "comment/unTop".
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CommentTopApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;
   @Nullable
   private String type;

   @Override
   @NotNull
   public String getApi() {
      return "comment/top";
   }

   @NotNull
   public final CommentTopApi setId(@Nullable String id) {
      this.id = id;
      return this;
   }

   /**
    * type is a free string kept beside id; no allowed values are enforced here.
    */
   @NotNull
   public final CommentTopApi setType(@Nullable String type) {
      this.type = type;
      return this;
   }
}
