/*
 * Answers a device-information query with a boolean read from a ValueSource: getResult fails as
 * unsupported below API level 28, otherwise builds a lookup key with decodeString, asks the
 * provider for that key and turns the answer into a flag with SettingsFlag.parse. decodeString
 * derives the key from the companion's shared byte and short tables and key fields, calling helper
 * methods that it takes from MethodCache by id or loads by a name that decodeName builds from
 * nameBytes. A DecodeState carries the running index and characters between decodeString and those
 * helpers. ThreadPriorityCounter stands apart, with its own call counter and cached priority.
 */
package atd.config

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import atd.decode.DecodeState
import atd.lookup.ApplicationValueSource
import atd.lookup.ValueSource
import atd.reflect.MethodCache

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceInfoParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

import java.lang.reflect.Method

/**
 * Reads a boolean value, looked up by an encoded key, from a [ValueSource].
 *
 * This implementation is supported for API levels 28 and newer, older versions are unsupported.
 *
 * @param application the application context
 */
@Suppress("deprecation")
class SettingsFlagParameter private constructor(
    application: Application,
    private val provider: ValueSource
) : DeviceInfoParameter() {

    /**
     * The public constructor pairs the application with an ApplicationValueSource over it; only
     * the private constructor lets another ValueSource be supplied.
     */
    constructor(application: Application) : this(application, ApplicationValueSource(application))

    override fun getResult(): DeviceParameterResult {

        // VERSION_CODES.P is API level 28, so older devices get UNSUPPORTED_OR_DEPRECATED before
        // the provider is ever queried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }

        // Each argument is a constant combined with a platform call on zero or empty input;
        // decodeString takes them as length seed, offset, shift, mask and character seed.
        val key = decodeString(
            -69 - Gravity.getAbsoluteGravity(0, 0),
            1036611964 - Color.blue(0),
            (TextUtils.lastIndexOf("", '0', 0) - 106).toShort(),
            (Process.getGidForName("") + 101).toByte(),
            Color.red(0) + 1427196085
        )

        // Interning makes equal keys share one String instance.
        val value = provider.getValue(key.intern())
        // A null value and a value that SettingsFlag.parse cannot turn into a flag both fall
        // through to NULL_OR_BLANK.
        if (value != null) {
            val flag = com.adyen.threeds2.internal.deviceinfo.parameter.SettingsFlag.parse(value)
            if (flag != null) {
                return DeviceParameterResult.Success.BooleanValue(flag)
            }
        }

        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Counts calls and caches the current thread's priority, refreshed every 6793572 calls.
     */
    class ThreadPriorityCounter private constructor() {

        constructor(@Suppress("UNUSED_PARAMETER") marker: Byte) : this()

        companion object {
            @JvmField
            var priority: Int = 0

            @JvmField
            var calls: Int = 0

            @JvmStatic
            fun next(): Int {
                // The priority is read only when the count before incrementing is a multiple of
                // 6793572. The first call (count 0) and every 6793572nd call after it refresh the
                // priority, and all other calls return the cached value.
                val count = calls
                val remainder = count % 6793572
                calls = count + 1
                if (remainder != 0) {
                    return priority
                }
                priority = Thread.currentThread().priority
                return priority
            }
        }
    }

    companion object {

        /**
         * Every table entry and key field is XORed with this constant and narrowed to Int, Byte or
         * Short before use.
         */
        private const val XOR_KEY = 0x778960e98c7829b5L

        /**
         * These bytes hold the encoding that decodeName turns into helper method names.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var tableBytes: ByteArray? = byteArrayOf()
        private var tableShorts: ShortArray? = null
        /**
         * offsetKey, lengthKey and charKey are used only after XOR with XOR_KEY or as arguments
         * passed to the loaded helpers.
         */
        private var offsetKey: Int = 1313777457
        private var lengthKey: Int = -1938282016
        private var charKey: Int = 647405064

        /**
         * Decodes a string from the encoded tables; the helper methods are resolved through [MethodCache].
         */
        private fun decodeString(lengthSeed: Int, offset: Int, shift: Short, mask: Byte, charSeed: Int): String {
            val state = DecodeState()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey

            // The first helper maps lengthSeed and lengthKey to the string length. A result of -1
            // switches to reading the length from the tables.
            var length = try {
                // MethodCache.find is tried by id first. Only on a miss is the method loaded by
                // its decoded name and parameter types, so decodeName runs only on a cache miss.
                var cached = MethodCache.find(-978326600)
                if (cached == null) {
                    val nameLength = nameBytes!!.size.toByte()
                    val nameOffset = (nameLength - 4).toByte()
                    cached = MethodCache.load(
                        29 - ImageFormat.getBitsPerPixel(0),
                        (TextUtils.getOffsetBefore("", 0) + 38567).toChar(),
                        (ViewConfiguration.getTouchSlop() shr 8) + 1473,
                        -894909537,
                        false,
                        decodeName(nameLength.toShort(), nameOffset.toShort(), nameOffset.toInt()),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (cached as Method).invoke(null, lengthSeed, lengthKeyValue) as Int
            } catch (e: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException. Rethrowing
                // the cause surfaces the helper's own exception, and any other Throwable is
                // rethrown unchanged.
                throw e.cause ?: e
            }

            // useTable also shifts the starting read index by one further down.
            val useTable = length == -1
            if (useTable) {
                var table = tableBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    // Each byte of tableBytes goes through a one-argument helper into a fresh
                    // array, leaving tableBytes itself unchanged.
                    for (index in table.indices) {
                        val value = table[index]
                        decoded[index] = try {
                            var cached = MethodCache.find(-1532899889)
                            if (cached == null) {
                                val elapsed = SystemClock.elapsedRealtime()
                                // This sign is -1, 0 or 1 and is subtracted from 2463 for one load
                                // argument.
                                val sign = if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1
                                cached = MethodCache.load(
                                    24 - TextUtils.getOffsetBefore("", 0),
                                    ((ViewConfiguration.getPressedStateDuration() shr 16) + 61840).toChar(),
                                    2463 - sign,
                                    -1415125528,
                                    false,
                                    decodeName(3, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (cached as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }

                // table is non-null exactly when tableBytes is, so the byte branch reads the
                // length from tableBytes and the else branch reads it from tableShorts.
                if (table != null) {
                    val source = tableBytes
                    val offsetKeyValue = offsetKey
                    // This reuses helper id -978326600, now applied to offset and offsetKey, to
                    // pick the entry holding the length.
                    val position = try {
                        var cached = MethodCache.find(-978326600)
                        if (cached == null) {
                            val pointLength = PointF.length(0.0F, 0.0F)
                            val sign = if (pointLength > 0.0F) 1 else if (pointLength == 0.0F) 0 else -1
                            val nameLength = nameBytes!!.size.toByte()
                            val nameOffset = (nameLength - 4).toByte()
                            cached = MethodCache.load(
                                30 - sign,
                                (KeyEvent.normalizeMetaState(0) + 38567).toChar(),
                                ExpandableListView.getPackedPositionGroup(0L) + 1473,
                                -894909537,
                                false,
                                decodeName(nameLength.toShort(), nameOffset.toShort(), nameOffset.toInt()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java)
                            )
                        }
                        (cached as Method).invoke(null, offset, offsetKeyValue) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The entry XORed with XOR_KEY, plus the decoded lengthKey, is wrapped to a
                    // signed byte, so the length lies in -128..127.
                    length = ((source!![position].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // The short path indexes at offset plus decoded offsetKey and wraps the sum to
                    // a signed short, giving -32768..32767.
                    length = ((tableShorts!![offset + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }

            // A length of zero or less appends nothing, and an empty string is returned.
            if (length > 0) {
                // Characters are read backwards from this index. For example, offset 10, length 5,
                // a decoded offsetKey of 0 and the table path give 10 + 5 - 2 + 0 + 1 = 14.
                state.index = offset + length - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() + if (useTable) 1 else 0
                val charKeyValue = charKey
                // The four-argument helper receives the shared state, charSeed, charKey and
                // builder. state.current, as that call leaves it, becomes the first character.
                val appended = try {
                    var cached = MethodCache.find(1421326159)
                    if (cached == null) {
                        cached = MethodCache.load(
                            (ViewConfiguration.getTouchSlop() shr 8) + 44,
                            (31791 - Process.getGidForName("")).toChar(),
                            View.MeasureSpec.getMode(0) + 640,
                            1538301800,
                            false,
                            decodeName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        )
                    }
                    (cached as Method).invoke(null, state, charSeed, charKeyValue, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current

                // This XORed copy is only tested for null. The loop reads tableBytes directly and
                // XORs each entry itself.
                var table = tableBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                val fromBytes = table != null

                // position starts at 1 because the first character is already appended, so the
                // loop adds length - 1 more.
                state.position = 1
                while (state.position < length) {
                    if (fromBytes) {
                        // Each character is the previous code plus ((entry + shift) wrapped to a
                        // byte, XOR mask). For example, previous 'A' (65) with a wrapped value of
                        // 3 and mask 0 gives 'D' (68).
                        val value = (tableBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        // The short path applies the same rule, with the sum wrapped to a short
                        // instead of a byte.
                        val value = (tableShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.position = state.position + 1
                }
            }

            return builder.toString()
        }

        /**
         * Decodes the name of a helper method from [nameBytes].
         */
        private fun decodeName(first: Short, second: Short, third: Int): String {
            // decodeName builds second * 4 + 1 bytes; second 1 gives 5. The first byte is 115 -
            // first, and each next byte is the previous one minus the next nameBytes entry, read
            // from index 4 - third * 4 onward.
            val length = second * 4 + 1
            var index = 3 - third * 4
            val source = nameBytes
            var value = 115 - first
            val result = ByteArray(length)
            // When nameBytes is null, the first byte is length - index instead of 115 - first.
            if (source == null) {
                value = length + -index
            }
            var position = 0
            while (true) {
                val next = position + 1
                index++
                result[position] = value.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte to one char, so every value wraps into 0..255.
                    return String(result, Charsets.ISO_8859_1)
                }
                value += -source!![index]
                position = next
            }
        }
    }
}
