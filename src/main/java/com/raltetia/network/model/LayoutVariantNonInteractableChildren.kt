/*
 * Models the node kinds allowed as non-interactable children of a layout variant, for encoding and
 * decoding with kotlinx.serialization. Each of the nine variants wraps one node model, and its
 * SerialName is the type tag in the payload. Container variants take this same sealed class as
 * their child type, so every nesting level keeps the same set of nine kinds.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed plus Serializable lets the serialization plugin build a polymorphic serializer that picks
 * the subclass from its SerialName tag.
 */
@Serializable
public sealed class LayoutVariantNonInteractableChildren {
    @Serializable
    @SerialName("BasicText")
    public data class BasicText(
        public val node: BasicTextModel<LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()

    @Serializable
    @SerialName("Column")
    public data class Column(
        public val node: ColumnModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()

    @Serializable
    @SerialName("DataIcon")
    public data class DataIcon(
        public val node: DataIconModel<LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()

    @Serializable
    @SerialName("DataImage")
    public data class DataImage(
        public val node: DataImageModel<LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()

    @Serializable
    @SerialName("Row")
    public data class Row(
        public val node: RowModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()

    @Serializable
    @SerialName("StaticIcon")
    public data class StaticIcon(
        public val node: StaticIconModel<LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()

    @Serializable
    @SerialName("StaticImage")
    public data class StaticImage(
        public val node: StaticImageModel<LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()

    /**
     * When also nests children of this type, so its children stay within the non-interactable set.
     */
    @Serializable
    @SerialName("When")
    public data class When(
        public val node: WhenModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()

    @Serializable
    @SerialName("ZStack")
    public data class ZStack(
        public val node: ZStackModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>
    ) : LayoutVariantNonInteractableChildren()
}
