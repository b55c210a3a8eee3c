/*
 * Reports a boolean device parameter read from a settings store, but only on SDK levels up to
 * O_MR1; newer levels get an unsupported failure. getResult builds a lookup key with the
 * companion's decode, reads it through the SettingsReader and turns the text into a flag with
 * SettingsFlag.parse. decode runs a 16-round cipher over two-character blocks, and each half-round
 * calls a method that MethodCache either finds or loads under a name built by methodName. The
 * companion's init must fill the name table and the four key characters before decode runs. The
 * counter fields are stepped modulo 128 as calls go through.
 */
package atd.q

import android.app.Application
import android.graphics.ImageFormat
import android.os.Build
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration

import atd.b.MethodCache
import atd.bc.BlockCursor

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceInfoParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

import java.lang.reflect.Method

public class LegacySettingsFlagParameter private constructor(
    application: Application,
    private val settings: atd.s.SettingsReader,
) : DeviceInfoParameter() {

    /**
     * The public constructor wraps the same application in an ApplicationSettingsReader; the
     * private one lets any SettingsReader be supplied.
     */
    public constructor(application: Application) : this(application, atd.s.ApplicationSettingsReader(application))

    override fun getResult(): DeviceParameterResult {
        // SDK_INT above O_MR1 (API 27) returns before any decoding or settings read takes place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            counterC = (counterD + 125) % 128
            return result
        }
        val length = TextUtils.indexOf("", "", 0) + 39
        // decode writes its result into slot 0 of this one-element array; it is cast to String
        // below.
        val out = arrayOfNulls<Any>(1)
        decode("", length, out)
        // Interning gives the pooled instance of the decoded key; a null read means the setting is
        // absent and ends in NULL_OR_BLANK.
        val value = settings.read((out[0] as String).intern())
        if (value != null) {
            // A null parse result also falls through to NULL_OR_BLANK, so an absent value and an
            // unparsable value report the same reason.
            val flag = com.adyen.threeds2.internal.deviceinfo.parameter.SettingsFlag.parse(value)
            if (flag != null) {
                val parity = counterD + 103
                counterC = parity % 128
                if (parity % 2 == 0) {
                    DeviceParameterResult.Success.BooleanValue(flag)
                    throw ArithmeticException("/ by zero")
                }
                return DeviceParameterResult.Success.BooleanValue(flag)
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Refreshes the cached process id once every 5755716 calls.
    class PidCounter private constructor() {

        /**
         * The marker byte is ignored; the constructor only delegates to the private one.
         */
        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var cachedPid: Int = 0

            @JvmField
            var callCount: Int = 0

            @JvmStatic
            fun currentPid(): Int {
                // The old count decides the refresh, so the very first call (count 0) fills the
                // cache. Counts 1 to 5755715 return the cached pid, and count 5755716 reads myPid
                // again. After Int overflow the remainder can be negative, and it still refreshes
                // only when it is zero.
                val count = callCount
                val remainder = count % 5755716
                callCount = count + 1
                if (remainder != 0) {
                    return cachedPid
                }
                cachedPid = android.os.Process.myPid()
                return cachedPid
            }
        }
    }

    companion object Counter {
        /**
         * This table is read by methodName; a non-null table selects its direct start path.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * The four key characters are set by initKeys and read on every cipher round in decode.
         */
        private var firstKey: Char = '\u0000'
        private var firstMask: Char = '\u0000'
        private var secondMask: Char = '\u0000'
        private var secondKey: Char = '\u0000'
        /**
         * decodeCounterA and decodeCounterB are stepped inside decode; the init and general
         * counters are stepped in init and getResult. Every update stays in 0..127 through % 128.
         */
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 0
        private var initCounterA: Int = 0
        private var initCounterB: Int = 0
        private var counterD: Int = 0
        private var counterC: Int = 0

        init {
            // The name table and keys are set here, before any decode call can run, because decode
            // and methodName both read them.
            initNameTable()
            decodeCounterA = 0
            decodeCounterB = 1
            initCounterA = 0
            initCounterB = 1
            counterD = 0
            counterC = 1
            initKeys()
            AndroidCharacter.getMirror('0')
            PidCounter(0)
            initCounterA = (initCounterB + 51) % 128
        }

        // Decodes an embedded string; every cipher round runs through a reflectively loaded method.
        private fun decode(encoded: String?, length: Int, out: Array<Any?>) {
            // Nothing is read from these counters except to update them again modulo 128.
            var counter = decodeCounterA
            decodeCounterB = (counter + 53) % 128
            // A null input fails the CharArray cast below, so encoded must be non-null.
            val source = (if (encoded != null) {
                counter += 87
                decodeCounterB = counter % 128
                if (counter % 2 == 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                encoded.toCharArray()
            } else {
                encoded
            }) as CharArray
            // The cursor's index is advanced only by the reflective call after each block. The
            // loop depends on that call to end, and because it reads index and index+1, an
            // odd-length source would index past the end.
            val receiver = BlockCursor()
            val decoded = CharArray(source.size)
            receiver.index = 0
            // block[0] is the left half and block[1] the right half of the current two-character
            // block.
            val block = CharArray(2)
            while (receiver.index < source.size) {
                val parity = decodeCounterB + 13
                decodeCounterA = parity % 128
                if (parity % 2 != 0) {
                    block[1] = source[receiver.index]
                    block[1] = source[receiver.index - 1]
                } else {
                    block[0] = source[receiver.index]
                    block[1] = source[receiver.index + 1]
                }
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so it is
                // 17721 in round 2 and -22782 in round 3. It is an Int, so later rounds work with
                // negative sums.
                var sum = 58224
                for (round in 0 until 16) {
                    decodeCounterA = (decodeCounterB + 61) % 128
                    val right = block[1]
                    val left = block[0]
                    // The left half plus sum is xored with the left half shifted up by 4 plus the
                    // low 16 bits of firstMask combined with a fixed constant.
                    val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + ((firstMask.code.toLong() xor 0x4e755591b4a52acaL).toInt() and 0xFFFF))
                    // left is a char code in 0..65535, so shiftedLeft lies in 0..2047.
                    val shiftedLeft = left.code ushr 5
                    val newRight = try {
                        val args = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, firstKey.code)
                        // find returns null until the method is loaded. The load arguments come
                        // from platform queries plus methodName, and later rounds reuse the cached
                        // method.
                        var method = MethodCache.find(-889072261)
                        if (method == null) {
                            val slop = 18 - (ViewConfiguration.getTouchSlop() shr 8)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val sign = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            val offset = 2070 - TextUtils.lastIndexOf("", '0', 0)
                            method = MethodCache.load(
                                slop, sign, offset,
                                -1006174884, false, methodName(0, 1, 0),
                                arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException;
                        // rethrowing the cause surfaces the underlying exception, or the original
                        // one if there is no cause.
                        throw e.cause ?: e
                    }
                    // The new right half is stored before the second half-round, which mixes it
                    // in.
                    block[1] = newRight
                    val leftAgain = block[0]
                    // The second half-round mirrors the first, using secondMask and secondKey, and
                    // yields the new left half from the old left half and the new right half.
                    val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + ((secondMask.code.toLong() xor 0x4e755591b4a52acaL).toInt() and 0xFFFF))
                    val shiftedRight = newRight.code ushr 5
                    val key = secondKey
                    val newLeft = try {
                        val args = arrayOf<Any?>(leftAgain.code, mixedRight, shiftedRight, key.code)
                        var method = MethodCache.find(-889072261)
                        if (method == null) {
                            val first = TextUtils.indexOf("", '0', 0, 0) + 19
                            val second = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val third = (ViewConfiguration.getFadingEdgeLength() shr 16) + 2071
                            method = MethodCache.load(
                                first, second, third,
                                -1006174884, false, methodName(0, 1, 0),
                                arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // After 16 rounds the block goes back to the same two positions it was read from.
                decoded[receiver.index] = block[0]
                decoded[receiver.index + 1] = block[1]
                try {
                    // The cursor is passed as both arguments; this call is the only step that
                    // moves receiver.index forward.
                    val args = arrayOf<Any?>(receiver, receiver)
                    var method = MethodCache.find(-1846873014)
                    if (method == null) {
                        val first = 29 - TextUtils.lastIndexOf("", '0', 0)
                        val second = (29843 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar()
                        val third = (android.os.Process.myPid() shr 22) + 2533
                        method = MethodCache.load(
                            first, second, third,
                            -1628578707, false, methodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are kept; String(CharArray, offset, count) throws
            // IndexOutOfBoundsException when length exceeds decoded.size.
            out[0] = String(decoded, 0, length)
        }

        /**
         * This must run before any decode; companion init calls it before the first possible call.
         */
        private fun initKeys() {
            secondMask = '\uea79'
            secondKey = '\uddc7'
            firstMask = '\u7688'
            firstKey = '\u1e7a'
        }

        // Builds the name of a reflectively loaded method from the name table.
        private fun methodName(first: Int, second: Int, third: Byte): String {
            // For the call methodName(0, 1, 0) used here, count is 0, bytes has one slot and last
            // is 0. The loop therefore returns on its first pass, before the table is indexed.
            val count = third * 3
            val table = nameTable
            var index = first * 3 + 4
            var value = 68 - second * 3
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position = -1
            // A null table shifts the starting value and index; the current init always sets a
            // non-null table.
            if (table == null) {
                value = index + -last
                index++
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value minus the next table entry. This runs only
                // when last is above 0, which needs a negative third argument.
                value += -table!![index]
                index++
            }
        }

        private fun initNameTable() {
            // An empty but non-null array, so methodName takes the non-null path and relies on
            // returning before the table is indexed.
            nameTable = byteArrayOf()
            nameSeed = 178
        }
    }
}
