package entity

/**
 * A followed AI as the desktop phone keeps it on the device (table `contact`, keyed by id).
 */
data class ContactEntity(
    val id: String,
    val userId: String? = null,
    val nickname: String? = null,
    val headImage: String? = null,
    val introduction: String? = null,
    val remarkNickname: String? = null,
    val type: String? = null,
    val followedNum: String? = null,
    val messageNum: String? = null,
    val intimacyLevel: String? = null,
    val content: String? = null,
    val createTime: String? = null,
)
