/*
 * Sends a JSON text to "chat/importRecord"; besides naming the path it also supplies its own
 * OkHttp client, so this one request runs with much longer timeouts than the shared client.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@StabilityInferred(parameters = 0)
public final class ChatImportRecordApi implements IRequestApi, IRequestClient {
   public static final int $stable = 8;
   @Nullable
   private String json_data;

   @Override
   @NotNull
   public String getApi() {
      return "chat/importRecord";
   }

   // Imports can be large, so this request uses long timeouts.
   @Override
   @NotNull
   public OkHttpClient getOkHttpClient() {
      // newBuilder starts from the shared EasyHttp client, so its interceptors, connection pool
      // and other settings carry over and only the timeouts below change.
      OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
      TimeUnit unit = TimeUnit.MILLISECONDS;
      // 600000 ms is ten minutes, used for read, write and connect alike.
      builder.readTimeout(600000L, unit);
      builder.writeTimeout(600000L, unit);
      builder.connectTimeout(600000L, unit);
      // A new client is built on every call of this method.
      return builder.build();
   }

   /**
    * The payload is passed as a single string; nothing here parses or checks it.
    */
   @NotNull
   public final ChatImportRecordApi setJsonData(@Nullable String json_data) {
      this.json_data = json_data;
      return this;
   }
}
