/*
 * Builds the banknote/transfer request from an amount and the receiving user's id.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class BanknoteTransferApi implements IRequestApi {

    public static final int $stable = 8;
    /**
     * The amount is a string, so no decimal parsing, sign check or overflow check happens here;
     * "-5" or "abc" would be stored as given.
     */
    @Nullable
    private String amount;
    @Nullable
    private String to_user_id;

    @Override

    @NotNull
    public String getApi() {
        return "banknote/transfer";
    }

    @NotNull
    public final BanknoteTransferApi setAmount(@Nullable String amount) {
        this.amount = amount;
        return this;
    }

    @NotNull
    public final BanknoteTransferApi setToUserId(@Nullable String to_user_id) {
        this.to_user_id = to_user_id;
        return this;
    }
}
