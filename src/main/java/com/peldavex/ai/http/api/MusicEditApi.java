/*
 * Request to music/edit carrying the same cover, singer, song file and title fields as the add
 * request, plus an id. Callers fill it through chainable setters, and the HTTP layer takes the
 * path from getApi and the parameters from the fields.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class MusicEditApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String cover_image;
   @Nullable
   private String cover_image_id;
   /**
    * id is the only field the add request lacks. It is a String here, unlike the Integer values
    * used by the paging requests.
    */
   @Nullable
   private String id;
   @Nullable
   private String singer;
   @Nullable
   private String song_file;
   @Nullable
   private String song_file_id;
   @Nullable
   private String title;

   /**
    * Each setter stores its argument unchanged, null included, and returns this, so a later call
    * on the same field overwrites an earlier one.
    */
   @NonNull
   public final MusicEditApi setCoverImage(@Nullable String COVER_IMAGE) {
      this.cover_image = COVER_IMAGE;
      return this;
   }

   @NonNull
   public final MusicEditApi setCoverImageId(@Nullable String COVER_IMAGE_ID) {
      this.cover_image_id = COVER_IMAGE_ID;
      return this;
   }

   @NonNull
   public final MusicEditApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @NonNull
   public final MusicEditApi setSinger(@Nullable String SINGER) {
      this.singer = SINGER;
      return this;
   }

   @NonNull
   public final MusicEditApi setSongFile(@Nullable String SONG_FILE) {
      this.song_file = SONG_FILE;
      return this;
   }

   @NonNull
   public final MusicEditApi setSongFileId(@Nullable String SONG_FILE_ID) {
      this.song_file_id = SONG_FILE_ID;
      return this;
   }

   @NonNull
   public final MusicEditApi setTitle(@Nullable String TITLE) {
      this.title = TITLE;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "music/edit";
   }
}
