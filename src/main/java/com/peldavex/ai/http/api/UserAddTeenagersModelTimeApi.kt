package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * Reports three more minutes of use in teen mode for the signed-in user, at "user/addTeenagersModelTime".
 */
class UserAddTeenagersModelTimeApi : IRequestApi {

    override fun getApi(): String = "user/addTeenagersModelTime"
}
