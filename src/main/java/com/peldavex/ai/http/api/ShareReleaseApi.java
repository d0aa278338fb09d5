/*
 * Reports a share to user/shareRelease with an image_id and the share_url. Each chained setter
 * overwrites its field and returns the instance, and unset fields remain null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class ShareReleaseApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String image_id;
    @m_2
    private String share_url;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/shareRelease";
    }

    @l_2
    public final ShareReleaseApi setImageId(@m_2 String image_id) {
        this.image_id = image_id;
        return this;
    }

    /**
     * share_url is kept exactly as given, and no URL parsing or encoding happens in this class.
     */
    @l_2
    public final ShareReleaseApi setShareUrl(@m_2 String share_url) {
        this.share_url = share_url;
        return this;
    }
}
