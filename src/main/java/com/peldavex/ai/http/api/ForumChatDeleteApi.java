/*
 * Builds a request to "forum_chat/delete" carrying a single id, unlike ForumChatDeleteRecordApi,
 * which sends ai_id and msg_id.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ForumChatDeleteApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/delete";
   }

   /**
    * Returns the instance so it can be passed straight on.
    */
   @NotNull
   public final ForumChatDeleteApi setId(@Nullable String id) {
      this.id = id;
      return this;
   }
}
