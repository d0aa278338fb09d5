/*
 * Builds a request to "forum_chat/deleteRecord" that names a message by ai_id together with
 * msg_id, each set by a chained setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ForumChatDeleteRecordApi implements IRequestApi {
   public static final int $stable = 8;
   /**
    * Both start null; a caller that sets only one still gets a request object, as nothing here
    * checks completeness.
    */
   @Nullable
   private String ai_id;
   @Nullable
   private String msg_id;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/deleteRecord";
   }

   @NotNull
   public final ForumChatDeleteRecordApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }

   @NotNull
   public final ForumChatDeleteRecordApi setMsgId(@Nullable String msg_id) {
      this.msg_id = msg_id;
      return this;
   }
}
