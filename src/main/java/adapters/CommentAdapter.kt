/*
 * A forum post's first-level comments, each with the replies loaded so far under it and an
 * "expand" link while the post has more replies than are shown. A tap on a reply answers it, a long
 * press offers to delete it (through the comment action listener).
 */
package adapters

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.ForumCommentFirstApi
import com.peldavex.ai.util.TimeUtils
import image.ImageLoader

/**
 * Every bind rebuilds the reply views of its row from `item.child`.
 */
class CommentAdapter : BaseQuickAdapter<ForumCommentFirstApi.CommentItem, BaseViewHolder>(R.layout.forum_comment_item),
    LoadMoreModule {

    /**
     * Positions are the row's `bindingAdapterPosition`, read when the view is touched. `onDelete`
     * also passes the reply's index among the shown replies.
     */
    interface Listener {
        fun onReply(pid: Int, replyId: Int, name: String, position: Int)

        fun onDelete(id: Int, comment: String, isOwn: Boolean, position: Int, childPosition: Int)
    }

    private var listener: Listener? = null

    init {
        // Taps on expand reach the host through `BaseQuickAdapter`'s child click listener, not
        // through `Listener`.
        addChildClickViewIds(R.id.tvExpand)
    }

    fun setOnCommentActionListener(listener: Listener?) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ForumCommentFirstApi.CommentItem) {
        ImageLoader.loadAvatar(context, holder.getView(R.id.imgAvatar), item.user_info.head_image)
        holder.setText(R.id.tvName, item.user_info.nickname)
        holder.setText(R.id.tvContent, item.content)
        holder.setText(R.id.tvTime, TimeUtils.format(item.create_time))
        val layout = holder.getView<LinearLayout>(R.id.layoutChild)
        // Rows are recycled, so without clearing first a reused row would keep the replies of the
        // comment it showed before.
        layout.removeAllViews()
        item.child.forEachIndexed { index, child ->
            val view = LayoutInflater.from(context).inflate(R.layout.forum_comment_child_item, layout, false) as TextView
            // A reply with no `reply_user`, or whose `reply_id` equals its `pid`, reads "name:
            // text"; any other reply names the user it answers.
            view.text = if (child.reply_user == null || child.reply_id == child.pid) {
                context.getString(R.string.forum_comment_child, child.user_info.nickname, child.content)
            } else {
                context.getString(R.string.forum_comment_reply, child.user_info.nickname, child.reply_user.nickname, child.content)
            }
            view.setOnClickListener {
                // `pid` is the first-level comment's id and `replyId` is this reply's id.
                listener?.onReply(item.id, child.id, child.user_info.nickname, holder.bindingAdapterPosition)
            }
            view.setOnLongClickListener {
                // An `is_own` of 1 marks the reply as the current user's; any other value counts
                // as someone else's.
                listener?.onDelete(child.id, child.content, child.is_own == 1, holder.bindingAdapterPosition, index)
                true
            }
            layout.addView(view)
        }
        // Hidden once every reply is loaded. For example, `child_count` 5 with 2 shown leaves it
        // visible, offering 3 more.
        holder.setGone(R.id.tvExpand, item.child_count <= item.child.size)
        // The count is set even while hidden, and is zero or below then.
        holder.setText(R.id.tvExpand, context.getString(R.string.forum_comment_expand, item.child_count - item.child.size))
    }
}
