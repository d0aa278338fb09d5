/*
 * One voice in a mixed AI voice: the timbre and its share of the mix.
 */
package com.peldavex.ai.bean

data class TimberWeightsBean(
    var timbre_id: String? = null,
    var weight: Int? = null,
)
