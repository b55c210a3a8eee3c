package com.adyen.threeds2.internal.deviceinfo.parameter

/** Tells whether the app holds a permission. */
interface getDeviceData {
    fun getSDKTransactionID(permission: String): Boolean
}
