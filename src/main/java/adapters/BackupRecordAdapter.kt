/*
 * Binds chat backups into rows. Each row has a name, an info line with the formatted time and the
 * record count, and a download label that becomes a percentage once progress is above zero.
 */
package adapters

import android.content.Context
import android.widget.TextView
import com.peldavex.ai.R
import com.peldavex.ai.app.AppAdapter
import com.peldavex.ai.bean.ChatHistoryBackupBean
import com.peldavex.ai.util.TimeUtils

/**
 * 聊天备份列表：名称、时间和条数，下载（进行中显示进度）与删除按钮。
 */
class BackupRecordAdapter(context: Context) : AppAdapter<ChatHistoryBackupBean>(context) {

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): BaseViewHolder = ViewHolder()

    inner class ViewHolder : BaseViewHolder(R.layout.chat_backup_record_item) {
        private val nameView: TextView? = findViewById(R.id.tvName)
        private val infoView: TextView? = findViewById(R.id.tvInfo)
        private val downloadView: TextView? = findViewById(R.id.tvBtnDownload)

        override fun bind(position: Int) {
            val item = getItem(position)
            nameView?.text = item.fileName
            // The record count fills the second placeholder of `chat_backup_info`, after the
            // formatted backup time.
            infoView?.text = context.getString(R.string.chat_backup_info,
                TimeUtils.format(item.backupTime * 1000), item.recordCount)
            // Progress of 0 or less shows the download label; 42 shows "42%".
            downloadView?.text = if (item.downloadProgress > 0) "${item.downloadProgress}%" else context.getString(R.string.chat_backup_download)
        }
    }
}
