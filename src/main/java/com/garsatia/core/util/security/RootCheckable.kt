package com.garsatia.core.util.security

/**
 * Tells whether the device looks rooted.
 */
interface RootCheckable {
    /**
     * True when at least one of the implementation's checks matched.
     */
    fun isRooted(): Boolean
}
