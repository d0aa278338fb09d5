/*
 * Updates profile data through user/update with six optional strings: the head image and its id,
 * nickname, signature, preference and registration_id. Callers set only what they change. Every
 * setter is independent, assigns one field and returns this, and untouched fields stay null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserUpdateApi implements IRequestApi {
    public static final int $stable = 8;
    @Nullable
    private String head_image;
    /**
     * head_image and head_image_id are set separately and nothing here keeps them in step, so
     * setting one does not clear or update the other.
     */
    @Nullable
    private String head_image_id;
    @Nullable
    private String nickname;
    @Nullable
    private String personality_signature;
    @Nullable
    private String preference;
    @Nullable
    private String registration_id;

    @Override // com.hjq.http.config.IRequestApi
    @NotNull
    public String getApi() {
        return "user/update";
    }

    @NotNull
    public final UserUpdateApi setHeadImage(@Nullable String head_image) {
        this.head_image = head_image;
        return this;
    }

    @NotNull
    public final UserUpdateApi setHeadImageId(@Nullable String head_image_id) {
        this.head_image_id = head_image_id;
        return this;
    }

    @NotNull
    public final UserUpdateApi setNickname(@Nullable String nickname) {
        this.nickname = nickname;
        return this;
    }

    @NotNull
    public final UserUpdateApi setPersonalitySignature(@Nullable String personality_signature) {
        this.personality_signature = personality_signature;
        return this;
    }

    @NotNull
    public final UserUpdateApi setPreference(@Nullable String preference) {
        this.preference = preference;
        return this;
    }

    @NotNull
    public final UserUpdateApi setRegistrationId(@Nullable String registration_id) {
        this.registration_id = registration_id;
        return this;
    }
}
