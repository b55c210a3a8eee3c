/*
 * Groups the own, thumb, label and fill style sets into one serializable value; each defaults to
 * null, so input may omit any of them.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class SlideStateTriggerTransitions(
    public val own: SlideStateTriggerOwnStyles? = null,
    public val thumb: SlideStateTriggerThumbStyles? = null,
    public val label: SlideStateTriggerLabelStyles? = null,
    public val fill: SlideStateTriggerFillStyles? = null,
)
