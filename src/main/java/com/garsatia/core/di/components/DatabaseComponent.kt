/*
 * Declares a Dagger injector whose companion builds it through the DatabaseComponents factory,
 * handing over the Context that create requires.
 */
package com.garsatia.core.di.components

import android.content.Context

import dagger.android.AndroidInjector

interface DatabaseComponent : AndroidInjector<Any> {

    interface DatabaseComponentFactory {
        fun create(context: Context): DatabaseComponent
    }

    companion object {
        fun createComponent(context: Context): DatabaseComponent {
            return DatabaseComponents
                .factory()
                .create(context)
        }
    }
}
