/*
 * Defines the closed set of node kinds that can appear as children inside a modal, each wrapping
 * one typed model for kotlinx.serialization polymorphic decoding. The serializer reads the class
 * discriminator, matches it against each subclass's SerialName, and decodes the rest of the object
 * into that subclass's node. Column, Row, When and ZStack take ModalChildren itself as their child
 * type, so a modal tree can nest to any depth. Scrollable, accessibility-grouped and some
 * interactive kinds take other child types, and every kind uses OuterLayoutWhenPredicate as its
 * predicate type.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because the class is sealed, its generated serializer knows every subclass at compile time and
 * needs no module registration. A discriminator that matches none of the SerialName values makes
 * decoding fail with a SerializationException.
 */
@Serializable
public sealed class ModalChildren {
    /**
     * The SerialName string, not the Kotlin class name, is the tag on the wire. Renaming the class
     * keeps payloads compatible, but editing the string breaks decoding of data that uses the old
     * tag.
     */
    @SerialName("AccessibilityGrouped")
    @Serializable
    public data class AccessibilityGrouped(
        public val node: AccessibilityGroupedModel<AccessibilityGroupedLayoutChildren>,
    ) : ModalChildren()

    @SerialName("BasicText")
    @Serializable
    public data class BasicText(
        public val node: BasicTextModel<OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("CarouselDistribution")
    @Serializable
    public data class CarouselDistribution(
        public val node: CarouselDistributionModel<OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    /**
     * This kind takes OuterLayoutNonInteractableChildren as its child type instead of
     * ModalChildren, so its content is decoded against that type's tags, not this class's.
     */
    @SerialName("CloseButton")
    @Serializable
    public data class CloseButton(
        public val node: CloseButtonModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    /**
     * Passing ModalChildren back as the child type makes decoding recursive: a payload tagged
     * Column whose child is tagged Row decodes to a Column whose model holds a ModalChildren.Row.
     */
    @SerialName("Column")
    @Serializable
    public data class Column(
        public val node: ColumnModel<ModalChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("GroupedDistribution")
    @Serializable
    public data class GroupedDistribution(
        public val node: GroupedDistributionModel<OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("OneByOneDistribution")
    @Serializable
    public data class OneByOneDistribution(
        public val node: OneByOneDistributionModel<OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("ProgressControl")
    @Serializable
    public data class ProgressControl(
        public val node: ProgressControlModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("ProgressIndicator")
    @Serializable
    public data class ProgressIndicator(
        public val node: ProgressIndicatorModel<OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("RichText")
    @Serializable
    public data class RichText(
        public val node: RichTextModel<OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("Row")
    @Serializable
    public data class Row(
        public val node: RowModel<ModalChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    /**
     * Scrollable containers switch to ScrollableOuterLayoutChildren, so their children are decoded
     * with that type's tags instead of these.
     */
    @SerialName("ScrollableColumn")
    @Serializable
    public data class ScrollableColumn(
        public val node: ScrollableColumnModel<ScrollableOuterLayoutChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("ScrollableRow")
    @Serializable
    public data class ScrollableRow(
        public val node: ScrollableRowModel<ScrollableOuterLayoutChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("StaticIcon")
    @Serializable
    public data class StaticIcon(
        public val node: StaticIconModel<OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("StaticImage")
    @Serializable
    public data class StaticImage(
        public val node: StaticImageModel<OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("StaticLink")
    @Serializable
    public data class StaticLink(
        public val node: StaticLinkModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("ToggleButtonStateTrigger")
    @Serializable
    public data class ToggleButtonStateTrigger(
        public val node: ToggleButtonStateTriggerModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    /**
     * Like the plain containers, When uses ModalChildren as its child type, so whatever it wraps
     * may be any kind listed here.
     */
    @SerialName("When")
    @Serializable
    public data class When(
        public val node: WhenModel<ModalChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()

    @SerialName("ZStack")
    @Serializable
    public data class ZStack(
        public val node: ZStackModel<ModalChildren, OuterLayoutWhenPredicate>,
    ) : ModalChildren()
}
