/*
 * Reports whether TTY mode is supported, as a boolean device parameter. Below API P it asks the
 * TelephonyManager supplied by the parent class. From P on it first requires a permission check,
 * then fetches a system service whose name comes from the companion's decode and, if that service
 * is a TelecomManager, asks it through queryTtySupport. When no manager yields an answer, the
 * result is NULL_OR_BLANK. decode turns each character into a Long through reflectively loaded
 * methods, xors it with a key and converts it back to a character.
 */
package atd.u

import android.app.Application
import android.media.AudioTrack
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import atd.b.MethodCache

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

import java.lang.reflect.Method

public class TtySupportedParameter private constructor(
    private val appContext: Application,
    permissions: com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker,
) : TelephonyParameter(appContext, permissions) {

    /**
     * The public constructor supplies an ApplicationPermissionChecker; the private one lets
     * another checker be passed in.
     */
    public constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.ApplicationPermissionChecker(application)
    )

    override fun getResult(): DeviceParameterResult {
        // supported stays null when no manager is available, which leads to the NULL_OR_BLANK
        // failure at the end.
        var supported: Boolean? = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // The parent may return null here, and in that case the query is skipped.
            val telephonyManager: TelephonyManager? = telephonyManager()
            if (telephonyManager != null) {
                counterC = (counterD + 35) % 128
                supported = telephonyManager.isTtyModeSupported()
                counterD = (counterC + 119) % 128
            }
        } else {
            // From P on, a failed permission check returns MISSING_PERMISSION before any service
            // lookup.
            if (!hasPermission()) {
                return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            }
            val context = appContext
            // This value becomes state.key inside decode; despite its name, it does not limit the
            // output length.
            val length = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 10243
            val out = arrayOfNulls<Any>(1)
            decode("", length, out)
            // getSystemService returns null for an unknown name; the is-check below also rejects
            // null and any other service type.
            val systemService = context.getSystemService((out[0] as String).intern())
            val telecomManager: TelecomManager?
            if (systemService is TelecomManager) {
                counterC = (counterD + 59) % 128
                telecomManager = systemService
            } else {
                telecomManager = null
            }
            if (telecomManager != null) {
                supported = queryTtySupport(telecomManager)
            }
        }
        if (supported != null) {
            counterD = (counterC + 77) % 128
            return DeviceParameterResult.Success.BooleanValue(supported)
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    private fun hasPermission(): Boolean {
        // Either check passing is enough: hasSdkAppId is tried first, and hasCarrierPrivileges
        // only when it fails.
        counterD = (counterC + 17) % 128
        if (!hasSdkAppId()) {
            val parity = counterC + 89
            counterD = parity % 128
            if (parity % 2 != 0) {
                hasCarrierPrivileges()
                throw ArithmeticException("/ by zero")
            } else if (hasCarrierPrivileges()) {
                return true
            }
            return false
        }
        return true
    }

    // Refreshes the cached CPU time once every 6945377 calls.
    class CpuTimeCounter private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var callCount: Int = 0

            @JvmField
            var cachedCpuTime: Int = 0

            @JvmStatic
            fun currentCpuTime(): Int {
                // Same scheme as the pid counter: the elapsed CPU time is read on call 0 and then
                // on every 6945377th call. toInt keeps only the low 32 bits of the Long.
                val count = callCount
                val remainder = count % 6945377
                callCount = count + 1
                if (remainder != 0) {
                    return cachedCpuTime
                }
                cachedCpuTime = android.os.Process.getElapsedCpuTime().toInt()
                return cachedCpuTime
            }
        }
    }

    companion object Counter {
        private var nameTable: ByteArray? = null
        private var nameSeed: Int = 0
        private var xorKey: Long = 0L
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 0
        private var initCounterA: Int = 0
        private var initCounterB: Int = 0
        private var counterD: Int = 0
        private var counterC: Int = 0

        /**
         * The name table and xorKey must be set before decode runs, so they are set first.
         */
        init {
            initNameTable()
            decodeCounterA = 0
            decodeCounterB = 1
            initCounterA = 0
            initCounterB = 1
            counterD = 0
            counterC = 1
            initKey()
            KeyEvent.getModifierMetaStateMask()
            CpuTimeCounter(0)
            // With initCounterB just set to 1, parity is 98, which is even, so the throw branch is
            // not taken during init.
            val parity = initCounterB + 97
            initCounterA = parity % 128
            if (parity % 2 != 0) {
                throw NullPointerException()
            }
        }

        private fun queryTtySupport(manager: TelecomManager): Boolean {
            val parity = counterD + 29
            counterC = parity % 128
            if (parity % 2 == 0) {
                manager.isTtySupported()
                throw NullPointerException()
            }
            // The answer comes straight from TelecomManager.isTtySupported.
            val ttySupported = manager.isTtySupported()
            val check = counterD + 35
            counterC = check % 128
            if (check % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return ttySupported
        }

        // Decodes an embedded string; each character runs through reflectively loaded methods.
        private fun decode(encoded: String?, key: Int, out: Array<Any?>) {
            // A null input fails the CharArray cast, so encoded must be non-null.
            val source = (if (encoded != null) {
                val parity = decodeCounterA + 45
                decodeCounterB = parity % 128
                if (parity % 2 == 0) {
                    encoded.toCharArray()
                    throw ArithmeticException("/ by zero")
                }
                encoded.toCharArray()
            } else {
                encoded
            }) as CharArray
            // The state carries the key and the current index. Both reflective methods receive it
            // twice, and the second one advances index; both loops depend on that to end.
            val state = atd.bc.LongCipherState()
            state.key = key
            val length = source.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < source.size) {
                val index = state.index
                val current = source[state.index]
                val value = try {
                    // Each character code goes in together with the state, and the method returns
                    // a Long for that position.
                    val args = arrayOf<Any?>(current.code, state, state)
                    var method = MethodCache.find(-1752921175)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val first = 26 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        val second = (48902 - TextUtils.getTrimmedLength("")).toChar()
                        val volume = AudioTrack.getMinVolume()
                        val third = 2390 - (if (volume > 0.0f) 1 else if (volume == 0.0f) 0 else -1)
                        method = MethodCache.load(
                            first, second, third,
                            -1736203378, false, methodName(0, 0, 0),
                            arrayOf<Class<*>>(Integer.TYPE, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key term xorKey xor constant is the same for every character. Only the low
                // 16 bits of the result survive the conversion in the second pass.
                values[index] = value xor (xorKey xor 0xdb81d76512260578uL.toLong())
                try {
                    // This call advances state.index; without it the loop would not move past the
                    // first character.
                    val args = arrayOf<Any?>(state, state)
                    var method = MethodCache.find(-1809509814)
                    if (method == null) {
                        val first = 24 - TextUtils.indexOf("", '0', 0)
                        val second = AndroidCharacter.getMirror('0') + 44582
                        val third = TextUtils.lastIndexOf("", '0', 0, 0) + 1832
                        method = MethodCache.load(
                            first, second, third,
                            -1692255635, false, methodName(0, 0, 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass restarts index at 0 and turns each Long into a char by taking its
            // low 16 bits.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < source.size) {
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    // The same advancing method is found or loaded again; the load arguments
                    // differ from the first pass but use the same ids.
                    var method = MethodCache.find(-1809509814)
                    if (method == null) {
                        val first = 25 - (ViewConfiguration.getTouchSlop() shr 8)
                        val second = (TextUtils.indexOf("", "") + 44630).toChar()
                        val third = 1831 - ExpandableListView.getPackedPositionGroup(0L)
                        method = MethodCache.load(
                            first, second, third,
                            -1692255635, false, methodName(0, 0, 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeCounterA = (decodeCounterB + 89) % 128
            }
            // Unlike the other decode, the whole array is used with no truncation.
            out[0] = String(decoded)
        }

        private fun initKey() {
            // Read by decode on every character through the xor at the values step.
            xorKey = -2822403099831850747L
        }

        // Builds the name of a reflectively loaded method from the name table.
        private fun methodName(first: Byte, second: Byte, third: Int): String {
            // In methodName(0, 0, 0), size is 1, start is 116 and value is 4. The non-null path
            // stores start in slot 0 and returns at once, so the table is never indexed.
            // methodName(0, 0, 1) does the same with start 114.
            val size = second * 2 + 1
            val start = 116 - third * 2
            var value = first * 3 + 4
            val table = nameTable
            val bytes = ByteArray(size)
            var index: Int
            var step: Int
            var position: Int
            // A null table starts the loop at position 0 with step equal to size; the current init
            // always sets a non-null table.
            if (table == null) {
                index = value
                step = size
                position = 0
            } else {
                position = 1
                bytes[0] = start.toByte()
                if (position == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                step = table[value].toInt()
                index = value
                value = start
            }
            // Each byte is the previous value minus step, and step is then read from the table at
            // the next index until size bytes are filled.
            while (true) {
                index++
                value += -step
                bytes[position] = value.toByte()
                position++
                if (position == size) {
                    break
                }
                step = table!![index].toInt()
            }
            return String(bytes, Charsets.ISO_8859_1)
        }

        private fun initNameTable() {
            // An empty but non-null array, so methodName's non-null path runs and, with second
            // equal to 0, returns before reading any entry.
            nameTable = byteArrayOf()
            nameSeed = 246
        }
    }
}
