/*
 * Defines the closed set of button nodes in the layout tree: response options, close buttons,
 * static links and catalog purchase buttons. Each variant is a data class that redeclares the
 * three modifier lists and children and hands them straight to ButtonUiModel, which forwards the
 * modifier lists to LayoutSchemaUiModel. Code holding the base type reads the shared properties
 * from it, and a `when` over ButtonUiModel that covers the four variants needs no else branch.
 */
package com.raltetia.modelmapper.uimodel

import com.raltetia.network.model.NetworkResponseOption

import kotlinx.collections.immutable.ImmutableList

/**
 * The null defaults for the three modifier lists go unused by the four subclasses below, which
 * pass every value explicitly; children has no default and is open so each subclass overrides it.
 */
public sealed class ButtonUiModel(
    override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>? = null,
    override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>? = null,
    override val conditionalTransitionModifiers: ConditionalTransitionModifier? = null,
    public open val children: ImmutableList<LayoutSchemaUiModel>,
) : LayoutSchemaUiModel(
    ownModifiers,
    containerProperties,
    conditionalTransitionModifiers
)

/** A response option of the offer ([responseOption]; null when the creative has none under the key). */
public data class CreativeResponseUiModel(
    override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
    override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
    override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
    override val children: ImmutableList<LayoutSchemaUiModel>,
    val responseOption: NetworkResponseOption?,
    val openLinks: OpenLinks,
) : ButtonUiModel(ownModifiers, containerProperties, conditionalTransitionModifiers, children)

/**
 * Holds nothing beyond the shared fields, so two close buttons with equal modifiers and children
 * compare equal.
 */
public data class CloseButtonUiModel(
    override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
    override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
    override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
    override val children: ImmutableList<LayoutSchemaUiModel>,
) : ButtonUiModel(ownModifiers, containerProperties, conditionalTransitionModifiers, children)

/**
 * Unlike the nullable responseOption of CreativeResponseUiModel, src is a non-null String, so
 * every static link carries a target.
 */
public data class StaticLinkUiModel(
    override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
    override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
    override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
    override val children: ImmutableList<LayoutSchemaUiModel>,
    val src: String,
    val openLinks: OpenLinks,
) : ButtonUiModel(ownModifiers, containerProperties, conditionalTransitionModifiers, children)

/** Buys [catalogItem], the item of the catalog collection's entry that holds the button. */
public data class CatalogResponseButtonUiModel(
    override val ownModifiers: ImmutableList<StateBlock<ModifierProperties>>?,
    override val containerProperties: ImmutableList<StateBlock<ContainerProperties>>?,
    override val conditionalTransitionModifiers: ConditionalTransitionModifier?,
    override val children: ImmutableList<LayoutSchemaUiModel>,
    val catalogItem: CatalogItemModel?,
) : ButtonUiModel(ownModifiers, containerProperties, conditionalTransitionModifiers, children)
