/*
 * Models a height as one of three serializable variants: a fixed value, a percentage, or a fit
 * setting, each tagged by its SerialName in polymorphic JSON.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class DimensionHeightValue {

    @Serializable
    @SerialName("fixed")
    public data class Fixed(public val value: Float) : DimensionHeightValue()

    @Serializable
    @SerialName("percentage")
    public data class Percentage(public val value: Float) : DimensionHeightValue()

    /**
     * DimensionHeightFitValue must itself be serializable for this variant to encode.
     */
    @Serializable
    @SerialName("fit")
    public data class Fit(public val value: DimensionHeightFitValue) : DimensionHeightValue()
}
