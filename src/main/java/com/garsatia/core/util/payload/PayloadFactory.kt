/*
 * Declares how payloads and their signatures are made; buildSignature may throw
 * NoSuchAlgorithmException, which Java callers must handle.
 */
package com.garsatia.core.util.payload

import com.garsatia.core.callback.GarsatiaFailureCallback
import com.garsatia.core.model.Payload

import java.security.NoSuchAlgorithmException

interface PayloadFactory {
    @Throws(NoSuchAlgorithmException::class)
    fun buildSignature(): String

    fun createPayload(libVersion: String, appVersion: String, deviceId: String, customerId: String?, tempCustomerId: String?, onClientSideException: GarsatiaFailureCallback): Payload
}
