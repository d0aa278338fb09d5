/*
 * Request to ai/photoToPhoto carrying an image, painting style, scale, sex and text, filled
 * through chainable setters. Besides the path, it implements IRequestClient, so the HTTP layer
 * uses the client returned by getOkHttpClient for this call instead of the shared one.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@StabilityInferred(
   parameters = 0
)
public final class PhotoToPhotoApi implements IRequestApi, IRequestClient {
   public static final int $stable = 8;
   /**
    * All five fields are Strings, scale included, so callers must format numeric scales
    * themselves.
    */
   @Nullable
   private String image;
   @Nullable
   private String painting_style;
   @Nullable
   private String scale;
   @Nullable
   private String sex;
   @Nullable
   private String text;

   @NonNull
   public final PhotoToPhotoApi setImage(@Nullable String IMAGE) {
      this.image = IMAGE;
      return this;
   }

   @NonNull
   public final PhotoToPhotoApi setPaintingStyle(@Nullable String PAINTING_STYLE) {
      this.painting_style = PAINTING_STYLE;
      return this;
   }

   @NonNull
   public final PhotoToPhotoApi setScale(@Nullable String SCALE) {
      this.scale = SCALE;
      return this;
   }

   @NonNull
   public final PhotoToPhotoApi setSex(@Nullable String SEX) {
      this.sex = SEX;
      return this;
   }

   @NonNull
   public final PhotoToPhotoApi setText(@Nullable String TEXT) {
      this.text = TEXT;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "ai/photoToPhoto";
   }

   // Long-running generation request: 10-minute timeouts on the shared client
   @Override
   @NonNull
   public OkHttpClient getOkHttpClient() {
      // newBuilder starts from the globally configured client, keeping its interceptors and
      // connection pool. A new client is built on every call, and the shared client itself is left
      // unchanged.
      OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
      TimeUnit unit = TimeUnit.MILLISECONDS;
      builder.readTimeout(600000L, unit);
      builder.writeTimeout(600000L, unit);
      builder.connectTimeout(600000L, unit);
      return builder.build();
   }
}
