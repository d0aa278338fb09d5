/*
 * An activity for uploading songs, in which a native upload button and Compose content share one
 * Compose state flag that decides whether the upload dialog shows. The button sets the flag to
 * true. SongUpload reads the flag and reports dismissal through onDialogDismiss, which writes the
 * passed value back into the same flag.
 */
package com.peldavex.ai.compose.ui.desktop.song

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.R

class DesktopSongActivity : AppActivity() {

    companion object {

        fun start(context: Context?){
            if (context == null){
                return
            }
            val intent = Intent(context, DesktopSongActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * This is Compose state, so a write from the click listener recomposes the setContent lambda
     * that reads it.
     */
    private var showUploadDialog by mutableStateOf(false)

    /**
     * This is a plain lazy instance tied to this activity object and built on first access in
     * initView, not a framework-managed ViewModel.
     */
    private val viewModel: SongViewModel by lazy { SongViewModel(appActivity = this) }
    private val tvBtnUpload: TextView? by lazy { findViewById(R.id.tvBtnUpload) }
    private val composeView: ComposeView? by lazy { findViewById(R.id.composeView) }

    override fun getLayoutId(): Int {
        return R.layout.desktop_song_activity
    }

    override fun initView() {
        tvBtnUpload?.setOnClickListener {
            showUploadDialog = true
        }
        // The callback stores whatever value it receives. For example, dismissing with false hides
        // the dialog until the button is tapped again.
        composeView?.setContent { SongUpload(appActivity = this, viewModel = viewModel, showUploadDialog = showUploadDialog, onDialogDismiss = { showUploadDialog = it }) }
    }

    override fun initData() {
    }

    override fun isTitleGravityLeft(): Boolean {
        return false
    }

}
