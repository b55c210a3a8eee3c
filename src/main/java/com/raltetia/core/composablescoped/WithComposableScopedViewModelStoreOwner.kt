package com.raltetia.core.composablescoped

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

/** The view model stores of the composables under one owner, by key; cleared with the owner. */
internal class ComposableScopedViewModelStores : ViewModel() {
    /**
     * Keyed by the caller's key, so composables under one owner that pass an equal key share one
     * store.
     */
    internal val stores = HashMap<Any, ViewModelStore>()

    fun get(key: Any): ViewModelStore = stores.getOrPut(key) { ViewModelStore() }

    fun clear(key: Any) {
        stores.remove(key)?.clear()
    }

    override fun onCleared() {
        stores.values.forEach(ViewModelStore::clear)
        stores.clear()
    }
}

/**
 * Gives [content] a view model store of its own, keyed by [key]: it outlives configuration
 * changes like the enclosing owner's, and is cleared when this composable leaves for good.
 */
@Composable
fun WithComposableScopedViewModelStoreOwner(key: Any, content: @Composable () -> Unit) {
    val parent = LocalViewModelStoreOwner.current
    val stores = if (parent != null) {
        // The fixed key makes every call under the same parent owner get the same
        // ComposableScopedViewModelStores.
        viewModel(viewModelStoreOwner = parent, key = ComposableScopedViewModelStores::class.java.name) {
            ComposableScopedViewModelStores()
        }
    } else {
        // With no parent owner, the stores are only remembered in this composition and do not
        // survive a configuration change.
        remember { ComposableScopedViewModelStores() }
    }
    val store = remember(stores, key) { stores.get(key) }
    val owner = remember(store) {
        object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore = store
        }
    }
    val activity = LocalContext.current.activity()
    // On a configuration change the store is kept so the recreated composition finds its view
    // models. Any other dispose clears it, including when no activity is found.
    DisposableEffect(stores, key) {
        onDispose {
            if (activity?.isChangingConfigurations != true) stores.clear(key)
        }
    }
    CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content)
}

/**
 * Unwraps ContextWrappers until it finds an Activity. Returns null if the chain ends without one.
 */
private tailrec fun Context.activity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.activity()
    else -> null
}
