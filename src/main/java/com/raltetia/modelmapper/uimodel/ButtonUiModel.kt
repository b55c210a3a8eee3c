package com.raltetia.modelmapper.uimodel

import kotlinx.collections.immutable.ImmutableList

/**
 * Shared modifiers, container properties and transitions pass straight to LayoutSchemaUiModel;
 * children stay on the button. Every property but children defaults to null.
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
