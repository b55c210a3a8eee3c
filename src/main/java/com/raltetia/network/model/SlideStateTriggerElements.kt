/*
 * Holds the styling block lists for each part of a slide state trigger.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * own has no default, so it must be present when decoding; omitted thumb, label and fill become
 * null.
 */
@Serializable
public data class SlideStateTriggerElements(
    val own: List<StatelessStylingBlock<SlideStateTriggerOwnStyles>>,
    val thumb: List<StatelessStylingBlock<SlideStateTriggerThumbStyles>>? = null,
    val label: List<StatelessStylingBlock<SlideStateTriggerLabelStyles>>? = null,
    val fill: List<StatelessStylingBlock<SlideStateTriggerFillStyles>>? = null,
)
