/*
 * Loads one image url through the image loader taken from the layout's component graph, then draws
 * it with the node's modifiers. The url is chosen on each render, and a produceState coroutine
 * fetches a software bitmap for it. The Image is composed only once a bitmap has arrived, so the
 * node takes no space until then, and none at all if loading fails.
 */
package com.raltetia.roktux.component

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.request.ImageRequest

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.di.layout.LocalLayoutComponent
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/** Draws an image, loaded through the layout's image loader, once it has loaded; the dark url in dark mode. */
internal class ImageComponent(
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.ImageUiModel> {
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.ImageUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        // In dark mode, a null or empty dark url falls back to the light url; without a light url
        // the node renders nothing and no load starts.
        val url = (if (isDarkModeEnabled) model.darkUrl?.takeIf { it.isNotEmpty() } else null) ?: model.lightUrl ?: return
        val context = LocalContext.current
        val imageLoader = LocalLayoutComponent.current.get(ImageLoader::class.java)
        // Keyed on the url, so a change of url or of dark mode cancels the running load and starts
        // again from null.
        val bitmap: ImageBitmap? by produceState<ImageBitmap?>(null, url) {
            val request = ImageRequest.Builder(context).data(url).allowHardware(false).build()
            // A result whose drawable is not a BitmapDrawable, a failed load included, leaves the
            // value null.
            value = (imageLoader.execute(request).drawable as? BitmapDrawable)?.bitmap?.asImageBitmap()
        }
        bitmap?.let {
            Image(
                bitmap = it,
                contentDescription = model.alt,
                modifier = modifierFactory.createModifier(
                    model.ownModifiers,
                    model.conditionalTransitionModifiers,
                    breakpointIndex,
                    isPressed,
                    isDarkModeEnabled,
                    offerState,
                ).then(modifier),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
