/*
 * Builds the ai/userIdentity request from an id plus three descriptive strings: identity, sex and
 * nickname. Each value has a setter that returns this, so callers can set any subset in any order.
 * Nothing is validated, so an empty string and null both reach the fields unchanged.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class AiUserIdentityApi implements IRequestApi {

    public static final int $stable = 8;
    /**
     * Free text with no fixed set of values enforced here.
     */
    @Nullable
    private String identity;
    /** 性别 */
    @Nullable
    private String sex;
    /** 昵称 */
    @Nullable
    private String nickname;

    @Nullable
    private String id;

    @Override

    @NotNull
    public String getApi() {
        return "ai/userIdentity";
    }

    @NotNull
    public final AiUserIdentityApi setId(@Nullable String id) {
        this.id = id;
        return this;
    }

    @NotNull
    public final AiUserIdentityApi setIdentity(@Nullable String identity) {
        this.identity = identity;
        return this;
    }

    @NotNull
    public final AiUserIdentityApi setNickname(@Nullable String nickname) {
        this.nickname = nickname;
        return this;
    }

    @NotNull
    public final AiUserIdentityApi setSex(@Nullable String sex) {
        this.sex = sex;
        return this;
    }
}
