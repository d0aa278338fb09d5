package entity

/**
 * A voice call record as the desktop phone keeps it on the device (table `call_record`, keyed by id).
 */
data class CallRecordEntity(
    val id: String,
    val userId: String? = null,
    val aiId: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val useMinutes: String? = null,
    val nickname: String? = null,
    val headImage: String? = null,
    val status: String? = null,
    val type: String? = null,
)
