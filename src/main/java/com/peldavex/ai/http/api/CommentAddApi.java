/*
 * Builds a request to "comment/add" carrying the comment text plus ids and a type that tie it to
 * its target; each setter stores one value and returns the instance for chaining.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CommentAddApi implements IRequestApi {
   public static final int $stable = 8;
   /**
    * content is sent as given; this class does no length or emptiness check.
    */
   @Nullable
   private String content;
   @Nullable
   private String pid;
   @Nullable
   private String relation_id;
   @Nullable
   private String reply_id;
   @Nullable
   private String type;

   @Override
   @NotNull
   public String getApi() {
      return "comment/add";
   }

   @NotNull
   public final CommentAddApi setContent(@Nullable String content) {
      this.content = content;
      return this;
   }

   /**
    * pid and reply_id are separate fields, both optional, so a caller can set either, both, or
    * neither.
    */
   @NotNull
   public final CommentAddApi setPid(@Nullable String pid) {
      this.pid = pid;
      return this;
   }

   @NotNull
   public final CommentAddApi setRelationId(@Nullable String relation_id) {
      this.relation_id = relation_id;
      return this;
   }

   @NotNull
   public final CommentAddApi setReplyId(@Nullable String reply_id) {
      this.reply_id = reply_id;
      return this;
   }

   @NotNull
   public final CommentAddApi setType(@Nullable String type) {
      this.type = type;
      return this;
   }
}
