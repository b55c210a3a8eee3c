package atd.telephony

import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Collects the device ID: the legacy device ID before API level 26, the IMEI or MEID from API level 26 on.
 * A missing value or a missing permission is reported as [DeviceParameterResult.Failure.Reason.NULL_OR_BLANK].
 *
 * @param application the application context
 */
@Suppress("deprecation")
class DeviceIdParameter(application: Application) : TelephonyParameter(application) {
    private companion object {

        private fun TelephonyManager.deviceIdOf(): String? = deviceId

        private fun TelephonyManager.imeiOrMeid(): String? = when (phoneType) {
            TelephonyManager.PHONE_TYPE_GSM -> imei
            TelephonyManager.PHONE_TYPE_CDMA -> meid
            else -> null
        }
    }

    override fun getResult(): DeviceParameterResult =
        try {
            val deviceId = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                telephonyManager()?.deviceIdOf()
            } else {
                telephonyManager()?.imeiOrMeid()
            }

            if (deviceId == null) {
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            } else {
                DeviceParameterResult.Success.StringValue(deviceId)
            }
        } catch (e: SecurityException) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

    /**
     * Counts calls and caches the current thread's id, refreshed every 9175221 calls.
     */
    class ThreadIdCounter private constructor() {

        constructor(@Suppress("UNUSED_PARAMETER") marker: Byte) : this()

        companion object {
            @JvmField
            var calls: Int = 0

            @JvmField
            var threadId: Int = 0

            @JvmStatic
            fun next(): Int {
                val count = calls
                val remainder = count % 9175221
                calls = count + 1
                if (remainder != 0) {
                    return threadId
                }
                threadId = Thread.currentThread().id.toInt()
                return threadId
            }
        }
    }
}
