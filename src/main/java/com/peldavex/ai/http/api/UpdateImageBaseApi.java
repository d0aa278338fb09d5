/*
 * Sends one image string to common_api/baseImageUpload. The value is passed through untouched, so
 * whatever text form the image takes is prepared by the caller before setImage.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UpdateImageBaseApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String image;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "common_api/baseImageUpload";
    }

    @NotNull
    public final UpdateImageBaseApi setImage(@Nullable String image) {
        this.image = image;
        return this;
    }
}
