package com.peldavex.ai.ui.dialog

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.hjq.permissions.Permission
import com.peldavex.ai.R
import com.peldavex.ai.http.api.UserInfoApi
import com.peldavex.ai.other.AppCache
import com.peldavex.ai.other.KvStore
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {

    private lateinit var backend: BackendServer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        backend = startBackend()
        KvStore.setToken(backend.issueToken("1"))
        KvStore.saveUserInfo(UserInfoApi.Bean(id = "1"))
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
        assertEquals(app.getString(R.string.tv_invite_code_string, "PD000001"), code.text.toString())
        assertEquals("+5", builder.findViewById<TextView>(R.id.tvNum)!!.text.toString())
        assertEquals("https://example.com/share?code=PD000001", AppCache.getShareUrl())
    }

    @Test
    fun serverDownToastsAndCloses() {
        backend.stop()
        val builder = ShareDialog.Builder(activity()).bindInviteDefaults()
        builder.show()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        waitUntil { !builder.isShowing() }
        assertFalse(builder.isShowing())
    }

    @Test
    fun notSignedInLeavesTheCardEmpty() {
        KvStore.setToken(null)
        val builder = ShareDialog.Builder(activity()).bindInviteDefaults()
        builder.show()
        repeat(20) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(25)
        }
        assertTrue(builder.findViewById<TextView>(R.id.tvUserCode)!!.text.isEmpty())
        assertTrue(builder.isShowing())
    }
}
