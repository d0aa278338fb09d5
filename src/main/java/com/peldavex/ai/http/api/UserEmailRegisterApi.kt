/*
 * Describes the email sign-up request, which carries a captcha, email, password and its
 * confirmation; chained setters fill them and Bean receives the token.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class UserEmailRegisterApi : IRequestApi {

    private var captcha: String? = null
    private var email: String? = null
    private var password: String? = null
    private var password_confirm: String? = null

    fun setCaptcha(captcha: String?) = apply {
        this.captcha = captcha
    }

    fun setEmail(email: String?) = apply {
        this.email = email
    }

    fun setPassword(password: String?) = apply {
        this.password = password
    }

    fun setPassword_confirm(password_confirm: String?) = apply {
        this.password_confirm = password_confirm
    }

    override fun getApi(): String = "user/emailSetup"

    /**
     * Unlike the login Bean, is_register defaults to null here rather than 0, so code reading it
     * must handle null.
     */
    data class Bean(
        var token: String? = "",
        var is_register: Int? = null
    )

}
