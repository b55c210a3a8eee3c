package com.garsatia.core.util.payload

import com.garsatia.core.callback.GarsatiaFailureCallback
import com.garsatia.core.model.GarsatiaError
import com.garsatia.core.model.Payload
import com.garsatia.core.util.session.SessionGenerator

/**
 * Builds payloads carrying the SDK's identifiers, each with a fresh id from the session generator.
 */
class PayloadBuilder(private val sessionGenerator: SessionGenerator) : PayloadGenerator {
    /**
     * A new session id each call, so no two signatures match.
     */
    override fun buildSignature(): String = sessionGenerator.generateSessionId()

    /**
     * When no id can be made the payload goes without one and the failure is reported.
     */
    override fun createPayload(
        libVersion: String,
        appVersion: String,
        deviceId: String,
        customerId: String?,
        tempCustomerId: String?,
        onClientSideException: GarsatiaFailureCallback
    ): Payload {
        // A failure here is reported and the payload is still built with a null id, so no
        // exception escapes.
        val payloadId = try {
            sessionGenerator.generateSessionId()
        } catch (ex: Exception) {
            onClientSideException.failure(GarsatiaError(ex.message))
            null
        }
        return Payload(payloadId, libVersion, appVersion, deviceId, customerId, tempCustomerId)
    }
}
