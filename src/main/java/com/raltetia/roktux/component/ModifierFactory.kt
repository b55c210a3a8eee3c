/*
 * Resolves a node's per-breakpoint style blocks into Compose values: a StateBlock list is indexed
 * by breakpoint, falling back to its last entry, and pressed values replace default ones while
 * pressed. Partial blocks are layered with the overriddenBy helpers, where every non-null field of
 * the second block wins. createModifier and createTextStyle are composable because they build a
 * Transition over the conditional state and animate each value separately; the other methods are
 * plain lookups. build turns one resolved ModifierProperties into a modifier chain whose order
 * decides what is drawn inside what.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateInt
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.raltetia.modelmapper.uimodel.AlignmentUiModel
import com.raltetia.modelmapper.uimodel.ArrangementUiModel
import com.raltetia.modelmapper.uimodel.BorderStyleUiModel
import com.raltetia.modelmapper.uimodel.ConditionalStyleState
import com.raltetia.modelmapper.uimodel.ConditionalTransitionModifier
import com.raltetia.modelmapper.uimodel.ConditionalTransitionTextStyling
import com.raltetia.modelmapper.uimodel.ContainerProperties
import com.raltetia.modelmapper.uimodel.ContainerUiProperties
import com.raltetia.modelmapper.uimodel.HeightUiModel
import com.raltetia.modelmapper.uimodel.ModifierProperties
import com.raltetia.modelmapper.uimodel.StateBlock
import com.raltetia.modelmapper.uimodel.TextStylingUiProperties
import com.raltetia.modelmapper.uimodel.TextTransformUiModel
import com.raltetia.modelmapper.uimodel.ThemeColorUiModel
import com.raltetia.modelmapper.uimodel.WidthUiModel
import com.raltetia.roktux.di.layout.LocalFontFamilyProvider
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

import kotlinx.collections.immutable.ImmutableList

/** A text with its transform applied, its style and its line limit. */
data class TextStyleState(val value: String, val textStyle: TextStyle, val lineLimit: Int)

/**
 * Turns a node's styles at a breakpoint into Compose modifiers, container arrangements and text
 * styles. A style with a conditional transition animates to its transition values while the
 * transition's predicates hold.
 */
@Suppress("TooManyFunctions")
class ModifierFactory {

    /**
     * Own blocks win over base blocks as a whole, with no field-wise merge. With a conditional
     * transition, height, width, padding and background animate over its duration, while every
     * other field jumps at once to the values of the current state.
     */
    @Composable
    @Suppress("LongParameterList", "UnusedParameter")
    fun createModifier(
        ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        conditionalTransitionModifiers: ConditionalTransitionModifier?,
        breakpointIndex: Int,
        isPressed: Boolean,
        isDarkModeEnabled: Boolean,
        offerState: OfferUiState,
        baseOwnModifiers: ImmutableList<StateBlock<ModifierProperties>>? = null,
        focusManager: FocusManager? = null,
    ): Modifier {
        val own = ownModifiers.at(breakpointIndex, isPressed) ?: baseOwnModifiers.at(breakpointIndex, isPressed)
            ?: ModifierProperties()
        // With no conditional transition, no Transition is created and the background comes
        // straight from the resolved properties.
        val conditional = conditionalTransitionModifiers ?: return build(own, isDarkModeEnabled)
        // A null state from evaluateState counts as Normal, so the node keeps its own values.
        val state = evaluateState(conditional.predicates, breakpointIndex, isPressed, offerState) ?: ConditionalStyleState.Normal
        // Transition values are the own properties with the conditional block's non-null fields
        // laid on top; e.g. own width Fixed(100) and padding 8, with a conditional width
        // MatchParent, give MatchParent and padding 8.
        val target = conditional.ownModifiers?.let { own overriddenBy it } ?: own
        val transition = updateTransition(state, label = "conditionalModifier")
        // Maps a transition state to its values: Transition gives target, and Normal gives the
        // receiver, which here is always own.
        fun ModifierProperties.or(s: ConditionalStyleState) = if (s == ConditionalStyleState.Transition) target else this
        // Height goes through a four-float vector so Compose can tween it; the duration is handed
        // to tween, which reads it as milliseconds.
        val height by transition.animateValue(TwoWayConverter(HeightToVector, HeightFromVector), { tween(conditional.duration) }, "height") {
            own.or(it).height
        }
        val width by transition.animateValue(TwoWayConverter(WidthUiModelToVector, VectorToWidthUiModel), { tween(conditional.duration) }, "width") {
            own.or(it).width
        }
        val padding by transition.animateValue(TwoWayConverter(PaddingToVector, PaddingFromVector), { tween(conditional.duration) }, "padding") {
            own.or(it).padding
        }
        // An unset or unparseable color animates to Transparent, so with a conditional transition
        // a background modifier is always added, even if no color was set.
        val background by transition.animateColor({ tween(conditional.duration) }, "background") {
            own.or(it).backgroundColor?.color(isDarkModeEnabled) ?: Color.Transparent
        }
        // The animated values replace their fields in the state's properties, and the animated
        // background is passed separately so it wins over backgroundColor.
        return build(own.or(state).copy(height = height, width = width, padding = padding), isDarkModeEnabled, background)
    }

