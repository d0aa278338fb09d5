package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.MomentsListApi

/**
 * The comments of one moment, one line each: "name: text", or "name replied to name: text" for a
 * reply.
 */
class CommentAdapter : BaseQuickAdapter<MomentsListApi.Comment, BaseViewHolder>(R.layout.moment_comment_item) {

    override fun convert(holder: BaseViewHolder, item: MomentsListApi.Comment) {
        val replyUser = item.replyUser
        holder.setText(
            R.id.tvComment,
            if (replyUser == null) {
                context.getString(R.string.moment_comment_format, item.user.nickname, item.content)
            } else {
                context.getString(R.string.moment_reply_format, item.user.nickname, replyUser.nickname, item.content)
            }
        )
    }
}
