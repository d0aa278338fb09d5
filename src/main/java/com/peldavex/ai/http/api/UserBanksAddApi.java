/*
 * Adds a bank card through user_banks/add using three strings: bank, bank_username and card. Each
 * setter assigns one field and returns this, so the request can be built in one chained
 * expression. card is held as text, so leading zeros are kept.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserBanksAddApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String bank;
    @Nullable
    private String bank_username;
    @Nullable
    private String card;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user_banks/add";
    }

    @NotNull
    public final UserBanksAddApi setBank(@Nullable String bank) {
        this.bank = bank;
        return this;
    }

    @NotNull
    public final UserBanksAddApi setBankUsername(@Nullable String bank_username) {
        this.bank_username = bank_username;
        return this;
    }

    @NotNull
    public final UserBanksAddApi setCard(@Nullable String card) {
        this.card = card;
        return this;
    }
}
