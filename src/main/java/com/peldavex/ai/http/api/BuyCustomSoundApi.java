/*
 * Request for user_recharge/buyCreatePersonalVoice that carries only category_id. The path differs
 * from the class name.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class BuyCustomSoundApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String category_id;

    @Override

    @NotNull
    public String getApi() {
        return "user_recharge/buyCreatePersonalVoice";
    }

    @NotNull
    public final BuyCustomSoundApi setCategoryId(@Nullable String category_id) {
        this.category_id = category_id;
        return this;
    }
}
