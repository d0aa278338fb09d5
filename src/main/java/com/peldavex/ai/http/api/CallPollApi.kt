/*
 * Describes a poll request for one call to the "Call/poll" endpoint, and the shape of its reply. A
 * caller creates CallPollApi, sets the call id through the chained setter and passes the object to
 * the request layer through IRequestApi. The reply is read into Bean, whose charge_result nests a
 * ChargeResult holding per-poll and running totals of time used. Both reply classes keep their
 * state in private constructor properties, reached only through explicit getters and setters.
 */
package com.peldavex.ai.http.api

import com.hjq.http.config.IRequestApi

class CallPollApi:IRequestApi {
    /**
     * Every poll uses this fixed path; only call_id changes between requests.
     */
    override fun getApi(): String  = "Call/poll"
    // Field name is sent as the request parameter key
    private var call_id:String? =null
    /**
     * Returns this so the id can be set inline while building the request. A null id is stored as
     * it is, with no check here before sending.
     */
    fun setCallId(callId:String?):CallPollApi{
        this.call_id = callId
        return this
    }
    // Property names match the keys of the server's JSON response
    data class Bean(
        private var call_id: String? = "",
        private var charge_result: ChargeResult? = ChargeResult(),
        private var ping_time: Int? = 0,
        private var status: String? = ""
    ) {
        /**
         * Every property has a non-null default, so a Bean built with no arguments reads back "",
         * a fresh ChargeResult, 0 and "". A getter returns null only after its field has been set
         * to null.
         */
        fun getCallId(): String? {
            return call_id
        }

        fun getChargeResult(): ChargeResult? {
            return charge_result
        }

        fun getPingTime(): Int? {
            return ping_time
        }

        fun getStatus(): String? {
            return status
        }

        fun setCallId(callId: String?) {
            this.call_id = callId
        }

        fun setChargeResult(chargeResult: ChargeResult?) {
            this.charge_result = chargeResult
        }

        fun setPingTime(pingTime: Int?) {
            this.ping_time = pingTime
        }

        fun setStatus(status: String?) {
            this.status = status
        }

    }
    // Property names match the keys of the server's JSON response
    data class ChargeResult(
        private var charge_minutes: Int? = 0,
        private var charged: Boolean? = false,
        private var free_used_seconds: Int? = 0,
        private var recharge_used_seconds: Int? = 0,
        private var remainedDuration: Int? = 0,
        private var total_charged_minutes: Int? = 0,
        private var total_charged_seconds: Int? = 0,
        private var total_free_used_seconds: Int? = 0,
        private var total_recharge_used_seconds: Int? = 0,
        private var status: Int? = null
    ) {
        /**
         * remainedDuration is camelCase, unlike its siblings, so the response key it is matched
         * against must use that same spelling. Renaming it to snake_case would leave it at its
         * default.
         */
        fun getChargeMinutes(): Int? {
            return charge_minutes
        }

        /**
         * The default is false, so a fresh ChargeResult reports no charge until a value is set.
         */
        fun getCharged(): Boolean? {
            return charged
        }

        fun getFreeUsedSeconds(): Int? {
            return free_used_seconds
        }

        fun getRechargeUsedSeconds(): Int? {
            return recharge_used_seconds
        }

        fun getRemainedDuration(): Int? {
            return remainedDuration
        }

        fun getTotalChargedMinutes(): Int? {
            return total_charged_minutes
        }

        fun getTotalChargedSeconds(): Int? {
            return total_charged_seconds
        }

        fun getTotalFreeUsedSeconds(): Int? {
            return total_free_used_seconds
        }

        fun getTotalRechargeUsedSeconds(): Int? {
            return total_recharge_used_seconds
        }

        /**
         * 1 = the call may go on, 0 = no time is left.
         */
        fun getStatus(): Int? {
            return status
        }

        /**
         * Setters accept null, so code that reads these values back must still handle null.
         */
        fun setChargeMinutes(chargeMinutes: Int?) {
            this.charge_minutes = chargeMinutes
        }

        fun setCharged(charged: Boolean?) {
            this.charged = charged
        }

        fun setFreeUsedSeconds(freeUsedSeconds: Int?) {
            this.free_used_seconds = freeUsedSeconds
        }

        fun setRechargeUsedSeconds(rechargeUsedSeconds: Int?) {
            this.recharge_used_seconds = rechargeUsedSeconds
        }

        fun setRemainedDuration(remainedDuration: Int?) {
            this.remainedDuration = remainedDuration
        }

        fun setTotalChargedMinutes(totalChargedMinutes: Int?) {
            this.total_charged_minutes = totalChargedMinutes
        }

        fun setTotalChargedSeconds(totalChargedSeconds: Int?) {
            this.total_charged_seconds = totalChargedSeconds
        }

        fun setTotalFreeUsedSeconds(totalFreeUsedSeconds: Int?) {
            this.total_free_used_seconds = totalFreeUsedSeconds
        }

        fun setTotalRechargeUsedSeconds(totalRechargeUsedSeconds: Int?) {
            this.total_recharge_used_seconds = totalRechargeUsedSeconds
        }

    }
}
