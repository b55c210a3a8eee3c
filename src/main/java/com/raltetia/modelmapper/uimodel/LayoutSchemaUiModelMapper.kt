/*
 * Walks a network layout tree through map, recursing into children. For each styled node it
 * decodes the styles into the common NodeStyles shape and expands each element list into
 * per-breakpoint StateBlock lists with inheritance. It then builds the matching UI model. Button
 * children take a JSON round trip into layout nodes and are mapped the same way. A catalog
 * collection creates one child mapper per item, carrying that item's images and binding model.
 */
package com.raltetia.modelmapper.uimodel

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.raltetia.network.model.BackgroundStylingProperties
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BorderStyle
import com.raltetia.network.model.BorderStylingProperties
import com.raltetia.network.model.CarouselTransition
import com.raltetia.network.model.CatalogStackedCollectionLayoutSchemaTemplateNode
import com.raltetia.network.model.DataImageCarouselModel
import com.raltetia.network.model.NetworkCreativeImage
import com.raltetia.network.model.TransitionSpeedSetting
import com.raltetia.network.model.ConditionalStyleTransition
import com.raltetia.network.model.ContainerStylingProperties
import com.raltetia.network.model.DimensionHeightFitValue
import com.raltetia.network.model.DimensionHeightValue
import com.raltetia.network.model.DimensionStylingProperties
import com.raltetia.network.model.DimensionWidthFitValue
import com.raltetia.network.model.DimensionWidthValue
import com.raltetia.network.model.DomainStateKey
import com.raltetia.network.model.FlexAlignment
import com.raltetia.network.model.FlexChildStylingProperties
import com.raltetia.network.model.FlexJustification
import com.raltetia.network.model.FontBaselineAlignment
import com.raltetia.network.model.HorizontalTextAlign
import com.raltetia.network.model.InTransition
import com.raltetia.network.model.LayoutSchemaModel
import com.raltetia.network.model.LinkOpenTarget
import com.raltetia.network.model.NetworkResponseOption
import com.raltetia.network.model.NonInteractableChildren
import com.raltetia.network.model.OutTransition
import com.raltetia.network.model.PeekThroughSize
import com.raltetia.network.model.SpacingStylingProperties
import com.raltetia.network.model.TextStylingProperties
import com.raltetia.network.model.Transition
import com.raltetia.network.model.WhenPredicate
import com.raltetia.network.model.WhenTransition
import com.raltetia.modelmapper.hmap.HMap
import com.raltetia.modelmapper.model.NetworkCatalogItem

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Maps the network layout schema to the UI models. Breakpoint names become indexes in the order of
 * their minimum widths. A node kind without a UI model maps to null and renders nothing. An offer's
 * layout reads the offer's images, response options (by response key) and catalog items; a catalog
 * collection's template is mapped once per item, its texts bound to `DATA.catalogItem.<property>`.
 */
