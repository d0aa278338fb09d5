/*
 * Names the "forum_chat/activeMsgCheck" path and declares no fields, so it adds no parameters of
 * its own to the request.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class ForumChatActiveMsgCheckApi implements IRequestApi {
   public static final int $stable = 0;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/activeMsgCheck";
   }
}
