/*
 * Holds a nullable Data list and a type, which default to empty rather than null.
 */
package com.peldavex.ai.bean

data class CallMessageSubtitleBean(
    var `data`: List<Data>? = listOf(),
    var type: String? = ""
)
