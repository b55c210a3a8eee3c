/*
 * Each subclass wraps one node model in a single node field. Its SerialName is the type name that
 * selects it when a polymorphic payload is decoded, so renaming one breaks payloads already sent
 * under the old name. Container kinds pass LayoutSchemaModel back as their children type, which
 * lets a tree nest to any depth. The node models fix what each kind holds, and WhenPredicate is
 * the predicate type throughout, apart from one kind.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Root union of layout nodes, for the outer layout and the layout variants alike: every node kind,
 * with WhenPredicate conditions. Interactive nodes take NonInteractableChildren, so they cannot
 * nest one another.
 */
@Serializable
sealed class LayoutSchemaModel {
    /**
     * The one kind with no predicate type: its children come from
     * AccessibilityGroupedLayoutChildren, not from this union.
     */
    @Serializable
    @SerialName("AccessibilityGrouped")
    data class AccessibilityGrouped(val node: AccessibilityGroupedModel<AccessibilityGroupedLayoutChildren>) : LayoutSchemaModel()

    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel<WhenPredicate>) : LayoutSchemaModel()

    /**
     * Bottom sheet content nests full layout nodes, so any kind, including the interactive ones,
     * can sit inside it.
     */
    @Serializable
    @SerialName("BottomSheet")
    data class BottomSheet(val node: BottomSheetModel<LayoutSchemaModel, WhenPredicate>) : LayoutSchemaModel()

    /**
     * Distribution kinds take only a predicate type; what they hold is fixed by their own models,
     * not by this union.
     */
    @Serializable
    @SerialName("CarouselDistribution")
    data class CarouselDistribution(val node: CarouselDistributionModel<WhenPredicate>) : LayoutSchemaModel()

    /**
     * One of the six kinds that take NonInteractableChildren, so no button, link or trigger
     * decodes among its children.
     */
    @Serializable
    @SerialName("CatalogResponseButton")
    data class CatalogResponseButton(val node: CatalogResponseButtonModel<NonInteractableChildren, WhenPredicate>) : LayoutSchemaModel()

    /**
     * Children are CatalogStackedCollectionLayoutSchemaTemplateNode values rather than
     * LayoutSchemaModel, so ordinary nodes do not decode as its direct children.
     */
    @Serializable
    @SerialName("CatalogStackedCollection")
    data class CatalogStackedCollection(val node: CatalogStackedCollectionModel<CatalogStackedCollectionLayoutSchemaTemplateNode, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("CloseButton")
    data class CloseButton(val node: CloseButtonModel<NonInteractableChildren, WhenPredicate>) : LayoutSchemaModel()

    /**
     * The eight kinds that pass this union as their children type are Column, Row, ZStack,
     * Overlay, When, BottomSheet and both scrollable kinds; interactive nodes may appear at any
     * level under them.
     */
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<LayoutSchemaModel, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("CreativeResponse")
    data class CreativeResponse(val node: CreativeResponseModel<NonInteractableChildren, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("DataIcon")
    data class DataIcon(val node: DataIconModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("DataImage")
    data class DataImage(val node: DataImageModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("DataImageCarousel")
    data class DataImageCarousel(val node: DataImageCarouselModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("GroupedDistribution")
    data class GroupedDistribution(val node: GroupedDistributionModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("OneByOneDistribution")
    data class OneByOneDistribution(val node: OneByOneDistributionModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("Overlay")
    data class Overlay(val node: OverlayModel<LayoutSchemaModel, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("ProgressControl")
    data class ProgressControl(val node: ProgressControlModel<NonInteractableChildren, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("ProgressIndicator")
    data class ProgressIndicator(val node: ProgressIndicatorModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("RichText")
    data class RichText(val node: RichTextModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<LayoutSchemaModel, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("ScrollableColumn")
    data class ScrollableColumn(val node: ScrollableColumnModel<LayoutSchemaModel, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("ScrollableRow")
    data class ScrollableRow(val node: ScrollableRowModel<LayoutSchemaModel, WhenPredicate>) : LayoutSchemaModel()

    /**
     * Like the text, image, icon and distribution kinds, it takes only a predicate type, so this
     * union supplies it no children.
     */
    @Serializable
    @SerialName("SlideStateTrigger")
    data class SlideStateTrigger(val node: SlideStateTriggerModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("StaticIcon")
    data class StaticIcon(val node: StaticIconModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel<WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("StaticLink")
    data class StaticLink(val node: StaticLinkModel<NonInteractableChildren, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("ToggleButtonStateTrigger")
    data class ToggleButtonStateTrigger(val node: ToggleButtonStateTriggerModel<NonInteractableChildren, WhenPredicate>) : LayoutSchemaModel()

    /**
     * Predicates are WhenPredicate here; the same model under OuterLayoutNonInteractableChildren
     * uses OuterLayoutWhenPredicate instead.
     */
    @Serializable
    @SerialName("When")
    data class When(val node: WhenModel<LayoutSchemaModel, WhenPredicate>) : LayoutSchemaModel()

    @Serializable
    @SerialName("ZStack")
    data class ZStack(val node: ZStackModel<LayoutSchemaModel, WhenPredicate>) : LayoutSchemaModel()
}
