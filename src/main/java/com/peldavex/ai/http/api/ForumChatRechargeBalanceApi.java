/*
 * Builds a request to "forum_chat/rechargeBalance" with one balance field set through a chained
 * setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ForumChatRechargeBalanceApi implements IRequestApi {
   public static final int $stable = 8;
   /**
    * balance is text, not a number, so the caller supplies it already formatted; nothing here
    * parses it.
    */
   @Nullable
   private String balance;

   @Override
   @NotNull
   public String getApi() {
      return "forum_chat/rechargeBalance";
   }

   @NotNull
   public final ForumChatRechargeBalanceApi setBalance(@Nullable String balance) {
      this.balance = balance;
      return this;
   }
}
