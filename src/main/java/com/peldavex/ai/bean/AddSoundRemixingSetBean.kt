/*
 * A remix setting given as a type plus an optional current value, both empty by default.
 */
package com.peldavex.ai.bean

data class AddSoundRemixingSetBean(
    var type: String = "",
    var current: String? = ""
)
