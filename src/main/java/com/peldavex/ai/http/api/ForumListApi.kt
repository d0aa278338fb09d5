/*
 * Describes a paged request for the "forum/list" endpoint and the models its response maps to. The
 * request is built by chaining setters on one instance, and getApi supplies the relative path. A
 * Bean carries a total and a list of MomentItem entries, and each entry nests MomentImage and
 * MomentUserInfo. All three item classes are Parcelable, and each createFromParcel reads values
 * back in exactly the order its writeToParcel wrote them. MomentItem also reports an image count
 * for a nine-grid layout, capped at nine.
 */
package com.peldavex.ai.http.api

import android.os.Parcel
import android.os.Parcelable

import com.hjq.http.config.IRequestApi

import ninegrid.NineGridItem

/**
 * Holds the request parameters as nullable private fields that only the setters below change.
 * Nothing here checks ranges, so a negative page or zero page size is stored as given.
 */
class ForumListApi : IRequestApi {
    private var page: Int? = null
    private var page_size: Int? = null
    private var type: String? = null
    private var tags: String? = null
    private var ai_id: String? = null


    /**
     * Each setter stores its value and returns the same instance, so a request can be built in one
     * expression, e.g. ForumListApi().setPage(1).setPageSize(20).setType(t).
     */
    fun setAiId(ai_id: String?): ForumListApi {
        this.ai_id = ai_id
        return this
    }

    fun setPage(page: Int?): ForumListApi {
        this.page = page
        return this
    }

    fun setPageSize(page_size: Int?): ForumListApi {
        this.page_size = page_size
        return this
    }

    fun setTags(tags: String?): ForumListApi {
        this.tags = tags
        return this
    }

    fun setType(type: String?): ForumListApi {
        this.type = type
        return this
    }

    /**
     * Only the relative path is given here; a setter call never changes it.
     */
    override fun getApi(): String {
        return "forum/list"
    }

