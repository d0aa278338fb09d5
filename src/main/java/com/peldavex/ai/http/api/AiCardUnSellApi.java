/*
 * Request for ai_card/unSell that carries only the card_id set by setCardId. With no other field
 * it mirrors AiCardSellApi minus the price.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiCardUnSellApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String card_id;

    @Override

    @NotNull
    public String getApi() {
        return "ai_card/unSell";
    }

    @NotNull
    public final AiCardUnSellApi setCardId(@Nullable String card_id) {
        this.card_id = card_id;
        return this;
    }
}
