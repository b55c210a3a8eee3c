/*
 * Record of one execute: view name, attributes, weakly held callback and placeholders, a start
 * time taken at construction, and a mutable end time (0 until set) and completion flag.
 */
package com.raltetia.roktsdk

import java.lang.ref.WeakReference

data class ExecuteStateBag(
    val viewName: String,
    val partnerAttributes: Map<String, String>,
    val callback: WeakReference<Rokt.RoktCallback>? = null,
    val placeholders: Map<String, WeakReference<Widget>>?,
    val eventStartTimestamp: Long = System.currentTimeMillis(),
    var eventEndTimeStamp: Long = 0L,
    val roktEventCallback: Rokt.RoktEventCallback? = null,
    var completed: Boolean = false
)
