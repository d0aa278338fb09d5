/*
 * Sends one id to user/deleteRoleTags. The id is a String set through the chained setter, and it
 * stays null if never set because nothing here checks it before the request goes out.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserDeleteRoleTagsApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/deleteRoleTags";
    }

    @NotNull
    public final UserDeleteRoleTagsApi setId(@Nullable String id) {
        this.id = id;
        return this;
    }
}
