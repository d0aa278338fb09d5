/*
 * Sends user_model and teenagers_password to user/setModel. The two setters are independent and
 * may be called in either order. An unset field stays null, and neither value is checked here.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserSetModelApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String teenagers_password;
    @m_2
    private String user_model;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/setModel";
    }

    @l_2
    public final UserSetModelApi setTeenagersPassword(@m_2 String teenagers_password) {
        this.teenagers_password = teenagers_password;
        return this;
    }

    @l_2
    public final UserSetModelApi setUserModel(@m_2 String user_model) {
        this.user_model = user_model;
        return this;
    }
}
