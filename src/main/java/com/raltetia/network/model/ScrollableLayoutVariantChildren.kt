/*
 * Declares the closed set of node kinds that can be a child of a scrollable layout variant,
 * decoded with kotlinx.serialization. Each subclass wraps one node model, and its SerialName is
 * the discriminator value that selects it. Column, Row, When and ZStack use this same sealed type
 * as their child type, so trees can nest to any depth. CloseButton, CreativeResponse, StaticLink
 * and ToggleButtonStateTrigger limit their children to LayoutVariantNonInteractableChildren.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because the class is sealed, polymorphic decoding accepts only the subclasses declared here, and
 * a discriminator that matches none of the SerialName strings raises a SerializationException.
 */
@Serializable
public sealed class ScrollableLayoutVariantChildren {

    /**
     * AccessibilityGrouped is the only kind whose model takes no LayoutVariantWhenPredicate, and
     * its children come from AccessibilityGroupedLayoutChildren.
     */
    @Serializable
    @SerialName("AccessibilityGrouped")
    public data class AccessibilityGrouped(public val node: AccessibilityGroupedModel<AccessibilityGroupedLayoutChildren>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("BasicText")
    public data class BasicText(public val node: BasicTextModel<LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    /**
     * Its children are typed as CatalogStackedCollectionTemplateNode, not as any of the layout
     * child sets.
     */
    @Serializable
    @SerialName("CatalogStackedCollection")
    public data class CatalogStackedCollection(public val node: CatalogStackedCollectionModel<CatalogStackedCollectionTemplateNode, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("CloseButton")
    public data class CloseButton(public val node: CloseButtonModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    /**
     * Passing ScrollableLayoutVariantChildren back in as the child type makes nesting recursive.
     * For example, a Row inside a Column inside a ZStack decodes as three nested wrappers.
     */
    @Serializable
    @SerialName("Column")
    public data class Column(public val node: ColumnModel<ScrollableLayoutVariantChildren, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("CreativeResponse")
    public data class CreativeResponse(public val node: CreativeResponseModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("DataIcon")
    public data class DataIcon(public val node: DataIconModel<LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("DataImage")
    public data class DataImage(public val node: DataImageModel<LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("DataImageCarousel")
    public data class DataImageCarousel(public val node: DataImageCarouselModel<LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("RichText")
    public data class RichText(public val node: RichTextModel<LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("Row")
    public data class Row(public val node: RowModel<ScrollableLayoutVariantChildren, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("StaticIcon")
    public data class StaticIcon(public val node: StaticIconModel<LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("StaticImage")
    public data class StaticImage(public val node: StaticImageModel<LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("StaticLink")
    public data class StaticLink(public val node: StaticLinkModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    @Serializable
    @SerialName("ToggleButtonStateTrigger")
    public data class ToggleButtonStateTrigger(public val node: ToggleButtonStateTriggerModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    /**
     * The branches of When can hold any kind in this class, including further When nodes.
     */
    @Serializable
    @SerialName("When")
    public data class When(public val node: WhenModel<ScrollableLayoutVariantChildren, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()

    /**
     * Renaming any SerialName string changes the discriminator that incoming data must carry, so
     * payloads that use the old name stop decoding.
     */
    @Serializable
    @SerialName("ZStack")
    public data class ZStack(public val node: ZStackModel<ScrollableLayoutVariantChildren, LayoutVariantWhenPredicate>) : ScrollableLayoutVariantChildren()
}
