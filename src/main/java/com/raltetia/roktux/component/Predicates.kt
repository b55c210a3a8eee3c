package com.raltetia.roktux.component

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.isTraversalGroup

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.modelmapper.uimodel.WhenUiPredicate
import com.raltetia.modelmapper.uimodel.WhenUiPredicate.Condition
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * True when every predicate holds. Position is the offer's own index, Progression how far the
 * layout has moved (the target offer); a negative value counts from the last offer.
 */
internal fun evaluatePredicates(
    predicates: List<WhenUiPredicate>,
    breakpointIndex: Int,
    isDarkModeEnabled: Boolean,
    offerState: OfferUiState,
): Boolean = predicates.all { predicate ->
    when (predicate) {
        is WhenUiPredicate.Breakpoint -> compare(breakpointIndex, predicate.condition, predicate.index)
        is WhenUiPredicate.Position ->
            compare(offerState.currentOfferIndex, predicate.condition, fromEnd(predicate.value, offerState))
        is WhenUiPredicate.Progression ->
            compare(offerState.targetOfferIndex, predicate.condition, fromEnd(predicate.value, offerState))
        is WhenUiPredicate.CustomState ->
            compare(offerState.customState[predicate.key] ?: 0, predicate.condition, predicate.value)
        is WhenUiPredicate.CreativeCopy ->
            offerState.creativeCopy[predicate.key].isNullOrEmpty() == (predicate.condition == Condition.NotExists)
        is WhenUiPredicate.DarkMode -> (isDarkModeEnabled == predicate.value) == (predicate.condition == Condition.Is)
        is WhenUiPredicate.StaticBoolean -> predicate.value == (predicate.condition == Condition.IsTrue)
        is WhenUiPredicate.StaticString -> (predicate.input == predicate.value) == (predicate.condition == Condition.Is)
        is WhenUiPredicate.TotalOffers -> compare(offerState.totalOffers, predicate.condition, predicate.value)
        is WhenUiPredicate.CurrentOffer -> compare(offerState.currentOfferIndex, predicate.condition, predicate.value)
    }
}

/** The predicates of a conditional style; dark mode is the system's. */
@Composable
internal fun evaluateWhenPredicates(
    whenPredicates: List<WhenUiPredicate>,
    breakpointIndex: Int,
    isPressed: Boolean,
    state: OfferUiState,
): Boolean = evaluatePredicates(whenPredicates, breakpointIndex, isSystemInDarkTheme(), state)

/**
 * A negative value counts back from the total, so with 5 offers -1 gives 4, the last index; zero
 * and positive values pass unchanged.
 */
private fun fromEnd(value: Int, offerState: OfferUiState) = if (value < 0) offerState.totalOffers + value else value

/**
 * Only these four conditions compare numbers; any other condition makes a numeric predicate false.
 */
private fun compare(actual: Int, condition: Condition, expected: Int) = when (condition) {
    Condition.Is -> actual == expected
    Condition.IsNot -> actual != expected
    // The comparisons are strict: IsBelow 2 holds for 0 and 1 only.
    Condition.IsBelow -> actual < expected
    // IsAbove 2 holds from 3 upwards; 2 itself matches neither IsBelow nor IsAbove.
    Condition.IsAbove -> actual > expected
    else -> false
}

/** The node that carries the layout of a node wrapped in a single-child When. */
internal fun LayoutSchemaUiModel.findWrappedChild(): LayoutSchemaUiModel =
    (this as? LayoutSchemaUiModel.WhenUiModel)?.children?.singleOrNull()?.findWrappedChild() ?: this

/** An offer is read as one group by accessibility services. */
internal fun SemanticsPropertyReceiver.renderSemantics() {
    // Accessibility services move through all of the offer's children before leaving it.
    isTraversalGroup = true
}
