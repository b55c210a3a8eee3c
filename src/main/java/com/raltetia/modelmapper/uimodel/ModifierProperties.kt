/*
 * Plain data classes, enums and sealed classes that describe how a UI node looks, sizes itself and
 * reacts to conditions. ModifierProperties, ContainerProperties and TextStylingUiProperties hold
 * base styles. Most of their fields are nullable and default to null, so only the values that were
 * given are set. ConditionalTransitionModifier and ConditionalTransitionTextStyling pair a
 * WhenUiPredicate list and a duration with another set of those same property classes.
 * ContainerUiProperties instead requires its biases and carries ready Compose arrangement objects.
 */
package com.raltetia.modelmapper.uimodel

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

import kotlinx.collections.immutable.ImmutableList

/** Size, spacing, background and border of a node (dp values). */
public data class ModifierProperties(
    val height: HeightUiModel? = null,
    val width: WidthUiModel? = null,
    val minHeight: Float? = null,
    val maxHeight: Float? = null,
    val minWidth: Float? = null,
    val maxWidth: Float? = null,
    val rotateZ: Float? = null,
    val padding: PaddingValues? = null,
    val margin: PaddingValues? = null,
    val offset: PaddingValues? = null,
    val backgroundColor: ThemeColorUiModel? = null,
    val borderRadius: Float? = null,
    val borderColor: ThemeColorUiModel? = null,
    /** One width, or four: top, right, bottom, left. */
    val borderWidth: ImmutableList<Float>? = null,
    val borderStyle: BorderStyleUiModel? = null,
    val blur: Float? = null,
)

/** Biases of [AlignmentUiModel] / [ArrangementUiModel]; gap in dp. */
public data class ContainerProperties(
    val justifyContent: ArrangementUiModel? = null,
    val alignItems: AlignmentUiModel? = null,
    val alignSelf: AlignmentUiModel? = null,
    val weight: Float? = null,
    val gap: Float? = null,
)

/**
 * Text styles of a node, each field null unless set. Weight, alignment, baseline shift, font style
 * and decoration use Compose types directly, while size, line height and letter spacing stay plain
 * floats.
 */
public data class TextStylingUiProperties(
    val textColor: ThemeColorUiModel? = null,
    val fontSize: Float? = null,
    val fontFamily: String? = null,
    val fontWeight: FontWeight? = null,
    val lineHeight: Float? = null,
    val textAlign: TextAlign? = null,
    val baselineShift: BaselineShift? = null,
    val fontStyle: FontStyle? = null,
    val textTransform: TextTransformUiModel? = null,
    val letterSpacing: Float? = null,
    val textDecoration: TextDecoration? = null,
    val lineLimit: Int? = null,
)

/**
 * Case change for text, the type of TextStylingUiProperties.textTransform.
 */
public enum class TextTransformUiModel { Uppercase, Lowercase, Capitalize, None }

/** While [predicates] hold, the node animates within [duration] ms to the given values. */
public data class ConditionalTransitionModifier(
    val predicates: ImmutableList<WhenUiPredicate>,
    val duration: Int,
    val ownModifiers: ModifierProperties?,
    val containerProperties: ContainerProperties?,
)

/**
 * Text counterpart of ConditionalTransitionModifier: the same predicates and millisecond duration,
 * with text styles in place of modifier and container properties.
 */
public data class ConditionalTransitionTextStyling(
    val predicates: ImmutableList<WhenUiPredicate>,
    val duration: Int,
    val textStyles: TextStylingUiProperties?,
)

/** Colours as "#RRGGBB" or "#AARRGGBB"; the dark one, when absent, is the light one. */
public data class ThemeColorUiModel(val light: String, val dark: String?)

public enum class ConditionalStyleState { Normal, Transition }

/**
 * Type of ModifierProperties.borderStyle, with the same two constants as the network BorderStyle
 * enum.
 */
public enum class BorderStyleUiModel { Solid, Dashed }

/**
 * Four ways to give a height. Being sealed, a when over it is exhaustive only when Fixed,
 * Percentage, MatchParent and WrapContent are all handled.
 */
public sealed class HeightUiModel {
    /**
     * An absolute height in dp, as for the other sizes of ModifierProperties.
     */
    public data class Fixed(val value: Float) : HeightUiModel()

    /** A fraction of the parent, 0 to 1. */
    public data class Percentage(val value: Float) : HeightUiModel()
    /**
     * MatchParent and WrapContent are singletons with no value, so they are matched with is or ==.
     */
    public object MatchParent : HeightUiModel()
    public object WrapContent : HeightUiModel()
}

/**
 * Same four cases as HeightUiModel, kept as a separate type so a height value cannot be passed
 * where a width is expected.
 */
public sealed class WidthUiModel {
    public data class Fixed(val value: Float) : WidthUiModel()

    /** A fraction of the parent, 0 to 1. */
    public data class Percentage(val value: Float) : WidthUiModel()
    public object MatchParent : WidthUiModel()
    public object WrapContent : WidthUiModel()
}

/**
 * Unlike ContainerProperties, the arrangement and alignment biases are required and the gap is a
 * Dp. Only self alignment, weight and gap may be null.
 */
public data class ContainerUiProperties(
    val arrangementBias: Float,
    val alignmentBias: Float,
    val selfAlignmentBias: Float?,
    val weight: Float?,
    val gap: androidx.compose.ui.unit.Dp?,
    val verticalArrangement: androidx.compose.foundation.layout.Arrangement.Vertical,
    val horizontalArrangement: androidx.compose.foundation.layout.Arrangement.Horizontal,
)

/** Predicates of a When node or a conditional style; breakpoints are indexes into the sorted breakpoints. */
public sealed class WhenUiPredicate {
    /**
     * One condition set serves every predicate kind below, so the type does not limit which
     * conditions a given kind accepts.
     */
    public enum class Condition { Is, IsNot, IsBelow, IsAbove, Exists, NotExists, IsTrue, IsFalse }

    /**
     * Holds an index, whereas the network BreakpointPredicate names the breakpoint with a string.
     */
    public data class Breakpoint(val condition: Condition, val index: Int) : WhenUiPredicate()
    public data class Position(val condition: Condition, val value: Int) : WhenUiPredicate()
    public data class Progression(val condition: Condition, val value: Int) : WhenUiPredicate()
    /**
     * Here the key comes before the condition, while most kinds start with the condition, so
     * positional construction must follow each class's own order.
     */
    public data class CustomState(val key: String, val condition: Condition, val value: Int) : WhenUiPredicate()
    /**
     * Carries only a key and no value to compare.
     */
    public data class CreativeCopy(val condition: Condition, val key: String) : WhenUiPredicate()
    public data class DarkMode(val condition: Condition, val value: Boolean) : WhenUiPredicate()
    public data class StaticBoolean(val condition: Condition, val value: Boolean) : WhenUiPredicate()
    /**
     * Like CustomState, the first argument is a string, input, rather than the condition.
     */
    public data class StaticString(val input: String, val condition: Condition, val value: String) : WhenUiPredicate()
    public data class TotalOffers(val condition: Condition, val value: Int) : WhenUiPredicate()
    public data class CurrentOffer(val condition: Condition, val value: Int) : WhenUiPredicate()
}
