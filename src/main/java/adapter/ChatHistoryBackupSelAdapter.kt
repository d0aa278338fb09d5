/*
 * Lists conversations so the user can pick one to back up. Each tap moves the single selection,
 * `selectedPosition`, and rebinds only the old row and the new row. Each row checks its box by
 * comparing its own position to that field. `getSelectedItem` reads the same field, so it returns
 * the tapped conversation, or null if nothing has been tapped.
 */
package adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.peldavex.ai.R
import com.peldavex.ai.app.AppAdapter
import com.peldavex.ai.http.api.MessageNoticeApi

/**
 * 选择要备份的会话：单选，点按一行即选中它。
 */
class ChatHistoryBackupSelAdapter(context: Context) : AppAdapter<MessageNoticeApi.Data>(context) {

    /**
     * -1 means nothing is picked yet, and `getOrNull` then returns null.
     */
    private var selectedPosition = -1

    init {
        setOnItemClickListener { _, _, position ->
            val previous = selectedPosition
            selectedPosition = position
            // Skipped on the first tap, when `previous` is still -1.
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(position)
        }
    }

    fun getSelectedItem(): MessageNoticeApi.Data? = getData().getOrNull(selectedPosition)

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): BaseViewHolder = ViewHolder()

    inner class ViewHolder : BaseViewHolder(R.layout.chat_history_backup_sel_item) {
        private val titleView: TextView? = findViewById(R.id.tvTitle)
        private val checkView: CheckBox? = findViewById(R.id.cbSelect)

        override fun bind(position: Int) {
            titleView?.text = getItem(position).getTitle()
            checkView?.isChecked = position == selectedPosition
        }
    }
}
