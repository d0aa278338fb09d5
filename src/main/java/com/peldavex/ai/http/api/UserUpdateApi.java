/*
 * Updates profile data through user/update with six optional strings: the head image and its id,
 * nickname, signature, preference and registration_id. Callers set only what they change. Every
 * setter is independent, assigns one field and returns this, and untouched fields stay null.
 */
package com.peldavex.ai.http.api;

import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

import cy.l_2;
import cy.m_2;

@StabilityInferred(parameters = 0)
public final class UserUpdateApi implements IRequestApi {
    public static final int $stable = 8;
    @m_2
    private String head_image;
    /**
     * head_image and head_image_id are set separately and nothing here keeps them in step, so
     * setting one does not clear or update the other.
     */
    @m_2
    private String head_image_id;
    @m_2
    private String nickname;
    @m_2
    private String personality_signature;
    @m_2
    private String preference;
    @m_2
    private String registration_id;

    @Override // com.hjq.http.config.IRequestApi
    @l_2
    public String getApi() {
        return "user/update";
    }

    @l_2
    public final UserUpdateApi setHeadImage(@m_2 String head_image) {
        this.head_image = head_image;
        return this;
    }

    @l_2
    public final UserUpdateApi setHeadImageId(@m_2 String head_image_id) {
        this.head_image_id = head_image_id;
        return this;
    }

    @l_2
    public final UserUpdateApi setNickname(@m_2 String nickname) {
        this.nickname = nickname;
        return this;
    }

    @l_2
    public final UserUpdateApi setPersonalitySignature(@m_2 String personality_signature) {
        this.personality_signature = personality_signature;
        return this;
    }

    @l_2
    public final UserUpdateApi setPreference(@m_2 String preference) {
        this.preference = preference;
        return this;
    }

    @l_2
    public final UserUpdateApi setRegistrationId(@m_2 String registration_id) {
        this.registration_id = registration_id;
        return this;
    }
}