    /**
     * Modifiers are chained from the outside in: margin, offset, size, size limits, rotation,
     * blur, background, border, clip, then inner padding. So the margin lies outside the
     * background, and the padding lies inside the border.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun build(
        props: ModifierProperties,
        isDarkModeEnabled: Boolean,
        background: Color? = props.backgroundColor?.color(isDarkModeEnabled),
    ): Modifier {
        var modifier: Modifier = Modifier
        props.margin?.let { modifier = modifier.padding(it) }
        props.offset?.let {
            // Only the start and top values become the x and y offset; end and bottom are ignored.
            modifier = modifier.offset(it.calculateStartPadding(LayoutDirection.Ltr), it.calculateTopPadding())
        }
        // A percentage is passed on as the fraction of the maximum width, so 0.5 fills half of it;
        // a null width adds no size modifier.
        modifier = when (val width = props.width) {
            is WidthUiModel.Fixed -> modifier.width(width.value.dp)
            is WidthUiModel.Percentage -> modifier.fillMaxWidth(width.value)
            WidthUiModel.MatchParent -> modifier.fillMaxWidth()
            WidthUiModel.WrapContent -> modifier.wrapContentWidth()
            null -> modifier
        }
        modifier = when (val height = props.height) {
            is HeightUiModel.Fixed -> modifier.height(height.value.dp)
            is HeightUiModel.Percentage -> modifier.fillMaxHeight(height.value)
            HeightUiModel.MatchParent -> modifier.fillMaxHeight()
            HeightUiModel.WrapContent -> modifier.wrapContentHeight()
            null -> modifier
        }
        // Min and max limits are added only when at least one is set; the missing bound stays
        // Unspecified, leaving that side open.
        if (props.minWidth != null || props.maxWidth != null) {
            modifier = modifier.widthIn(props.minWidth?.dp ?: Dp.Unspecified, props.maxWidth?.dp ?: Dp.Unspecified)
        }
        if (props.minHeight != null || props.maxHeight != null) {
            modifier = modifier.heightIn(props.minHeight?.dp ?: Dp.Unspecified, props.maxHeight?.dp ?: Dp.Unspecified)
        }
        // Rotation takes degrees and turns only the drawing, not the layout; the blur radius is in
        // dp.
        props.rotateZ?.let { modifier = modifier.rotate(it) }
        props.blur?.let { modifier = modifier.blur(it.dp) }
        // An unset radius means square corners; the same shape serves the background, the uniform
        // border and the clip.
        val radius = (props.borderRadius ?: 0f).dp
        val shape = RoundedCornerShape(radius)
        background?.let { modifier = modifier.background(it, shape) }
        val borderColor = props.borderColor?.color(isDarkModeEnabled)
        val borderWidth = props.borderWidth
        // A border needs both a color and widths; the style defaults to Solid.
        if (borderColor != null && borderWidth != null) {
            val style = props.borderStyle ?: BorderStyleUiModel.Solid
            // Equal widths on every side draw one uniform border, e.g. [2, 2, 2, 2] gives a 2dp
            // border; [1, 2, 1, 2] or an empty list takes the per-side path.
            modifier = if (borderWidth.distinct().size == 1) {
                if (style == BorderStyleUiModel.Dashed) {
                    modifier.composedOf(DashedBorderModifier(borderColor, borderWidth[0].dp, radius))
                } else {
                    // Any style other than Dashed is drawn as a plain solid border.
                    modifier.border(borderWidth[0].dp, borderColor, shape)
                }
            } else {
                modifier.composedOf(MultiDimensionalBorderModifier(borderWidth, style, radius, borderColor))
            }
        }
        // The clip comes after the background and border, so it cuts the inner padding and the
        // content to the rounded corners; with no radius set, nothing is clipped.
        if (props.borderRadius != null) modifier = modifier.clip(shape)
        props.padding?.let { modifier = modifier.padding(it) }
        return modifier
    }

    /**
     * The factory runs inside composed, once for each element the modifier is applied to, called
     * with an empty Modifier, the current composer and 0; its result is chained after the
     * receiver.
     */
    private fun Modifier.composedOf(factory: (Modifier, androidx.compose.runtime.Composer, Int) -> Modifier) =
        composed { factory(Modifier, currentComposer, 0) }

