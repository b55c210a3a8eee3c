/*
 * Seven kinds only: three leaves (BasicText, StaticIcon, StaticImage) and four containers (Column,
 * Row, When, ZStack) that pass this type as their children. Every kind uses
 * OuterLayoutWhenPredicate as its predicate type.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Children of the outer layout's interactive nodes: containers nest this same type, so no level below
 * holds an interactive node.
 */
@Serializable
sealed class OuterLayoutNonInteractableChildren {
    /**
     * The SerialName strings match the same-named kinds in LayoutSchemaModel, so which union a
     * node decodes into depends on the declared type of the field holding it, not on the type
     * name.
     */
    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel<OuterLayoutWhenPredicate>) : OuterLayoutNonInteractableChildren()

    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>) : OuterLayoutNonInteractableChildren()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>) : OuterLayoutNonInteractableChildren()

    @Serializable
    @SerialName("StaticIcon")
    data class StaticIcon(val node: StaticIconModel<OuterLayoutWhenPredicate>) : OuterLayoutNonInteractableChildren()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel<OuterLayoutWhenPredicate>) : OuterLayoutNonInteractableChildren()

    /**
     * When children reuse this type, so a conditional branch inside an interactive node cannot
     * bring in an interactive node either.
     */
    @Serializable
    @SerialName("When")
    data class When(val node: WhenModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>) : OuterLayoutNonInteractableChildren()

    @Serializable
    @SerialName("ZStack")
    data class ZStack(val node: ZStackModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>) : OuterLayoutNonInteractableChildren()
}
