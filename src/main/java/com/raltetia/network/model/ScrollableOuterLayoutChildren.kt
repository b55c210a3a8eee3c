package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class ScrollableOuterLayoutChildren {

    /**
     * Contains the [AccessibilityGroupedModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("AccessibilityGrouped")
    public data class AccessibilityGrouped(
        public val node: AccessibilityGroupedModel<AccessibilityGroupedLayoutChildren>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [BasicTextModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("BasicText")
    public data class BasicText(
        public val node: BasicTextModel<OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [CarouselDistributionModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("CarouselDistribution")
    public data class CarouselDistribution(
        public val node: CarouselDistributionModel<OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [CloseButtonModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("CloseButton")
    public data class CloseButton(
        public val node: CloseButtonModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [ColumnModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("Column")
    public data class Column(
        public val node: ColumnModel<ScrollableOuterLayoutChildren, OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [GroupedDistributionModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("GroupedDistribution")
    public data class GroupedDistribution(
        public val node: GroupedDistributionModel<OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [OneByOneDistributionModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("OneByOneDistribution")
    public data class OneByOneDistribution(
        public val node: OneByOneDistributionModel<OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [ProgressControlModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("ProgressControl")
    public data class ProgressControl(
        public val node: ProgressControlModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [ProgressIndicatorModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("ProgressIndicator")
    public data class ProgressIndicator(
        public val node: ProgressIndicatorModel<OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [RichTextModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("RichText")
    public data class RichText(
        public val node: RichTextModel<OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [RowModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("Row")
    public data class Row(
        public val node: RowModel<ScrollableOuterLayoutChildren, OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [StaticIconModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("StaticIcon")
    public data class StaticIcon(
        public val node: StaticIconModel<OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [StaticImageModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("StaticImage")
    public data class StaticImage(
        public val node: StaticImageModel<OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [StaticLinkModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("StaticLink")
    public data class StaticLink(
        public val node: StaticLinkModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [ToggleButtonStateTriggerModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("ToggleButtonStateTrigger")
    public data class ToggleButtonStateTrigger(
        public val node: ToggleButtonStateTriggerModel<OuterLayoutNonInteractableChildren, OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [WhenModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("When")
    public data class When(
        public val node: WhenModel<ScrollableOuterLayoutChildren, OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()

    /**
     * Contains the [ZStackModel] object with its associated attributes.
     *
     * This object is part of the [ScrollableOuterLayoutChildren]s.
     * @property node The node assigned for this type
     */
    @Serializable
    @SerialName("ZStack")
    public data class ZStack(
        public val node: ZStackModel<ScrollableOuterLayoutChildren, OuterLayoutWhenPredicate>,
    ) : ScrollableOuterLayoutChildren()
}
