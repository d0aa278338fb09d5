/*
 * Holds the six text fields sent to music/add, filled through chainable setters and read by the
 * HTTP layer, which builds the request from getApi and the field values. Cover image and song file
 * each come as a pair, a value and a separate id. Nothing here checks that the two match or that
 * either is present.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class MusicAddApi implements IRequestApi {
   public static final int $stable = 8;
   /**
    * Field names double as parameter keys, so they keep their underscore form while the setters
    * use camel case.
    */
   @Nullable
   private String cover_image;
   @Nullable
   private String cover_image_id;
   @Nullable
   private String singer;
   @Nullable
   private String song_file;
   @Nullable
   private String song_file_id;
   @Nullable
   private String title;

   @NonNull
   public final MusicAddApi setCoverImage(@Nullable String COVER_IMAGE) {
      this.cover_image = COVER_IMAGE;
      return this;
   }

   @NonNull
   public final MusicAddApi setCoverImageId(@Nullable String COVER_IMAGE_ID) {
      this.cover_image_id = COVER_IMAGE_ID;
      return this;
   }

   @NonNull
   public final MusicAddApi setSinger(@Nullable String SINGER) {
      this.singer = SINGER;
      return this;
   }

   @NonNull
   public final MusicAddApi setSongFile(@Nullable String SONG_FILE) {
      this.song_file = SONG_FILE;
      return this;
   }

   @NonNull
   public final MusicAddApi setSongFileId(@Nullable String SONG_FILE_ID) {
      this.song_file_id = SONG_FILE_ID;
      return this;
   }

   @NonNull
   public final MusicAddApi setTitle(@Nullable String TITLE) {
      this.title = TITLE;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "music/add";
   }
}
