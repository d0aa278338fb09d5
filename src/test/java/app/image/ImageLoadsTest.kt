/*
 * Tests two image-loading calls under Robolectric with native graphics, so PNG encoding and
 * decoding really run. The first test writes a solid teal PNG and expects the palette listener to
 * report exactly that colour, once. The second serves an image from a local HTTP server: the first
 * request gets undecodable bytes and the request with a query gets a PNG. The test expects exactly
 * those two requests in that order, a single true result, and a drawable on the view. Glide is
 * torn down after each test so that its state does not carry over.
 */
package app.image

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.peldavex.ai.waitUntil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoadsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stop() = Glide.tearDown()

    /**
     * The fixed 20 x 20 layout params give the view a size for the loader to target.
     */
    private fun imageView() = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(20, 20) }

    /**
     * PNG is lossless and the bitmap has a single colour, so the decoded pixels equal the input
     * colour exactly. The palette assertion relies on this.
     */
    private fun png(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun paletteLoadReportsTheImagesColour() {
        val file = File(app.cacheDir, "teal.png").apply { writeBytes(png(Color.rgb(0, 128, 128))) }
        val colours = mutableListOf<Int>()
        loadWithPaletteListener(app, imageView(), file) { colours += it }
        waitUntil { colours.isNotEmpty() }
        assertEquals(listOf(Color.rgb(0, 128, 128)), colours)
    }

    @Test
    fun heicThisDeviceCannotDecodeIsLoadedAgainAsJpeg() {
        // The server answers on its own threads, so the recorded paths go into a synchronized
        // list.
        val asked = java.util.Collections.synchronizedList(mutableListOf<String>())
        // Port 0 lets the system pick a free port; the test reads it back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            asked += exchange.requestURI.toString()
            // the HEIC bytes are not decodable here; the host's conversion answers an image
            val body = if (exchange.requestURI.query == null) ByteArray(64) { 7 } else png(Color.RED)
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            // the retry is posted to the view, which runs once it is on screen
            val view = ImageView(app)
            Robolectric.buildActivity(Activity::class.java).setup().get().addContentView(view, ViewGroup.LayoutParams(20, 20))
            val results = mutableListOf<Boolean>()
            loadUrlDelegate(app, view, "http://127.0.0.1:${server.address.port}/photo.heic", results::add)
            // Ten seconds allows for two round trips and the retry being posted to the view.
            waitUntil(10000) { results.isNotEmpty() }
            assertEquals(listOf(true), results)
            // Expects the plain path first, then the same path with the format-conversion query.
            assertEquals(listOf("/photo.heic", "/photo.heic?x-oss-process=image/format,jpg"), asked)
            assertNotNull(view.drawable)
        } finally {
            server.stop(0)
        }
    }
}
