/*
 * Reuses GarsatiaWorker's input reading, injection and retry handling and changes only the
 * endpoint: the decoded events go to sendFingerprint instead of sendEvents.
 */
package com.garsatia.core.repository

import android.content.Context
import androidx.work.WorkerParameters
import com.garsatia.core.model.Events
import com.garsatia.core.repository.remote.FingerprintApi
import retrofit2.Call

/**
 * The job of SendFingerprintRequest: posts the fingerprint payload.
 */
class GarsatiaFingerprintWorker(context: Context, params: WorkerParameters) : GarsatiaWorker(context, params) {
    override fun createCall(api: FingerprintApi, authorisation: String, events: Events?): Call<Unit> =
        api.sendFingerprint(authorisation, events)
}
