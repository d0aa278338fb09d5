/*
 * Opens the system document picker for JSON files; the host activity then forwards its result to
 * onActivityResult. There the chosen file is read on the IO dispatcher as UTF-8 text and its
 * display name is looked up. Both are handed to onPicked on the scope's own dispatcher, and only
 * when reading succeeded.
 */
package com.peldavex.ai.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lets the user pick a JSON file through the system's document picker and hands over its text
 * and file name. The activity forwards its onActivityResult here.
 */
class FilePickerHelper(
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val onPicked: (json: String, fileName: String) -> Unit,
) {

    companion object {
        const val REQUEST_CODE_PICK_JSON = 0x4A53
    }

    fun openFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("application/json")
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_JSON)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Results for other request codes, a cancelled pick or a result without a URI end here, so
        // onPicked is not called.
        if (requestCode != REQUEST_CODE_PICK_JSON || resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        scope.launch {
            val picked = withContext(Dispatchers.IO) {
                // Any exception from opening, reading or querying becomes null here, and a null
                // stream also gives null, so a failed read is silently dropped.
                runCatching {
                    val text = activity.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
                    text?.let { Pair(it, displayName(uri)) }
                }.getOrNull()
            }
            // withContext has returned to the scope's dispatcher, so the callback runs there and
            // not on the IO thread.
            picked?.let { onPicked(it.first, it.second) }
        }
    }

    private fun displayName(uri: Uri): String {
        activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(0)?.let { return it }
            }
        }
        // Used when the provider gives no display name, e.g. "backup.json" when the URI has no
        // path segment either.
        return uri.lastPathSegment ?: "backup.json"
    }
}
