/*
 * A name and value pair, used in event attribute and metadata lists.
 */
package com.raltetia.core.model.event

data class EventNameValueModel(
    val name: String,
    val value: String,
)
