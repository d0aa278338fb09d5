package com.peldavex.ai.bean

/**
 * The extra info JSON of an RTC room state: status "0" = joined, "1" = the token needs renewing.
 */
data class CallStateExtraInfoBean(
    val status: String? = null,
)
