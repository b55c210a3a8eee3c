/*
 * Holds the legacy SDK's init result and session id for any thread to read, and runs the init
 * request. It also maps partner experience responses to placements and keeps weak references to
 * widgets so they can be closed together.
 */
package com.raltetia.roktsdk.internal.widget

import com.raltetia.core.model.init.InitResponseModel
import com.raltetia.core.model.init.WrappedInitModel
import com.raltetia.core.model.layout.PlacementExperienceModel
import com.raltetia.data.api.DomainMapper
import com.raltetia.data.api.RoktInitRepository
import com.raltetia.network.model.PartnerExperienceResponse
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.first

/**
 * The legacy SDK's state with the server (init, session) and the widgets that show placements.
 */
class FrameworkRepository(
    private val initRepository: RoktInitRepository,
    private val domainMapper: DomainMapper,
) {
    @Volatile
    var initResponse: InitResponseModel? = null

    @Volatile
    var sessionId: String? = null

    private val widgets = mutableListOf<WeakReference<RoktWidgetViewModel>>()

    suspend fun init(): WrappedInitModel =
        try {
            // Only the flow's first emission is used; any exception there, including one from an
            // empty flow, becomes a Failure instead of escaping.
            initRepository.init().first()
        } catch (e: Exception) {
            WrappedInitModel.Failure(e)
        }

    fun getPlacements(response: PartnerExperienceResponse): PlacementExperienceModel? = domainMapper.getPlacementsModel(response)

    @Synchronized
    fun addWidget(widget: RoktWidgetViewModel) {
        widgets += WeakReference(widget)
    }

    fun closeWidgets() {
        // The live widgets are copied and the list is cleared under the lock, and close runs after
        // the lock is released; collected widgets are skipped.
        val open = synchronized(this) { widgets.mapNotNull { it.get() }.also { widgets.clear() } }
        open.forEach { it.close() }
    }
}
