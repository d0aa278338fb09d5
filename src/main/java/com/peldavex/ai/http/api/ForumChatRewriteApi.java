/*
 * Builds a request to "forum_chat/rewrite" that names a message by ai_id and msg_id and carries
 * its new content together with a msg_type string; each setter stores one field and returns the
 * instance.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ForumChatRewriteApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_id;
   /**
    * content holds the replacement text as given; no length or emptiness check is made.
    */
   @Nullable
   private String content;
   @Nullable
   private String msg_id;
   @Nullable
   private String msg_type;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/rewrite";
   }

   @NotNull
   public final ForumChatRewriteApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }

   @NotNull
   public final ForumChatRewriteApi setContent(@Nullable String content) {
      this.content = content;
      return this;
   }

   @NotNull
   public final ForumChatRewriteApi setMsgId(@Nullable String msg_id) {
      this.msg_id = msg_id;
      return this;
   }

   /**
    * msg_type is free text; its accepted values are not enforced here.
    */
   @NotNull
   public final ForumChatRewriteApi setMsgType(@Nullable String msg_type) {
      this.msg_type = msg_type;
      return this;
   }
}
