/*
 * Shows a carousel of image entries, one per page, and keeps the current page in offer custom
 * state as a 1-based position. Render picks the light or dark URL for each image, drops entries
 * without a URL, and prefetches the rest into the disk cache. It then drives a HorizontalPager
 * that can auto-advance on a timer and writes every page change back through onEventSent. An
 * optional row of progress indicators marks pages as seen, active or upcoming. The active item
 * fills across over the auto-advance interval.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.raltetia.modelmapper.uimodel.DataImageTransition
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.di.layout.LocalLayoutComponent
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent.SetCustomState
import com.raltetia.roktux.viewmodel.layout.OfferUiState
import kotlinx.coroutines.delay

/**
 * Renders a data image carousel model, delegating each page's content to the factory and all
 * styling to the modifier factory.
 */
internal class DataImageCarouselComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.DataImageCarouselUiModel> {
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.DataImageCarouselUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutEvent) -> Unit,
    ) {
        // Container properties supply the horizontal and vertical biases used to align the pager
        // inside its box.
        val properties = modifierFactory.createContainerUiProperties(
            model.containerProperties,
            breakpointIndex,
            isPressed,
        )
        // The custom state holds a 1-based position.
        val persistedCarouselPosition = offerState.customState[model.customStateKey] ?: 1
        // Converts to a 0-based index. With nothing stored the default 1 gives index 0. The value
        // can be out of range, so it is clamped only where the pager is created.
        val carouselPosition = persistedCarouselPosition - 1
        val context = LocalContext.current
        // The image loader comes from the layout component in composition, so it is shared with
        // other components rather than built here.
        val imageLoader = LocalLayoutComponent.current.get(ImageLoader::class.java)
        // Recomputed only when dark mode toggles. For example, entries indexed 2, 0 and 1, where
        // entry 1 has an empty URL for the current mode, become the list [entry 0, entry 2]. Each
        // element is the image paired with its chosen URL.
        val images = remember(isDarkModeEnabled) {
            model.images
                .asSequence()
                .mapNotNull { (index, image) ->
                    val url = if (isDarkModeEnabled) image.darkUrl else image.lightUrl
                    // An entry with a null or empty URL for the current mode is skipped, so it
                    // gets no page and no indicator.
                    if (url.isNullOrEmpty()) {
                        null
                    } else {
                        Triple(index, image, url)
                    }
                }
                .sortedBy { (index, _) -> index }
                .map { (_, image, url) -> image to url }
                .toList()
        }

        // Warms the disk cache for every visible URL, one request after another, and restarts when
        // the mode switches to the other URL set.
        LaunchedEffect(isDarkModeEnabled) {
            images.forEach { (_, url) ->
                imageLoader.execute(
                    ImageRequest.Builder(context)
                        .data(url)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .build(),
                )
            }
        }

        // With no usable images nothing is drawn, and the stored position is reset to 1 so later
        // renders start at the first page.
        if (images.isEmpty()) {
            LaunchedEffect(Unit) {
                onEventSent(SetCustomState(model.customStateKey, 1))
            }
        } else {
            // The model's own and conditional modifiers come first, and the caller's modifier is
            // chained after them.
            val containerModifier = modifierFactory.createModifier(
                ownModifiers = model.ownModifiers,
                conditionalTransitionModifiers = model.conditionalTransitionModifiers,
                breakpointIndex = breakpointIndex,
                isPressed = isPressed,
                isDarkModeEnabled = isDarkModeEnabled,
                offerState = offerState,
            ).then(modifier)
            val contentAlignment = BiasAlignment(
                properties.arrangementBias,
                properties.alignmentBias,
            )
            Box(
                modifier = containerModifier,
                contentAlignment = contentAlignment,
            ) {
                // Clamping keeps a stale stored position valid. With 3 images and a stored 5,
                // index 4 becomes page 2. The list is non-empty here, so lastIndex is at least 0.
                val pagerState = rememberPagerState(
                    initialPage = carouselPosition.coerceIn(0, images.lastIndex),
                    pageCount = { images.size },
                )

                // Runs once per entry into composition. It first writes back the stored position,
                // which records the default 1 when the key was absent.
                LaunchedEffect(Unit) {
                    onEventSent(SetCustomState(model.customStateKey, carouselPosition + 1))

                    // A zero or negative duration disables auto-advance, leaving only swiping.
                    if (model.duration <= 0) return@LaunchedEffect

                    // Loops until the effect is cancelled when the carousel leaves composition;
                    // the cancellation surfaces at delay.
                    while (true) {
                        delay(model.duration)
                        val currentPage = pagerState.currentPage
                        // Wraps from the last page to the first. With 3 pages, page 2 moves to
                        // page 0 and stores 1.
                        val nextPage = if (currentPage == pagerState.pageCount - 1) 0 else currentPage + 1
                        // scrollToPage jumps without a scroll animation, so any visible motion
                        // comes from the pager's own content transition.
                        pagerState.scrollToPage(nextPage)
                        onEventSent(SetCustomState(model.customStateKey, nextPage + 1))
                    }
                }

                // A swipe moves the pager by itself, so its current page is stored too.
                LaunchedEffect(pagerState.currentPage) {
                    onEventSent(SetCustomState(model.customStateKey, pagerState.currentPage + 1))
                }

                // Fling settling uses a default tween so a swipe snaps to the nearest page.
                HorizontalPager(
                    state = pagerState,
                    flingBehavior = PagerDefaults.flingBehavior(
                        state = pagerState,
                        snapAnimationSpec = tween(),
                    ),
                ) { page ->
                    val transitionDuration = model.transition?.let { transition ->
                        transition.settings?.durationMillis(transition.type)
                    } ?: 300
                    // Each page shows the component of its image entry. AnimatedContent replays
                    // its transition only when the entry at that page changes, such as after the
                    // list is rebuilt on a mode switch.
                    val pageComponent = images[page].first
                    // The duration above falls back to 300 ms when there is no transition, no
                    // settings, or the settings yield null for the transition type.
                    AnimatedContent(
                        targetState = pageComponent,
                        transitionSpec = {
                            if (model.transition?.type == DataImageTransition.Type.FadeInOut) {
                                // FadeInOut cross-fades the old and new content over the same
                                // duration.
                                fadeIn(animationSpec = tween(transitionDuration)) togetherWith
                                    fadeOut(animationSpec = tween(transitionDuration))
                            } else {
                                // Any other type slides the new content in from the right edge by
                                // its full width while the old content leaves to the left.
                                slideInHorizontally(
                                    animationSpec = tween(
                                        durationMillis = transitionDuration,
                                        easing = FastOutSlowInEasing,
                                    ),
                                ) { it } togetherWith
                                    slideOutHorizontally(
                                        animationSpec = tween(
                                            durationMillis = transitionDuration,
                                            easing = FastOutSlowInEasing,
                                        ),
                                    ) { -it }
                            }
                        },
                    ) { screen ->
                        factory.CreateComposable(
                            screen,
                            Modifier,
                            isPressed,
                            offerState,
                            isDarkModeEnabled,
                            breakpointIndex,
                            onEventSent,
                        )
                    }
                }

                // A single page has nothing to step through, so the indicator row is only built
                // for two or more pages.
                if (pagerState.pageCount > 1) {
                    val carouselContainerProperties = modifierFactory.createContainerUiProperties(
                        model.progressIndicatorContainer?.containerProperties,
                        breakpointIndex,
                        isPressed,
                    )
                    // A self-alignment bias keeps the row horizontally centred and sets only its
                    // vertical bias; without one the row sits at the bottom centre of the box.
                    val alignmentModifier = carouselContainerProperties.selfAlignmentBias?.let {
                        Modifier.align(BiasAlignment(0f, it))
                    } ?: Modifier.align(Alignment.BottomCenter)
                    // The indicator is opt-in: a null indicator or show set to false hides it.
                    if (model.indicator?.show == true) {
                        // Merging and then clearing semantics hides the whole indicator row from
                        // accessibility services.
                        val indicatorModifier = modifierFactory.createModifier(
                            model.progressIndicatorContainer?.ownModifiers,
                            model.progressIndicatorContainer?.conditionalTransitionModifiers,
                            breakpointIndex,
                            isPressed,
                            isDarkModeEnabled,
                            offerState,
                        ).then(alignmentModifier).semantics(
                            mergeDescendants = true,
                            properties = { },
                        ).clearAndSetSemantics {}
                        Row(
                            modifier = indicatorModifier,
                            horizontalArrangement = carouselContainerProperties.horizontalArrangement,
                            verticalAlignment = BiasAlignment.Vertical(carouselContainerProperties.alignmentBias),
                        ) {
                            // A null indicatorStyle draws no items at all, because the style is
                            // the required base for every item.
                            repeat(pagerState.pageCount) { index ->
                                model.indicatorStyle?.let { style ->
                                    val isPageSeen = index < carouselPosition
                                    // Seen and active are judged against the stored position, not
                                    // pagerState.currentPage. With 3 pages at index 1, item 0 is
                                    // seen, item 1 is active and item 2 is upcoming.
                                    val isPageActive = index == carouselPosition
                                    val itemModel = when {
                                        isPageSeen -> model.seenIndicator ?: style
                                        // The active item falls back to the seen style and then to
                                        // the base style when no active style is given.
                                        isPageActive -> model.activeIndicator ?: model.seenIndicator ?: style
                                        else -> style
                                    }
                                    // The base style's container properties are passed as the last
                                    // argument alongside the chosen item's own properties.
                                    val itemProperties = modifierFactory.createContainerUiProperties(
                                        itemModel.containerProperties,
                                        breakpointIndex,
                                        isPressed,
                                        style.containerProperties,
                                    )
                                    // Weight is a RowScope modifier, so it is built here inside
                                    // the Row and handed to the item.
                                    var weightModifier: Modifier = Modifier
                                    itemProperties.weight?.let { weight ->
                                        weightModifier = weightModifier.then(
                                            Modifier.weight(
                                                weight = weight,
                                            ),
                                        )
                                    }
                                    // Only the active item animates, and it fills over the same
                                    // duration the timer waits between pages.
                                    CarouselIndicatorItemComponent(
                                        itemModel,
                                        style,
                                        offerState,
                                        isPressed,
                                        isDarkModeEnabled,
                                        breakpointIndex,
                                        isPageActive,
                                        model.duration.toInt(),
                                        weightModifier,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one progress indicator item. The model may be null, in which case only the base
     * style's own modifiers shape it.
     */
    @Composable
    fun CarouselIndicatorItemComponent(
        model: LayoutSchemaUiModel.ProgressIndicatorItemUiModel?,
        baseModel: LayoutSchemaUiModel.ProgressIndicatorItemUiModel,
        offerState: OfferUiState,
        isPressed: Boolean,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        needsAnimation: Boolean,
        duration: Int,
        modifier: Modifier = Modifier,
    ) {
        // Active items get a light gray background under the fill as a track.
        var indicatorModifier = modifierFactory.createModifier(
            model?.ownModifiers,
            model?.conditionalTransitionModifiers,
            breakpointIndex,
            isPressed,
            isDarkModeEnabled,
            offerState,
            baseModel.ownModifiers,
        ).then(modifier).then(
            if (needsAnimation) Modifier.background(Color.LightGray) else Modifier,
        ).semantics(
            mergeDescendants = true,
            properties = {},
        )
        // For items that are not active, this box with the base styling is all that is drawn.
        Box(modifier = indicatorModifier, contentAlignment = Alignment.TopStart) {
            if (needsAnimation) {
                // This state lives inside the needsAnimation branch, so it is discarded when the
                // item stops being active. The fill then restarts from 0 the next time the item
                // becomes active.
                var storyProgress by remember { mutableFloatStateOf(0f) }
                // Linear easing makes the fill grow evenly. With a duration of 0 the tween
                // finishes at once and the bar shows full immediately.
                val animatedStoryProgress by animateFloatAsState(
                    targetValue = storyProgress,
                    animationSpec = tween(
                        durationMillis = duration,
                        delayMillis = 0,
                        easing = LinearEasing,
                    ),
                    label = "storyProgress",
                )
                // The width fraction is applied before the item styling, so the fill covers that
                // share of the outer box's width.
                var animatedIndicatorModifier: Modifier = Modifier.fillMaxWidth(animatedStoryProgress)
                // Rebuilt from the same model modifiers with animateContentSize for the inner fill
                // box; the outer box has already used the earlier value.
                indicatorModifier = modifierFactory.createModifier(
                    model?.ownModifiers,
                    model?.conditionalTransitionModifiers,
                    breakpointIndex,
                    isPressed,
                    isDarkModeEnabled,
                    offerState,
                    baseModel.ownModifiers,
                ).animateContentSize().semantics(
                    mergeDescendants = true,
                    properties = {},
                )
                animatedIndicatorModifier = animatedIndicatorModifier.then(indicatorModifier)
                Box(modifier = animatedIndicatorModifier, contentAlignment = Alignment.TopStart) {
                    // Setting the target to 1 after the first composition starts the animation
                    // from 0 rather than jumping straight to full.
                    LaunchedEffect(Unit) {
                        storyProgress = 1f
                    }
                }
            }
        }
    }
}
