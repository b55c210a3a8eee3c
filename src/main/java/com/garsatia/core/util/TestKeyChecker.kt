package com.garsatia.core.util

import java.util.Date

/**
 * Date to epoch-millisecond conversion for stored rows.
 */
object TestKeyChecker {
    fun toTimestamp(date: Date?): Long? = date?.time
}
