/*
 * Request for moment/deleteMomentComment carrying an Integer id. It matches MomentDeleteApi field
 * for field and differs only in the path getApi returns.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class MomentDeleteCommentApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private Integer id;

    public final MomentDeleteCommentApi setId(Integer id) {
        this.id = id;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "moment/deleteMomentComment";
    }
}
