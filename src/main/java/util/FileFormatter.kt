/*
 * File sizes for people: bytes as B, KB, MB or GB with one decimal.
 */
package util

import java.util.Locale

object FileFormatter {

    fun format(bytes: Long): String {
        if (bytes < 1024) return "${bytes.coerceAtLeast(0)}B"
        val units = arrayOf("KB", "MB", "GB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.ROOT, "%.1f%s", value, units[unit])
    }
}
