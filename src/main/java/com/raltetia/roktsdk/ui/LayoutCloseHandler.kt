package com.raltetia.roktsdk.ui

/** A shown layout that the partner can close (Rokt.close). */
interface LayoutCloseHandler {
    /**
     * Ends the shown layout when the partner calls close.
     */
    fun closeLayout()
}

/** An effect that ends the layout's screen. */
interface CloseParentEvent

/** An effect that opens an url. */
interface OpenUrlEvent {
    val url: String
}
