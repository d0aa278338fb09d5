/*
 * Encodes text as a square black-on-white QR code bitmap (ZXing core).
 */
package util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeEncoder {

    /** A [size] x [size] QR code of [content]; null when there is nothing to encode or it does not fit. */
    fun createQrCode(content: String?, size: Int): Bitmap? {
        if (content.isNullOrEmpty() || size <= 0) return null
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1))
            val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        }
    }
}
