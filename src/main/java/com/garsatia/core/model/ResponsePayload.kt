/*
 * Carries version and device id strings, empty by default, plus optional customer, fingerprint and
 * event fields that default to null.
 */
package com.garsatia.core.model

data class ResponsePayload(
    val libVer: String = "",
    val appVer: String = "",
    val deviceId: String = "",
    val customerId: String? = null,
    val tempCustomerId: String? = null,
    val fingerprint: Fingerprint? = null,
    val eventType: String? = null
)
