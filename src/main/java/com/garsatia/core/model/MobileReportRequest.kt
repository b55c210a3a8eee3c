package com.garsatia.core.model

import kotlinx.serialization.Serializable

/**
 * Body of the mobile report: the app, its customer and the errors reported.
 */
@Serializable
data class MobileReportRequest(
    val appPackageName: String?,
    val customerId: String?,
    val errors: List<MobileError>
)
