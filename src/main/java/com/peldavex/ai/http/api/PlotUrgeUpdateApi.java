/*
 * Describes one request to the plot/urgeUpdate endpoint carrying a single id. The caller sets the
 * id with the chaining setter and hands the object to the EasyHttp request builder.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class PlotUrgeUpdateApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "plot/urgeUpdate";
    }

    @l_2
    public final PlotUrgeUpdateApi setId(@m_2 String id) {
        this.id = id;
        return this;
    }
}
