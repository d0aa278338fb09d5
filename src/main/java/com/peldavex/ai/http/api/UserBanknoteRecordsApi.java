/*
 * Queries user/banknoteRecords with two filter strings, type and income_type, plus paging. page
 * and page_size are boxed Integers, so leaving them unset keeps them null instead of defaulting to
 * 0.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserBanknoteRecordsApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String income_type;
    @m_2
    private Integer page;
    @m_2
    private Integer page_size;
    @m_2
    private String type;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/banknoteRecords";
    }

    @l_2
    public final UserBanknoteRecordsApi setIncomeType(@m_2 String income_type) {
        this.income_type = income_type;
        return this;
    }

    /**
     * No bounds check is made, so zero or negative values pass straight through to the request.
     */
    @l_2
    public final UserBanknoteRecordsApi setPage(@m_2 Integer page) {
        this.page = page;
        return this;
    }

    @l_2
    public final UserBanknoteRecordsApi setPageSize(@m_2 Integer page_size) {
        this.page_size = page_size;
        return this;
    }

    @l_2
    public final UserBanknoteRecordsApi setType(@m_2 String type) {
        this.type = type;
        return this;
    }
}
