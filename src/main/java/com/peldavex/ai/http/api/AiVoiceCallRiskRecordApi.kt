/*
 * Sends CallAuditFailedBean risk entries for voice-call records: the outer class posts one
 * record_id with its list to AiVoiceCallRiskRecord/add, while BatchAdd posts many such pairs at
 * once as RiskItem values to the batchAdd path.
 */
package com.peldavex.ai.http.api

import com.peldavex.ai.bean.CallAuditFailedBean
import com.hjq.http.config.IRequestApi

class AiVoiceCallRiskRecordApi : IRequestApi {
    private var record_id: String? = null
    private var risk: List<CallAuditFailedBean>? = null

    fun setRecordId(recordId: String?): AiVoiceCallRiskRecordApi {
        this.record_id = recordId; return this
    }

    fun setRisk(risk: List<CallAuditFailedBean>?): AiVoiceCallRiskRecordApi {
        this.risk = risk; return this
    }

    override fun getApi(): String = "AiVoiceCallRiskRecord/add"

    class BatchAdd : IRequestApi {

        /**
         * Unlike the outer class's nullable fields, both fields here are non-null, so every item
         * must carry an id and a list, which may be empty.
         */
        data class RiskItem(
            val record_id: String,
            val risk: List<CallAuditFailedBean>
        )

        private var list: List<RiskItem>? = null

        fun setList(list: List<RiskItem>?): BatchAdd {
            this.list = list
            return this
        }

        override fun getApi(): String = "AiVoiceCallRiskRecord/batchAdd"
    }
}
