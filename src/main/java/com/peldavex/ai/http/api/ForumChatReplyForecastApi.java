/*
 * Builds a request to "forum_chat/replyForecast" whose only field is ai_id, set by a chained
 * setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ForumChatReplyForecastApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_id;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/replyForecast";
   }

   /**
    * ai_id stays null if this is not called before sending.
    */
   @NotNull
   public final ForumChatReplyForecastApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }
}