    /**
     * Unlike createModifier, base and own container blocks are merged field by field, and nothing
     * is animated.
     */
    @Suppress("UnusedParameter")
    fun createContainerUiProperties(
        containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
        breakpointIndex: Int,
        isPressed: Boolean,
        baseContainerProperties: ImmutableList<StateBlock<ContainerProperties>>? = null,
        focusManager: FocusManager? = null,
    ): ContainerUiProperties {
        val base = baseContainerProperties.at(breakpointIndex, isPressed) ?: ContainerProperties()
        val props = containerProperties.at(breakpointIndex, isPressed)?.let { base overriddenBy it } ?: base
        // Missing justify and align values default to Start; the bias feeds BiasAlignment, where
        // -1 is start, 0 is centre and 1 is end.
        val arrangementBias = (props.justifyContent ?: ArrangementUiModel.Start).bias
        // The gap stays null in the result when unset, but the arrangements then space items by
        // 0dp; e.g. gap 8 with Center packs the items in the middle with 8dp between them.
        val gap = props.gap?.dp
        return ContainerUiProperties(
            arrangementBias = arrangementBias,
            alignmentBias = (props.alignItems ?: AlignmentUiModel.Start).bias,
            selfAlignmentBias = props.alignSelf?.bias,
            weight = props.weight,
            gap = gap,
            verticalArrangement = Arrangement.spacedBy(gap ?: 0.dp, BiasAlignment.Vertical(arrangementBias)),
            horizontalArrangement = Arrangement.spacedBy(gap ?: 0.dp, BiasAlignment.Horizontal(arrangementBias)),
        )
    }

    /**
     * Returns the plain background of the resolved block, with no base fallback and no transition;
     * null when unset or unparseable.
     */
    fun createBackground(
        ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
        breakpointIndex: Int,
        isPressed: Boolean,
        isDarkModeEnabled: Boolean,
    ): Color? = ownModifiers.at(breakpointIndex, isPressed)?.backgroundColor?.color(isDarkModeEnabled)

    /**
     * Uses the same corner radius rule as build, so a background drawn elsewhere matches the
     * node's clip.
     */
    fun createBackgroundShape(properties: ModifierProperties): Shape = RoundedCornerShape((properties.borderRadius ?: 0f).dp)

