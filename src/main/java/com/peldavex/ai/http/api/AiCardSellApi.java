/*
 * Builds the ai_card/sell request from a card id and a sell price.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiCardSellApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String card_id;
    @Nullable
    private String sell_price;

    @Override

    @NotNull
    public String getApi() {
        return "ai_card/sell";
    }

    @NotNull
    public final AiCardSellApi setCardId(@Nullable String card_id) {
        this.card_id = card_id;
        return this;
    }

    @NotNull
    public final AiCardSellApi setSellPrice(@Nullable String sell_price) {
        this.sell_price = sell_price;
        return this;
    }
}
