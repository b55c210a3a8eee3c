package com.adyen.threeds2.internal.deviceinfo.parameter

/** The outcome of reading one device parameter: a value, or why there is none. */
sealed class DeviceParameterResult {

    /**
     * The reasons separate three cases: an API the device lacks, an empty answer, and a permission
     * not granted.
     */
    data class Failure(val reason: Reason) : DeviceParameterResult() {
        enum class Reason { UNSUPPORTED_OR_DEPRECATED, NULL_OR_BLANK, MISSING_PERMISSION }
    }

    /**
     * Success is sealed, so a when over these five value kinds needs no else branch.
     */
    sealed class Success : DeviceParameterResult() {
        data class BooleanValue(val value: Boolean) : Success()
        data class StringValue(val value: String) : Success()
        data class IntValue(val value: Int) : Success()
        data class FloatValue(val value: Float) : Success()
        data class StringsListValue(val value: List<String>) : Success()
    }
}
