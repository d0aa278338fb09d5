/*
 * Describes the request sent to the addressBook/add path. getApi supplies only that relative path,
 * and the three nullable string fields hold the values sent with it. Callers fill the fields
 * through setters that return the same instance, so one expression can build the whole request. No
 * field is checked, so any left unset stays null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AddressBookAddApi implements IRequestApi {

    public static final int $stable = 8;
    @Nullable
    private String type;
    @Nullable
    private String im_user_id;

    @Nullable
    private String id;

    @Override

    @NotNull
    public String getApi() {
        return "addressBook/add";
    }

    @NotNull
    public final AddressBookAddApi setId(@Nullable String id) {
        this.id = id;
        return this;
    }

    @NotNull
    public final AddressBookAddApi setImUserId(@Nullable String im_user_id) {
        this.im_user_id = im_user_id;
        return this;
    }

    @NotNull
    public final AddressBookAddApi setType(@Nullable String type) {
        this.type = type;
        return this;
    }
}
