/*
 * Models the node kinds allowed as children in a catalog stacked collection template, so that
 * kotlinx.serialization can decode them as a polymorphic tree. Each subclass wraps one node model
 * and is picked by the class discriminator value given in its @SerialName. Column, Row, When and
 * ZStack take this sealed type as their child type, so containers can nest to any depth.
 * StaticLink, CatalogResponseButton and ToggleButtonStateTrigger instead decode their children
 * through LayoutVariantNonInteractableChildren. Every variant passes LayoutVariantWhenPredicate as
 * the last type argument of its model.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class CatalogStackedCollectionTemplateNodeChildren {

    @SerialName(value = "Column")
    @Serializable
    data class Column(
        val node: ColumnModel<CatalogStackedCollectionTemplateNodeChildren, LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "DataIcon")
    @Serializable
    data class DataIcon(
        val node: DataIconModel<LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "BasicText")
    @Serializable
    data class BasicText(
        val node: BasicTextModel<LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "DataImage")
    @Serializable
    data class DataImage(
        val node: DataImageModel<LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "Row")
    @Serializable
    data class Row(
        val node: RowModel<CatalogStackedCollectionTemplateNodeChildren, LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    /**
     * Its model uses this same child type, so any of these kinds can appear under it.
     */
    @SerialName(value = "When")
    @Serializable
    data class When(
        val node: WhenModel<CatalogStackedCollectionTemplateNodeChildren, LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "StaticImage")
    @Serializable
    data class StaticImage(
        val node: StaticImageModel<LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "ZStack")
    @Serializable
    data class ZStack(
        val node: ZStackModel<CatalogStackedCollectionTemplateNodeChildren, LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "RichText")
    @Serializable
    data class RichText(
        val node: RichTextModel<LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "SlideStateTrigger")
    @Serializable
    data class SlideStateTrigger(
        val node: SlideStateTriggerModel<LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    /**
     * Its children are decoded as LayoutVariantNonInteractableChildren, not as this hierarchy.
     */
    @SerialName(value = "StaticLink")
    @Serializable
    data class StaticLink(
        val node: StaticLinkModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    @SerialName(value = "StaticIcon")
    @Serializable
    data class StaticIcon(
        val node: StaticIconModel<LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    /**
     * Like StaticLink, its children come from LayoutVariantNonInteractableChildren.
     */
    @SerialName(value = "CatalogResponseButton")
    @Serializable
    data class CatalogResponseButton(
        val node: CatalogResponseButtonModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()

    /**
     * Its children also come from LayoutVariantNonInteractableChildren.
     */
    @SerialName(value = "ToggleButtonStateTrigger")
    @Serializable
    data class ToggleButtonStateTrigger(
        val node: ToggleButtonStateTriggerModel<LayoutVariantNonInteractableChildren, LayoutVariantWhenPredicate>
    ) : CatalogStackedCollectionTemplateNodeChildren()
}
