/*
 * Serves one offer's dependencies. get returns a single, lazily built MarketingViewModelFactory
 * for this offer and passes every other type to the parent LayoutComponent.
 */
package com.raltetia.roktux.di.variants.marketing

import com.raltetia.roktux.di.layout.LayoutComponent
import com.raltetia.roktux.viewmodel.layout.LayoutExperience
import com.raltetia.roktux.viewmodel.variants.MarketingViewModel

/** The dependencies of one offer, under its layout's [LayoutComponent]. */
class MarketingComponent(
    private val parent: LayoutComponent,
    private val offerIndex: Int,
    private val customStates: Map<String, Int>,
) {
    /**
     * Built once, on first request, from the parent's LayoutExperience and this offer's index and
     * custom states.
     */
    private val factory by lazy {
        MarketingViewModel.MarketingViewModelFactory(parent.get(LayoutExperience::class.java), offerIndex, customStates)
    }

    fun <T> get(type: Class<T>): T =
        if (type == MarketingViewModel.MarketingViewModelFactory::class.java) type.cast(factory) else parent.get(type)
}
