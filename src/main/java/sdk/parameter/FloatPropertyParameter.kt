/*
 * Supplies one device-information value: FloatPropertyParameter decodes a key string, reads that
 * key through a PropertyReader, and reports the text as a float or as a NULL_OR_BLANK failure.
 * Runtime strings are rebuilt by per-class decode routines. These push each character through
 * methods fetched from MethodCache, or built by MethodCache.create when get returns null, with
 * method names assembled from byte tables. Loading the outer companion sets its table, counters
 * and cipher key, then constructs IntegrityCheck, which loads that class and runs its own
 * companion setup. IntegrityCheck.check probes the environment in stages: reflective boolean
 * calls, a reflective long value, then the first lines of files. It returns a four-slot array
 * whose first slot differs from the input value once a stage flags something or the first stage
 * fails.
 */
package sdk.parameter

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceInfoParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import sdk.cipher.CharCipherState
import sdk.cipher.LongCipherState
import sdk.property.ApplicationPropertyReader
import sdk.property.PropertyReader
import sdk.reflection.MethodCache
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method
import java.util.Random
import kotlin.text.toFloatOrNull

/**
 * A DeviceInfoParameter whose single result is the float form of one property value; the
 * Application given to the primary constructor is not stored, and every read goes through
 * propertyReader.
 */
