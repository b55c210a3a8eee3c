/*
 * Packages event data and an API token for a background job that runs GarsatiaFingerprintWorker
 * only when a network connection exists; each override supplies one piece of the request, and
 * createCall also builds the equivalent Retrofit call directly.
 */
package com.garsatia.core.repository

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import com.garsatia.core.model.Events
import com.garsatia.core.repository.remote.FingerprintApi
import com.garsatia.core.util.encoderdecoder.json.JsonFormats
import kotlinx.serialization.builtins.nullable
import retrofit2.Call

class SendFingerprintRequest(
    context: Context,
    private val apiToken: String?,
    endpointService: FingerprintApi
) : BaseWorkRequest(context, apiToken, endpointService) {

    override fun buildInputData(): Data {
        val builder = Data.Builder().putString("Api", apiToken)
        // Events may be null; the nullable serializer then writes the JSON literal null as the
        // payload.
        val events = getEvents()
        return builder
            .putString("Payload", JsonFormats.getJson().encodeToString(Events.serializer().nullable, events))
            .build()
    }

    override fun getWorkName(): String = "GarsatiaSendFingerprint"

    override fun getWorkerClass() = GarsatiaFingerprintWorker::class.java

    override fun getConstraints(): Constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    /**
     * Events are fetched again here rather than reused, and the token is sent with a "token "
     * prefix.
     */
    override fun createCall(): Call<Unit> =
        getEndpointService().sendFingerprint("token $apiToken", getEvents())
}
