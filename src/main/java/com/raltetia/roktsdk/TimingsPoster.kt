package com.raltetia.roktsdk

internal class TimingsPoster(private val viewModel: RoktViewModel) {

    /**
     * Suspends until the repository finishes posting timings.
     */
    suspend fun post() {
        viewModel.timingsRepository.postTimings()
    }

}
