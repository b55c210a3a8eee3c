/*
 * Serializable overlay data holding a backdrop-close flag, optional styles with conditional
 * transitions, and generic children.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Only styles has a default, so input may omit it; the other two fields must be present.
 */
@Serializable
data class OverlayModel<Children, Predicates>(
    val allowBackdropToClose: Boolean,
    val styles:
        LayoutStyle<
                OverlayElements, ConditionalStyleTransition<OverlayTransitions, Predicates>>? = null,
    val children: List<Children>
)
