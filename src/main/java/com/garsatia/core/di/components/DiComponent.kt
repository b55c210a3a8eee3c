/*
 * Declares the SDK object graph: a factory builds it from the application and API key, and inject
 * fills a GarsatiaSDK's fields from it.
 */
package com.garsatia.core.di.components

import android.app.Application
import com.garsatia.core.GarsatiaSDK

/**
 * The SDK's object graph; SdkComponents builds it.
 */
interface DiComponent {
    fun inject(sdk: GarsatiaSDK)

    interface SdkComponentFactory {
        fun create(application: Application, apiKey: String): DiComponent
    }

    companion object {
        /**
         * Delegates to the factory that SdkComponents returns; nothing is cached here.
         */
        fun create(application: Application, apiKey: String): DiComponent =
            SdkComponents.factory().create(application, apiKey)
    }
}
