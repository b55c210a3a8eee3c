/*
 * Three arrangements whose bias runs from -1 for Start through 0 to 1 for End.
 */
package com.raltetia.modelmapper.uimodel

public sealed class ArrangementUiModel(public val bias: Float) {
    public object Start : ArrangementUiModel(-1.0f)
    public object Center : ArrangementUiModel(0.0f)
    public object End : ArrangementUiModel(1.0f)
}
