/*
 * Builds the graph for one widget over the ApplicationComponent, so its two bindings can resolve
 * anything the SDK graph provides. The Activity and execute id given here go only into the view
 * model.
 */
package com.raltetia.roktsdk.internal.di.widget

import android.app.Activity
import com.raltetia.core.di.Component
import com.raltetia.core.di.Module
import com.raltetia.core.di.get
import com.raltetia.roktsdk.internal.di.singleton.ApplicationComponent
import com.raltetia.roktsdk.internal.util.WidgetAnimator
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel

/**
 * One widget's graph: its view model and animator, over the SDK's graph.
 */
class WidgetComponent(
    activity: Activity,
    executeId: String,
    applicationComponent: ApplicationComponent,
) : Component(applicationComponent, WidgetModule(activity, executeId))

internal class WidgetModule(activity: Activity, executeId: String) : Module() {
    init {
        provideModuleScoped({
            // The six get() calls fill RoktWidgetViewModel's remaining parameters by type, in
            // order: ApplicationStateRepository, FrameworkRepository, DiagnosticsRequestHandler,
            // FontManager, Logger and CoroutineScope.
            RoktWidgetViewModel(activity, executeId, get(), get(), get(), get(), get(), get())
        })
        provideModuleScoped({ WidgetAnimator() })
    }
}
