package com.raltetia.roktsdk

/**
 * Told of a WidgetLegacy's size: the margin its placement asks for and its height, in dp.
 */
@Deprecated("This interface is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
interface RoktWidgetLegacyDimensionCallBack {
    /**
     * Margins come in start, top, end, bottom order, so start and end follow layout direction
     * rather than left and right.
     */
    fun onMarginChanged(start: Int, top: Int, end: Int, bottom: Int)

    fun onHeightChanged(height: Int)
}
