package com.peldavex.ai.util

import com.google.gson.JsonParser
import com.hjq.http.EasyConfig
import com.peldavex.ai.other.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import java.util.Locale

/**
 * Asks the backend whether the service is offered in the device's region.
 */
object RegionChecker {

    /**
     * [region] is a country code ("" = the device's); the backend at the server setting answers,
     * or at [url] when no server is set. Unreachable counts as unavailable.
     */
    suspend fun isAvailable(region: String, url: String): Boolean = withContext(Dispatchers.IO) {
        val base = AppConfig.getServerUrl().ifEmpty { url }
        val body = FormBody.Builder().add("region", region.ifEmpty { Locale.getDefault().country }).build()
        try {
            EasyConfig.getInstance().client.newCall(Request.Builder().url(base + "region/check").post(body).build())
                .execute().use { response ->
                    val json = JsonParser.parseString(response.body?.string().orEmpty()).asJsonObject
                    json.getAsJsonObject("data")?.get("available")?.asBoolean == true
                }
        } catch (e: Exception) {
            false
        }
    }
}
