/*
 * Builds a request to "Call/active_call_reject" carrying an ai_id and a type, both set by chained
 * setters that return the same instance.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CallActiveCallRejectApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_id;
   @Nullable
   private String type;

   /**
    * The returned path never changes, so only the fields tell one use of this request from
    * another.
    */
   @Override
   @NotNull
   public String getApi() {
      return "Call/active_call_reject";
   }

   @NotNull
   public final CallActiveCallRejectApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }

   @NotNull
   public final CallActiveCallRejectApi setType(@Nullable String type) {
      this.type = type;
      return this;
   }
}
