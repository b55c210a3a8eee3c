/*
 * Always returns the PartnerDataInfo given at construction and ignores the component passed to
 * invoke.
 */
package com.raltetia.roktsdk.di

import com.raltetia.core.di.Component
import com.raltetia.roktsdk.PartnerDataInfo

internal class RoktSdkModulePartnerDataInfoProvider(
    private val partnerDataInfo: PartnerDataInfo,
) : (Component) -> PartnerDataInfo {
    override fun invoke(component: Component): PartnerDataInfo = partnerDataInfo
}
