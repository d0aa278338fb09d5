/*
 * Request for ai_card/purchase that carries a single card_id. It stays null until setCardId runs.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiCardPurchaseApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String card_id;

    @Override

    @NotNull
    public String getApi() {
        return "ai_card/purchase";
    }

    @NotNull
    public final AiCardPurchaseApi setCardId(@Nullable String card_id) {
        this.card_id = card_id;
        return this;
    }
}
