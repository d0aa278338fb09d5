/*
 * Submits real_name and id_card_number to user/authRealName. Both are plain strings stored as
 * given by chained setters, and this class neither checks the ID number's format nor trims either
 * value.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserAuthRealNameApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String id_card_number;
    @Nullable
    private String real_name;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/authRealName";
    }

    @NotNull
    public final UserAuthRealNameApi setIdCardNumber(@Nullable String id_card_number) {
        this.id_card_number = id_card_number;
        return this;
    }

    @NotNull
    public final UserAuthRealNameApi setRealName(@Nullable String real_name) {
        this.real_name = real_name;
        return this;
    }
}
