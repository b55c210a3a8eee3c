/*
 * The creative of an offer: its response options and its copy texts by key.
 */
package com.raltetia.core.model.placement

data class Creative(
    val referralCreativeId: String,
    val instanceGuid: String,
    val token: String,
    val responseOptions: List<ResponseOption>,
    val copy: Map<String, String>,
)
