/*
 * Builds a request to "user/question" carrying feedback text, image ids, image urls and a contact
 * account, all strings set through chained setters.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class FeedbackApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String content;
   /**
    * image_ids and image_urls are single strings each, so several images must be packed into one
    * value by the caller; no separator is chosen here.
    */
   @Nullable
   private String image_ids;
   @Nullable
   private String image_urls;
   @Nullable
   private String link_account;

   @Override
   @NotNull
   public String getApi() {
      return "user/question";
   }

   @NotNull
   public final FeedbackApi setContent(@Nullable String content) {
      this.content = content;
      return this;
   }

   @NotNull
   public final FeedbackApi setImageIds(@Nullable String image_ids) {
      this.image_ids = image_ids;
      return this;
   }

   @NotNull
   public final FeedbackApi setImageUrls(@Nullable String image_urls) {
      this.image_urls = image_urls;
      return this;
   }

   /**
    * link_account is optional like the rest and stays null when unset.
    */
   @NotNull
   public final FeedbackApi setLinkAccount(@Nullable String link_account) {
      this.link_account = link_account;
      return this;
   }
}
