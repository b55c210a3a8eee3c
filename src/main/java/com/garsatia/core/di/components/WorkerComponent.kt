package com.garsatia.core.di.components

import com.garsatia.core.repository.GarsatiaWorker

/**
 * The worker's object graph; WorkerComponents builds it.
 */
interface WorkerComponent {
    fun inject(worker: GarsatiaWorker)

    interface WorkerComponentFactory {
        // Unlike the SDK factory, this takes only the apiKey and no Application.
        fun createComponent(apiKey: String): WorkerComponent
    }
}
