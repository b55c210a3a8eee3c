/*
 * Reports the device's telephony phone type as a device parameter and carries a nested routine
 * that runs reflective probes, a numeric test and file-line comparisons to build a status and
 * token tuple. getResult reads the TelephonyManager from the TelephonyParameter superclass and
 * wraps its phoneType in an IntValue success, or returns a NULL_OR_BLANK failure when no manager
 * is available. The outer companion's static initializer sets four char fields and constructs an
 * IntegrityCheck, which forces IntegrityCheck's own static setup of byte tables, counters and a
 * long key. IntegrityCheck.check uses invokeReflective to produce strings for class, method and
 * file lookups, and returns a four-slot array whose first slot differs from the input when a stage
 * fires. Counters in both companions are shared across all instances and are reduced modulo 128 on
 * every write.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

/**
 * Device parameter built on TelephonyParameter; getResult is the only override, and all other
 * state lives in the companion objects.
 */
class PhoneTypeParameter(application: Application) : TelephonyParameter(application) {

    /**
     * Produces the phone type as an IntValue when telephonyManager() yields a manager, and
     * otherwise returns a failure with reason NULL_OR_BLANK.
     */
    override fun getResult(): DeviceParameterResult {
        val modulus = 2 % 2
        // resultCounter starts at 1, so a first call computes 14 and stores 14 in
        // resultCounterNext.
        val entry = resultCounter + 13
        resultCounterNext = entry % 128
        val entryParity = entry % 2
        // The superclass may return null here, and that case goes straight to the failure result
        // at the end.
        val telephonyManager: TelephonyManager? = telephonyManager()
        if (telephonyManager != null) {
            // On a first call, 14 + 19 = 33 is stored in resultCounter; 33 is odd, so control
            // reaches the IntValue path below.
            val check = resultCounterNext + 19
            resultCounter = check % 128
            if (check % 2 == 0) {
                DeviceParameterResult.Success.IntValue(telephonyManager.phoneType)
                throw NullPointerException()
            }
            // phoneType is the platform integer from TelephonyManager, such as PHONE_TYPE_GSM or
            // PHONE_TYPE_NONE, passed through unchanged.
            val value = DeviceParameterResult.Success.IntValue(telephonyManager.phoneType)
            // Continuing the first-call trace, 33 + 91 = 124 is written back to resultCounterNext.
            val exit = resultCounter + 91
            resultCounterNext = exit % 128
            if (exit % 2 != 0) {
                val crash = 13 / 0
            }
            return value
        }
        // NULL_OR_BLANK is the failure reason whenever no TelephonyManager is available.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Static state shared by every PhoneTypeParameter; it is set up once, when the class is first
     * initialized.
     */
    companion object {
        /**
         * Assigned only by initChars during static initialization.
         */
        private var charKeyA = '\u0000'

        /**
         * resultCounterNext and resultCounter form a pair that getResult advances alternately,
         * each write taken modulo 128.
         */
        private var resultCounterNext = 0

        private var charKeyB = '\u0000'

        private var resultCounter = 1

        private var charKeyC = '\u0000'

        /**
         * loadCounter and loadCounterNext are touched only by the static initializer below.
         */
        private var loadCounter = 1

        private var charKeyD = '\u0000'

        private var loadCounterNext = 0

        /**
         * Runs in a fixed order: the char fields first, then a KeyEvent call, then construction of
         * IntegrityCheck, and finally the counter step.
         */
        init {
            initChars()
            // The returned mask is discarded; only the call itself takes place.
            KeyEvent.getModifierMetaStateMask()
            // Constructing IntegrityCheck runs its companion initializer, so the literal tables,
            // counters and xorKey are set before check or invokeReflective can run.
            IntegrityCheck(0)
            // With loadCounter at 1, this gives 126, which is stored in loadCounterNext; 126 is
            // even, so initialization completes.
            val loadStep = loadCounter + 125
            loadCounterNext = loadStep % 128
            if (loadStep % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Assigns fixed char values to the four key fields; nothing in this class reads them
         * before this runs.
         */
        private fun initChars() {
            charKeyC = '\u9c0f'
            charKeyA = '\u6c46'
            charKeyD = '\u197f'
            charKeyB = '\u321a'
        }
    }

    /**
     * Holds no instance state, because all of its work is done by static members in its companion.
     */
    class IntegrityCheck private constructor() {

        /**
         * Public constructor that delegates to the private one; the tag is not stored.
         */
        constructor(tag: Byte) : this()

        companion object {
            // Byte table read by decodeLiteral and assigned by initLiteralA.
            private var literalBytesA: ByteArray? = null

            private var literalOffsetA: Int = 0

            // Byte table read by decodeText and assigned by initLiteralC.
            private var literalBytesC: ByteArray? = null

            private var literalOffsetC: Int = 0

            // indexA and indexB are advanced by invokeReflective, each write taken modulo 128.
            private var indexA: Int = 0

            private var indexB: Int = 0

            // stateA and stateB are advanced at several points in check, each write taken modulo
            // 128.
            private var stateA: Int = 0

            private var stateB: Int = 0

            // Combined with a second constant in invokeReflective to unmask each decoded long.
            private var xorKey: Long = 0

            // Sets table C before table A, and starts each counter pair at 0 and 1.
            init {
                initLiteralC()
                indexA = 0
                indexB = 1
                initLiteralA()
                stateA = 0
                stateB = 1
                xorKey = -5037134541521031275L
            }

            // Decodes encoded into out[0] with a LongCipherState keyed by key. The first pass
            // turns each char into a long by calling one cached static method with (char code,
            // state, state) and XOR-unmasking the result. A second cached method advances
            // state.index. The second pass narrows each long to a char.
            private fun invokeReflective(encoded: String?, key: Int, out: Array<Any?>) {
                val modulus = 2 % 2
                // indexB starts at 1, so the first call stores 26 in indexA.
                val entry = indexB + 25
                indexA = entry % 128
                if (entry % 2 != 0) {
                    throw NullPointerException()
                }
                val chars: CharArray?
                if (encoded != null) {
                    chars = encoded.toCharArray()
                    val step = indexA + 95
                    indexB = step % 128
                    val stepParity = step % 2
                } else {
                    chars = null
                }
                val state = atd.bc.LongCipherState()
                state.key = key
                // encoded must be non-null; a null input fails here with a NullPointerException.
                val length = chars!!.size
                val decoded = LongArray(length)
                state.index = 0
                // the reflected helpers advance state.index
                while (state.index < chars.size) {
                    // The position is captured before the helper calls, because the second helper
                    // moves state.index, and writing at state.index afterwards would fill the next
                    // slot.
                    val position = state.index
                    val current = chars[state.index]
                    val mixed: Long = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        args[0] = current.code
                        // MethodCache.find is keyed by an int id. On a miss it returns null, and
                        // the Method is then obtained from MethodCache.load with the parameter
                        // types listed.
                        var method: Any? = atd.b.MethodCache.find(-1752921175)
                        if (method == null) {
                            // An empty sequence contains no '0', so indexOf returns -1 and
                            // nameLength is 26.
                            val nameLength = TextUtils.indexOf("", '0', 0) + 27
                            // The length of (0, 0) is 0, so the sign term is 0 and marker has code
                            // 48902.
                            val distance = PointF.length(0.0f, 0.0f)
                            val marker = ((if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 48902).toChar()
                            // Color.green(0) is 0, so limit is 2390.
                            val limit = Color.green(0) + 2390
                            val zero: Byte = 0
                            val same: Byte = zero
                            method = atd.b.MethodCache.load(
                                nameLength, marker, limit,
                                -1736203378, false, decodeText(zero.toShort(), same.toShort(), same.toShort()),
                                arrayOf<Class<*>>(Integer.TYPE, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        // Reflection wraps the thrown exception in InvocationTargetException;
                        // rethrowing its cause surfaces the original throwable to callers.
                        throw t.cause ?: t
                    }
                    // Each slot receives the helper's long XORed with the combined key, keeping
                    // all 64 bits until the second pass.
                    decoded[position] = mixed xor (xorKey xor -0x247e289aedd9fa88L)
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = atd.b.MethodCache.find(-1809509814)
                        if (method == null) {
                            // Both derived values here are meant to match the lookup keyed by
                            // -1692255635, the same id that the second loop uses.
                            val nameLength = ImageFormat.getBitsPerPixel(0) + 26
                            val elapsed = SystemClock.elapsedRealtime()
                            val marker = (44631 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).toChar()
                            val limit = TextUtils.lastIndexOf("", '0', 0, 0) + 1832
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            method = atd.b.MethodCache.load(
                                nameLength, marker, limit,
                                -1692255635, false, decodeText(zero.toShort(), one.toShort(), (one - 1).toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // Each long is narrowed through toInt().toChar(), so only its low 16 bits become
                // the char.
                val result = CharArray(length)
                // The reset is needed because the first loop left state.index at chars.size;
                // without it the second loop would not run.
                state.index = 0
                while (state.index < chars.size) {
                    result[state.index] = decoded[state.index].toInt().toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = atd.b.MethodCache.find(-1809509814)
                        if (method == null) {
                            // Color.rgb(0, 0, 0) is -16777216 (opaque black), so nameLength is 25.
                            val nameLength = Color.rgb(0, 0, 0) + 16777241
                            val maxVolume = AudioTrack.getMaxVolume()
                            // AudioTrack.getMaxVolume returns 1.0, so marker has code 44630.
                            val marker = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 44629).toChar()
                            // The maximum drawing cache size is far below 2^24, so the shift gives
                            // 0 and limit is 1831.
                            val limit = 1831 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            method = atd.b.MethodCache.load(
                                nameLength, marker, limit,
                                -1692255635, false, decodeText(zero.toShort(), one.toShort(), (one - 1).toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // out is a one-slot holder, and callers cast out[0] to String.
                out[0] = String(result)
            }

            // Returns [status, echo, token, line?], each of the first three an IntArray of size 1.
            // echo always holds input. status equals input when a stage passes, and is input XOR
            // 1, 2, 0xa or 0x14 when a stage fires, and the method returns as soon as status
            // differs. token is offset plus a stage-specific term, run through a 13/17/5 xorshift.
            // The fourth slot is non-null only on the 0x14 path.
            @JvmStatic
            fun check(input: Int, offset: Int): Array<Any?> {
                val modulus = 2 % 2
                val entry = stateA + 61
                stateB = entry % 128
                val entryParity = entry % 2
                // Stays null only if an exception escapes the probe block, which selects the
                // fallback below.
                var probeResult: Array<Any?>? = null
                try {
                    val maxVolume = AudioTrack.getMaxVolume()
                    // AudioTrack.getMaxVolume returns 1.0, so firstKey is 42787.
                    val firstKey = 42788 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                    val probeNames = arrayOfNulls<String>(2)
                    val firstName = arrayOfNulls<Any>(1)
                    invokeReflective("", firstKey, firstName)
                    probeNames[0] = (firstName[0] as String).intern()
                    // The default scroll delay is well below 2^16, so the shift is 0 and secondKey
                    // is 23741.
                    val secondKey = 23741 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    val secondName = arrayOfNulls<Any>(1)
                    invokeReflective("", secondKey, secondName)
                    probeNames[1] = (secondName[0] as String).intern()
                    // Each of the two iterations resolves a class by decoded name and calls a
                    // no-argument method named probeNames[index], and a true result ends the loop
                    // with status input XOR 1.
                    var index = 0
                    while (true) {
                        // Reached when both probes return false; status equals input here, so
                        // check moves on to the next stage.
                        if (index >= 2) {
                            val status = IntArray(1)
                            val echo = IntArray(1)
                            val token = IntArray(1)
                            echo[0] = input
                            status[0] = input
                            val inverted = input.inv()
                            val seed = offset + (((inverted or 0x13c50d).inv() or ((0xeb149d5e.toInt() or inverted).inv() or 0x14e822a0)) * -397
                                    - 77540334 + (0x14f8a7ac or input) * 397)
                            // This is a 32-bit xorshift step. For seed 1: 1 xor 8192 gives 8193,
                            // the ushr 17 term is 0, and 8193 xor 262176 gives a token of 270369.
                            val shifted = seed xor (seed shl 13)
                            val mixed = shifted xor (shifted ushr 17)
                            token[0] = mixed xor (mixed shl 5)
                            probeResult = arrayOf<Any?>(status, echo, token, null)
                            break
                        }
                        val step = stateB + 59
                        stateA = step % 128
                        val stepParity = step % 2
                        val methodName = probeNames[index]
                        val classKey = 52103 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val className = arrayOfNulls<Any>(1)
                        invokeReflective("", classKey, className)
                        val probeClass = Class.forName((className[0] as String).intern())
                        // The Class object is passed as the receiver, which a static method
                        // ignores. A non-Boolean result raises ClassCastException, which the catch
                        // below handles like any other probe failure.
                        if (probeClass.getMethod(methodName).invoke(probeClass) as Boolean) {
                            val status = IntArray(1)
                            val echo = IntArray(1)
                            val token = IntArray(1)
                            echo[0] = input
                            status[0] = input xor 1
                            // The current thread id is truncated to Int and folded into the seed.
                            val threadId = Thread.currentThread().id.toInt()
                            val threadIdInv = threadId.inv()
                            val seed = offset + (2048742594 + (threadId or 0xdcb374bd.toInt()) * 140
                                    + ((0xdcb374bd.toInt() or threadIdInv).inv() or 0x20488240) * -280
                                    + ((threadId or 0xdfb77dbf.toInt()).inv() or ((0x384bb2f1 or threadIdInv).inv() or 0xc4b0440c.toInt())) * 140 + 16)
                            val shifted = (seed shl 13) xor seed
                            val mixed = shifted xor (shifted ushr 17)
                            token[0] = mixed xor (mixed shl 5)
                            probeResult = arrayOf<Any?>(status, echo, token, null)
                            break
                        }
                        index++
                    }
                } catch (e: Exception) {
                    // a failed probe leaves probeResult empty and takes the fallback below
                }
                // Used only when the probe block threw. status becomes input XOR 2, so this result
                // is always returned by the comparison below.
                val first: Array<Any?> = probeResult ?: run {
                    val status = IntArray(1)
                    val echo = IntArray(1)
                    val token = IntArray(1)
                    echo[0] = input
                    status[0] = input xor 2
                    val memory = Runtime.getRuntime().maxMemory().toInt()
                    val memoryInv = memory.inv()
                    val seed = offset + (-1311567675 + ((0x1ea3aeb2 or memoryInv).inv() or 0xc05c010c.toInt()) * 98
                            + ((memoryInv or 0xcc5d299e.toInt()).inv() or 0x1ea3aeb2 or (0x33a2d661 or memory).inv()) * -49
                            + ((memory or 0x1ea3aeb2).inv() or 0xc012892) * 49 + 16)
                    val shifted = (seed shl 13) xor seed
                    val mixed = shifted xor (shifted ushr 17)
                    token[0] = mixed xor (mixed shl 5)
                    arrayOf<Any?>(status, echo, token, null)
                }
                // Only a stage result whose status equals input lets control continue to the
                // numeric test.
                if (input != (first[0] as IntArray)[0]) {
                    return first
                }
                val reflectedValue: Long = try {
                    // Invokes a no-argument static method whose Long result feeds the mix below.
                    var method: Any? = atd.b.MethodCache.find(-532327898)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        // AudioTrack.getMinVolume returns 0.0, so nameLength is 28.
                        val nameLength = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 28
                        val marker = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        val limit = 1349 - TextUtils.indexOf("", '0', 0, 0)
                        val zero: Byte = 0
                        val same: Byte = zero
                        val name = arrayOfNulls<Any>(1)
                        // decodeLiteral fills name[0], which is then passed as the method name to
                        // load.
                        decodeLiteral(zero.toShort(), same.toShort(), same, name)
                        method = atd.b.MethodCache.load(
                            nameLength, marker, limit, -280856063,
                            false, name[0] as String, arrayOf<Class<*>>()
                        )
                    }
                    (method as Method).invoke(null) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val base = -84844500L
                val priority = Thread.currentThread().priority
                val weight = 764L
                val mask = -1L
                // XOR with a mask of -1 is a bitwise NOT, so priorityInv is the inverse of the
                // priority, and the same identity recurs in the lines below.
                val priorityInv = priority.toLong() xor mask
                val priorityMix = (priorityInv or base) xor mask
                val baseMix = ((base xor mask) or reflectedValue) xor mask
                // Blends the base constant, the thread priority and the reflected value through
                // weighted ORs; the arithmetic wraps on overflow.
                val mix = 765 * base + -1527 * reflectedValue + (reflectedValue or priorityMix) * weight +
                        -1528 * (baseMix or ((priorityInv or reflectedValue) xor mask)) +
                        weight * (baseMix or (((reflectedValue xor mask) or base) xor mask) or priorityMix) + 1776023400
                val uptime = SystemClock.uptimeMillis().toInt()
                val inputInv = input.inv()
                val highMask = -484646000 + ((0x4b9d251b or uptime).inv() or 0xa0425ac4.toInt()) * 345 +
                        ((0x4b9d251b or uptime.inv()).inv() or 0x1052002) * 345 + (uptime or 0x5fbda53b).inv() * 345
                val lowMask = -1791758147 +
                        ((0x49da6cc6 or input).inv() or (0xf430171c.toInt() or inputInv).inv()) * -1808 +
                        ((0x4bdfece7 or input).inv() or (0xf635973d.toInt() or inputInv).inv()) * 904 +
                        ((0xbcfe8e3 or input).inv() or 0x2058021 or (0xb6259339.toInt() or inputInv).inv()) * 904
                val second: Array<Any?>
                // The high 32 bits of mix are masked with highMask and the low 32 bits with
                // lowMask, and a combined value of exactly 1 gives status input XOR 0xa.
                if ((((mix shr 32).toInt() and highMask) or (mix.toInt() and lowMask)) == 1) {
                    val status = IntArray(1)
                    val echo = IntArray(1)
                    val token = IntArray(1)
                    echo[0] = input
                    status[0] = input xor 0xa
                    val seed = offset + (419262558 + ((input or 0x37ca0894).inv() or 0xe061) * 305
                            + ((0x37ca0894 or inputInv).inv() or 0x22cae0e5) * 305 + 16)
                    val shifted = (seed shl 13) xor seed
                    val mixed = shifted xor (shifted ushr 17)
                    token[0] = mixed xor (mixed shl 5)
                    second = arrayOf<Any?>(status, echo, token, null)
                } else {
                    val status = IntArray(1)
                    val echo = IntArray(1)
                    val token = IntArray(1)
                    echo[0] = input
                    status[0] = input
                    val seed = offset + (-29131146 + ((inputInv or 0xeefba77b.toInt()).inv() or 0x26038033) * -828
                            + (0xeefba77b.toInt() or inputInv) * -828 + 168708848)
                    val shifted = (seed shl 13) xor seed
                    val mixed = shifted xor (shifted ushr 17)
                    token[0] = mixed xor (mixed shl 5)
                    second = arrayOf<Any?>(status, echo, token, null)
                }
                if (input != (second[0] as IntArray)[0]) {
                    return second
                }
                // The result is the first line of a file whose path comes from invokeReflective.
                // It is null when the file is unreadable, when that line equals the expected
                // string, or on any exception; otherwise it is the line itself.
                val firstLine: String? = try {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val pathKey = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 56820
                    val pathOut = arrayOfNulls<Any>(1)
                    invokeReflective("", pathKey, pathOut)
                    val path = (pathOut[0] as String).intern()
                    val file = File(path)
                    // An unreadable file yields null without opening a reader.
                    if (!file.canRead()) {
                        null
                    } else {
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        var line: String? = null
                        // readLine returns null on an empty file, so line!! then throws, and that
                        // error is closed and rethrown below, ending as null.
                        val matches: Boolean = try {
                            line = bufferedReader.readLine()
                            val expectedKey = 20011 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val expectedOut = arrayOfNulls<Any>(1)
                            invokeReflective("", expectedKey, expectedOut)
                            line!! == (expectedOut[0] as String).intern()
                        } catch (t: Throwable) {
                            // Both readers are closed before rethrowing, and the outer catch turns
                            // the error into a null firstLine.
                            reader.close()
                            bufferedReader.close()
                            throw t
                        }
                        if (matches) {
                            reader.close()
                            bufferedReader.close()
                            null
                        } else {
                            val step = stateB + 101
                            stateA = step % 128
                            val stepParity = step % 2
                            reader.close()
                            bufferedReader.close()
                            line
                        }
                    }
                } catch (e: Exception) {
                    null
                }
                // True only when the file is readable and its first line equals the expected
                // string. If the file cannot be read, the result is the parity of stateA + 123,
                // where even gives true.
                val secondMatches: Boolean = try {
                    val pathKey = 42373 - KeyEvent.getDeadChar(0, 0)
                    val pathOut = arrayOfNulls<Any>(1)
                    invokeReflective("", pathKey, pathOut)
                    val path = (pathOut[0] as String).intern()
                    val file = File(path)
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        try {
                            val line = bufferedReader.readLine()
                            // The jump tap timeout is well below 2^16, so the shift is 0 and
                            // expectedKey is 51257.
                            val expectedKey = (ViewConfiguration.getJumpTapTimeout() shr 16) + 51257
                            val expectedOut = arrayOfNulls<Any>(1)
                            invokeReflective("", expectedKey, expectedOut)
                            // A null line from an empty file makes this comparison false without
                            // throwing.
                            line == (expectedOut[0] as String).intern()
                        } finally {
                            reader.close()
                            bufferedReader.close()
                        }
                    } else {
                        val step = stateA + 123
                        stateB = step % 128
                        step % 2 == 0
                    }
                } catch (e: Exception) {
                    false
                }
                // The third comparison runs only after the second has matched.
                if (secondMatches) {
                    val thirdMatches: Boolean = try {
                        // MeasureSpec.getMode(0) is UNSPECIFIED, which is 0, so pathKey is 14401.
                        val pathKey = 14401 - View.MeasureSpec.getMode(0)
                        val pathOut = arrayOfNulls<Any>(1)
                        invokeReflective("", pathKey, pathOut)
                        val path = (pathOut[0] as String).intern()
                        val file = File(path)
                        if (file.canRead()) {
                            val reader: Reader = FileReader(file)
                            val bufferedReader = BufferedReader(reader)
                            try {
                                val line = bufferedReader.readLine()
                                // getGidForName returns -1 for an unknown name, which gives 51257,
                                // the same key as the second file's expected string.
                                val expectedKey = 51256 - android.os.Process.getGidForName("")
                                val expectedOut = arrayOfNulls<Any>(1)
                                invokeReflective("", expectedKey, expectedOut)
                                line == (expectedOut[0] as String).intern()
                            } finally {
                                reader.close()
                                bufferedReader.close()
                            }
                        } else {
                            false
                        }
                    } catch (e: Exception) {
                        false
                    }
                    // Only when all three file checks hold and firstLine is non-null does check
                    // return status input XOR 0x14 with that line in the fourth slot.
                    if (thirdMatches) {
                        val step = stateA + 27
                        stateB = step % 128
                        val stepParity = step % 2
                        if (firstLine != null) {
                            val status = IntArray(1)
                            val echo = IntArray(1)
                            val token = IntArray(1)
                            echo[0] = input
                            status[0] = input xor 0x14
                            val seed = offset + (-1284437886 + (0x2b934459 or inputInv) * -757 + (0x3f975cfb or input).inv() * 1514
                                    + ((0x16941caa or inputInv).inv() or 0x29034051 or (input or 0xebfbe75d.toInt()).inv()) * 757 + 16)
                            val shifted = seed xor (seed shl 13)
                            val mixed = shifted xor (shifted ushr 17)
                            token[0] = mixed xor (mixed shl 5)
                            return arrayOf<Any?>(status, echo, token, firstLine)
                        }
                    }
                }
                // Default outcome: status equals input, the fourth slot is null, and the token is
                // seeded from the runtime's maximum heap size.
                val status = IntArray(1)
                val echo = IntArray(1)
                val token = IntArray(1)
                echo[0] = input
                status[0] = input
                // maxMemory is a long that is truncated to Int here, so only its low 32 bits
                // affect the seed.
                val memory = Runtime.getRuntime().maxMemory().toInt()
                val memoryMask = (0x3f477ff9 or memory).inv()
                val seed = offset + (1883652710 + (0x14461848 or memoryMask) * -476 + memoryMask * 952
                        + (memory.inv() or 0x3f477ff9).inv() * 476)
                val shifted = seed xor (seed shl 13)
                val mixed = shifted xor (shifted ushr 17)
                token[0] = mixed xor (mixed shl 5)
                return arrayOf<Any?>(status, echo, token, null)
            }

            // Builds a byte array of length 1 - 4 * size. The first byte is 116 - 2 * base, and
            // each later byte adds the next literalBytesC entry, starting after index 3 - 2 *
            // start. For example, size -1 gives 5 bytes and stops once position reaches 4.
            private fun decodeText(size: Short, base: Short, start: Short): String {
                val scaled = size * 4
                var value = 116 - base * 2
                var index = 3 - start * 2
                val source = literalBytesC
                val result = ByteArray(1 - scaled)
                val last = 0 - scaled
                var position = -1
                // With no table, the start value is offset by last before the first write.
                if (source == null) {
                    value = last + value
                }
                while (true) {
                    position++
                    result[position] = value.toByte()
                    if (position == last) {
                        // The hibyte-0 String constructor maps each byte to a char with a zero
                        // high byte, so negative bytes become codes 128 to 255.
                        return java.lang.String(result, 0).toString()
                    }
                    index++
                    value += source!![index]
                }
            }

            // Writes into out[0] a string of length 4 - 3 * size. The first byte is base * 2 +
            // 104, and each later byte adds (table entry - 2), reading literalBytesA from index 4
            // - 3 * start. For example, size -1 gives 7 bytes.
            private fun decodeLiteral(base: Short, start: Short, size: Byte, out: Array<Any?>) {
                var index = 4 - start * 3
                var value = base * 2 + 104
                val length = 4 - size * 3
                val source = literalBytesA
                val result = ByteArray(length)
                // The labeled run lets a one-byte result skip the loop through return@decode and
                // still reach the assignment below.
                run decode@{
                    var step: Int
                    var written: Int
                    if (source == null) {
                        step = index
                        written = 0
                    } else {
                        written = 0
                        result[written++] = value.toByte()
                        if (written == length) {
                            return@decode
                        }
                        step = source[index].toInt()
                    }
                    while (true) {
                        index++
                        value = value + step - 2
                        result[written++] = value.toByte()
                        if (written == length) {
                            break
                        }
                        step = source!![index].toInt()
                    }
                }
                // Uses the same hibyte-0 conversion as decodeText.
                out[0] = java.lang.String(result, 0).toString()
            }

            // Sets the byte table that decodeLiteral reads, together with its offset field.
            private fun initLiteralA() {
                literalBytesA = byteArrayOf()
                literalOffsetA = 254
            }

            // Sets the byte table that decodeText reads, together with its offset field.
            private fun initLiteralC() {
                literalBytesC = byteArrayOf()
                literalOffsetC = 12
            }
        }
    }
}
