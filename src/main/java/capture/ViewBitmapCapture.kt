package capture

import android.content.Context
import java.io.File

/**
 * File helpers for cached media: the app's cache folder and checks that a path names a file.
 */
object ViewBitmapCapture {

    /** The cache folder, ending with a separator so a file name can follow. */
    fun cacheDirOf(context: Context): String = context.cacheDir.absolutePath + File.separator

    fun pathExists(path: String): Boolean = File(path).isFile

    fun fileExists(file: File): Boolean = file.isFile

    /** A local file that exists and is not empty. */
    fun isValidPath(path: String?): Boolean = !path.isNullOrEmpty() && File(path).let { it.isFile && it.length() > 0 }
}