    /**
     * A Transition is created whether or not transition styles exist; without them the duration is
     * 0. Each text property animates with its own spec object, while the text transform and font
     * family switch at once.
     */
    @Composable
    @Suppress("LongParameterList", "LongMethod", "UnusedParameter")
    fun createTextStyle(
        text: String,
        textStyles: ImmutableList<StateBlock<TextStylingUiProperties>>?,
        breakpointIndex: Int,
        isPressed: Boolean,
        isDarkModeEnabled: Boolean,
        offerState: OfferUiState,
        transitionTextStyles: ConditionalTransitionTextStyling? = null,
        fontFamily: String? = null,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ): TextStyleState {
        // Text styles have no base list: an unresolved block means every property takes its
        // default below.
        val own = textStyles.at(breakpointIndex, isPressed) ?: TextStylingUiProperties()
        val state = evaluateState(transitionTextStyles?.predicates, breakpointIndex, isPressed, offerState)
            ?: ConditionalStyleState.Normal
        val target = transitionTextStyles?.textStyles?.let { own overriddenBy it } ?: own
        val duration = transitionTextStyles?.duration ?: 0
        val transition: Transition<ConditionalStyleState> = updateTransition(state, label = "conditionalText")
        fun pick(s: ConditionalStyleState) = if (s == ConditionalStyleState.Transition) target else own

        // Each spec object is applied to the current segment to choose that property's animation;
        // an unset or unparseable color falls back to Black.
        val color by transition.animateColor({ val s = this; with(TextColorStateTransitionSpec(duration)) { s() } }, "color") {
            pick(it).textColor?.color(isDarkModeEnabled) ?: Color.Black
        }
        val fontSize by transition.animateFloat({ val s = this; with(FontSizeTransitionSpec(duration)) { s() } }, "fontSize") {
            pick(it).fontSize ?: DEFAULT_FONT_SIZE
        }
        // A line height of 0, which is also the unset value, becomes Unspecified in the style.
        val lineHeight by transition.animateFloat({ val s = this; with(LineHeightTransitionSpec(duration)) { s() } }, "lineHeight") {
            pick(it).lineHeight ?: 0f
        }
        val letterSpacing by transition.animateFloat({ val s = this; with(LetterSpacingTransitionSpec(duration)) { s() } }, "letterSpacing") {
            pick(it).letterSpacing ?: 0f
        }
        // Weight animates as its integer value and is clamped to 1..1000 below, so a tween from
        // 400 to 700 passes through weights such as 550.
        val fontWeight by transition.animateInt({ val s = this; with(FontWeightTransitionSpec(duration)) { s() } }, "fontWeight") {
            (pick(it).fontWeight ?: FontWeight.Normal).weight
        }
        // An unset limit or 0 means no limit: it becomes Int.MAX_VALUE in the result.
        val lineLimit by transition.animateInt({ val s = this; with(LineLimitTransitionSpec(duration)) { s() } }, "lineLimit") {
            pick(it).lineLimit ?: 0
        }
        // Values such as alignment, font style, decoration and baseline shift go through vector
        // converters so the same Transition can carry them.
        val textAlign by transition.animateValue(
            TwoWayConverter(TextAlignToVector, TextAlignFromVector),
            { val s = this; with(HorizontalTextAlignTransitionSpec(duration)) { s() } },
            "textAlign",
        ) { pick(it).textAlign ?: TextAlign.Start }
        val fontStyle by transition.animateValue(
            TwoWayConverter(FontStyleToVector, FontStyleFromVector),
            { val s = this; with(FontStyleTransitionSpec(duration)) { s() } },
            "fontStyle",
        ) { pick(it).fontStyle ?: FontStyle.Normal }
        val textDecoration by transition.animateValue(
            TwoWayConverter(TextDecorationToVector, TextDecorationFromVector),
            { val s = this; with(TextDecorationTransitionSpec(duration)) { s() } },
            "textDecoration",
        ) { pick(it).textDecoration ?: TextDecoration.None }
        val baselineShift by transition.animateValue(
            TwoWayConverter(BaselineShiftToVector, BaselineShiftFromVector),
            { val s = this; with(BaselineTextAlignTransitionSpec(duration)) { s() } },
            "baselineShift",
        ) { pick(it).baselineShift ?: BaselineShift.None }

        val fonts = LocalFontFamilyProvider.current
        // The font family and text transform are read directly from the current state's values, so
        // they change without animation.
        val current = pick(state)
        val value = when (current.textTransform) {
            TextTransformUiModel.Uppercase -> text.uppercase()
            TextTransformUiModel.Lowercase -> text.lowercase()
            // Words are split on single spaces and rejoined the same way, so runs of spaces keep
            // their empty words and the spacing survives.
            TextTransformUiModel.Capitalize -> text.split(" ").joinToString(" ", transform = CapitalizeFirstLetter)
            TextTransformUiModel.None, null -> text
        }
        // A fontFamily argument wins over the style's own family; the name is then looked up in
        // the provided font families.
        return TextStyleState(
            value = value,
            textStyle = TextStyle(
                color = color,
                fontSize = fontSize.sp,
                fontWeight = FontWeight(fontWeight.coerceIn(1, 1000)),
                fontStyle = fontStyle,
                fontFamily = (fontFamily ?: current.fontFamily)?.let { fonts[it] },
                letterSpacing = letterSpacing.sp,
                baselineShift = baselineShift,
                textDecoration = textDecoration,
                textAlign = textAlign,
                lineHeight = if (lineHeight > 0f) lineHeight.sp else TextUnit.Unspecified,
            ),
            lineLimit = if (lineLimit > 0) lineLimit else Int.MAX_VALUE,
        )
    }

