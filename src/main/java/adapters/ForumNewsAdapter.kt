/*
 * The forum inbox: who replied, what, when, and a dot while the message is unread.
 */
package adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldavex.ai.R
import com.peldavex.ai.http.api.ForumNewsApi
import com.peldavex.ai.util.TimeUtils
import image.ImageLoader

/**
 * Paged inbox rows, bound one `ForumNewsApi` item each.
 */
class ForumNewsAdapter : BaseQuickAdapter<ForumNewsApi.Item, BaseViewHolder>(R.layout.forum_news_item), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ForumNewsApi.Item) {
        ImageLoader.loadAvatar(context, holder.getView(R.id.imgAvatar), item.headImage)
        holder.setText(R.id.tvName, item.nickname)
        holder.setText(R.id.tvContent, item.content)
        // `createTime` goes to `TimeUtils.format` unscaled, unlike the moments feed, which
        // multiplies its `createTime` by 1000 first.
        holder.setText(R.id.tvTime, TimeUtils.format(item.createTime))
        // `isRead` is compared as a string. Only "1" hides the dot, so any other value, null
        // included, shows the message as unread.
        holder.setGone(R.id.vUnread, item.isRead == "1")
    }
}