class FloatPropertyParameter private constructor(
    application: Application,
    private val propertyReader: PropertyReader
) : DeviceInfoParameter() {

    /**
     * The public constructor; it wraps the application in an ApplicationPropertyReader, so callers
     * get application-backed reads without supplying a reader, while the primary constructor
     * accepts any PropertyReader.
     */
    constructor(application: Application) : this(application, ApplicationPropertyReader(application))

    // Reads an encoded property key and reports its value as a float.
    override fun getResult(): DeviceParameterResult {
        // Both branches below decode the same input and pass the interned result to
        // propertyReader.read; they differ only in how key is formed. With resultState starting at
        // 1, the first call computes step 40, which is even, so the subtracting branch runs.
        val parity = 2 % 2
        val step = resultState + 39
        // Every counter update takes % 128, so counters stay in 0..127; since they live in the
        // companion, the branch a call takes depends on all earlier calls.
        resultCounter = step % 128
        // A null from the reader skips every parsing step and goes straight to the NULL_OR_BLANK
        // failure at the end.
        val value: String?
        if (step % 2 != 0) {
            val key = 49193 / KeyEvent.getDeadChar(0, 0)
            val decoded = arrayOfNulls<Any>(1)
            decode("", key, decoded)
            value = propertyReader.read((decoded[0] as String).intern())
        } else {
            val key = 49193 - KeyEvent.getDeadChar(0, 0)
            val decoded = arrayOfNulls<Any>(1)
            decode("", key, decoded)
            value = propertyReader.read((decoded[0] as String).intern())
        }
        if (value != null) {
            // Tracing the first call: resultCounter is 40, so nextStep is 83 and resultState
            // becomes 83; lastStep is then 174, resultCounter becomes 46, and the even parity
            // takes the plain return.
            val nextStep = resultCounter + 43
            resultState = nextStep % 128
            val nextParity = nextStep % 2
            // toFloatOrNull gives null for blank or non-numeric text such as "abc", so text that
            // is present but unparsable also ends in NULL_OR_BLANK; "2.5" becomes 2.5f.
            val number = value.toFloatOrNull()
            if (nextParity == 0) {
                val trap = 25 / 0
            }
            if (number != null) {
                val lastStep = resultState + 91
                resultCounter = lastStep % 128
                if (lastStep % 2 != 0) {
                    DeviceParameterResult.Success.FloatValue(number)
                    (null as Any?)!!.hashCode()
                    throw NullPointerException()
                }
                // Reached when the property text parsed, e.g. "2.5" returns FloatValue(2.5f).
                return DeviceParameterResult.Success.FloatValue(number)
            }
        }
        // One failure reason covers both cases: the reader returned null, or the text did not
        // parse as a float.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Holds the byte table, seed and cipher key that decode and tableString read, plus the branch
     * counters; all are static, so every instance shares them and they persist across calls.
     */
    companion object {
        /**
         * Read by tableString; when it is null, tableString derives its first byte from position
         * and length instead of from valueSeed.
         */
        private var stringTable: ByteArray? = null
        private var stringSeed = 0
        /**
         * Zero until initCipherKey runs in the init block; decode mixes it into every character,
         * so decode must not run before that block finishes.
         */
        private var cipherKey = 0L

        // Counters that only steer the control flow.
        private var decodeCounter = 0
        private var decodeState = 0
        private var initCounter = 0
        private var initState = 0
        private var resultCounter = 0
        private var resultState = 0

        /**
         * Runs once when the class loads, before any getResult call. The table is set first, then
         * the counters get their 0 and 1 starting values that the branch traces depend on, then
         * the cipher key. Last, an IntegrityCheck is constructed, which loads that class and runs
         * its companion setup.
         */
        init {
            initStringTable()
            decodeCounter = 0
            decodeState = 1
            initCounter = 0
            initState = 1
            resultCounter = 0
            resultState = 1
            initCipherKey()
            ExpandableListView.getPackedPositionType(0L)
            IntegrityCheck(0.toByte())
            // initState becomes 115 here, 0 plus 115 taken % 128.
            val step = initCounter + 115
            initState = step % 128
            val parity = step % 2
        }

        // Decodes an encoded string into out[0] using reflectively resolved cipher steps.
        private fun decode(encoded: String?, key: Int, out: Array<Any?>) {
            val parity = 2 % 2
            // From decodeState 1, the first call computes 26, an even step, so the plain
            // toCharArray branch runs; a null encoded string reaches the non-null cast below and
            // throws there.
            val step = decodeState + 25
            decodeCounter = step % 128
            val source: CharArray?
            if (step % 2 != 0) {
                val trap = 14 / 0
                source = encoded?.toCharArray()
            } else {
                source = encoded?.toCharArray()
            }
            val chars = source as CharArray
            // One LongCipherState carries the key and the running index for the whole string, and
            // both reflective methods receive it; key is set before any character is transformed.
            val state = LongCipherState()
            state.key = key
            val length = chars.size
            // values holds one long per input character, and the output array later has the same
            // length, so decode never changes the length of the string.
            val values = LongArray(length)
            state.index = 0
            val nextStep = decodeCounter + 99
            decodeState = nextStep % 128
            val nextParity = nextStep % 2
            // decodeCounter is not updated inside this loop, so loopStep is the same for every
            // character and all characters of one call take the same branch; from the initial
            // counters it is 26 + 101 = 127, odd, which selects the xor branch. Nothing here
            // increments state.index, so the loop ends only because the invoked -1809509814 method
            // advances it.
            while (state.index < chars.size) {
                val loopStep = decodeCounter + 101
                decodeState = loopStep % 128
                if (loopStep % 2 == 0) {
                    val index = state.index
                    val ch = chars[state.index]
                    val transformed: Long
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        args[0] = ch.code
                        // Method -1752921175 takes the character code and the state twice and
                        // returns the transformed long. It is looked up by id, and if get returns
                        // null it is built by MethodCache.create from three derived numbers, a
                        // name from tableString and its parameter types.
                        var method = MethodCache.get(-1752921175)
                        if (method == null) {
                            // On a device this yields the triple 26, char 48902, 2390:
                            // getOffsetBefore at offset 0 returns 0, elapsedRealtimeNanos is
                            // positive so its sign term is 1, and the green channel of 0 is 0.
                            val first = 26 - TextUtils.getOffsetBefore("", 0)
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val second = (48903
                                    - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
                            val third = 2390 - Color.green(0)
                            val zero: Byte = 0
                            val sameZero = zero
                            method = MethodCache.create(first, second, third,
                                    -1736203378, false, tableString(zero.toInt(), sameZero, sameZero.toInt()),
                                    arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java))
                        }
                        // The cast unboxes the Long that invoke returns; the same state object
                        // fills both Any parameters.
                        transformed = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Unwraps InvocationTargetException so the callee's own exception
                        // propagates, or rethrows the reflective error itself when it has no
                        // cause; decode catches nothing else, so such an error also passes out of
                        // getResult.
                        throw e.cause ?: e
                    }
                    // cipherKey's magnitude is smaller than the divisor, so the quotient is 0 and
                    // this branch stores the transformed value unchanged.
                    values[index] = transformed - cipherKey / -2629583878311508616L
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.get(-1809509814)
                        if (method == null) {
                            // The advancing method's triple works out to 25, char 44630, 1831:
                            // green of 0 is 0, the maximum fling velocity shifted right by 16 is
                            // 0, and indexOf with an empty needle returns the start, 0.
                            val first = Color.green(0) + 25
                            val second = (44630 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                            val third = TextUtils.indexOf("", "", 0) + 1831
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            method = MethodCache.create(first, second, third,
                                    -1692255635, false, tableString(zero.toInt(), one, (one - 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val index = state.index
                    val ch = chars[state.index]
                    val transformed: Long
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        args[0] = ch.code
                        var method = MethodCache.get(-1752921175)
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            // This branch reaches the same triple, 26, char 48902, 2390, through
                            // other calls: a positive elapsed time gives 27 - 1, a MeasureSpec
                            // built from zeros is 0, and the long-press timeout shifted right by
                            // 16 is 0.
                            val first = 27 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
                            val second = (View.MeasureSpec.makeMeasureSpec(0, 0) + 48902).toChar()
                            val third = (ViewConfiguration.getLongPressTimeout() shr 16) + 2390
                            val zero: Byte = 0
                            val sameZero = zero
                            method = MethodCache.create(first, second, third,
                                    -1736203378, false, tableString(zero.toInt(), sameZero, sameZero.toInt()),
                                    arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java))
                        }
                        transformed = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // This branch xors the transformed value with a mask built from cipherKey, so
                    // it too depends on initCipherKey having run.
                    values[index] = transformed xor (cipherKey xor -0x247e289aedd9fa88L)
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.get(-1809509814)
                        if (method == null) {
                            // The same triple, 25, char 44630, 1831, is reached here: a pid below
                            // 2^22 shifts to 0, getBitsPerPixel of format 0 returns -1, giving
                            // 44629 + 1, and normalizeMetaState(0) is 0.
                            val first = 25 - (Process.myPid() shr 22)
                            val second = (44629 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val third = KeyEvent.normalizeMetaState(0) + 1831
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            method = MethodCache.create(first, second, third,
                                    -1692255635, false, tableString(zero.toInt(), one, (one - 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The second pass narrows each long to a char by keeping its low 16 bits, so 0x10041
            // becomes 0x41. It walks state.index again from 0 and relies on the same advancing
            // method to step it.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodCache.get(-1809509814)
                    if (method == null) {
                        // Again 25, char 44630, 1831: complexToFraction of 0 is 0.0, so the sign
                        // term is 0, and the trimmed length of an empty string is 0.
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val first = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 25
                        val second = (44630 - TextUtils.indexOf("", "", 0)).toChar()
                        val third = TextUtils.getTrimmedLength("") + 1831
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        method = MethodCache.create(first, second, third,
                                -1692255635, false, tableString(zero.toInt(), one, (one - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val loopStep = decodeCounter + 83
                decodeState = loopStep % 128
                val loopParity = loopStep % 2
            }
            // out[0] receives a String; every caller casts it and interns it before use.
            out[0] = String(decoded)
        }

        @JvmStatic
        internal fun initCipherKey() {
            // The key every decode in the outer class mixes in; the companion init calls this
            // after the counters are set.
            cipherKey = -2272670724601970638L
        }

        // Builds a string from the packed byte table.
        private fun tableString(lengthSeed: Int, valueSeed: Byte, positionSeed: Int): String {
            // Rebuilds bytes by a running difference: byte 0 is current, and each later byte is
            // the previous one minus table[position], with position incremented before each write.
            // Every call in this class passes lengthSeed 0, so length is 1 and the loop returns
            // right after storing byte 0, before the table is indexed.
            var position = 3 - positionSeed * 2
            val length = 1 - lengthSeed * 4
            val table = stringTable
            var current = 116 - valueSeed * 2
            val bytes = ByteArray(length)
            var index: Int
            if (table == null) {
                index = 0
                current = position + -length
            } else {
                index = 0
            }
            while (true) {
                position++
                bytes[index] = current.toByte()
                if (++index == length) {
                    // java.lang.String(bytes, 0) is the hibyte constructor: each char has 0 as its
                    // high byte and the unsigned byte as its low byte, so a byte of -1 becomes
                    // char 255.
                    return java.lang.String(bytes, 0).toString()
                }
                current += -table!![position]
            }
        }

        @JvmStatic
        internal fun initStringTable() {
            // stringTable becomes an empty array, not null, so tableString takes its non-null
            // branch.
            stringTable = byteArrayOf()
            stringSeed = 235
        }
    }

    /**
     * Groups the environment probes and their own string decoding; apart from its constructor,
     * check is its only public member.
     */
    class IntegrityCheck private constructor() {

        /**
         * The marker byte is not used; building an instance loads the class and so runs the
         * companion init below.
         */
        constructor(marker: Byte) : this()

        companion object {
            // nameTable feeds nameString and packedTable feeds packedString; the init functions
            // set each to an empty array.
            private var nameTable: ByteArray? = null
            private var nameSeed = 0
            private var packedTable: ByteArray? = null
            private var packedSeed = 0

            // Counters that only steer the control flow.
            private var decodeCounter = 0
            private var decodeState = 0
            private var checkCounter = 0
            private var checkState = 0
            // Set directly in init. decode passes it to CharCipherState.decrypt xored with a
            // constant, and unchanged as the third argument of the character method.
            private var cipherKey = 0L

            // Order matters: packed table, decode counters, name table, check counters, then
            // cipherKey. decode reads cipherKey, so it must not run before this block completes.
            init {
                initPackedTable()
                decodeCounter = 0
                decodeState = 1
                initNameTable()
                checkCounter = 0
                checkState = 1
                cipherKey = -6344179542762374515L
            }

            // Decodes an encoded string into out[0]; the first four decrypted chars are a key prefix.
            private fun decode(encoded: String?, key: Int, out: Array<Any?>) {
                val parity = 2 % 2
                // From decodeState 1 the step is 80, which is even, so decoding goes ahead.
                val step = decodeState + 79
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                val chars: CharArray?
                if (encoded != null) {
                    chars = encoded.toCharArray()
                    val nextStep = decodeState + 51
                    decodeCounter = nextStep % 128
                    val nextParity = nextStep % 2
                } else {
                    chars = encoded
                }
                val state = CharCipherState()
                val decrypted = CharCipherState.decrypt(cipherKey
                        xor 0x63cf462226a8c421L, chars, key)
                // Decrypted characters 0 to 3 act as a repeating four-character pad: each later
                // character i is xored with character i % 4. Those first four are never
                // overwritten, because writes go only to indexes 4 and up. With 7 decrypted
                // characters, indexes 4, 5 and 6 use pad characters 0, 1 and 2, and the output has
                // 3 characters.
                state.index = 4
                while (state.index < decrypted.size) {
                    val loopStep = decodeCounter + 87
                    decodeState = loopStep % 128
                    val loopParity = loopStep % 2
                    // offset is the position within the output, i - 4. Together with the xored
                    // code and cipherKey it goes as three longs to method 516199464, which returns
                    // the output character.
                    state.offset = state.index - 4
                    val index = state.index
                    val mixed = (decrypted[state.index].code xor decrypted[state.index % 4].code).toLong()
                    val offset = state.offset.toLong()
                    val currentKey = cipherKey
                    val charValue: Char
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = currentKey
                        args[1] = offset
                        args[0] = mixed
                        var method = MethodCache.get(516199464)
                        if (method == null) {
                            // Both resolution sites in this loop reach the triple 20, char 26833,
                            // 2244: resolveOpacity(0, 0) and resolveSizeAndState(0, 0, 0) give 0,
                            // and the window touch slop shifted right by 8 is 0.
                            val first = 20 - Drawable.resolveOpacity(0, 0)
                            val second = (26833 - View.resolveSizeAndState(0, 0, 0)).toChar()
                            val third = 2244 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val zero: Byte = 0
                            val sameZero = zero
                            method = MethodCache.create(first, second, third,
                                    298040335, false, packedString(zero.toInt(), sameZero.toShort(), sameZero.toInt()),
                                    arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java))
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decrypted[index] = charValue
                    // Method 1955050239 gets the state twice and must advance state.index, since
                    // the loop has no other increment.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.get(1955050239)
                        if (method == null) {
                            val first = (ViewConfiguration.getPressedStateDuration() shr 16) + 20
                            val second = (Color.green(0) + 26833).toChar()
                            val third = 2244 - (KeyEvent.getMaxKeyCode() shr 16)
                            val one: Byte = 1
                            val zero = (one - 1).toByte()
                            method = MethodCache.create(first, second, third,
                                    2072025816, false, packedString(one.toInt(), zero.toShort(), zero.toInt()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Drops the four pad characters and keeps only the transformed tail.
                out[0] = String(decrypted, 4, decrypted.size - 4)
            }

            // Runs the environment probes and returns the resulting state array.
            @JvmStatic
            fun check(value: Int, seed: Int): Array<Any?> {
                // Every returned array has the same layout. Slot 0 is an IntArray with the value,
                // xored with a stage code when a stage fired; slot 1 is an IntArray with the
                // original value; slot 2 is an IntArray with seed mixed with a runtime number and
                // put through one xorshift step; slot 3 is a String or null. Comparing slots 0 and
                // 1 shows whether a stage fired, and check uses that same comparison to decide
                // whether to continue.
                val parity = 2 % 2
                // Stage one decodes two method names, then calls each as a no-argument method on a
                // class loaded by decoded name. The first call that returns true ends the stage
                // with code 1. Any exception, including a failed class lookup or a non-Boolean
                // result, lands in the catch and yields code 2.
                val state: Array<Any?> = run probe@{
                    try {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val firstKey = 1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        val names = arrayOfNulls<String>(2)
                        val firstName = arrayOfNulls<Any>(1)
                        decode("",
                                firstKey, firstName)
                        names[0] = (firstName[0] as String).intern()
                        val secondKey = ViewConfiguration.getMinimumFlingVelocity() shr 16
                        val secondName = arrayOfNulls<Any>(1)
                        decode("",
                                secondKey, secondName)
                        names[1] = (secondName[0] as String).intern()
                        var position = 0
                        while (true) {
                            // Reached only after both calls returned false: slot 0 keeps the value
                            // unchanged, so check moves on to the next stage; slot 2 mixes seed
                            // with the process id.
                            if (position >= 2) {
                                val result = arrayOfNulls<Any>(4)
                                val current = IntArray(1)
                                result[0] = current
                                val original = IntArray(1)
                                result[1] = original
                                result[2] = IntArray(1)
                                original[0] = value
                                current[0] = value
                                result[3] = null
                                val myPid = Process.myPid()
                                val notPid = myPid.inv()
                                val mixed = seed + (-2085243412 + ((0xf6767ddb.toInt() or notPid).inv() or 0xb75a58a) * 519
                                        + ((notPid or 0xff77fddb.toInt()).inv() or (0xbfda7ae or myPid).inv()) * -519
                                        + ((myPid or 0xb75a58a).inv() or 0x9898224) * 519)
                                // Slot 2 is finished with one xorshift step using shifts 13, 17
                                // and 5; every branch in check ends with this same step.
                                val shifted = (mixed shl 13) xor mixed
                                val folded = shifted xor (shifted ushr 17)
                                (result[2] as IntArray)[0] = folded xor (folded shl 5)
                                return@probe result
                            }
                            val step = checkCounter + 87
                            checkState = step % 128
                            val stepParity = step % 2
                            val name = names[position]
                            val flagged: Boolean
                            if (stepParity == 0) {
                                val classKey = ViewConfiguration.getPressedStateDuration() shl 126
                                val className = arrayOfNulls<Any>(1)
                                decode("",
                                        classKey, className)
                                val type = Class.forName((className[0] as String).intern())
                                // Method.invoke ignores its receiver argument when the target
                                // method is static, and the result is cast straight to Boolean.
                                flagged = type.getMethod(name).invoke(type) as Boolean
                            } else {
                                val classKey = ViewConfiguration.getPressedStateDuration() shr 16
                                val className = arrayOfNulls<Any>(1)
                                decode("",
                                        classKey, className)
                                val type = Class.forName((className[0] as String).intern())
                                flagged = type.getMethod(name).invoke(type) as Boolean
                            }
                            // A false result moves on to the next name; after two false results,
                            // the position >= 2 block builds the pass-through result.
                            if (!flagged) {
                                position++
                                continue
                            }
                            val result = arrayOfNulls<Any>(4)
                            val current = IntArray(1)
                            result[0] = current
                            val original = IntArray(1)
                            result[1] = original
                            result[2] = IntArray(1)
                            original[0] = value
                            // Code 1 marks a true probe, so value 5 becomes 4; slot 2 mixes seed
                            // with the runtime's maximum memory.
                            current[0] = value xor 1
                            result[3] = null
                            val maxMemory = Runtime.getRuntime().maxMemory().toInt()
                            val mixed = seed + (((0xf0653f60.toInt() or maxMemory).inv() or 0xa9a8090) * -283 - 842316066
                                    + (maxMemory or 0xfaffbff0.toInt()).inv() * 283 + 16)
                            val shifted = (mixed shl 13) xor mixed
                            val folded = shifted xor (shifted ushr 17)
                            (result[2] as IntArray)[0] = folded xor (folded shl 5)
                            return@probe result
                        }
                    } catch (e: Exception) {
                        // Falls through to the random state below.
                    }
                    // Fallback after any exception in stage one: code 2 turns value 5 into 7, and
                    // slot 2 mixes seed with a Random draw from 0 to 2079174050, so it differs
                    // from run to run.
                    val result = arrayOfNulls<Any>(4)
                    val current = IntArray(1)
                    result[0] = current
                    val original = IntArray(1)
                    result[1] = original
                    result[2] = IntArray(1)
                    original[0] = value
                    current[0] = value xor 2
                    result[3] = null
                    val nextInt = Random().nextInt(2079174051)
                    val notNext = nextInt.inv()
                    val mixed = seed + (-345880418 + (nextInt or 0x321b10f4).inv() * 216 + (0x3f1bf9f5 or notNext) * -216
                            + ((notNext or 0x321b10f4).inv() or 0xe2e416ba.toInt()) * 216 + 16)
                    val shifted = (mixed shl 13) xor mixed
                    val folded = shifted xor (shifted ushr 17)
                    (result[2] as IntArray)[0] = folded xor (folded shl 5)
                    result
                }
                // Stage one's array is returned whenever slot 0 changed, that is for codes 1 and
                // 2; only an all-false probe reaches stage two.
                if (value != (state[0] as IntArray)[0]) {
                    val step = checkCounter + 3
                    checkState = step % 128
                    val stepParity = step % 2
                    return state
                }
                val probeValue: Long
                try {
                    var method = MethodCache.get(-532327898)
                    if (method == null) {
                        // Stage two reads a long from a static method with no parameters whose
                        // name comes from nameString. Its triple is 28, char 0, 1350, because the
                        // shifted durations are 0 and lastIndexOf on an empty string returns -1.
                        val first = 28 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        val second = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        val third = 1349 - TextUtils.lastIndexOf("", '0')
                        val minusOne: Byte = -1
                        val zero = (minusOne + 1).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        nameString(minusOne.toShort(), zero, zero.toShort(), methodName)
                        method = MethodCache.create(first, second, third, -280856063,
                                false, methodName[0] as String, arrayOf<Class<*>>())
                    }
                    // An exception from this call is rethrown, as its cause when one exists;
                    // unlike stage one, nothing here catches it, so it propagates out of check.
                    probeValue = (method as Method).invoke(null) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // mixedLong combines the fixed mask, probeValue and value through or/xor terms
                // with fixed multipliers. Its high 32 bits are ANDed with an expression in value,
                // and its low 32 bits with an expression in the process CPU time; only a combined
                // result of exactly 1 selects code 0xa.
                val mask = -195419795L
                val allBits = -1L
                val inverted = mask xor allBits
                val wide = value.toLong()
                val combined = probeValue or wide
                val mixedLong = -464 * mask + -929 * probeValue + -465 * (inverted or (combined xor allBits)) + 930 * (probeValue or (allBits xor (wide or inverted))) +
                        465 * (combined or inverted) + 1886598695
                val cpuTime = Process.getElapsedCpuTime().toInt()
                val notCpuTime = cpuTime.inv()
                val verdict: Array<Any?>
                if ((((mixedLong shr 32).toInt()
                        and (((0xcbd92752.toInt() or value).inv() or 0x15a5a450) * 398 + 1123651572 + ((0xcbd92752.toInt() or value.inv()).inv() or 0x15a5a450) * 398))
                        or (mixedLong.toInt() and (((0x1eac4b9b or notCpuTime).inv() or (0xc901f5f1.toInt() or cpuTime).inv()) * 959 - 1877131961
                        + ((cpuTime or 0x1eac4b9b).inv() or (notCpuTime or 0xc901f5f1.toInt()).inv()) * 959))) == 1) {
                    verdict = arrayOfNulls(4)
                    val current = IntArray(1)
                    verdict[0] = current
                    val original = IntArray(1)
                    verdict[1] = original
                    verdict[2] = IntArray(1)
                    original[0] = value
                    // Code 0xa turns value 5 into 15; slot 2 mixes seed with the user id.
                    current[0] = value xor 0xa
                    verdict[3] = null
                    val myUid = Process.myUid()
                    val notUid = myUid.inv()
                    val mixed = seed + (1373339838 + ((0x26b227fe or notUid).inv() or 0xc44eb052.toInt() or (0xd94dd801.toInt() or myUid).inv()) * -564
                            + (myUid or 0xdd4ff853.toInt()).inv() * 1128 + ((0xc44eb052.toInt() or notUid).inv() or 0x4022052) * 564 + 16)
                    val shifted = (mixed shl 13) xor mixed
                    val folded = shifted xor (shifted ushr 17)
                    (verdict[2] as IntArray)[0] = folded xor (folded shl 5)
                } else {
                    verdict = arrayOfNulls(4)
                    val current = IntArray(1)
                    verdict[0] = current
                    val original = IntArray(1)
                    verdict[1] = original
                    verdict[2] = IntArray(1)
                    original[0] = value
                    // Slot 0 is left unchanged, so check continues to the file stage; slot 2 mixes
                    // seed with the thread id.
                    current[0] = value
                    verdict[3] = null
                    val myTid = Process.myTid()
                    val notTid = myTid.inv()
                    val mixed = seed + (700002906 + ((notTid or 0xfc3a9bb1.toInt()).inv() or 0x18c48bfd) * -1042 + (0xfc3a9bb1.toInt() or myTid) * 521
                            + ((myTid or 0xe73b7402.toInt()).inv() or 0x18008bb1 or (notTid or 0xfcfe9bfd.toInt()).inv()) * 521)
                    val shifted = (mixed shl 13) xor mixed
                    val folded = shifted xor (shifted ushr 17)
                    (verdict[2] as IntArray)[0] = folded xor (folded shl 5)
                }
                // Only the pass-through verdict reaches the file checks.
                if (value != (verdict[0] as IntArray)[0]) {
                    return verdict
                }
                // firstLine ends up non-null only when the first file is readable and its first
                // line differs from the decoded expected line. A match, an unreadable file, an
                // empty file (readLine returns null) or any exception all leave it null.
                var firstLine: String?
                try {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val pathKey = 1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                    val pathName = arrayOfNulls<Any>(1)
                    decode("",
                            pathKey, pathName)
                    val path = (pathName[0] as String).intern()
                    val file = File(path)
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val buffered = BufferedReader(reader)
                        val matches: Boolean
                        try {
                            firstLine = buffered.readLine()
                            val expectedKey = Process.myPid() shr 22
                            val expected = arrayOfNulls<Any>(1)
                            decode("", expectedKey, expected)
                            matches = firstLine == (expected[0] as String).intern()
                        } catch (e: Throwable) {
                            reader.close()
                            buffered.close()
                            throw e
                        }
                        if (!matches) {
                            reader.close()
                            buffered.close()
                        } else {
                            reader.close()
                            buffered.close()
                            firstLine = null
                        }
                    } else {
                        firstLine = null
                    }
                } catch (e: Exception) {
                    firstLine = null
                }
                // The second file must be readable and its first line must equal the decoded
                // expected line; otherwise, or on any exception, secondMatches is false. Both
                // readers are closed in finally.
                var secondMatches: Boolean
                try {
                    val pathKey = -1 - ImageFormat.getBitsPerPixel(0)
                    val pathName = arrayOfNulls<Any>(1)
                    decode("",
                            pathKey, pathName)
                    val path = (pathName[0] as String).intern()
                    val file = File(path)
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val buffered = BufferedReader(reader)
                        try {
                            val line = buffered.readLine()
                            val expectedKey = ViewConfiguration.getFadingEdgeLength() shr 16
                            val expected = arrayOfNulls<Any>(1)
                            decode("", expectedKey, expected)
                            secondMatches = line == (expected[0] as String).intern()
                        } finally {
                            reader.close()
                            buffered.close()
                        }
                    } else {
                        secondMatches = false
                    }
                } catch (e: Exception) {
                    secondMatches = false
                }
                // The third file is read only when the second one matched, and the same rules
                // apply.
                if (secondMatches) {
                    var thirdMatches: Boolean
                    try {
                        val pathKey = -1 - TextUtils.indexOf("", '0', 0, 0)
                        val pathName = arrayOfNulls<Any>(1)
                        decode("",
                                pathKey, pathName)
                        val path = (pathName[0] as String).intern()
                        val file = File(path)
                        if (!file.canRead()) {
                            thirdMatches = false
                        } else {
                            val reader: Reader = FileReader(file)
                            val buffered = BufferedReader(reader)
                            try {
                                val line = buffered.readLine()
                                val expectedKey = ViewConfiguration.getJumpTapTimeout() shr 16
                                val expected = arrayOfNulls<Any>(1)
                                decode("", expectedKey, expected)
                                thirdMatches = line == (expected[0] as String).intern()
                            } finally {
                                reader.close()
                                buffered.close()
                            }
                            val step = checkState + 39
                            checkCounter = step % 128
                            val stepParity = step % 2
                        }
                    } catch (e: Exception) {
                        thirdMatches = false
                    }
                    if (thirdMatches) {
                        val step = checkCounter + 57
                        var nextStep = step % 128
                        checkState = nextStep
                        if (step % 2 == 0) {
                            val trap = 75 / 0
                        }
                        // Code 0x14 needs three things: the second and third files matched, and
                        // firstLine is non-null. Slot 3 then carries that first line, value 5
                        // becomes 17, and slot 2 mixes seed with total memory.
                        if (firstLine != null) {
                            nextStep += 57
                            checkCounter = nextStep % 128
                            val stepParity = nextStep % 2
                            val result = arrayOfNulls<Any>(4)
                            val current = IntArray(1)
                            result[0] = current
                            val original = IntArray(1)
                            result[1] = original
                            result[2] = IntArray(1)
                            original[0] = value
                            current[0] = value xor 0x14
                            result[3] = firstLine
                            val totalMemory = Runtime.getRuntime().totalMemory().toInt()
                            val notTotal = totalMemory.inv()
                            val mixed = seed + (-1419834002 + ((totalMemory or 0xef0a2a9f.toInt()).inv() or ((0xdaffd7f0.toInt() or notTotal).inv() or 0x10010060)) * -68
                                    + (0xff0b2aff.toInt() or notTotal).inv() * -68 + ((0x10f5d560 or notTotal).inv() or 0xda0b02f0.toInt()) * 68 + 16)
                            val shifted = mixed xor (mixed shl 13)
                            val folded = shifted xor (shifted ushr 17)
                            (result[2] as IntArray)[0] = folded xor (folded shl 5)
                            return result
                        }
                    }
                }
                // Every other outcome of the file stage returns the value unchanged with slot 3
                // null; slot 2 mixes seed with free memory, so it varies with heap state.
                val result = arrayOfNulls<Any>(4)
                val current = IntArray(1)
                result[0] = current
                val original = IntArray(1)
                result[1] = original
                result[2] = IntArray(1)
                original[0] = value
                current[0] = value
                result[3] = null
                val freeMemory = Runtime.getRuntime().freeMemory().toInt()
                val notFree = freeMemory.inv()
                val mixed = seed + (-799104032 + ((0x443cf68 or notFree).inv() or 0x1942f717) * 226
                        + ((notFree or 0x1d43ff7f).inv() or ((0xe6bd08e8.toInt() or freeMemory).inv() or 0x42c700)) * -113 + (freeMemory or 0x443cf68).inv() * 113)
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                (result[2] as IntArray)[0] = folded xor (folded shl 5)
                return result
            }

            // Builds a string from the packed byte table.
            private fun packedString(valueSeed: Int, lengthSeed: Short, positionSeed: Int): String {
                // Uses the same running-difference scheme as tableString, but writes lengthSeed *
                // 2 + 1 bytes and starts current at valueSeed * 3 + 97. Both calls pass lengthSeed
                // 0, so last is 0 and the single byte is returned before the table is read. A null
                // table instead starts current at last minus position.
                val last = lengthSeed * 2
                var current = valueSeed * 3 + 97
                var position = 4 - positionSeed * 2
                val table = packedTable
                val bytes = ByteArray(last + 1)
                var index: Int
                if (table == null) {
                    current = last + -position
                    position++
                    index = 0
                } else {
                    index = 0
                }
                while (true) {
                    bytes[index] = current.toByte()
                    if (index == last) {
                        return java.lang.String(bytes, 0).toString()
                    }
                    index++
                    current += -table!![position]
                    position++
                }
            }

            // Builds a string from the name byte table into out[0].
            private fun nameString(positionSeed: Short, valueSeed: Byte, lengthSeed: Short, out: Array<Any?>) {
                // Writes 4 bytes when lengthSeed is 0, as in its one call. Byte 0 is current, and
                // each later byte is the previous one minus table[position] minus 2, with position
                // incremented before every byte. With positionSeed -1, position starts at 3, so
                // bytes 1 to 3 are derived from table indexes 4, 5 and 6.
                var current = 104 - valueSeed * 2
                val length = 4 - lengthSeed * 4
                var position = positionSeed + 4
                val table = nameTable
                val bytes = ByteArray(length)
                var index: Int
                if (table == null) {
                    current = current + -position - 2
                    index = 0
                } else {
                    index = 0
                }
                while (true) {
                    position++
                    val next = index + 1
                    bytes[index] = current.toByte()
                    if (next == length) {
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    current = current + -table!![position] - 2
                    index = next
                }
            }

            @JvmStatic
            internal fun initNameTable() {
                // Leaves nameTable as an empty array rather than null, so nameString takes its
                // non-null branch.
                nameTable = byteArrayOf()
                nameSeed = 24
            }

            @JvmStatic
            internal fun initPackedTable() {
                // Leaves packedTable as an empty array rather than null, so packedString takes its
                // non-null branch.
                packedTable = byteArrayOf()
                packedSeed = 18
            }
        }
    }
}
