/*
 * Like the non-plot photo request, this targets ai/photoToPhoto, but it has no sex field. Callers
 * chain setters for image, style, scale and text. It also implements IRequestClient, so this call
 * runs on its own client from getOkHttpClient rather than on the shared one.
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
public final class PlotPhotoToPhotoApi implements IRequestApi, IRequestClient {
   public static final int $stable = 8;
   /**
    * Fields and keys match the non-plot photo request, minus sex.
    */
   @Nullable
   private String image;
   @Nullable
   private String painting_style;
   @Nullable
   private String scale;
   @Nullable
   private String text;

   @NonNull
   public final PlotPhotoToPhotoApi setImage(@Nullable String IMAGE) {
      this.image = IMAGE;
      return this;
   }

   @NonNull
   public final PlotPhotoToPhotoApi setPaintingStyle(@Nullable String PAINTING_STYLE) {
      this.painting_style = PAINTING_STYLE;
      return this;
   }

   @NonNull
   public final PlotPhotoToPhotoApi setScale(@Nullable String SCALE) {
      this.scale = SCALE;
      return this;
   }

   @NonNull
   public final PlotPhotoToPhotoApi setText(@Nullable String TEXT) {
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
      // Starts from a copy of the globally configured client, so interceptors and other shared
      // settings carry over. A fresh client is built each time, and the global one is not
      // modified.
      OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
      TimeUnit unit = TimeUnit.MILLISECONDS;
      builder.readTimeout(600000L, unit);
      builder.writeTimeout(600000L, unit);
      builder.connectTimeout(600000L, unit);
      return builder.build();
   }
}