class LayoutSchemaUiModelMapper(
    private val breakpoints: Map<String, Float>,
    private val edgeToEdgeDisplay: Boolean = true,
    private val images: Map<String, NetworkCreativeImage>? = null,
    private val responseOptions: Map<String, NetworkResponseOption>? = null,
    private val catalogItems: List<NetworkCatalogItem> = emptyList(),
    private val catalogItem: CatalogItemModel? = null,
) {
    /**
     * Breakpoint names sorted by ascending minimum width: {md=768, sm=0, lg=1024} gives [sm, md,
     * lg]. A breakpoint predicate stores a name's position in this list.
     */
    private val breakpointNames = breakpoints.entries.sortedBy { it.value }.map { it.key }

    /**
     * Each styled branch runs inside with(styles(...)), so own(), container(), transition() and
     * the text helpers all read that one node's decoded styles. When nodes keep the base class's
     * null style fields.
     */
    @Suppress("CyclomaticComplexMethod")
    fun map(model: LayoutSchemaModel): LayoutSchemaUiModel? = when (model) {
        is LayoutSchemaModel.BasicText -> with(styles(model.node.styles)) {
            // bind replaces placeholders only when this mapper holds a catalog item. With title
            // "Mug", "Buy DATA.catalogItem.title" becomes "Buy Mug"; outside a collection the text
            // stays verbatim.
            LayoutSchemaUiModel.BasicTextUiModel(own(), container(), transition(), bind(model.node.value), text(), textTransition())
        }
        is LayoutSchemaModel.StaticIcon -> with(styles(model.node.styles)) {
            LayoutSchemaUiModel.IconUiModel(own(), container(), transition(), model.node.name, text())
        }
        is LayoutSchemaModel.Column -> with(styles(model.node.styles)) {
            LayoutSchemaUiModel.ColumnUiModel(own(), container(), transition(), children(model.node.children))
        }
        is LayoutSchemaModel.ScrollableColumn -> with(styles(model.node.styles)) {
            // Differs from the Column branch only by the scrollable flag, and the two row branches
            // follow the same pattern.
            LayoutSchemaUiModel.ColumnUiModel(own(), container(), transition(), children(model.node.children), true)
        }
        is LayoutSchemaModel.Row -> with(styles(model.node.styles)) {
            LayoutSchemaUiModel.RowUiModel(own(), container(), transition(), children(model.node.children))
        }
        is LayoutSchemaModel.ScrollableRow -> with(styles(model.node.styles)) {
            LayoutSchemaUiModel.RowUiModel(own(), container(), transition(), children(model.node.children), true)
        }
        is LayoutSchemaModel.ZStack -> with(styles(model.node.styles)) {
            LayoutSchemaUiModel.BoxUiModel(own(), container(), transition(), children(model.node.children))
        }
        is LayoutSchemaModel.When -> LayoutSchemaUiModel.WhenUiModel(
            model.node.predicates.map(::predicate).toImmutableList(),
            whenTransition(model.node.transition),
            children(model.node.children),
        )
        is LayoutSchemaModel.CatalogStackedCollection -> with(styles(model.node.styles)) {
            // The template is re-wrapped as an ordinary Column or Row node, so the recursive map
            // handles it like any other layout.
            val template = when (val node = model.node.template) {
                is CatalogStackedCollectionLayoutSchemaTemplateNode.Column -> LayoutSchemaModel.Column(node.node)
                is CatalogStackedCollectionLayoutSchemaTemplateNode.Row -> LayoutSchemaModel.Row(node.node)
            }
            LayoutSchemaUiModel.CatalogStackedCollectionUiModel(own(), container(), transition(), catalogItems.map {
                // Each child mapper keeps the breakpoints, the edge-to-edge setting and the
                // response options. It swaps in the item's images and binding model and gets the
                // default empty catalogItems, so a collection nested in the template maps to no
                // children. With no catalog items, this collection has no children either.
                LayoutSchemaUiModelMapper(breakpoints, edgeToEdgeDisplay, it.images, responseOptions, catalogItem = it.toModel()).map(template)
            }.toImmutableList())
        }
        is LayoutSchemaModel.Overlay -> with(styles(model.node.styles)) {
            // The wrapper styles go on the overlay and the own styles on the inner column. The
            // overlay gets no conditional transition, and allowBackdropToClose becomes
            // dismissOnClick.
            LayoutSchemaUiModel.OverlayUiModel(
                wrapper(), wrapperContainer(), null, edgeToEdgeDisplay, model.node.allowBackdropToClose,
                LayoutSchemaUiModel.ColumnUiModel(own(), container(), transition(), children(model.node.children)),
            )
        }
        is LayoutSchemaModel.BottomSheet -> with(styles(model.node.styles)) {
            // The same wrapper and column split as the overlay; edgeToEdgeDisplay is passed for
            // both topPadding and edgeToEdgeDisplay.
            LayoutSchemaUiModel.BottomSheetUiModel(
                wrapper(), wrapperContainer(), null, model.node.allowBackdropToClose,
                LayoutSchemaUiModel.ColumnUiModel(own(), container(), transition(), children(model.node.children)),
                edgeToEdgeDisplay, edgeToEdgeDisplay,
            )
        }
        is LayoutSchemaModel.GroupedDistribution -> with(styles(model.node.styles)) {
            val transition = when (val it = model.node.transition) {
                is Transition.FadeInOut -> TransitionUiModel.FadeInOutTransition(it.settings.duration)
            }
            // viewableItems is converted entry by entry with toInt, keeping the node's order.
            LayoutSchemaUiModel.GroupedDistributionUiModel(
                own(), container(), transition(), model.node.viewableItems.map { it.toInt() }.toImmutableList(), transition,
            )
        }
        is LayoutSchemaModel.CarouselDistribution -> with(styles(model.node.styles)) {
            LayoutSchemaUiModel.CarouselDistributionUiModel(
                own(), container(), transition(), model.node.viewableItems.map { it.toInt() }.toImmutableList(),
                model.node.peekThroughSize.map {
                    // Each entry keeps its kind and value, so a Percentage is not divided by 100.
                    when (it) {
                        is PeekThroughSize.Fixed -> PeekThroughSizeUiModel.Fixed(it.value)
                        is PeekThroughSize.Percentage -> PeekThroughSizeUiModel.Percentage(it.value)
                    }
                }.toImmutableList(),
            )
        }
        is LayoutSchemaModel.StaticImage -> with(styles(model.node.styles)) {
            // The light url, the dark url and the alt text come from the node itself, not from the
            // offer.
            LayoutSchemaUiModel.ImageUiModel(own(), container(), transition(), model.node.url.light, model.node.url.dark, model.node.alt)
        }
        is LayoutSchemaModel.DataImage -> images?.get(model.node.imageKey)?.let { image ->
            with(styles(model.node.styles)) {
                // Reached only when the offer's images hold the node's imageKey; that image's own
                // fields feed the model.
                LayoutSchemaUiModel.ImageUiModel(own(), container(), transition(), image.light, image.dark, image.alt)
            }
        }
        is LayoutSchemaModel.DataImageCarousel -> with(styles(model.node.styles)) { dataImageCarousel(model.node) }
        is LayoutSchemaModel.CreativeResponse -> with(styles(model.node.styles)) {
            // The option is looked up by responseKey and is null when absent or when the mapper
            // has no options. A node without openLinks opens externally.
            CreativeResponseUiModel(
                own(), container(), transition(), buttonChildren(model.node.children),
                responseOptions?.get(model.node.responseKey), openLinks(model.node.openLinks ?: LinkOpenTarget.Externally),
            )
        }
        is LayoutSchemaModel.CloseButton -> with(styles(model.node.styles)) {
            CloseButtonUiModel(own(), container(), transition(), buttonChildren(model.node.children))
        }
        is LayoutSchemaModel.StaticLink -> with(styles(model.node.styles)) {
            // The open target comes straight from the node, with no default.
            StaticLinkUiModel(own(), container(), transition(), buttonChildren(model.node.children), model.node.src, openLinks(model.node.open))
        }
        is LayoutSchemaModel.CatalogResponseButton -> with(styles(model.node.styles)) {
            // catalogItem is the one this mapper was built with, and it is null outside a catalog
            // collection.
            CatalogResponseButtonUiModel(own(), container(), transition(), buttonChildren(model.node.children), catalogItem)
        }
        else -> null
    }

    /** A button's children are the same node kinds as the layout's, so they map as those. */
    private fun buttonChildren(children: List<NonInteractableChildren>) = children.mapNotNull {
        // The child is encoded with its own serializer and decoded as a LayoutSchemaModel, so a
        // shape the layout serializer rejects throws. mapNotNull drops the children that map to
        // null, whereas children() keeps them.
        map(json.decodeFromJsonElement(LayoutSchemaModel.serializer(), json.encodeToJsonElement(NonInteractableChildren.serializer(), it)))
    }.toImmutableList()

    /**
     * Matches by constant name, so valueOf throws IllegalArgumentException for a name that
     * OpenLinks lacks.
     */
    private fun openLinks(target: LinkOpenTarget) = OpenLinks.valueOf(target.name)

    /**
     * Each captured name is looked up in the item's properties, and a name not set there, such as
     * DATA.catalogItem.color, stays as written. Lookups match because TypedKey is a data class
     * compared only by name.
     */
    private fun bind(value: String) = catalogItem?.let { item ->
        CATALOG_BINDING.replace(value) { item.properties[HMap.TypedKey<String>(it.groupValues[1])] ?: it.value }
    } ?: value

    /**
     * Every value is stored as a String, so price 9.5 becomes "9.5". imageUrl is the light url of
     * the first image in the map's iteration order, or empty when there is none. The wrapper map
     * holds each image's light url under the image's key.
     */
    private fun NetworkCatalogItem.toModel() = CatalogItemModel(
        HMap().apply {
            mapOf(
                "catalogItemId" to catalogItemId, "title" to title, "description" to description, "price" to price.toString(),
                "currency" to currency, "linkedProductId" to linkedProductId, "providerData" to providerData,
                "imageUrl" to images?.values?.firstOrNull()?.light.orEmpty(),
            ).forEach { (key, value) -> set(HMap.TypedKey(key), value) }
        },
        CatalogImageWrapperModel(HMap().apply { images?.forEach { (key, image) -> set(HMap.TypedKey(key), image.light) } }),
    )

    /** The offer's images named `<imageKey>.<position>`, in the order of their positions. */
    private fun NodeStyles.dataImageCarousel(node: DataImageCarouselModel<WhenPredicate>) =
        LayoutSchemaUiModel.DataImageCarouselUiModel(
            own(), container(), transition(),
            customStateKey = "${node.imageKey}.position",
            images = images.orEmpty().mapNotNull { (key, image) ->
                key.removePrefix("${node.imageKey}.").takeIf { key.startsWith("${node.imageKey}.") }?.toIntOrNull()?.let {
                    // A key is kept only when it starts with the image key and a dot and the rest
                    // parses as an Int. For hero, "hero.0" and "hero.2" give 0 and 2, while
                    // "hero.x" and "heroic.1" are skipped. The items carry no styles.
                    it to LayoutSchemaUiModel.ImageUiModel(null, null, null, image.light, image.dark, image.alt)
                }
            }.toMap().toImmutableMap(),
            duration = node.duration.toLong(),
            transition = node.transition?.let { transition ->
                val (type, speed) = when (transition) {
                    is CarouselTransition.FadeInOut -> DataImageTransition.Type.FadeInOut to transition.settings.speed
                    is CarouselTransition.SlideInOut -> DataImageTransition.Type.SlideInOut to transition.settings.speed
                }
                // A missing speed gives null settings. A present speed goes through SPEED_MILLIS,
                // so Fast gives 150, and getValue throws NoSuchElementException for a speed absent
                // from the table.
                DataImageTransition(type, speed?.let { DataImageTransition.Settings(SPEED_MILLIS.getValue(it)) })
            },
            progressIndicatorContainer = indicator(elements?.progressIndicatorContainer),
            indicator = IndicatorUiModel(node.indicators?.show),
            indicatorStyle = indicator(elements?.indicator),
            seenIndicator = indicator(elements?.seenIndicator),
            activeIndicator = indicator(elements?.activeIndicator),
        )

    private fun indicator(list: List<BasicStateStylingBlock<NodeStyle>>?) = list?.let {
        // Uses the same breakpoint inheritance as other styles. An empty list still yields an item
        // whose style lists are null, while a null list yields no item.
        LayoutSchemaUiModel.ProgressIndicatorItemUiModel(blocks(it) { style -> style.modifierProperties() }, blocks(it) { style -> style.containerProperties() }, null)
    }

    /**
     * Unmapped children stay as null entries, so each output position matches the network child at
     * the same position.
     */
    private fun children(children: List<LayoutSchemaModel>): ImmutableList<LayoutSchemaUiModel?> =
        children.map(::map).toImmutableList()

    /**
     * Shared by When nodes and conditional transitions, so both read predicates the same way.
     */
    internal fun predicate(predicate: WhenPredicate): WhenUiPredicate = when (predicate) {
        is WhenPredicate.Breakpoint -> with(predicate.predicate) {
            // With [sm, md, lg], "md" gives 1, and a name outside the breakpoints gives -1.
            WhenUiPredicate.Breakpoint(condition(condition), breakpointNames.indexOf(value))
        }
        is WhenPredicate.Position -> with(predicate.predicate) { WhenUiPredicate.Position(condition(condition), value.toInt()) }
        is WhenPredicate.Progression -> with(predicate.predicate) { WhenUiPredicate.Progression(condition(condition), value.toInt()) }
        is WhenPredicate.CustomState -> with(predicate.predicate) { WhenUiPredicate.CustomState(key, condition(condition), value) }
        is WhenPredicate.CreativeCopy -> with(predicate.predicate) { WhenUiPredicate.CreativeCopy(condition(condition), value) }
        is WhenPredicate.DarkMode -> with(predicate.predicate) { WhenUiPredicate.DarkMode(condition(condition), value) }
        is WhenPredicate.StaticBoolean -> with(predicate.predicate) { WhenUiPredicate.StaticBoolean(condition(condition), value) }
        is WhenPredicate.StaticString -> with(predicate.predicate) { WhenUiPredicate.StaticString(input, condition(condition), value) }
        is WhenPredicate.DomainState -> with(predicate.predicate) {
            when (key) {
                DomainStateKey.TotalOffers -> WhenUiPredicate.TotalOffers(condition(condition), value)
                DomainStateKey.CurrentOffer -> WhenUiPredicate.CurrentOffer(condition(condition), value)
            }
        }
    }

    /**
     * Matches by constant name across enums, so valueOf throws IllegalArgumentException for a name
     * that Condition lacks.
     */
    private fun condition(condition: Enum<*>) = WhenUiPredicate.Condition.valueOf(condition.name)

    /**
     * Each list folds with plus, starting from None, and every fade runs a tween of its settings
     * duration. A null transition or an empty list leaves None.
     */
    private fun whenTransition(transition: WhenTransition?) = WhenUiTransition(
        transition?.inTransition.orEmpty().fold(EnterTransition.None) { acc, it ->
            when (it) {
                is InTransition.FadeIn -> acc + fadeIn(tween(it.settings.duration))
            }
        },
        transition?.outTransition.orEmpty().fold(ExitTransition.None) { acc, it ->
            when (it) {
                is OutTransition.FadeOut -> acc + fadeOut(tween(it.settings.duration))
            }
        },
    )

    /** Every node's styles share field names, so one shape reads them all. */
    private inline fun <reified T> styles(styles: T?): NodeStyles =
        styles?.let { json.decodeFromJsonElement<NodeStyles>(json.encodeToJsonElement(it)) } ?: NodeStyles()

    /**
     * own, container and text read the node's own element; wrapper and wrapperContainer read its
     * wrapper element.
     */
    private fun NodeStyles.own() = blocks(elements?.own) { it.modifierProperties() }
    private fun NodeStyles.container() = blocks(elements?.own) { it.containerProperties() }
    /**
     * A breakpoint or pressed state without a text group gets default TextStylingUiProperties
     * rather than null.
     */
    private fun NodeStyles.text() = blocks(elements?.own) { it.text?.textProperties() ?: TextStylingUiProperties() }
    private fun NodeStyles.wrapper() = blocks(elements?.wrapper) { it.modifierProperties() }
    private fun NodeStyles.wrapperContainer() = blocks(elements?.wrapper) { it.containerProperties() }

    /**
     * Null when the node has no conditional transition. Otherwise the target values come from the
     * transition's own style alone, with no inheritance from the breakpoint blocks.
     */
    private fun NodeStyles.transition() = conditionalTransitions?.let {
        ConditionalTransitionModifier(
            it.predicates.map(::predicate).toImmutableList(),
            it.duration,
            it.value.own?.modifierProperties(),
            it.value.own?.containerProperties(),
        )
    }

    /**
     * Same predicates and duration as transition(), carrying only the own style's text group.
     */
    private fun NodeStyles.textTransition() = conditionalTransitions?.let {
        ConditionalTransitionTextStyling(
            it.predicates.map(::predicate).toImmutableList(),
            it.duration,
            it.value.own?.text?.textProperties(),
        )
    }

    /** Each breakpoint inherits what it leaves unset from the one below it; pressed from default. */
    private fun <T> blocks(
        list: List<BasicStateStylingBlock<NodeStyle>>?,
        convert: (NodeStyle) -> T,
    ): ImmutableList<StateBlock<T>>? = list?.takeIf { it.isNotEmpty() }
        ?.runningReduce { below, it -> it.copy(default = it.default over below.default) }
        ?.map { StateBlock(convert(it.default), it.pressed?.let { pressed -> convert(pressed over it.default) }) }
        ?.toImmutableList()

    /**
     * Inheritance works per group, not per property. When this side's dimension sets only width
     * and the dimension below sets width and height, this side's whole dimension wins and the
     * height below is not carried up. A border set only below is kept.
     */
    private infix fun NodeStyle.over(below: NodeStyle) = NodeStyle(
        container ?: below.container, background ?: below.background, border ?: below.border,
        dimension ?: below.dimension, flexChild ?: below.flexChild, spacing ?: below.spacing, text ?: below.text,
    )

    /**
     * Percentages become fractions, so 50 gives 0.5f. FitHeight and FitWidth become MatchParent,
     * and any other fit value becomes WrapContent.
     */
    private fun NodeStyle.modifierProperties() = ModifierProperties(
        height = when (val it = dimension?.height) {
            is DimensionHeightValue.Fixed -> HeightUiModel.Fixed(it.value)
            is DimensionHeightValue.Percentage -> HeightUiModel.Percentage(it.value / 100f)
            is DimensionHeightValue.Fit ->
                if (it.value == DimensionHeightFitValue.FitHeight) HeightUiModel.MatchParent else HeightUiModel.WrapContent
            null -> null
        },
        width = when (val it = dimension?.width) {
            is DimensionWidthValue.Fixed -> WidthUiModel.Fixed(it.value)
            is DimensionWidthValue.Percentage -> WidthUiModel.Percentage(it.value / 100f)
            is DimensionWidthValue.Fit ->
                if (it.value == DimensionWidthFitValue.FitWidth) WidthUiModel.MatchParent else WidthUiModel.WrapContent
            null -> null
        },
        minHeight = dimension?.minHeight,
        maxHeight = dimension?.maxHeight,
        minWidth = dimension?.minWidth,
        maxWidth = dimension?.maxWidth,
        rotateZ = dimension?.rotateZ,
        padding = spacing?.padding?.let(::paddingValues),
        margin = spacing?.margin?.let(::paddingValues),
        offset = spacing?.offset?.let(::paddingValues),
        backgroundColor = background?.backgroundColor?.let { ThemeColorUiModel(it.light, it.dark) },
        borderRadius = border?.borderRadius,
        borderColor = border?.borderColor?.let { ThemeColorUiModel(it.light, it.dark) },
        borderWidth = border?.borderWidth?.let(::sides)?.toImmutableList(),
        borderStyle = border?.borderStyle?.let { if (it == BorderStyle.Dashed) BorderStyleUiModel.Dashed else BorderStyleUiModel.Solid },
        blur = container?.blur,
    )

    /**
     * Alignment of the children comes from the container group, and self alignment and weight come
     * from the flex child group.
     */
    private fun NodeStyle.containerProperties() = ContainerProperties(
        justifyContent = when (container?.justifyContent) {
            FlexJustification.Start -> ArrangementUiModel.Start
            FlexJustification.Center -> ArrangementUiModel.Center
            FlexJustification.End -> ArrangementUiModel.End
            null -> null
        },
        alignItems = container?.alignItems?.let(::alignment),
        alignSelf = flexChild?.alignSelf?.let(::alignment),
        weight = flexChild?.weight,
        gap = container?.gap,
    )

    private fun alignment(alignment: FlexAlignment) = when (alignment) {
        FlexAlignment.Start -> AlignmentUiModel.Start
        FlexAlignment.Center -> AlignmentUiModel.Center
        FlexAlignment.End -> AlignmentUiModel.End
        FlexAlignment.Stretch -> AlignmentUiModel.Stretch
    }

    /**
     * The weight follows the enum position: the first constant gives 100 and the fourth gives 400,
     * so the order of the network enum sets the weights. textTransform matches by name, and
     * valueOf throws for a name that the UI enum lacks.
     */
    private fun TextStylingProperties.textProperties() = TextStylingUiProperties(
        textColor = textColor?.let { ThemeColorUiModel(it.light, it.dark) },
        fontSize = fontSize,
        fontFamily = fontFamily,
        fontWeight = fontWeight?.let { FontWeight((it.ordinal + 1) * 100) },
        lineHeight = lineHeight,
        textAlign = when (horizontalTextAlign) {
            HorizontalTextAlign.Start -> TextAlign.Start
            HorizontalTextAlign.Center -> TextAlign.Center
            HorizontalTextAlign.End -> TextAlign.End
            HorizontalTextAlign.Justify -> TextAlign.Justify
            null -> null
        },
        baselineShift = when (baselineTextAlign) {
            FontBaselineAlignment.Baseline -> BaselineShift.None
            FontBaselineAlignment.Super -> BaselineShift.Superscript
            FontBaselineAlignment.Sub -> BaselineShift.Subscript
            null -> null
        },
        fontStyle = fontStyle?.let { if (it == com.raltetia.network.model.FontStyle.Italic) FontStyle.Italic else FontStyle.Normal },
        textTransform = textTransform?.let { TextTransformUiModel.valueOf(it.name) },
        letterSpacing = letterSpacing,
        textDecoration = when (textDecoration) {
            com.raltetia.network.model.TextDecoration.Underline -> TextDecoration.Underline
            com.raltetia.network.model.TextDecoration.StrikeThrough -> TextDecoration.LineThrough
            com.raltetia.network.model.TextDecoration.None -> TextDecoration.None
            null -> null
        },
        lineLimit = lineLimit,
    )

    /** "a", "a b", "a b c" or "a b c d" as in CSS: top, right, bottom, left. */
    private fun sides(value: String): List<Float> {
        // Splits on runs of whitespace and parses each part as a Float. "4 8" gives [4, 8, 4, 8]
        // and "4 8 12" gives [4, 8, 12, 8]; beyond four, only the first four parts are kept. A
        // non-numeric or empty part throws NumberFormatException.
        val parts = value.trim().split(Regex("\\s+")).map { it.toFloat() }
        return when (parts.size) {
            1 -> listOf(parts[0], parts[0], parts[0], parts[0])
            2 -> listOf(parts[0], parts[1], parts[0], parts[1])
            3 -> listOf(parts[0], parts[1], parts[2], parts[1])
            else -> parts.take(4)
        }
    }

    /**
     * CSS right and left become end and start, so "4 8 12 16" gives top 4, end 8, bottom 12 and
     * start 16 dp, following the layout direction.
     */
    private fun paddingValues(value: String) = sides(value).let { (top, right, bottom, left) ->
        PaddingValues(start = left.dp, top = top.dp, end = right.dp, bottom = bottom.dp)
    }

    /**
     * Each group is null when unset, which lets over tell a missing group from a set one.
     */
    @Serializable
    internal data class NodeStyle(
        val container: ContainerStylingProperties? = null,
        val background: BackgroundStylingProperties? = null,
        val border: BorderStylingProperties? = null,
        val dimension: DimensionStylingProperties? = null,
        val flexChild: FlexChildStylingProperties? = null,
        val spacing: SpacingStylingProperties? = null,
        val text: TextStylingProperties? = null,
    )

    /**
     * An element the node's JSON lacks decodes as null.
     */
    @Serializable
    internal data class NodeElements(
        val own: List<BasicStateStylingBlock<NodeStyle>>? = null,
        val wrapper: List<BasicStateStylingBlock<NodeStyle>>? = null,
        val indicator: List<BasicStateStylingBlock<NodeStyle>>? = null,
        val activeIndicator: List<BasicStateStylingBlock<NodeStyle>>? = null,
        val seenIndicator: List<BasicStateStylingBlock<NodeStyle>>? = null,
        val progressIndicatorContainer: List<BasicStateStylingBlock<NodeStyle>>? = null,
    )

    @Serializable
    internal data class NodeTransitions(val own: NodeStyle? = null)

    /**
     * The default instance, used when a node has no styles, makes every helper return null.
     */
    @Serializable
    internal data class NodeStyles(
        val elements: NodeElements? = null,
        val conditionalTransitions: ConditionalStyleTransition<NodeTransitions, WhenPredicate>? = null,
    )

    private companion object {
        /**
         * ignoreUnknownKeys lets style JSON carry fields these shapes do not declare, dropping
         * them. The button round trip uses the same instance.
         */
        val json = Json { ignoreUnknownKeys = true }
        /**
         * \w+ stops at the first character that is not a letter, digit or underscore, so the name
         * in "DATA.catalogItem.price," ends before the comma.
         */
        val CATALOG_BINDING = Regex("DATA\\.catalogItem\\.(\\w+)")
        /**
         * Fixed millisecond durations for the three speed settings.
         */
        val SPEED_MILLIS = mapOf(TransitionSpeedSetting.Slow to 600, TransitionSpeedSetting.Medium to 300, TransitionSpeedSetting.Fast to 150)
    }
}
