/*
 * Builds a request to "forum_chat/restartAi" with ai_id as its only field, set by a chained
 * setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ForumChatRestartApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_id;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/restartAi";
   }

   /**
    * Without this call, ai_id stays null.
    */
   @NotNull
   public final ForumChatRestartApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }
}
