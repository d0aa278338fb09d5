/*
 * Carries phone, code and password for a request to user/register. All three are plain strings set
 * by chained setters, which may be called in any order because each only assigns its own field and
 * returns this.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class RegisterApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String code;
    @m_2
    private String password;
    @m_2
    private String phone;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/register";
    }

    @l_2
    public final RegisterApi setCode(@m_2 String code) {
        this.code = code;
        return this;
    }

    @l_2
    public final RegisterApi setPassword(@m_2 String password) {
        this.password = password;
        return this;
    }

    @l_2
    public final RegisterApi setPhone(@m_2 String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Bean declares no fields or methods, so nothing in it affects the request built by the outer
     * class.
     */
    @StabilityInferred(parameters = 1)
    public static final class Bean {
        public static final int $stable = 0;
    }
}
