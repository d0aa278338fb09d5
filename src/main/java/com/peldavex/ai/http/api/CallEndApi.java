/*
 * Builds a request to "Call/end" for the EasyHttp client; the caller chains up to four setters to
 * attach ai_id, call_id, room_id and task_id, and the library sends the path and fields together.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CallEndApi implements IRequestApi {
   public static final int $stable = 8;
   /**
    * All four ids are held as text and start as null; nothing here checks that any of them is set
    * before sending.
    */
   @Nullable
   private String ai_id;
   @Nullable
   private String call_id;
   @Nullable
   private String room_id;
   @Nullable
   private String task_id;

   @Override
   @NotNull
   public String getApi() {
      return "Call/end";
   }

   @NotNull
   public final CallEndApi setAiId(@Nullable String ai_id) {
      this.ai_id = ai_id;
      return this;
   }

   @NotNull
   public final CallEndApi setCallId(@Nullable String call_id) {
      this.call_id = call_id;
      return this;
   }

   @NotNull
   public final CallEndApi setRoomId(@Nullable String room_id) {
      this.room_id = room_id;
      return this;
   }

   @NotNull
   public final CallEndApi setTaskId(@Nullable String task_id) {
      this.task_id = task_id;
      return this;
   }
}
