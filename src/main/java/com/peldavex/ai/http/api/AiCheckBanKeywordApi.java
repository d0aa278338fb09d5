/*
 * Builds the ai/checkBanKeyword request, which carries an introduction text and an open_remark
 * text, each set through a chainable setter.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiCheckBanKeywordApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String introduction;
    @Nullable
    private String open_remark;

    @Override

    @NotNull
    public String getApi() {
        return "ai/checkBanKeyword";
    }

    @NotNull
    public final AiCheckBanKeywordApi setIntroduction(@Nullable String introduction) {
        this.introduction = introduction;
        return this;
    }

    @NotNull
    public final AiCheckBanKeywordApi setOpenRemark(@Nullable String open_remark) {
        this.open_remark = open_remark;
        return this;
    }
}
