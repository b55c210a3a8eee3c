/*
 * Rebuilds a layout UI model tree with a new height written into selected style blocks. The
 * function recurses from the root. Each node's own modifier blocks go through a local helper,
 * which replaces the height wherever the predicate holds. Container nodes pass their children back
 * through the same function. Every step builds copies, so the tree it was called on is not
 * modified by this code.
 */
package com.raltetia.roktux.extensions

import com.raltetia.modelmapper.uimodel.HeightUiModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.modelmapper.uimodel.ModifierProperties
import com.raltetia.modelmapper.uimodel.StateBlock

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** The same tree, with [newHeight] in every style block, of every node, that [predicate] accepts. */
fun LayoutSchemaUiModel.transformHeightForAllMatching(
    predicate: (StateBlock<ModifierProperties>) -> Boolean,
    newHeight: HeightUiModel,
): LayoutSchemaUiModel {
    // A null list stays null, and unmatched blocks are kept as they are. For a match, the default
    // properties get the new height, and so do the pressed properties when present, so both states
    // agree on height.
    fun ImmutableList<StateBlock<ModifierProperties>>?.own() = this?.map {
        if (predicate(it)) StateBlock(it.default.copy(height = newHeight), it.pressed?.copy(height = newHeight)) else it
    }?.toImmutableList()

    // Null children stay null, and the others are transformed recursively, keeping their positions
    // in the list.
    fun ImmutableList<LayoutSchemaUiModel?>.children() =
        map { it?.transformHeightForAllMatching(predicate, newHeight) }.toImmutableList()

    // WhenUiModel has only its children transformed, because no own modifiers are touched.
    // MarketingUiModel and ButtonUiModel are returned as they are, without descending into them.
    return when (this) {
        is LayoutSchemaUiModel.BasicTextUiModel -> copy(ownModifiers = ownModifiers.own())
        is LayoutSchemaUiModel.IconUiModel -> copy(ownModifiers = ownModifiers.own())
        is LayoutSchemaUiModel.ImageUiModel -> copy(ownModifiers = ownModifiers.own())
        is LayoutSchemaUiModel.BoxUiModel -> copy(ownModifiers = ownModifiers.own(), children = children.children())
        is LayoutSchemaUiModel.ColumnUiModel -> copy(ownModifiers = ownModifiers.own(), children = children.children())
        is LayoutSchemaUiModel.RowUiModel -> copy(ownModifiers = ownModifiers.own(), children = children.children())
        is LayoutSchemaUiModel.CatalogStackedCollectionUiModel -> copy(ownModifiers = ownModifiers.own(), children = children.children())
        is LayoutSchemaUiModel.WhenUiModel -> copy(children = children.children())
        is LayoutSchemaUiModel.OverlayUiModel ->
            copy(ownModifiers = ownModifiers.own(), child = child.transformHeightForAllMatching(predicate, newHeight))
        is LayoutSchemaUiModel.BottomSheetUiModel ->
            copy(ownModifiers = ownModifiers.own(), child = child.transformHeightForAllMatching(predicate, newHeight))
        is LayoutSchemaUiModel.GroupedDistributionUiModel -> copy(ownModifiers = ownModifiers.own())
        is LayoutSchemaUiModel.CarouselDistributionUiModel -> copy(ownModifiers = ownModifiers.own())
        is LayoutSchemaUiModel.DataImageCarouselUiModel -> copy(ownModifiers = ownModifiers.own())
        is LayoutSchemaUiModel.ProgressIndicatorItemUiModel -> copy(ownModifiers = ownModifiers.own())
        is LayoutSchemaUiModel.MarketingUiModel, is com.raltetia.modelmapper.uimodel.ButtonUiModel -> this
    }
}
