package com.garsatia.core.util

import java.util.Date

/**
 * Date to epoch-millisecond conversion for stored rows.
 */
object DateConverter {
    /**
     * Milliseconds since the epoch. A null date gives null.
     */
    fun toTimestamp(date: Date?): Long? = date?.time
}
