/*
 * Describes the password login request (an email or a phone number): chained setters fill the credentials, getApi
 * names the endpoint, and Bean holds the returned token and is_register flag.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class UserEmailPasswordLoginApi : IRequestApi {

    fun setEmail(email: String?) = apply { this.email = email }
    fun setPhone(phone: String?) = apply { this.phone = phone }
    fun setPassword(password: String?) = apply { this.password = password }


    private var email: String? = null
    private var phone: String? = null
    private var password: String? = null

    override fun getApi(): String = "user/pwdLogin"

    data class Bean(
        var is_register: Int? = 0,
        var token: String? = ""
    )
}
