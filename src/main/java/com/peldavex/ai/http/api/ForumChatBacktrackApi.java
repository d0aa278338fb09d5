/*
 * Builds a request to "forum_chat/chatBacktrack" that points at one message by ai_id and msg_id,
 * with a type string alongside; setters chain and return the same instance.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ForumChatBacktrackApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_id;
   @Nullable
   private String msg_id;
   /**
    * type is free text; nothing here limits its values.
    */
   @Nullable
   private String type;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/chatBacktrack";
   }

   @NotNull
   public final ForumChatBacktrackApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }

   /**
    * msg_id and ai_id are independent; this class does not check that they belong together.
    */
   @NotNull
   public final ForumChatBacktrackApi setMsgId(@Nullable String msg_id) {
      this.msg_id = msg_id;
      return this;
   }

   @NotNull
   public final ForumChatBacktrackApi setType(@Nullable String type) {
      this.type = type;
      return this;
   }
}
