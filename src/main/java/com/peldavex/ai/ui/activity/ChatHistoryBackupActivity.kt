/*
 * Shows the locally stored chat backups in a list and moves them between the server, the local
 * table and files. A backup enters the list either from a picked JSON file, through the file
 * picker's callback, or from a server export of a conversation chosen on a selection screen. Both
 * routes go through saveBackupRecord, which stores the backup through ChatHistoryRepository and
 * puts it at the top of the list. Tapping a row checks its content and sends it to the import API,
 * the download button writes it to the public Downloads folder with chunked progress, and the
 * delete button confirms, deletes and reloads. The adapter and file picker are created in
 * initView, and onActivityResult must forward results to the picker for picked files to arrive.
 */
package com.peldavex.ai.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Environment
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import base.BaseAdapter
import base.BaseDialog
import com.peldavex.ai.app.AppActivity
import com.peldavex.ai.bean.ChatHistoryBackupBean
import com.peldavex.ai.bean.toBackupBean
import com.peldavex.ai.db.ChatHistoryRepository
import com.peldavex.ai.helper.FilePickerHelper
import com.peldavex.ai.http.api.ChatExportRecordApi
import com.peldavex.ai.http.api.ChatImportRecordApi
import com.peldavex.ai.http.api.MessageNoticeApi
import com.peldavex.ai.http.model.HttpData
import com.peldavex.ai.ui.dialog.MessageDialog
import com.peldavex.ai.ui.dialog.NotificationPermissionsDialog
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.peldavex.ai.R
import adapters.BackupRecordAdapter
import java.io.File
import java.io.OutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 聊天备份
 */
