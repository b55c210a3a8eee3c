/*
 * Sets the two lateinit fields that GarsatiaWorker reads in doWork. Because they are @JvmStatic,
 * Java code can call them as plain static methods.
 */
package com.garsatia.core.repository

import com.garsatia.core.repository.remote.FingerprintApi
import com.garsatia.core.util.coroutines.DispatcherProvider

/**
 * Writes GarsatiaWorker's injected fields.
 */
object GarsatiaWorkerInjector {
    @JvmStatic
    fun injectRemoteApi(worker: GarsatiaWorker, api: FingerprintApi) {
        worker.remoteApi = api
    }

    @JvmStatic
    fun injectCoroutineDispatchers(worker: GarsatiaWorker, dispatchers: DispatcherProvider) {
        worker.coroutineDispatchers = dispatchers
    }
}
