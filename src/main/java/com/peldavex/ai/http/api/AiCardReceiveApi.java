/*
 * Builds the ai_card/receive request from two nullable strings, card_ids and fm_image_id, each
 * filled by its own chainable setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiCardReceiveApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String card_ids;
    @Nullable
    private String fm_image_id;

    @Override

    @NotNull
    public String getApi() {
        return "ai_card/receive";
    }

    @NotNull
    public final AiCardReceiveApi setCardIds(@Nullable String card_ids) {
        this.card_ids = card_ids;
        return this;
    }

    @NotNull
    public final AiCardReceiveApi setFmImageId(@Nullable String fm_image_id) {
        this.fm_image_id = fm_image_id;
        return this;
    }
}
