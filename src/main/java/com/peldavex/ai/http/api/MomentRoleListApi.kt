package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

/**
 * The AI roles that can take part in the signed-in user's moments, at "moment/roleList": a list of
 * ContactItemBean, joined = 1 for those already in the user's circle.
 */
class MomentRoleListApi : IRequestApi {

    override fun getApi(): String = "moment/roleList"
}
