/*
 * Sends show_status and a list of price entries to user/updateShowStatus. set_price starts as an
 * empty list, so a request built without calling setSetPrice still carries a list rather than
 * null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

@StabilityInferred(parameters = 0)
public final class UserUpdateShowStatusApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private ArrayList<AiMyList.RequestBean> set_price = new ArrayList<>();
    @Nullable
    private String show_status;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/updateShowStatus";
    }

    /**
     * Stores the caller's list reference instead of copying it, so later changes to that list show
     * up in the request. Passing null replaces the empty default.
     */
    @NotNull
    public final UserUpdateShowStatusApi setSetPrice(@Nullable ArrayList<AiMyList.RequestBean> set_price) {
        this.set_price = set_price;
        return this;
    }

    @NotNull
    public final UserUpdateShowStatusApi setShowStatus(@Nullable String show_status) {
        this.show_status = show_status;
        return this;
    }
}
