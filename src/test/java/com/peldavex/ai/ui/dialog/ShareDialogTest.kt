/*
 * Tests ShareDialog's invite card against a local test backend with a signed-in user. It covers
 * the invite code and share link the card loads, its QR code, saving the poster to the media
 * store, a denied permission, a stopped server and a missing token. MediaProvider is registered
 * under the "media" authority and keeps each inserted row in memory. It also gives Robolectric's
 * content resolver an in-memory output stream for each row, so the saved JPEG can be decoded back.
 * shownCard() shows the dialog with a result callback and waits for the code before a test clicks
 * save.
 */
package com.peldavex.ai.ui.dialog

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.hjq.permissions.Permission
import com.peldavex.ai.R
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.signIn
import com.peldavex.ai.startBackend
import com.peldavex.ai.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareDialogTest {

    private lateinit var backend: BackendServer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        backend = startBackend()
        backend.signIn()
    }

    @After
    fun stop() = backend.stop()

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun showsInviteCodeAndShareLink() {
        val builder = ShareDialog.Builder(activity()).bindInviteDefaults()
        builder.show()
        val code = builder.findViewById<TextView>(R.id.tvUserCode)!!
        waitUntil { code.text.isNotEmpty() }
        // "PD000001" is the signed-in user's invite code, formatted through the
        // tv_invite_code_string resource.
        assertEquals(app.getString(R.string.tv_invite_code_string, "PD000001"), code.text.toString())
        assertEquals("+5", builder.findViewById<TextView>(R.id.tvNum)!!.text.toString())
        assertEquals("https://example.com/share?code=PD000001", AppCache.getShareUrl())
        val qr = builder.findViewById<ImageView>(R.id.ivQrCode)!!
        waitUntil { qr.drawable is BitmapDrawable }
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        // The bitmap's ARGB pixels are copied out for ZXing, which decodes the QR code. The
        // PURE_BARCODE hint suits an image holding only the generated code. The decoded text must
        // equal the cached share URL.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val read = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true))
        assertEquals(AppCache.getShareUrl(), read.text)
    }

    /** The device's media store: keeps each inserted row and the bytes written to it (in memory: Robolectric on
     *  JDK 17 cannot close a real file descriptor without --add-opens java.base/java.io). */
    class MediaProvider : ContentProvider() {
        /**
         * Insertion order is kept, so the first saved row is the first entry.
         */
        val rows = LinkedHashMap<Uri, ContentValues>()
        val bytes = HashMap<Uri, ByteArrayOutputStream>()
        override fun onCreate() = true
        /**
         * The id is the row count plus one, so the first insert returns the given URI with /1
         * appended.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, rows.size + 1L).also { row ->
            rows[row] = ContentValues(values)
            // After this, opening an output stream on the row's URI yields a new in-memory stream,
            // which is recorded in bytes for that row.
            shadowOf(context!!.contentResolver).registerOutputStreamSupplier(row) { ByteArrayOutputStream().also { bytes[row] = it } }
        }
        /**
         * Merges values into a known row and reports 1 changed row; an unknown URI reports 0.
         */
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) =
            rows[uri]?.let { it.putAll(values); 1 } ?: 0
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = if (rows.remove(uri) != null) 1 else 0
        override fun query(u: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
    }

    private fun shownCard(activity: AppCompatActivity, saved: (Boolean) -> Unit): ShareDialog.Builder {
        val builder = ShareDialog.Builder(activity).bindInviteDefaults().setResultCallback(saved)
        builder.show()
        waitUntil { builder.findViewById<TextView>(R.id.tvUserCode)!!.text.isNotEmpty() }
        return builder
    }

    @Test
    fun savesThePosterToTheGallery() {
        // Registering under "media" routes MediaStore URIs to this provider.
        val media = Robolectric.buildContentProvider(MediaProvider::class.java).create("media").get()
        // The permission is granted up front, so saving proceeds without a prompt.
        shadowOf(app).grantPermissions(Permission.READ_MEDIA_IMAGES)
        var saved: Boolean? = null
        val builder = shownCard(activity()) { saved = it }
        builder.findViewById<View>(R.id.sllBtnSave)!!.performClick()
        waitUntil { saved != null }
        assertEquals(true, saved)
        assertEquals(app.getString(R.string.share_invite_content4), ShadowToast.getTextOfLatestToast())
        val (uri, row) = media.rows.entries.single()
        // IS_PENDING must end at 0, so the row was updated after its bytes were written.
        assertEquals(0, row.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        val jpeg = media.bytes.getValue(uri).toByteArray()
        val poster = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        // The poster must be as wide as the card's parent view, showing the card itself was
        // rendered.
        assertEquals(builder.findViewById<View>(R.id.sllParent)!!.width, poster.width)
    }

    @Test
    fun deniedPermissionSavesNothing() {
        val media = Robolectric.buildContentProvider(MediaProvider::class.java).create("media").get()
        val activity = activity()
        var saved: Boolean? = null
        shownCard(activity) { saved = it }.findViewById<View>(R.id.sllBtnSave)!!.performClick()
        // No permission was granted, so save has to request one; the test answers with DENIED
        // through the activity.
        waitUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_permission_denied) }
        assertEquals(null, saved)
        // The callback was never called and no row was inserted.
        assertTrue(media.rows.isEmpty())
    }

    @Test
    fun serverDownToastsAndCloses() {
        backend.stop()
        val builder = ShareDialog.Builder(activity()).bindInviteDefaults()
        builder.show()
        // A toast must appear, and then the dialog must close.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        waitUntil { !builder.isShowing() }
        assertFalse(builder.isShowing())
    }

    @Test
    fun notSignedInLeavesTheCardEmpty() {
        KvStore.setToken(null)
        val builder = ShareDialog.Builder(activity()).bindInviteDefaults()
        builder.show()
        // 20 rounds advance about 1 s of looper time and 0.5 s of real time, letting any
        // background work finish. The code must still be empty and the dialog still showing.
        repeat(20) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(25)
        }
        assertTrue(builder.findViewById<TextView>(R.id.tvUserCode)!!.text.isEmpty())
        assertTrue(builder.isShowing())
    }
}
