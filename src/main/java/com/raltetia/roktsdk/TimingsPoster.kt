/*
 * Posts timings by collecting the repository's flow, so post suspends until that flow completes.
 */
package com.raltetia.roktsdk

import kotlinx.coroutines.flow.collect

internal class TimingsPoster(private val viewModel: RoktViewModel) {

    suspend fun post() {
        viewModel.timingsRepository.postTimings().collect()
    }

}
