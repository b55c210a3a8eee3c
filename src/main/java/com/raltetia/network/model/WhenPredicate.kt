/*
 * Models a serializable tagged union of conditions. Each subclass wraps exactly one predicate
 * object under the key predicate, and its @SerialName value is written as the class discriminator
 * so a decoder can pick the matching subclass. Code outside the module sees only the sealed base
 * type, because all subclasses are internal.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Being sealed lets kotlinx.serialization build the polymorphic serializer from the nine nested
 * subclasses without registering a serializers module.
 */
@Serializable
sealed class WhenPredicate {
    @Serializable
    @SerialName("Breakpoint")
    internal data class Breakpoint(
        val predicate: BreakpointPredicate
    ) : WhenPredicate()

    @Serializable
    @SerialName("CreativeCopy")
    internal data class CreativeCopy(
        val predicate: CreativeCopyPredicate
    ) : WhenPredicate()

    @Serializable
    @SerialName("CustomState")
    internal data class CustomState(
        val predicate: CustomStatePredicate
    ) : WhenPredicate()

    @Serializable
    @SerialName("DarkMode")
    internal data class DarkMode(
        val predicate: DarkModePredicate
    ) : WhenPredicate()

    /**
     * The tag is DomainState, not the name of the wrapped LayoutSchemaDomainStatePredicate type,
     * so incoming JSON must carry DomainState.
     */
    @Serializable
    @SerialName("DomainState")
    internal data class DomainState(
        val predicate: LayoutSchemaDomainStatePredicate
    ) : WhenPredicate()

    @Serializable
    @SerialName("Position")
    internal data class Position(
        val predicate: PositionPredicate
    ) : WhenPredicate()

    @Serializable
    @SerialName("Progression")
    internal data class Progression(
        val predicate: ProgressionPredicate
    ) : WhenPredicate()

    @Serializable
    @SerialName("StaticBoolean")
    internal data class StaticBoolean(
        val predicate: StaticBooleanPredicate
    ) : WhenPredicate()

    @Serializable
    @SerialName("StaticString")
    internal data class StaticString(
        val predicate: StaticStringPredicate
    ) : WhenPredicate()
}