class ChatHistoryBackupActivity : AppActivity(),
    BaseAdapter.OnItemClickListener,
    BaseAdapter.OnChildClickListener {

    /**
     * Resolved on first access, which is in initView after the layout is set, so later safe calls
     * rarely see null.
     */
    private val rvList: RecyclerView? by lazy { findViewById(R.id.rvList) }

    /**
     * Stays null until initView runs, and every use goes through a safe call, so any callback that
     * arrives earlier does nothing.
     */
    private var adapter: BackupRecordAdapter? = null
    private var filePickerHelper: FilePickerHelper? = null    // 文件选择工具类

    override fun getLayoutId(): Int {
        return R.layout.chat_history_backup_activity
    }

    override fun initView() {
        // Clicks on the add-file and backup-chat buttons arrive in onClick.
        setOnClickListener(R.id.sflBtnAddJson, R.id.tvBtnBackupChat)
        adapter = BackupRecordAdapter(this).apply {
            setOnItemClickListener(this@ChatHistoryBackupActivity)
        }
        // Delete and download taps inside a row arrive in onChildClick with that row's position.
        adapter?.addOnChildClickListener(R.id.tvBtnDel, this)
        adapter?.addOnChildClickListener(R.id.tvBtnDownload, this)
        rvList?.adapter = adapter

        // 初始化文件选择工具
        filePickerHelper = FilePickerHelper(this, lifecycleScope) { json, fileName ->
            saveBackupRecord(fileName, json)
        }
    }

    override fun initData() {
        loadBackupRecords()
    }

    /**
     * 加载备份记录
     */
    private fun loadBackupRecords() {
        // The coroutine is bound to the activity's lifecycle. A failed read shows the message and
        // is reported to Bugly instead of crashing.
        lifecycleScope.launch {
            try {
                val entities = ChatHistoryRepository.getAll()
                // setData replaces the whole list, so this also serves as the refresh after a
                // delete.
                adapter?.setData(entities.map { it.toBackupBean() }.toMutableList())
            } catch (e: Exception) {
                toast(e.message)
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * 保存备份记录
     */
    private fun saveBackupRecord(
        fileName: String,
        jsonContent: String,
        sourceType: Int = 0,
        time: Long = System.currentTimeMillis() / 1000
    ) {
        // sourceType 0 marks a locally picked file and 1 a server export. The default time is in
        // seconds, so 5_123 ms becomes 5.
        lifecycleScope.launch {
            try {
                // The repository write runs off the main thread.
                withContext(Dispatchers.IO) {
                    // 保存到数据表
                    val record = ChatHistoryRepository.save(fileName, jsonContent, time, sourceType)
                    // Switches back to the main thread because the adapter and RecyclerView may
                    // only be changed there.
                    withContext(Dispatchers.Main) {
                        updateUiList(record.toBackupBean())
                    }
                }
            } catch (e: Exception) {
                toast(e.message)
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * 打开JSON文件选择器
     */
    private fun openJsonFileSelector() {
        // The chosen file's JSON and name come back through the lambda given in initView, but only
        // once onActivityResult forwards the result.
        filePickerHelper?.openFilePicker()
    }

    /**
     * 保存JSON到下载目录
     */
    private suspend fun saveJsonToDownloads(
        fileName: String,
        jsonContent: String,
        onProgress: ((Int) -> Unit)? = null
    ) {
        withContext(Dispatchers.IO) {
            try {
                // On Android 10 and later the file goes in through MediaStore, which needs no
                // storage permission. Older versions first request WRITE_EXTERNAL_STORAGE and then
                // write a plain File.
                val success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    writeJsonToDownloadsMediaStore(fileName, jsonContent, onProgress)
                } else {
                    writeJsonToDownloadsLegacy(fileName, jsonContent, onProgress)
                }
                withContext(Dispatchers.Main) {
                    if (success) {
                        // On success the toast shows only the file name.
                        toast(fileName)
                    } else {
                        toast(getString(R.string.backup_error))
                    }
                }
            } catch (e: Exception) {
                // Exceptions end here as a toast and are not rethrown, so the caller always goes
                // on to reset the row's progress.
                withContext(Dispatchers.Main) {
                    toast(e.message)
                }
            }
        }
    }

    /**
     * 适配scoped storage，通过MediaStore保存到下载目录
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private suspend fun writeJsonToDownloadsMediaStore(
        fileName: String,
        jsonContent: String,
        onProgress: ((Int) -> Unit)?
    ): Boolean = withContext(Dispatchers.IO) {
        val values = android.content.ContentValues().apply {
            put(android.provider.MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(android.provider.MediaStore.Downloads.MIME_TYPE, "application/json")
            put(android.provider.MediaStore.Downloads.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS)
        }
        val resolver = contentResolver
        // If the insert fails, false is returned before anything is written, and the caller shows
        // the backup error toast.
        val uri = resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            ?: return@withContext false

        // use closes the stream once the chunks are written.
        resolver.openOutputStream(uri)?.use { stream ->
            writeWithProgress(jsonContent, stream, onProgress)
        }
        true
    }

    /**
     * 兼容Android 9及以下版本，传统外部存储路径保存，包含存储权限申请逻辑
     */
    private suspend fun writeJsonToDownloadsLegacy(
        fileName: String,
        jsonContent: String,
        onProgress: ((Int) -> Unit)?
    ): Boolean = withContext(Dispatchers.Main) {
        // Runs on the main thread because the permission request and the explanation dialog are UI
        // work.
        val context = this@ChatHistoryBackupActivity
        // Suspends until the permission callback calls resume, turning the callback API into a
        // Boolean result.
        return@withContext suspendCoroutine { continuation ->
            var permissionDialog: NotificationPermissionsDialog.NotificationPermissionsBuilder? = null
            // The explanation dialog appears only when permission is missing. The request runs
            // either way, and if permission is already granted, onGranted simply dismisses a null
            // dialog.
            if (!XXPermissions.isGranted(context, Permission.WRITE_EXTERNAL_STORAGE)) {
                val builder = NotificationPermissionsDialog.NotificationPermissionsBuilder(this@ChatHistoryBackupActivity)
                permissionDialog = builder
                builder.setContent(context.getString(R.string.chat_backup_storage_content))
                    .setTitle(context.getString(R.string.chat_backup_storage_title))
                    .show()
            }
            XXPermissions.with(context)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        permissionDialog?.dismiss()
                        // A failed write becomes false rather than an exception, so the coroutine
                        // still resumes.
                        val saved = try {
                            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            File(dir, fileName).outputStream().use { stream ->
                                writeWithProgress(jsonContent, stream, onProgress)
                            }
                            true
                        } catch (e: Exception) {
                            false
                        }
                        continuation.resume(saved)
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        permissionDialog?.dismiss()
                        // A denial resolves as false, which leads to the backup error toast.
                        continuation.resume(false)
                    }
                })
        }
    }

    /**
     * 分块读写工具方法，支持进度回调
     * 分块大小8KB
     */
    internal fun writeWithProgress(jsonContent: String, stream: OutputStream, onProgress: ((Int) -> Unit)?) {
        // Encodes the text once, so progress is measured in bytes rather than characters.
        val jsonBytes = jsonContent.toByteArray(Charsets.UTF_8)
        val chunkSize = 8192 // 8KB分块
        var offset = 0

        // An empty string never enters the loop, so no progress is reported.
        while (offset < jsonBytes.size) {
            val writeLength = minOf(chunkSize, jsonBytes.size - offset)
            stream.write(jsonBytes, offset, writeLength)
            offset += writeLength
            // For 20000 bytes, the chunks are 8192, 8192 and 3616, giving progress 40, 81 and 100.
            val progress = (offset.toDouble() / jsonBytes.size * 100).toInt()
            onProgress?.invoke(progress)
        }
    }

    /**
     * 更新UI列表
     */
    private fun updateUiList(item: ChatHistoryBackupBean) {
        val adapter = adapter ?: return
        // A null or empty list gets a fresh list. Otherwise the item is inserted at the top and
        // the view scrolls there so the newest backup is visible.
        if (adapter.getData().isNullOrEmpty()) {
            adapter.setData(mutableListOf(item))
        } else {
            adapter.addItem(0, item)
            rvList?.scrollToPosition(0)
        }
    }

    /**
     * 删除备份记录
     */
    private fun deleteBackupRecord(id: String) {
        lifecycleScope.launch {
            // Reloads from the table instead of removing the row, so the list matches what is
            // stored.
            ChatHistoryRepository.delete(id)
            loadBackupRecords()
        }
    }

    /**
     * 下载备份文件
     */
    private fun downloadBackupFile(position: Int) {
        lifecycleScope.launch {
            try {
                val item = adapter?.getItem(position)
                if (item == null) {
                    toast(getString(R.string.backup_error))
                    return@launch
                }
                // A nonzero progress means this row is still being written, so a second tap is
                // refused.
                if (item.downloadProgress > 0) {
                    toast(getString(R.string.resume_chatting_loading_error))
                    return@launch
                }
                // Rows of sourceType 1 keep their JSON in the table and fall back to a lookup by
                // id when the bean has none. Other rows read the file at filePath, and a read
                // failure becomes null.
                val content = if (item.sourceType == 1) {
                    item.content ?: ChatHistoryRepository.getById(item.id.toString())?.content
                } else {
                    try {
                        File(item.filePath).readText()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                if (content.isNullOrEmpty()) {
                    toast(getString(R.string.resume_chatting_loading_error2))
                    return@launch
                }
                // The MediaStore path reports progress from the IO dispatcher. Relaunching on
                // lifecycleScope moves the downloadProgress change and notifyItemChanged onto the main
                // thread before they touch the adapter.
                saveJsonToDownloads(item.fileName, content) {
                    lifecycleScope.launch {
                        // 刷新下载进度
                        item.downloadProgress = if (it < 100) it else 0
                        adapter?.notifyItemChanged(position)
                    }
                }
                // The download has ended, written or not, so the row can be downloaded again.
                item.downloadProgress = 0
                adapter?.notifyItemChanged(position)
            } catch (e: Exception) {
                toast(e.message)
            }
        }
    }

    /**
     * Asks the server to export the chosen conversation by its id. On success the returned data is
     * turned back into JSON and stored as a sourceType 1 backup.
     */
    private fun postChatExportRecord(data: MessageNoticeApi.Data) {
        // 请求导出聊天记录
        EasyHttp.post(this)
            .api(ChatExportRecordApi().apply {
                setId(data.id)
            })
            .request(object : HttpCallbackProxy<HttpData<ChatExportRecordApi.Bean?>>(this) {
                override fun onHttpSuccess(result: HttpData<ChatExportRecordApi.Bean?>) {
                    // 请求成功
                    if (result.isSuccess) {
                        // The list name is built from the conversation title through a format
                        // string.
                        val fileName = getString(R.string.chat_backup_list_name_format, data.title)
                        val content = GsonFactory.getSingletonGson().toJson(result.data)
                        // Uses the server's time when present, otherwise the current time in
                        // seconds.
                        val time = result.data?.time ?: (System.currentTimeMillis() / 1000)
                        // 保存到本地
                        saveBackupRecord(fileName, content, sourceType = 1, time = time)
                    }
                }
            })
    }

    /**
     * Sends the raw JSON text to the server. Only a success toast follows, and the local list is
     * not changed.
     */
    private fun postChatImportRecord(json: String) {
        // 导入聊天记录
        EasyHttp.post(this)
            .api(ChatImportRecordApi().apply {
                setJsonData(json)
            })
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    // 请求成功
                    if (result.isSuccess) {
                        toast(getString(R.string.resume_chatting_success))
                    }
                }
            })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        lifecycleScope.launch {
            try {
                val item = adapter?.getItem(position)
                if (item == null) {
                    toast(getString(R.string.backup_error))
                    return@launch
                }
                // Resolves content the same way the download does: from the table for server
                // exports, from the file otherwise.
                val content = if (item.sourceType == 1) {
                    item.content ?: ChatHistoryRepository.getById(item.id.toString())?.content
                } else {
                    try {
                        File(item.filePath).readText()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                if (content.isNullOrEmpty()) {
                    toast(getString(R.string.backup_error))
                    return@launch
                }
                // 解析为 Bean
                val joinChatImportBean = try {
                    GsonFactory.getSingletonGson().fromJson(content, ChatExportRecordApi.Bean::class.java)
                } catch (e: Exception) {
                    null
                }
                withContext(Dispatchers.Main) {
                    // Text that is not valid JSON for the bean gives null here and an error toast
                    // instead of an import.
                    if (joinChatImportBean == null) {
                        toast(getString(R.string.backup_error))
                    } else {
                        postChatImportRecord(content)
                    }
                }
            } catch (e: Exception) {
                toast(e.message)
            }
        }
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // The position is captured when the row is tapped.
        when (childView?.id) {
            R.id.tvBtnDownload -> downloadBackupFile(position)
            R.id.tvBtnDel -> {
                MessageDialog.MessageDialogBuilder(this).setTitle(getString(R.string.fragment_delete))
                    .setMessageText(getString(R.string.fragment_delete_confirm))
                    .setListener(object : MessageDialog.MessageDialogListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            // The item is looked up again only when the user confirms. A missing
                            // item passes an empty id to the delete.
                            val item = adapter?.getItem(position)
                            deleteBackupRecord(item?.id?.toString() ?: "")
                        }
                    }).show()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.sflBtnAddJson -> openJsonFileSelector()
            R.id.tvBtnBackupChat -> {
                // The selection screen calls back with the chosen conversation, which starts the
                // server export.
                ChatHistoryBackupSelActivity.launch(this, object : ChatHistoryBackupSelActivity.SelectionListener {
                    override fun onSelected(data: MessageNoticeApi.Data) {
                        postChatExportRecord(data)
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker ignores nothing here, so every result is passed to it. Without this call,
        // picked files would never reach saveBackupRecord.
        super.onActivityResult(requestCode, resultCode, data)
        // 通知文件选择工具处理回调
        filePickerHelper?.onActivityResult(requestCode, resultCode, data)
    }

}
