/*
 * Sends one image string to common_api/baseImageUpload. The value is passed through untouched, so
 * whatever text form the image takes is prepared by the caller before setImage.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UpdateImageBaseApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String image;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "common_api/baseImageUpload";
    }

    @l_2
    public final UpdateImageBaseApi setImage(@m_2 String image) {
        this.image = image;
        return this;
    }
}
