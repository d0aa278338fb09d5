package com.peldavex.ai.compose.ui.desktop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Shows a desktop image: a drawable id, or an image path or url (read off the main thread; a grey
 * box stands in until it is there or when it cannot be read).
 */
@Composable
fun DesktopImage(model: Any?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    if (model is Int) {
        Image(painterResource(model), null, modifier, contentScale = contentScale)
        return
    }
    val context = LocalContext.current
    val bitmap by produceState<ImageBitmap?>(null, model) {
        value = withContext(Dispatchers.IO) { readBitmap(context, model)?.asImageBitmap() }
    }
    val image = bitmap
    if (image != null) {
        Image(image, null, modifier, contentScale = contentScale)
    } else {
        Box(modifier.background(Color(0x33888888)))
    }
}

private fun readBitmap(context: Context, model: Any?): Bitmap? {
    val path = model as? String ?: return null
    if (path.isEmpty()) return null
    return try {
        if (File(path).isFile) BitmapFactory.decodeFile(path)
        else Glide.with(context.applicationContext).asBitmap().load(path).submit().get()
    } catch (e: Exception) {
        null
    }
}

/** Copies a picked file into [dir] and returns the copy, null when it cannot be read. */
fun copyPicked(context: Context, uri: Uri, dir: File, prefix: String): File? = try {
    dir.mkdirs()
    val name = uri.lastPathSegment?.substringAfterLast('/')?.ifEmpty { null } ?: "file"
    val file = File(dir, "${prefix}_${System.currentTimeMillis()}_$name")
    context.contentResolver.openInputStream(uri)?.use { input ->
        file.outputStream().use { input.copyTo(it) }
        file
    }
} catch (e: Exception) {
    null
}
