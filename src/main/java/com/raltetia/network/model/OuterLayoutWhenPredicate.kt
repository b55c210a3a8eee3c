/*
 * Models the closed set of outer layout conditions as a serializable sealed class; each case wraps
 * exactly one predicate object, and its SerialName is the discriminator that picks the case when
 * decoding.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// WhenPredicate for outer layout conditions.
@Serializable
sealed class OuterLayoutWhenPredicate {
    /**
     * Changing any SerialName string here changes the serialized form, so data written under the
     * old name no longer decodes.
     */
    @Serializable
    @SerialName("Breakpoint")
    data class Breakpoint(
        val predicate: BreakpointPredicate
    ) : OuterLayoutWhenPredicate()

    @Serializable
    @SerialName("DarkMode")
    data class DarkMode(
        val predicate: DarkModePredicate
    ) : OuterLayoutWhenPredicate()

    @Serializable
    @SerialName("Progression")
    data class Progression(
        val predicate: ProgressionPredicate
    ) : OuterLayoutWhenPredicate()

    @Serializable
    @SerialName("CustomState")
    data class CustomState(
        val predicate: CustomStatePredicate
    ) : OuterLayoutWhenPredicate()

    @Serializable
    @SerialName("StaticBoolean")
    data class StaticBoolean(
        val predicate: StaticBooleanPredicate
    ) : OuterLayoutWhenPredicate()

    /**
     * Adding a new case requires new branches in any exhaustive when over this sealed class.
     */
    @Serializable
    @SerialName("StaticString")
    data class StaticString(
        val predicate: StaticStringPredicate
    ) : OuterLayoutWhenPredicate()
}
