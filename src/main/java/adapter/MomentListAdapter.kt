/*
 * Binds each moment of the feed and builds, inside each row, a nested `CommentAdapter` for its
 * comments. Clicks on the more button, the avatar and the four image slots reach the host through
 * `BaseQuickAdapter`'s child click listener. Comment taps and long presses go through
 * `commentListener`, carrying the moment's index in the data list, which leaves out header rows.
 * With no listener set, comment gestures do nothing.
 */
package adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.MomentsListApi
import com.peldavex.ai.other.KvStore
import com.peldavex.ai.util.TimeUtils
import image.ImageLoader

/**
 * The moments feed: author, text, up to four images, time, the action button (imgMore), the names
 * of those who liked it and its comments. A tap on a comment asks to reply to it, a long press
 * asks to delete it (CommentActionListener).
 */
class MomentListAdapter : BaseQuickAdapter<MomentsListApi.MomentItem, BaseViewHolder>(R.layout.moment_list_item),
    LoadMoreModule {

    interface CommentActionListener {
        fun onReply(momentId: Int, replyId: Int, replyTo: String, position: Int)
        fun onDelete(commentId: Int, comment: String, isMine: Boolean, position: Int)
    }

    private var commentListener: CommentActionListener? = null

    /**
     * Slot i shows `images[i]`, so only the first four images appear. For example, with two images
     * `imgLayout` and `img2` are shown and `img3` and `img4` are gone.
     */
    private val imageIds = listOf(R.id.imgLayout, R.id.img2, R.id.img3, R.id.img4)

    init {
        addChildClickViewIds(R.id.imgMore, R.id.imgAvatar, R.id.imgLayout, R.id.img2, R.id.img3, R.id.img4)
    }

    fun setOnCommentListener(listener: CommentActionListener?) {
        commentListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: MomentsListApi.MomentItem) {
        ImageLoader.loadAvatar(context, holder.getView(R.id.imgAvatar), item.user.head_image)
        holder.setText(R.id.tvName, item.user.nickname)
        holder.setText(R.id.tvContent, item.content)
        holder.setGone(R.id.tvContent, item.content.isEmpty())
        imageIds.forEachIndexed { index, id ->
            val image = item.images.getOrNull(index)
            holder.setGone(id, image == null)
            if (image != null) {
                ImageLoader.load(context, holder.getView(id), image.url)
            }
        }
        val time = TimeUtils.format(item.createTime * 1000L)
        // A `sourceType` of 2 wraps the formatted time in the `moment_ai` string; any other value
        // shows the time alone.
        holder.setText(R.id.tvTime, if (item.sourceType == 2) context.getString(R.string.moment_ai, time) else time)
        holder.setText(R.id.tvLikeName, item.likeNames)
        holder.setGone(R.id.tvLikeName, item.likeCount == 0)

        val comments = item.comments.orEmpty()
        val rvComment = holder.getView<RecyclerView>(R.id.rvComment)
        // Hidden when comments are collapsed or absent. A null list becomes empty first, so it
        // hides the list too.
        holder.setGone(R.id.rvComment, !item.isCommentShown || comments.isEmpty())
        // A new adapter on every bind, so the listeners below capture this item's own comments
        // list.
        val commentAdapter = CommentAdapter()
        rvComment.adapter = commentAdapter
        commentAdapter.setList(comments)
        commentAdapter.setOnItemClickListener { _, _, index ->
            val comment = comments[index]
            // `bindingAdapterPosition` is read at tap time, not at bind time, and subtracting
            // `headerLayoutCount` turns it into the index in the data list.
            commentListener?.onReply(item.id, comment.commentId, comment.user.nickname, holder.bindingAdapterPosition - headerLayoutCount)
        }
        commentAdapter.setOnItemLongClickListener { _, _, index ->
            val comment = comments[index]
            // User ids are compared as strings. With no stored user info the result is false.
            val isMine = comment.user.id.toString() == KvStore.getUserInfo()?.id
            commentListener?.onDelete(comment.commentId, comment.content, isMine, holder.bindingAdapterPosition - headerLayoutCount)
            // Returning true consumes the long press.
            true
        }
    }
}
