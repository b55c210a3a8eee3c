/*
 * Maps each layout node to the one component that draws its type and forwards the seven render
 * arguments unchanged. One instance of every component is made per factory and kept for its
 * lifetime. All of them share the factory's ModifierFactory, and most also receive the factory
 * itself. Adding a node type needs both a field and a branch in CreateComposable.
 */
package com.raltetia.roktux.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.ButtonUiModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/** Draws any layout node through the component of its kind; a kind with no component draws nothing. */
class LayoutUiModelFactory(val modifierFactory: ModifierFactory) {
    /**
     * The text, icon and image components take only the modifier factory.
     */
    private val basicText = BasicTextComponent(modifierFactory)
    private val icon = IconComponent(modifierFactory)
    /**
     * From here on, components get this factory while it is still being constructed, so their
     * constructors must only keep the reference: fields declared after them are still null at that
     * point.
     */
    private val box = BoxComponent(this, modifierFactory)
    private val column = ColumnComponent(this, modifierFactory)
    private val row = RowComponent(this, modifierFactory)
    private val whenComponent = WhenComponent(this, modifierFactory)
    private val catalogStackedCollection = CatalogStackedCollectionComponent(this, modifierFactory)
    private val overlay = OverlayComponent(this, modifierFactory)
    private val bottomSheet = BottomSheetComponent(this, modifierFactory)
    /**
     * This instance serves CreateComposable; navGraphBuilder in the distribution file builds its
     * own GroupedDistributionComponent for its destination.
     */
    private val groupedDistribution = GroupedDistributionComponent(this, modifierFactory)
    private val carouselDistribution = CarouselDistributionComponent(this, modifierFactory)
    private val dataImageCarousel = DataImageCarouselComponent(this, modifierFactory)
    /**
     * Unlike the others, the marketing component gets no modifier factory of its own, only this
     * factory.
     */
    private val marketing = LayoutVariantMarketingComponent(this)
    private val image = ImageComponent(modifierFactory)
    private val button = ButtonComponent(this, modifierFactory)

    /**
     * Must be called from composition; every branch calls Render with the same arguments in the
     * same order, so a component receives exactly what the caller passed.
     */
    @Composable
    @Suppress("LongParameterList", "CyclomaticComplexMethod")
    fun CreateComposable(
        model: LayoutSchemaUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        // Branches are tested top to bottom and the first matching type wins; a progress indicator
        // item matches a branch that draws nothing, so it takes no space here.
        when (model) {
            is LayoutSchemaUiModel.BasicTextUiModel ->
                basicText.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.IconUiModel ->
                icon.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.BoxUiModel ->
                box.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.ColumnUiModel ->
                column.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.RowUiModel ->
                row.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.WhenUiModel ->
                whenComponent.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.CatalogStackedCollectionUiModel ->
                catalogStackedCollection.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.OverlayUiModel ->
                overlay.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.BottomSheetUiModel ->
                bottomSheet.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.GroupedDistributionUiModel ->
                groupedDistribution.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.CarouselDistributionUiModel ->
                carouselDistribution.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.DataImageCarouselUiModel ->
                dataImageCarousel.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.MarketingUiModel ->
                marketing.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.ImageUiModel ->
                image.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is ButtonUiModel ->
                button.Render(model, modifier, isPressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            is LayoutSchemaUiModel.ProgressIndicatorItemUiModel -> Unit
        }
    }
}
