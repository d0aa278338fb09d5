/*
 * Request to plot/setAiNickname pairing an id with a nickname, both set through chainable setters
 * and sent under their field names.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotSetAiNicknameApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_nickname;
   @Nullable
   private String id;

   /**
    * The nickname is stored exactly as passed, with no trimming or length check, so empty or null
    * values are kept unchanged.
    */
   @NonNull
   public final PlotSetAiNicknameApi setAiNickname(@Nullable String AI_NICKNAME) {
      this.ai_nickname = AI_NICKNAME;
      return this;
   }

   @NonNull
   public final PlotSetAiNicknameApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/setAiNickname";
   }
}
