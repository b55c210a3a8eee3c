/*
 * Holds the immutable tree that the layout mapper builds. Every node kind is a case of one sealed
 * class, so an exhaustive when over it changes whenever a case is added. Styles are lists of
 * StateBlock, one per breakpoint. Containers keep their children as nullable entries, where a null
 * is a child the mapper could not map, so consumers must expect nulls. The small types at the end
 * carry transitions, peek-through sizes, indicator visibility and link targets.
 */
package com.raltetia.modelmapper.uimodel

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/**
 * A layout node ready to draw: styles per breakpoint (index into the sorted breakpoints), each a
 * [StateBlock] of default and pressed values, and an optional conditional transition.
 */
public sealed class LayoutSchemaUiModel(
    public open val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>? = null,
    public open val containerProperties: ImmutableList<StateBlock<ContainerProperties>>? = null,
    public open val conditionalTransitionModifiers: ConditionalTransitionModifier? = null,
) {
    /**
     * Inside a catalog collection, value arrives with its DATA.catalogItem placeholders already
     * replaced. conditionalTransitionTextStyling holds the predicates, the duration and the text
     * properties of a conditional text change.
     */
    public data class BasicTextUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val value: String,
        val textStyles: ImmutableList<StateBlock<TextStylingUiProperties>>?,
        val conditionalTransitionTextStyling: ConditionalTransitionTextStyling?,
    ) : LayoutSchemaUiModel()

    /**
     * value is the node's icon name, styled by the same own-element text blocks that a text node
     * uses.
     */
    public data class IconUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val value: String,
        val textStyles: ImmutableList<StateBlock<TextStylingUiProperties>>?,
    ) : LayoutSchemaUiModel()

    /**
     * Built from a ZStack layout node.
     */
    public data class BoxUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val children: ImmutableList<LayoutSchemaUiModel?>,
    ) : LayoutSchemaUiModel()

    /**
     * The mapper sets isScrollable for scrollable column nodes. Overlays and bottom sheets also
     * wrap their children in a non-scrollable column.
     */
    public data class ColumnUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val children: ImmutableList<LayoutSchemaUiModel?>,
        val isScrollable: Boolean = false,
    ) : LayoutSchemaUiModel()

    public data class RowUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val children: ImmutableList<LayoutSchemaUiModel?>,
        val isScrollable: Boolean = false,
    ) : LayoutSchemaUiModel()

    /**
     * children has one entry per catalog item, in item order: the collection's template mapped
     * with that item bound.
     */
    public data class CatalogStackedCollectionUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val children: ImmutableList<LayoutSchemaUiModel?>,
    ) : LayoutSchemaUiModel()

    /** Children show while every predicate holds; [transition] animates them in and out. */
    public data class WhenUiModel(
        val predicates: ImmutableList<WhenUiPredicate>,
        val transition: WhenUiTransition,
        val children: ImmutableList<LayoutSchemaUiModel?>,
    ) : LayoutSchemaUiModel()

    /**
     * The style fields come from the node's wrapper element, while the child column carries the
     * node's own styles. The mapper leaves the conditional transition null and fills
     * dismissOnClick from allowBackdropToClose.
     */
    public data class OverlayUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val edgeToEdgeDisplay: Boolean,
        val dismissOnClick: Boolean,
        val child: LayoutSchemaUiModel,
    ) : LayoutSchemaUiModel()

    /**
     * The mapper fills topPadding and edgeToEdgeDisplay from the same setting, so the two are
     * equal in what it builds.
     */
    public data class BottomSheetUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val allowBackdropToClose: Boolean,
        val child: LayoutSchemaUiModel,
        val topPadding: Boolean,
        val edgeToEdgeDisplay: Boolean,
    ) : LayoutSchemaUiModel()

    /** [viewableItems] holds the number of offers shown at once, per breakpoint. */
    public data class GroupedDistributionUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val viewableItems: ImmutableList<Int>,
        val transition: TransitionUiModel,
    ) : LayoutSchemaUiModel()

    /**
     * peekThroughSizeUiModel follows the order of the node's peek-through list.
     */
    public data class CarouselDistributionUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val viewableItems: ImmutableList<Int>,
        val peekThroughSizeUiModel: ImmutableList<PeekThroughSizeUiModel>,
    ) : LayoutSchemaUiModel()

    /** An image bound to the offer; each theme has its own url. */
    public data class ImageUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val lightUrl: String?,
        val darkUrl: String?,
        val alt: String?,
    ) : LayoutSchemaUiModel()

    /**
     * images maps a position to an image taken from offer images keyed as imageKey.position, for
     * example hero.0. The four indicator styles are null when the node lacks that element.
     */
    public data class DataImageCarouselUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
        val customStateKey: String,
        val images: ImmutableMap<Int, ImageUiModel>,
        val duration: Long,
        val transition: DataImageTransition?,
        val progressIndicatorContainer: ProgressIndicatorItemUiModel?,
        val indicator: IndicatorUiModel?,
        val indicatorStyle: ProgressIndicatorItemUiModel?,
        val seenIndicator: ProgressIndicatorItemUiModel?,
        val activeIndicator: ProgressIndicatorItemUiModel?,
    ) : LayoutSchemaUiModel()

    /**
     * The mapper builds these for carousel indicator elements, with no conditional transition.
     */
    public data class ProgressIndicatorItemUiModel(
        override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
    ) : LayoutSchemaUiModel()

    /** The layout variant of the offer in the offer state; the offer's own view model fills it. */
    public data class MarketingUiModel(val preRenderMeasure: Boolean = false) : LayoutSchemaUiModel()
}

/** Values of one breakpoint; pressed, when set, already holds the default values it does not override. */
public data class StateBlock<T>(
    val default: T,
    val pressed: T? = null,
)

/**
 * Both default to None. The mapper combines several fades with plus, so one instance may hold more
 * than one effect.
 */
public data class WhenUiTransition(
    val inTransition: EnterTransition = EnterTransition.None,
    val outTransition: ExitTransition = ExitTransition.None,
)

/**
 * show is null when the carousel node sets no indicators.
 */
public data class IndicatorUiModel(val show: Boolean?)

/**
 * Percentage keeps the network value as given, unlike height and width percentages, which the
 * mapper divides by 100.
 */
public sealed class PeekThroughSizeUiModel {
    public data class Fixed(val value: Float) : PeekThroughSizeUiModel()
    public data class Percentage(val value: Float) : PeekThroughSizeUiModel()
}

public sealed class TransitionUiModel {
    /**
     * duration comes unchanged from the node's fade settings.
     */
    public data class FadeInOutTransition(val duration: Int) : TransitionUiModel()
}

/**
 * settings is null when the carousel transition names no speed.
 */
public data class DataImageTransition(val type: Type, val settings: Settings?) {
    public enum class Type { FadeInOut, SlideInOut }

    /** The speed names a duration; it is the same for either type. */
    public data class Settings(val speedMillis: Int) {
        /**
         * speedMillis comes from the mapper's speed table; for example, Medium gives 300.
         */
        public fun durationMillis(type: Type): Int = speedMillis
    }
}

/** How an url is opened: in the app, in the browser, or handed to the host only. */
public enum class OpenLinks { Internally, Externally, Passthrough }
