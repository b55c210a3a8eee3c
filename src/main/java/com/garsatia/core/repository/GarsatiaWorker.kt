package com.garsatia.core.repository

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.garsatia.core.di.components.WorkerComponents
import com.garsatia.core.model.Events
import com.garsatia.core.repository.remote.FingerprintApi
import com.garsatia.core.util.coroutines.DispatcherProvider
import com.garsatia.core.util.encoderdecoder.json.JsonFormats
import java.io.IOException
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * Runs a BaseWorkRequest's job: reads the key ("Api") and the events ("Payload") from its input
 * and posts them with the API the worker graph gives it. A refused or failed call is retried.
 */
open class GarsatiaWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * Set by the inject call in doWork. Reading it earlier throws.
     */
    lateinit var remoteApi: FingerprintApi

    lateinit var coroutineDispatchers: DispatcherProvider

    open fun createCall(api: FingerprintApi, authorisation: String, events: Events?): Call<Unit> =
        api.sendEvents(authorisation, events)

    override suspend fun doWork(): Result {
        // With no key nothing can be authorised, so the job fails for good instead of retrying.
        val apiKey = inputData.getString("Api") ?: return Result.failure()
        WorkerComponents.factory().createComponent(apiKey).inject(this)
        // A missing Payload sends null events.
        val events = inputData.getString("Payload")?.let { JsonFormats.getJson().decodeFromString(Events.serializer(), it) }
        // execute blocks, so it runs on the dispatcher that was provided.
        return withContext(coroutineDispatchers.getDispatcher()) {
            try {
                // A non-2xx answer or an IOException retries under WorkManager's backoff. Other
                // exceptions are not caught here.
                if (createCall(remoteApi, "token $apiKey", events).execute().isSuccessful) Result.success() else Result.retry()
            } catch (ex: IOException) {
                Result.retry()
            }
        }
    }
}
