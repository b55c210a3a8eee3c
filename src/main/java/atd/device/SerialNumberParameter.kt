/*
 * Reports the device's hardware serial as a device-info parameter: a string success when
 * Build.getSerial returns a value different from a comparison string produced by cipherBlocks, and
 * a MISSING_PERMISSION failure when it matches or the read throws SecurityException. getResult
 * rejects SDK levels below O, then calls readSerial and cipherBlocks. cipherBlocks rebuilds
 * subkeys from keyTable through methods looked up in MethodCache and runs a 16-round Feistel pass
 * over pairs of key ints. The companion counters are shared mutable state, updated modulo 128 on
 * most calls, and the static initializer must fill keyTable and decodeTable before either is read.
 */
package atd.device

import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import atd.cipher.CipherState
import atd.reflect.MethodCache

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceInfoParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

import java.lang.reflect.Method

class SerialNumberParameter : DeviceInfoParameter() {

    /**
     * Build.getSerial exists only from API 26 (O), so older devices get UNSUPPORTED_OR_DEPRECATED
     * before any read. A SecurityException from the read is also reported as MISSING_PERMISSION.
     */
    override fun getResult(): DeviceParameterResult {
        val entry = stateD + 19
        stateC = entry % 128
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        val result: DeviceParameterResult
        try {
            var serial: String? = readSerial()
            val decoded = arrayOfNulls<Any>(1)
            // The comparison string comes back through the one-slot array rather than as a return
            // value, so decoded[0] is cast to String afterwards.
            cipherBlocks(intArrayOf(), MotionEvent.axisFromString("") + 8, decoded)
            var keep = 0
            // A serial equal to the decoded constant is treated as unavailable.
            val matches = serial == (decoded[0] as String).intern()
            // keep becomes 1 only when the serial differs from the constant, so the next check
            // nulls a matching serial and it is reported as a failure. For example, a serial "ABC"
            // that differs keeps keep at 1 and becomes StringValue("ABC").
            if (!matches) {
                val step = stateD + 113
                stateC = step % 128
                // Worked example from the initial stateD of 1: step is 114, stateC becomes 114,
                // and stateD becomes (114 + 103) % 128 = 89.
                stateD = (stateC + 103) % 128
                keep = 1
            }
            if (keep != 1) {
                stateC = (stateD + 53) % 128
                serial = null
            }
            if (serial != null) {
                val step = stateD + 5
                stateC = step % 128
                // The branch depends on the parity of step. With stateD at 89, step is 94, which
                // is even, so control falls through to the StringValue that is returned.
                if (step % 2 != 0) {
                    DeviceParameterResult.Success.StringValue(serial)
                    throw NullPointerException()
                }
                result = DeviceParameterResult.Success.StringValue(serial)
            } else {
                result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            }
        } catch (e: SecurityException) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
        // The counters are advanced once more only on the non-exception path, before the stored
        // result is returned.
        stateC = (stateD + 113) % 128
        return result
    }