    private companion object {
        /**
         * Font size in sp when neither the own style nor the transition style sets one.
         */
        const val DEFAULT_FONT_SIZE = 14f

        /** Padding as start, top, end, bottom (dp), the order [PaddingFromVector] reads. */
        val PaddingToVector: (PaddingValues?) -> AnimationVector4D = { padding ->
            padding?.let {
                // A null padding is the zero vector, so padding that appears or vanishes in a
                // transition grows from zero or shrinks to zero.
                AnimationVector4D(
                    it.calculateStartPadding(LayoutDirection.Ltr).value,
                    it.calculateTopPadding().value,
                    it.calculateEndPadding(LayoutDirection.Ltr).value,
                    it.calculateBottomPadding().value,
                )
            } ?: AnimationVector4D(0f, 0f, 0f, 0f)
        }

        /** The values of this breakpoint, or of the widest given below it; pressed ones while pressed. */
        fun <T> ImmutableList<StateBlock<T>>?.at(breakpointIndex: Int, isPressed: Boolean): T? =
            (this?.getOrNull(breakpointIndex) ?: this?.lastOrNull())?.let { if (isPressed) it.pressed ?: it.default else it.default }

        /**
         * Dark mode uses the dark color, or the light one when no dark color is given; any string
         * that parseColor rejects gives null instead of throwing.
         */
        fun ThemeColorUiModel.color(isDarkModeEnabled: Boolean): Color? =
            runCatching { Color(android.graphics.Color.parseColor(if (isDarkModeEnabled) dark ?: light else light)) }.getOrNull()

        /**
         * Field by field, the other block's non-null values win; the arguments are positional, so
         * they must follow the constructor's parameter order.
         */
        infix fun ModifierProperties.overriddenBy(other: ModifierProperties) = ModifierProperties(
            other.height ?: height, other.width ?: width, other.minHeight ?: minHeight, other.maxHeight ?: maxHeight,
            other.minWidth ?: minWidth, other.maxWidth ?: maxWidth, other.rotateZ ?: rotateZ, other.padding ?: padding,
            other.margin ?: margin, other.offset ?: offset, other.backgroundColor ?: backgroundColor,
            other.borderRadius ?: borderRadius, other.borderColor ?: borderColor, other.borderWidth ?: borderWidth,
            other.borderStyle ?: borderStyle, other.blur ?: blur,
        )

        /**
         * The same rule, applied to container properties.
         */
        infix fun ContainerProperties.overriddenBy(other: ContainerProperties) = ContainerProperties(
            other.justifyContent ?: justifyContent, other.alignItems ?: alignItems, other.alignSelf ?: alignSelf,
            other.weight ?: weight, other.gap ?: gap,
        )

        /**
         * The same rule for text styling, used to lay transition styles over the own ones.
         */
        infix fun TextStylingUiProperties.overriddenBy(other: TextStylingUiProperties) = TextStylingUiProperties(
            other.textColor ?: textColor, other.fontSize ?: fontSize, other.fontFamily ?: fontFamily,
            other.fontWeight ?: fontWeight, other.lineHeight ?: lineHeight, other.textAlign ?: textAlign,
            other.baselineShift ?: baselineShift, other.fontStyle ?: fontStyle, other.textTransform ?: textTransform,
            other.letterSpacing ?: letterSpacing, other.textDecoration ?: textDecoration, other.lineLimit ?: lineLimit,
        )
    }
}
