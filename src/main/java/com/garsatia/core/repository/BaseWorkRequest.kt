package com.garsatia.core.repository

import android.content.Context
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.model.Events
import com.garsatia.core.repository.remote.FingerprintApi
import com.garsatia.core.util.encoderdecoder.json.JsonFormats
import retrofit2.Call

/**
 * Sends events through a WorkManager job, so they go out once its constraints are met even if the
 * app is gone by then. The job's worker makes the call createCall describes.
 */
open class BaseWorkRequest(
    context: Context,
    private val apiToken: String?,
    endpointService: FingerprintApi
) : GarsatiaRequestImpl(context, apiToken, endpointService) {

    /**
     * Volatile, so a read on another thread sees the events the last send stored.
     */
    @Volatile
    private var events: Events? = null

    fun getEvents(): Events? = events

    /**
     * The keys "Api" and "Payload" must match what GarsatiaWorker reads. Payload is null before
     * any send. Data refuses more than 10 KB, so a large batch makes build throw.
     */
    open fun buildInputData(): Data = Data.Builder()
        .putString("Api", apiToken)
        .putString("Payload", events?.let { JsonFormats.getJson().encodeToString(Events.serializer(), it) })
        .build()

    /**
     * All sends share this one unique name. With APPEND_OR_REPLACE, a new job waits behind the
     * queued chain, or replaces the chain if it failed or was cancelled.
     */
    open fun getWorkName(): String = "GarsatiaSendEvents"

    open fun getWorkerClass(): Class<out ListenableWorker> = GarsatiaWorker::class.java

    open fun getConstraints(): Constraints = Constraints.NONE

    open fun createCall(): Call<Unit> = getEndpointService().sendEvents("token $apiToken", getEvents())

    /**
     * Enqueues the job; the callback hears success once it is queued. WorkManager is started here
     * when the host has not started it (its startup provider did not run).
     */
    override fun send(events: Events, callback: GarsatiaRequestCallback?) {
        // Stored before buildInputData runs, because buildInputData reads it.
        this.events = events
        val request = OneTimeWorkRequest.Builder(getWorkerClass())
            .setInputData(buildInputData())
            .setConstraints(getConstraints())
            .build()
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        WorkManager.getInstance(context).enqueueUniqueWork(getWorkName(), ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        // Success here means the job was queued, not that it was delivered. The worker's result
        // never reaches this callback.
        callback?.success()
    }
}