    companion object {
        // Counters that steer the parity checks spread through this class.
        private var slotA: Int = 0
        private var slotB: Int = 1
        private var stateA: Int = 0
        private var stateB: Int = 1
        private var stateC: Int = 0
        private var stateD: Int = 1
        /**
         * Source of the cipher subkeys. initKeyTable sets it, and cipherBlocks reads it twice when
         * it builds its working copies.
         */
        private var keyTable: IntArray? = null
        private var decodeSeed: Int = 0
        /**
         * Table of byte deltas that decodeString subtracts one by one while it builds a string.
         */
        private var decodeTable: ByteArray? = null

        /**
         * initDecodeState runs first and the counters are reset before initKeyTable, so
         * cipherBlocks and decodeString find their tables set. With stateA reset to 0, step is 13,
         * which is odd, so the final branch is not taken.
         */
        init {
            initDecodeState()
            slotA = 0
            slotB = 1
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1

            initKeyTable()
            AudioTrack.getMaxVolume()
            // Constructing an instance forces UptimeTicker's class, and with it its companion
            // fields, to initialize here.
            UptimeTicker(0.toByte())
            val step = stateA + 13
            stateB = step % 128
            if (step % 2 == 0) {
                val unreachable = 73 / 0
            }
        }

        // Decrypts the key blocks with a 16-round Feistel cipher into a string of outLength chars.
        private fun cipherBlocks(key: IntArray, outLength: Int, result: Array<Any?>) {
            // Two passes map each keyTable entry through a reflectively looked-up method. The
            // first pass only sets the length used later, and the second fills subkeys. Each pair
            // of key ints is then split into 16-bit chars, run through the rounds and written to
            // out. Only the first outLength chars of out form result[0].
            try {
                val state = CipherState()
                val block = CharArray(4)
                val out = CharArray(key.size * 2)
                var table = keyTable
                if (table != null) {
                    val step = slotA + 5
                    slotB = step % 128
                    val tableLength = table.size
                    val copy = IntArray(tableLength)
                    for (i in 0 until tableLength) {
                        val value: Int
                        try {
                            // When the cache has no entry for this id, MethodCache.resolve
                            // supplies the method from the given arguments.
                            var method = MethodCache.cached(696886366)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 24,
                                    (ExpandableListView.getPackedPositionType(0L) + 45744).toChar(),
                                    332 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), 646876281, false, "",
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            value = (method as Method).invoke(null, table[i]) as Int
                        } catch (th: Throwable) {
                            // Reflection wraps a callee's exception in InvocationTargetException,
                            // so the cause is rethrown to surface the callee's own exception.
                            throw th.cause ?: th
                        }
                        copy[i] = value
                    }
                    slotB = (slotA + 19) % 128
                    table = copy
                }

                val length = table!!.size
                val subkeys = IntArray(length)
                var source = keyTable
                if (source != null) {
                    slotA = (slotB + 5) % 128
                    val sourceLength = source.size
                    val copy = IntArray(sourceLength)
                    var i = 0
                    while (i < sourceLength) {
                        val step = slotB + 103
                        slotA = step % 128
                        // Both branches store the transformed entry at copy[i]. They differ in how
                        // i moves: it is halved on an odd step and incremented on an even one.
                        if (step % 2 != 0) {
                            val value: Int
                            try {
                                var method = MethodCache.cached(696886366)
                                if (method == null) {
                                    val uptime = SystemClock.uptimeMillis()
                                    val first = uptime.compareTo(0L) + 23
                                    val marker = (View.resolveSizeAndState(0, 0, 0) + 45744).toChar()
                                    val packed = ExpandableListView.getPackedPositionForGroup(0)
                                    method = MethodCache.resolve(
                                        first, marker, packed.compareTo(0L) + 332, 646876281, false, "",
                                        arrayOf<Class<*>>(Int::class.java)
                                    )
                                }
                                value = (method as Method).invoke(null, source[i]) as Int
                            } catch (th: Throwable) {
                                throw th.cause ?: th
                            }
                            copy[i] = value
                            i = i shr 1
                            continue
                        }
                        val value: Int
                        try {
                            var method = MethodCache.cached(696886366)
                            if (method == null) {
                                val first = 24 - ExpandableListView.getPackedPositionType(0L)
                                val marker = (ExpandableListView.getPackedPositionGroup(0L) + 45744).toChar()
                                val uptime = SystemClock.uptimeMillis()
                                method = MethodCache.resolve(
                                    first, marker, uptime.compareTo(0L) + 331, 646876281, false, "",
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            value = (method as Method).invoke(null, source[i]) as Int
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                        copy[i] = value
                        i++
                    }
                    source = copy
                }
                // length is the size of the first-pass copy, which equals keyTable's size, so
                // exactly that many transformed entries become subkeys.
                System.arraycopy(source, 0, subkeys, 0, length)

                state.index = 0
                while (state.index < key.size) {
                    // Each block uses two ints, and each int gives a high and a low 16-bit char.
                    // For example, key[i] = 0x00010002 gives chars 1 and 2, and left becomes (1
                    // shl 16) + 2 = 65538.
                    block[0] = (key[state.index] shr 16).toChar()
                    block[1] = key[state.index].toChar()
                    block[2] = (key[state.index + 1] shr 16).toChar()
                    block[3] = key[state.index + 1].toChar()

                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code

                    // Two calls bracket the rounds of every block: one here and one after the
                    // output halves are formed.
                    CipherState.toggleKeyOrder(subkeys)

                    for (round in 0 until 16) {
                        state.left = state.left xor subkeys[round]
                        val mixed = CipherState.roundFunction(state.left)
                        val value: Int
                        try {
                            // No statement in this loop assigns state.index. It can change only
                            // inside the calls that receive state, and the loop ends only when it
                            // reaches key.size.
                            var method = MethodCache.cached(2134950517)
                            if (method == null) {
                                val first = View.getDefaultSize(0, 0) + 35
                                val marker = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 35812).toChar()
                                val third = 1234 - Gravity.getAbsoluteGravity(0, 0)
                                val nameStart: Byte = -1
                                val nameBase = (nameStart + 1).toByte()
                                method = MethodCache.resolve(
                                    first, marker, third, 1883761234, false,
                                    decodeString(nameStart.toShort(), nameBase.toShort(), nameBase.toInt()),
                                    arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                                )
                            }
                            value = (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                        // Standard Feistel step: the old right half moves left, and the reflective
                        // combine of the mixed left half becomes the new right.
                        state.left = state.right
                        state.right = value
                    }

                    // Swaps the halves back, undoing the exchange made by the last round, before
                    // the two final subkeys 16 and 17 are applied.
                    val swap = state.left
                    state.left = state.right
                    state.right = swap

                    state.right = state.right xor subkeys[16]
                    state.left = state.left xor subkeys[17]

                    // ushr splits the halves without sign extension, so negative halves still give
                    // correct high chars.
                    block[0] = (state.left ushr 16).toChar()
                    block[1] = state.left.toChar()
                    block[2] = (state.right ushr 16).toChar()
                    block[3] = state.right.toChar()

                    CipherState.toggleKeyOrder(subkeys)
                    // out was sized key.size * 2, which gives room for two chars per key int.
                    out[state.index * 2] = block[0]
                    out[state.index * 2 + 1] = block[1]
                    out[state.index * 2 + 2] = block[2]
                    out[state.index * 2 + 3] = block[3]

                    try {
                        var method = MethodCache.cached(579506738)
                        if (method == null) {
                            val first = View.combineMeasuredStates(0, 0) + 30
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = MethodCache.resolve(
                                first, (timeout.compareTo(0L) - 1).toChar(), 458 - TextUtils.indexOf("", "", 0),
                                764262933, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }

                result[0] = String(out, 0, outLength)
            } catch (thrown: Throwable) {
                // rethrow always throws its argument itself, so the outer throw never completes.
                // It only lets the expression type-check as a throw.
                throw rethrow<Throwable>(thrown)
            }
        }

        /**
         * Build.getSerial throws SecurityException when the caller lacks the required phone-state
         * permission. getResult catches that exception.
         */
        private fun readSerial(): String {
            stateC = (stateD + 105) % 128
            val serial = Build.getSerial()
            stateD = (stateC + 57) % 128
            return serial
        }

        internal fun initKeyTable() {
            keyTable = intArrayOf()
        }

        /**
         * Builds an ISO-8859-1 string one byte at a time. Each next byte is the running value
         * minus the next decodeTable entry, and the loop stops after the byte at index last is
         * written.
         */
        private fun decodeString(offset: Short, base: Short, length: Int): String {
            val scaledLength = length * 4
            var current = base * 4 + 99
            val table = decodeTable
            var position = offset + 4
            val out = ByteArray(1 - scaledLength)
            val last = 0 - scaledLength
            var index = -1
            // With no table, the start value is replaced by position minus current.
            if (table == null) {
                current = position + -current
            }
            while (true) {
                index++
                out[index] = current.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                current += -table!![position]
            }
        }

        /**
         * Must run before decodeString, which dereferences decodeTable whenever it needs more than
         * one byte.
         */
        internal fun initDecodeState() {
            decodeTable = byteArrayOf()
            decodeSeed = 96
        }

        private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException {
            throw thrown
        }
    }

    class UptimeTicker private constructor() {

        /**
         * The byte argument is ignored. It only selects the public overload, which delegates to
         * the private constructor.
         */
        constructor(marker: Byte) : this()

        companion object {

            @JvmField
            var value: Int = 0

            @JvmField
            var counter: Int = 0

            // Refreshes the cached uptime only once every 7494623 calls.
            @JvmStatic
            fun nextUptime(): Int {
                // counter starts at 0, so the first call refreshes the value. Calls 1 to 7494622
                // return the cached value, and call 7494623 refreshes it again. After counter
                // overflows it turns negative, and refreshes still happen at multiples of 7494623.
                val current = counter
                val remainder = current % 7494623
                counter = current + 1
                if (remainder != 0) {
                    return value
                }
                // toInt keeps the low 32 bits of the milliseconds, so the value wraps negative
                // after about 24.8 days of uptime.
                value = SystemClock.uptimeMillis().toInt()
                return value
            }
        }
    }
}
