/*
 * Fetches init as a cold flow and maps the result to the domain model. It then applies the feature
 * flags to the shared SDK config and marks init as done. A failure from the data source reaches
 * the collector as an exception.
 */
package com.raltetia.data.impl.repository

import com.raltetia.core.model.init.WrappedInitModel
import com.raltetia.core.models.InitState
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.data.api.DomainMapper
import com.raltetia.data.api.RoktInitRepository
import com.raltetia.network.RoktNetworkDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class RoktInitRepositoryImpl(
    private val datasource: RoktNetworkDataSource,
    private val domainMapper: DomainMapper,
    private val roktSdkConfig: RoktSdkConfig,
) : RoktInitRepository {
    override fun init(): Flow<WrappedInitModel> = flow {
        val initModel = domainMapper.getInitModel(datasource.init())
        roktSdkConfig.setFeatureFlags(initModel.featureFlags)
        // This is set before emit, so a collector already sees the updated state when it gets the
        // model.
        roktSdkConfig.initState = InitState.INITIALZED
        emit(WrappedInitModel.Success(initModel))
    }
}
