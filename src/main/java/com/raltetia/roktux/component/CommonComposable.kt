/*
 * Maps an optional list of when-predicates to a conditional style state. It returns null when the
 * list is null or empty. Otherwise it returns Transition when evaluateWhenPredicates holds for the
 * breakpoint, the pressed flag and the offer state, and Normal when it does not.
 */
package com.raltetia.roktux.component

import androidx.compose.runtime.Composable

import com.raltetia.modelmapper.uimodel.ConditionalStyleState
import com.raltetia.modelmapper.uimodel.WhenUiPredicate
import com.raltetia.roktux.viewmodel.layout.OfferUiState

import kotlinx.collections.immutable.ImmutableList

@Composable
internal fun evaluateState(
    whenPredicates: ImmutableList<WhenUiPredicate>?,
    breakpointIndex: Int,
    isPressed: Boolean,
    offerState: OfferUiState,
): ConditionalStyleState? =
    whenPredicates?.takeIf { it.isNotEmpty() }?.let {
        if (evaluateWhenPredicates(
                whenPredicates = it,
                breakpointIndex = breakpointIndex,
                isPressed = isPressed,
                state = offerState,
            )
        ) {
            ConditionalStyleState.Transition
        } else {
            ConditionalStyleState.Normal
        }
    }
