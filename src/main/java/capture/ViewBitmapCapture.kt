package capture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

/**
 * File helpers for cached media: the app's cache folder and checks that a path names a file; and a
 * view drawn into a bitmap.
 */
object ViewBitmapCapture {

    /** The cache folder, ending with a separator so a file name can follow. */
    fun cacheDirOf(context: Context): String = context.cacheDir.absolutePath + File.separator

    fun pathExists(path: String): Boolean = File(path).isFile

    fun fileExists(file: File): Boolean = file.isFile

    /** A local file that exists and is not empty. */
    fun isValidPath(path: String?): Boolean = !path.isNullOrEmpty() && File(path).let { it.isFile && it.length() > 0 }

    /** The view as it is laid out now, drawn into a bitmap of its size. */
    fun capture(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
