/*
 * Reports a share to user/shareRelease with an image_id and the share_url. Each chained setter
 * overwrites its field and returns the instance, and unset fields remain null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ShareReleaseApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String image_id;
    @Nullable
    private String share_url;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/shareRelease";
    }

    @NotNull
    public final ShareReleaseApi setImageId(@Nullable String image_id) {
        this.image_id = image_id;
        return this;
    }

    /**
     * share_url is kept exactly as given, and no URL parsing or encoding happens in this class.
     */
    @NotNull
    public final ShareReleaseApi setShareUrl(@Nullable String share_url) {
        this.share_url = share_url;
        return this;
    }
}
