/*
 * Request to plot/textToPhoto built from text, painting style and scale, with no image field, set
 * through chainable setters. It also implements IRequestClient, so the HTTP layer sends it on the
 * client from getOkHttpClient instead of the shared one.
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
public final class PlotTextToPhotoApi implements IRequestApi, IRequestClient {
   public static final int $stable = 8;
   @Nullable
   private String painting_style;
   /**
    * scale is a String like the other fields, so callers format it themselves.
    */
   @Nullable
   private String scale;
   @Nullable
   private String text;

   @NonNull
   public final PlotTextToPhotoApi setPaintingStyle(@Nullable String PAINTING_STYLE) {
      this.painting_style = PAINTING_STYLE;
      return this;
   }

   @NonNull
   public final PlotTextToPhotoApi setScale(@Nullable String SCALE) {
      this.scale = SCALE;
      return this;
   }

   @NonNull
   public final PlotTextToPhotoApi setText(@Nullable String TEXT) {
      this.text = TEXT;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/textToPhoto";
   }

   // Long-running generation request: 10-minute timeouts on the shared client
   @Override
   @NonNull
   public OkHttpClient getOkHttpClient() {
      // Copies the globally configured client, so its interceptors and base settings still apply.
      // Each call builds a separate client and leaves the global one untouched.
      OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
      TimeUnit unit = TimeUnit.MILLISECONDS;
      builder.readTimeout(600000L, unit);
      builder.writeTimeout(600000L, unit);
      builder.connectTimeout(600000L, unit);
      return builder.build();
   }
}
