package com.peldavex.ai.bean

import java.io.Serializable

/**
 * A contact (an AI role) that can be picked in ContactsSelectActivity.
 */
data class ContactItemBean(
    val id: Int = 0,
    val nickname: String = "",
    val head_image: String = "",
    val joined: Int = 0,
) : Serializable
