/*
 * Builds the paged author/getAiList request from an author id, a page number and a page size.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AuthorGetAiListApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String author_id;
    /**
     * Boxed Integer rather than int, so "not set" can be null instead of 0.
     */
    @Nullable
    private Integer page;
    @Nullable
    private Integer page_size;

    @Override
    @NotNull
    public String getApi() {
        return "author/getAiList";
    }

    @NotNull
    public final AuthorGetAiListApi setAuthorId(@Nullable String author_id) {
        this.author_id = author_id;
        return this;
    }

    @NotNull
    public final AuthorGetAiListApi setPage(@Nullable Integer page) {
        this.page = page;
        return this;
    }

    @NotNull
    public final AuthorGetAiListApi setPageSize(@Nullable Integer page_size) {
        this.page_size = page_size;
        return this;
    }
}
