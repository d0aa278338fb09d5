package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@StabilityInferred(
   parameters = 0
)
public final class PlotAddFriendsApi implements IRequestApi {
   public static final int $stable = 8;
   @Nullable
   private String id;
   @Nullable
   private String im_user_id;

   @NonNull
   public final PlotAddFriendsApi setId(@Nullable String ID) {
      this.id = ID;
      return this;
   }

   @NonNull
   public final PlotAddFriendsApi setImUserId(@Nullable String IM_USER_ID) {
      this.im_user_id = IM_USER_ID;
      return this;
   }

   @Override
   @NonNull
   public String getApi() {
      return "plot/addFriends";
   }
}
