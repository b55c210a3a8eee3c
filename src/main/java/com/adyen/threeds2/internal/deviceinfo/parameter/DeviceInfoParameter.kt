package com.adyen.threeds2.internal.deviceinfo.parameter

/** Base of every device parameter: reads its value on demand. */
abstract class DeviceInfoParameter {
    /**
     * A missing value is reported as a Failure that carries its reason.
     */
    abstract fun getResult(): DeviceParameterResult
}
