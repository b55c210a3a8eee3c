package com.raltetia.roktux.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

import com.raltetia.roktux.ColorMode
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

enum class AnimationState { Idle, TriggerOut, Show, Hide }

/** Opens an url in a custom tab; its result is the url's close callback. */
class InternalActivityResultContract : ActivityResultContract<LayoutContract.LayoutEffect.OpenUrlInternal, () -> Unit>() {
    /**
     * Holds the callback of the intent created last, so a second launch before the first returns
     * replaces it.
     */
    private var onClose: () -> Unit = {}

    override fun createIntent(context: Context, input: LayoutContract.LayoutEffect.OpenUrlInternal): Intent {
        onClose = input.onClose
        return CustomTabsIntent.Builder().build().intent.setData(Uri.parse(input.url))
    }

    /**
     * The result code is ignored, so closing the tab in any way hands back the same callback.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): () -> Unit = onClose
}

/**
 * Walks down the wrapper chain. A chain that ends in a context that is not an activity throws.
 */
tailrec fun Context.findActivity(): Activity = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> throw IllegalStateException("No activity in this context")
}

fun Activity.getScreenHeightInPixels(): Int = resources.displayMetrics.heightPixels

/** Index of the widest breakpoint (by minimum width, dp) that the screen reaches; 0 for none. */
fun Activity.calculateBreakpoint(breakpoints: Map<String, Float>): Int {
    val metrics = resources.displayMetrics
    // 1080 px at density 2.625 is about 411 dp.
    val widthDp = metrics.widthPixels / metrics.density
    // With values 0, 320 and 600 dp and a width of 411 dp, two are reached, giving index 1. This
    // is the widest only when the values ascend.
    return (breakpoints.values.count { it <= widthDp } - 1).coerceAtLeast(0)
}

@Composable
fun isSystemInDarkMode(colorMode: ColorMode?): Boolean = when (colorMode) {
    ColorMode.DARK -> true
    ColorMode.LIGHT -> false
    else -> isSystemInDarkTheme()
}

/**
 * The lazy match keeps "%^A^% and %^B^%" as two bindings, not one spanning both.
 */
private val binding = Regex("%\\^(.*?)\\^%")

/**
 * The text of a node with its bindings filled: `%^DATA.creativeCopy.<key>^%` from the offer's
 * copy, `%^STATE.IndicatorPosition^%` and `%^STATE.TotalOffers^%` from the offer position, counted
 * in groups of [viewableViews]. A binding may list alternatives split by `|`, the first that
 * resolves wins, and one that is neither DATA nor STATE is plain text. Null when a binding has no
 * value.
 */
fun getValue(node: String, offerState: OfferUiState, viewableViews: Int): String? {
    var missing = false
    // At least 1, so zero viewable views can't divide by zero.
    val views = viewableViews.coerceAtLeast(1)
    val value = binding.replace(node) { match ->
        match.groupValues[1].split('|').firstNotNullOfOrNull { option ->
            when {
                option.startsWith("DATA.creativeCopy.") ->
                    offerState.creativeCopy[option.removePrefix("DATA.creativeCopy.")]?.takeIf { it.isNotEmpty() }
                // Offer index 4 shown 2 at a time is page 3.
                option == "STATE.IndicatorPosition" -> (offerState.currentOfferIndex / views + 1).toString()
                // Rounds up: 5 offers shown 2 at a time give 3 pages.
                option == "STATE.TotalOffers" -> ((offerState.totalOffers + views - 1) / views).toString()
                // An unknown DATA or STATE key resolves to nothing, so the next alternative is
                // tried.
                option.startsWith("DATA.") || option.startsWith("STATE.") -> null
                else -> option
            }
        } ?: "".also { missing = true }
    }
    // An unresolved binding blanks only its own text, but the whole result then becomes null.
    return if (missing) null else value
}
