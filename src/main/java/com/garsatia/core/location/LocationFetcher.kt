package com.garsatia.core.location

import com.garsatia.core.model.Location

/**
 * The device's last known location, when the app may read it.
 */
interface LocationFetcher {
    /**
     * Null means no location is available, and callers must handle it.
     */
    fun getLastLocation(): Location?
}
