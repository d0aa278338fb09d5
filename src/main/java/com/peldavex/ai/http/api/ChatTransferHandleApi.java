/*
 * Builds a request to "chat/transferHandle" that names a message by ai_id and msg_id and carries a
 * status string, all set through chained setters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ChatTransferHandleApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String ai_id;
   @Nullable
   private String msg_id;
   @Nullable
   private String status;

   @Override
   @NotNull
   public String getApi() {
      return "chat/transferHandle";
   }

   @NotNull
   public final ChatTransferHandleApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }

   @NotNull
   public final ChatTransferHandleApi setMsgId(@Nullable String msg_id) {
      this.msg_id = msg_id;
      return this;
   }

   /**
    * status is free text here; this class checks no allowed values, so the caller alone decides
    * what is sent.
    */
   @NotNull
   public final ChatTransferHandleApi setStatus(@Nullable String status) {
      this.status = status;
      return this;
   }
}
