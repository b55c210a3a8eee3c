/*
 * Four alignments, each with a bias: Start, Center and End use -1, 0 and 1, and Stretch uses 2.
 */
package com.raltetia.modelmapper.uimodel

public sealed class AlignmentUiModel(public val bias: Float) {
    public object Start : AlignmentUiModel(-1.0f)
    public object Center : AlignmentUiModel(0.0f)
    public object End : AlignmentUiModel(1.0f)
    public object Stretch : AlignmentUiModel(2.0f)
}
