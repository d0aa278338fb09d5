/*
 * Queries user/banknoteRecords with two filter strings, type and income_type, plus paging. page
 * and page_size are boxed Integers, so leaving them unset keeps them null instead of defaulting to
 * 0.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserBanknoteRecordsApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String income_type;
    @Nullable
    private Integer page;
    @Nullable
    private Integer page_size;
    @Nullable
    private String type;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/banknoteRecords";
    }

    @NotNull
    public final UserBanknoteRecordsApi setIncomeType(@Nullable String income_type) {
        this.income_type = income_type;
        return this;
    }

    /**
     * No bounds check is made, so zero or negative values pass straight through to the request.
     */
    @NotNull
    public final UserBanknoteRecordsApi setPage(@Nullable Integer page) {
        this.page = page;
        return this;
    }

    @NotNull
    public final UserBanknoteRecordsApi setPageSize(@Nullable Integer page_size) {
        this.page_size = page_size;
        return this;
    }

    @NotNull
    public final UserBanknoteRecordsApi setType(@Nullable String type) {
        this.type = type;
        return this;
    }
}
