/*
 * Holds the video entry the video picker lists (VideoSelectAdapter). The picker screen itself is not
 * in the app and nothing opens it, so only its item type is here.
 */
package com.peldavex.ai.common.activity

import java.io.Serializable

class VideoSelectActivity {

    /** A video on the device: its file path, length in milliseconds and size in bytes. */
    data class VideoItem(
        val path: String,
        val duration: Long,
        val size: Long,
    ) : Serializable
}
