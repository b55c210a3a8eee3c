package atd.events

/** Tells whoever listens that a certificate's parts were wiped. */
object ClearEvents {
    fun interface Listener {
        fun notifyCleared()
    }

    /**
     * The default does nothing, so notifying with no listener set is harmless.
     */
    @JvmStatic
    var listener: Listener = Listener { }
}
