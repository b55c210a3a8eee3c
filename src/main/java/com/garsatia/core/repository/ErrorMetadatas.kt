package com.garsatia.core.repository

import com.garsatia.core.model.ErrorMetadata

/** Error metadata of trackPaste. */
object PasteErrorMetadata {
    /**
     * This text is sent as the error's action. Changing it changes the action every later report
     * carries.
     */
    fun create() = ErrorMetadata("paste")
}

/** Error metadata of event tracking and the fingerprint emitter. */
object FingerprintErrorMetadata {
    fun create() = ErrorMetadata("fingerprint")
}

/** Error metadata of the device id and fingerprint sending steps. */
object DeviceIdErrorMetadata {
    fun create() = ErrorMetadata("deviceId")
}

/** Error metadata of building a payload. */
object PayloadErrorMetadata {
    fun create() = ErrorMetadata("payload")
}

/** Error metadata of createInstance. */
object InitErrorMetadata {
    fun create() = ErrorMetadata("init")
}