    /**
     * create_time has no default, so it must always be passed, including by CREATOR. The var
     * fields can be changed in place by list code without copying. getImageCount caps at nine, so
     * 12 images report 9 while images still holds all 12.
     */
    data class MomentItem(
        val id: Int = 0,                  // 动态ID
        val content: String = "",         // 动态内容
        val location: String? = null,     // 位置信息（可空）
        val type: Int = 0,                // 类型
        val privacy_type: Int = 0,        // 隐私类型
        val content_type: Int = 0,        // 内容类型
        val like_tips: String = "",       // 点赞提示
        var is_like: Int = 0,             // 是否点赞
        val create_user: Int = 0,         // 创建用户ID
        val create_time: Long,            // 创建时间
        val update_time: String? = null,  // 更新时间（可空）
        val is_delete: Int = 0,           // 是否删除
        val tags: String = "",            // 标签
        var forum_like_count: Int = 0,        // 点赞总数
        var forum_comment_count: String = "", // 评论总数
        val images: List<MomentImage> = emptyList(), // 图片列表
        val userInfo: MomentUserInfo? = MomentUserInfo(), // 用户信息（可能为null）
        var showMore: Boolean = true,         // 是否允许展开
        var isExpanded: Boolean = true,      // 是否全文显示
        var expandResult: Boolean? = null     // 计算展开结果（可空类型）
    ) : NineGridItem, Parcelable {


        // 最多显示9张图片
        override fun getImageCount(): Int = images.size.coerceAtMost(9)

        // 实现Parcelable协议
        override fun describeContents(): Int {
            // Zero because none of the written values are file descriptors.
            return 0
        }

        /**
         * Parcel reads are positional, so every write here must stay in the same order and use the
         * same type as the reads in CREATOR. Adding a field means adding it at the same position
         * in both places.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(content)
            dest.writeString(location)
            dest.writeInt(type)
            dest.writeInt(privacy_type)
            dest.writeInt(content_type)
            dest.writeString(like_tips)
            dest.writeInt(is_like)
            dest.writeInt(create_user)
            dest.writeLong(create_time)
            dest.writeString(update_time)
            dest.writeInt(is_delete)
            dest.writeString(tags)
            dest.writeInt(forum_like_count)
            dest.writeString(forum_comment_count)
            // 写入images列表
            dest.writeInt(images.size)
            images.forEach { it.writeToParcel(dest, flags) }
            // 写入userInfo
            userInfo?.let {
                // A 1 or 0 marker comes before the nullable userInfo, so the reader knows whether
                // a user block follows or is absent.
                dest.writeInt(1) // 标记非空
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0) // 标记null
            // Booleans are stored as ints, 1 for true and 0 for false, and read back with != 0.
            dest.writeInt(if (showMore) 1 else 0)
            dest.writeInt(if (isExpanded) 1 else 0)
            // 写入expandResult
            expandResult?.let {
                // expandResult has three states: null writes a single 0, true writes 1 then 1, and
                // false writes 1 then 0.
                dest.writeInt(1) // 标记非空
                dest.writeInt(if (it) 1 else 0)
            } ?: dest.writeInt(0) // 标记null
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MomentItem> {
                // The !! on content, like_tips, tags and forum_comment_count holds because those
                // properties are non-null and so were written as non-null strings. Named arguments
                // are evaluated in source order, which is what keeps the reads matched to the
                // writes.
                override fun createFromParcel(parcel: Parcel): MomentItem {
                    return MomentItem(
                        id = parcel.readInt(),
                        content = parcel.readString()!!,
                        location = parcel.readString(),
                        type = parcel.readInt(),
                        privacy_type = parcel.readInt(),
                        content_type = parcel.readInt(),
                        like_tips = parcel.readString()!!,
                        is_like = parcel.readInt(),
                        create_user = parcel.readInt(),
                        create_time = parcel.readLong(),
                        update_time = parcel.readString(),
                        is_delete = parcel.readInt(),
                        tags = parcel.readString()!!,
                        forum_like_count = parcel.readInt(),
                        forum_comment_count = parcel.readString()!!,
                        images = mutableListOf<MomentImage>().apply {
                            // The count is read first, and exactly that many images are rebuilt; a
                            // count of 0 leaves the list empty.
                            val count = parcel.readInt()
                            repeat(count) {
                                add(MomentImage.CREATOR.createFromParcel(parcel))
                            }
                        },
                        userInfo = parcel.readInt().let { hasUserInfo ->
                            if (hasUserInfo != 0) {
                                // A user block is parsed only when its marker is nonzero.
                                // Otherwise userInfo becomes null rather than the default empty
                                // MomentUserInfo.
                                MomentUserInfo.CREATOR.createFromParcel(parcel)
                            } else {
                                null
                            }
                        },
                        showMore = parcel.readInt() != 0,
                        isExpanded = parcel.readInt() != 0,
                        expandResult = parcel.readInt().let { hasExpandResult ->
                            if (hasExpandResult != 0) {
                                // The second int is read only after a marker of 1, matching the
                                // write side's one or two ints.
                                parcel.readInt() != 0
                            } else {
                                null
                            }
                        }
                    )
                }

                // Returns an array of nulls sized for the platform to fill.
                override fun newArray(size: Int): Array<MomentItem?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    // 图片数据结构
    data class MomentImage(
        val id: Int = 0,                  // 图片ID
        val moment_id: Int = 0,           // 关联的动态ID
        val resource_id: Int = 0,         // 资源ID
        val image_url: String = "",       // 图片URL
        val content: String = "",         // 图片描述
        val sort: Int = 0,                // 排序
        val create_time: String = "",     // 创建时间
        val update_time: String? = null,  // 更新时间（可空）
        val is_delete: Int = 0            // 是否删除
    ):Parcelable {
        // 实现Parcelable协议
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here must mirror MomentImage.CREATOR. update_time is the only string
         * that may be null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeInt(moment_id)
            dest.writeInt(resource_id)
            dest.writeString(image_url)
            dest.writeString(content)
            dest.writeInt(sort)
            dest.writeString(create_time)
            dest.writeString(update_time)
            dest.writeInt(is_delete)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MomentImage> {
                // The !! on image_url, content and create_time holds because those properties are
                // non-null when written.
                override fun createFromParcel(parcel: Parcel): MomentImage {
                    return MomentImage(
                        id = parcel.readInt(),
                        moment_id = parcel.readInt(),
                        resource_id = parcel.readInt(),
                        image_url = parcel.readString()!!,
                        content = parcel.readString()!!,
                        sort = parcel.readInt(),
                        create_time = parcel.readString()!!,
                        update_time = parcel.readString(),
                        is_delete = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<MomentImage?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    /**
     * total is a separate value from data_list, so it need not equal data_list.size, for example
     * when only one page is returned.
     */
    data class Bean(
        val total: Int = 0,              // 总数
        val data_list: List<MomentItem> = emptyList() // 实际数据列表
    )
    // 用户数据结构
    data class MomentUserInfo(
        val id: Int = 0,      // 用户ID
        val nickname: String = "",      // 昵称
        val head_image: String = ""     // 头像URL
    ):Parcelable {
        // 实现Parcelable协议
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The three fields are written in the same order that MomentUserInfo.CREATOR reads them.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(nickname)
            dest.writeString(head_image)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MomentUserInfo> {
                // nickname and head_image are non-null properties, so their readString results are
                // asserted non-null.
                override fun createFromParcel(parcel: Parcel): MomentUserInfo {
                    return MomentUserInfo(
                        id = parcel.readInt(),
                        nickname = parcel.readString()!!,
                        head_image = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<MomentUserInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


}
