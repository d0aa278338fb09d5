/*
 * Builds a request to "comment/unLike" with the same id and type fields as the top and untop
 * requests, each filled by a setter that returns the instance.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CommentUnLikeApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;
   @Nullable
   private String type;

   /**
    * Only this path marks the request as the unlike action.
    */
   @Override
   @NotNull
   public String getApi() {
      return "comment/unLike";
   }

   @NotNull
   public final CommentUnLikeApi setId(@Nullable String id) {
      this.id = id;
      return this;
   }

   @NotNull
   public final CommentUnLikeApi setType(@Nullable String type) {
      this.type = type;
      return this;
   }
}
