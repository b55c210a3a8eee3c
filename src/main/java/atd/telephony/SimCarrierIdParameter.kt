/*
 * Reports the SIM carrier id as a device parameter result. It returns a success with the integer
 * id, an unsupported failure on older Android releases, or a null-or-blank failure when no
 * telephony manager is available. The nested ContextCheck class keeps static tables and keys that
 * two private decoders turn into strings through helper methods fetched from MethodCache. Its
 * evaluate method chains reflective calls starting from a Context and returns a four-slot array:
 * seed, flag and a xorshift-mixed state. The flag differs from the seed only when a parsed entry
 * equals one of two expected objects. Loading the outer companion builds one ContextCheck, which
 * runs ContextCheck's static initialiser first.
 */
package atd.telephony

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.counter.IndexCounter
import atd.counter.PairCounter
import atd.reflection.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Passes the application to TelephonyParameter, which provides the telephonyManager() accessor
 * used by getResult.
 */
class SimCarrierIdParameter(application: Application) : TelephonyParameter(application) {
    /**
     * Static state shared by every instance; getResult rewrites resultCounter and resultState on
     * each call.
     */
    companion object {
        /**
         * resultCounter and resultState feed each other: each is set from the other plus a
         * constant, modulo 128, so after the first call both stay in 0..127.
         */
        private var resultCounter = 0
        private val initCounter: Int = 0
        private var resultState = 1
        /**
         * Assigned only through initCipherKey during class initialisation.
         */
        private var cipherKey: Long = 0
        private var initState = 0

        /**
         * Runs once when the companion loads. initCipherKey comes first so cipherKey is set before
         * anything else in this class runs.
         */
        init {
            initState = 1
            initCipherKey()
            ViewConfiguration.getGlobalActionKeyTimeout()
            // Constructing a ContextCheck forces its companion initialiser (string table,
            // character keys, seed) to run now rather than on first use of evaluate.
            ContextCheck(0.toByte())
            // initCounter is 0, so counter is 33 and initState ends as 33.
            val counter = initCounter + 33
            initState = counter % 128
            val remainder = counter % 2
        }

        /**
         * Kept as a separate static so the init block can reset cipherKey in one call.
         */
        @JvmStatic
        internal fun initCipherKey() {
            cipherKey = 8856988583533494007
        }
    }

    /**
     * Combines a version gate, the telephony manager lookup and result wrapping. Along the way it
     * advances the shared resultCounter/resultState pair, so each call depends on the call before
     * it.
     */
    override fun getResult(): DeviceParameterResult {
        var unused = 2
        unused %= unused
        // The parity of resultState + 111 chooses the version test. For example, resultState 1
        // gives 112, which is even, so the Build.VERSION_CODES.P comparison applies.
        with(resultState + 111) {
            resultCounter = this % 128
            // TelephonyManager.getSimCarrierId exists from API 28 (P), so older releases return
            // UNSUPPORTED_OR_DEPRECATED before the manager is touched.
            if (if (this % 2 != 0) Build.VERSION.SDK_INT < 78 else Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            }
        }

        // The safe call gives null when telephonyManager() returns null. An unknown carrier is not
        // null: it arrives as the platform's unknown-id integer and is still reported as a
        // success.
        val carrierId = telephonyManager()?.simCarrierId
        return if (carrierId != null) {
            // Writes resultState for the next call. For example, resultCounter 112 gives 127,
            // which is odd, so the branch below is skipped and the id is returned.
            with(resultCounter + 15) {
                resultState = this % 128
                if (this % 2 == 0) {
                    DeviceParameterResult.Success.IntValue(carrierId)
                    throw NullPointerException()
                }
            }
            // Wraps the raw integer id unchanged.
            DeviceParameterResult.Success.IntValue(carrierId)
        } else {
            // Reached only when there was no telephony manager to query.
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    /**
     * Only the byte constructor is reachable from outside. Creating an instance is how the outer
     * companion triggers this class's static initialisation.
     */
    class ContextCheck private constructor() {

        /**
         * The marker byte is ignored; this constructor only delegates to the private one.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Read by decodeString; a null table switches decodeString to its other starting
            // branch.
            private var stringTable: ByteArray? = null
            private var stringTableOffset = 0
            // ringStateA and ringStateB are rewritten from each other modulo 128 by both decoders,
            // and their parity picks between branches.
            private var ringStateA = 0
            private var ringStateB = 0
            // decryptChars reads this table at offset + index for every character it decodes.
            private var charTable: CharArray = CharArray(0)
            // Passed as the third argument to the per-character combining helper in decryptChars.
            private var cipherSeed = 0L
            // charKeyA and charKeyC enter the pair-mixing expressions after an xor with a 64-bit
            // constant and truncation to a char. charKeyB and charKeyD are passed to the round
            // helper as its fourth argument.
            private var charKeyA = '\u0000'
            private var charKeyB = '\u0000'
            private var charKeyC = '\u0000'
            private var charKeyD = '\u0000'

            // initStringTable runs first so decodeString has a table by the time any decoder asks
            // for helper names.
            init {
                initStringTable()
                ringStateA = 0
                // With ringStateA at 0, ringStateB starts at 1.
                ringStateB = ringStateA + 1
                charTable = charArrayOf()
                cipherSeed = -2524616244594658996L
                charKeyA = 29766.toChar()
                charKeyB = 562.toChar()
                charKeyC = 30638.toChar()
                charKeyD = 29273.toChar()
            }

            // Gives stringTable a non-null empty array, so decodeString always takes its non-null
            // starting branch.
            @JvmStatic
            internal fun initStringTable() {
                stringTable = byteArrayOf()
                stringTableOffset = 177
            }

            // Decodes `length` characters of the character table starting at `offset`.
            private fun decryptChars(offset: Int, length: Int, key: Char, result: Array<Any?>) {
                // Works in two passes over one shared IndexCounter. The first pass reads
                // charTable[offset + index], turns the code into a Long through one helper, and
                // combines it with the position, cipherSeed and key through a second helper. The
                // second pass truncates each Long to a char. After each element a third helper is
                // called with the counter. Nothing here increments counter.index, so both loops
                // rely on that call to move it forward. The finished string goes into result[0].
                try {
                    val remainder = 2 % 2
                    // A mutable holder rather than a local Int, so reflective helpers can read and
                    // change the index the loops test.
                    val counter = IndexCounter()
                    val values = LongArray(length)
                    counter.index = 0
                    // Set in every catch just before the break, so the code after the loop always
                    // has a Throwable to rethrow.
                    lateinit var error: Throwable
                    while (true) {
                        // Once every element is decoded, the second pass turns the stored Longs
                        // into characters.
                        if (counter.index >= length) {
                            val chars = CharArray(length)
                            counter.index = 0
                            // Moves ringStateA forward from ringStateB. The later parity test uses
                            // ringStateB + 113 to pick one of two branches, and both branches
                            // store the same truncated character.
                            val step = ringStateB + 23
                            ringStateA = step % 128
                            val stepRemainder = step % 2
                            while (true) {
                                if (counter.index >= length) {
                                    result[0] = String(chars)
                                    return
                                }
                                val flag = ringStateB + 113
                                ringStateA = flag % 128
                                if (flag % 2 != 0) {
                                    // toInt().toChar() keeps only the low 16 bits of the decoded
                                    // Long.
                                    chars[counter.index] = values[counter.index].toInt().toChar()
                                    try {
                                        val args = arrayOfNulls<Any>(2)
                                        args[1] = counter
                                        args[0] = counter
                                        // Looks the helper up by key and calls MethodCache.load
                                        // only when the lookup yields null. The Method is invoked
                                        // with a null receiver, so it must be static.
                                        var method = MethodCache.find(-1493382743)
                                        if (method == null) {
                                            method = MethodCache.load(
                                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 26,
                                                KeyEvent.normalizeMetaState(0).toChar(),
                                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 2134,
                                                -1443110514,
                                                false,
                                                decodeString(0, 0, 0),
                                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                            )
                                        }
                                        (method as Method).invoke(null, *args)
                                    } catch (e: Throwable) {
                                        error = e
                                        break
                                    }
                                    80 / 0
                                    continue
                                }
                                chars[counter.index] = values[counter.index].toInt().toChar()
                                try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = counter
                                    args[0] = counter
                                    var method = MethodCache.find(-1493382743)
                                    if (method == null) {
                                        // Turns the float into -1, 0 or 1 by hand; the result is
                                        // subtracted from 26 to form the first loader argument.
                                        val minVolume = AudioTrack.getMinVolume()
                                        method = MethodCache.load(
                                            26 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                            TextUtils.getCapsMode("", 0, 0).toChar(),
                                            TextUtils.indexOf("", '0', 0, 0) + 2135,
                                            -1443110514,
                                            false,
                                            decodeString(0, 0, 0),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                        )
                                    }
                                    (method as Method).invoke(null, *args)
                                } catch (e: Throwable) {
                                    error = e
                                    break
                                }
                            }
                            break
                        }
                        // The index is captured before any helper runs, because the counter helper
                        // below may change counter.index.
                        val index = counter.index
                        val ch = charTable[offset + index]
                        val boxed = try {
                            // Passes the character code as an Int; the helper's result is cast to
                            // Long.
                            val args = arrayOf<Any?>(ch.code)
                            var method = MethodCache.find(453679039)
                            if (method == null) {
                                method = MethodCache.load(
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 37,
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                    2564 - SystemClock.elapsedRealtime().sign,
                                    336445336,
                                    false,
                                    decodeString(0, 6, 0),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Long
                        } catch (e: Throwable) {
                            error = e
                            break
                        }
                        // The position is passed as a Long, next to the Long from the previous
                        // step, the shared cipherSeed and the key code.
                        val position = index.toLong()
                        val seed = cipherSeed
                        val decoded = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = key.code
                            args[2] = seed
                            args[1] = position
                            args[0] = boxed
                            var method = MethodCache.find(-1137748113)
                            if (method == null) {
                                method = MethodCache.load(
                                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 16,
                                    View.resolveSize(0, 0).toChar(),
                                    ExpandableListView.getPackedPositionChild(0L) + 2030,
                                    -1289191608,
                                    false,
                                    decodeString(0, 7, 0),
                                    arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Long
                        } catch (e: Throwable) {
                            error = e
                            break
                        }
                        // Stored by position so the second pass can convert values in the same
                        // order.
                        values[index] = decoded
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = counter
                            args[0] = counter
                            var method = MethodCache.find(-1493382743)
                            if (method == null) {
                                method = MethodCache.load(
                                    ExpandableListView.getPackedPositionForGroup(0).sign + 26,
                                    Drawable.resolveOpacity(0, 0).toChar(),
                                    2134 - View.MeasureSpec.getMode(0),
                                    -1443110514,
                                    false,
                                    decodeString(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                            // Continues the first pass only when the counter helper returned
                            // normally. Any failure falls through to the break with error already
                            // set.
                            continue
                        } catch (e: Throwable) {
                            error = e
                        }
                        break
                    }
                    // Method.invoke wraps a helper's own exception in an
                    // InvocationTargetException, so the cause is thrown when present, and the
                    // wrapper only when it has none.
                    val cause = error.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw error
                } catch (thrown: Throwable) {
                    // rethrow never returns, so this rethrows the original Throwable unchanged,
                    // including checked exceptions.
                    throw rethrow(thrown)
                }
            }

            // Decodes a string by running 16 mixing rounds over each pair of characters.
            private fun decryptPairs(encoded: String?, length: Int, result: Array<Any?>) {
                // Decodes the input two characters at a time. Each pair goes through 16
                // Feistel-style rounds, where each half is updated from the other half, the
                // running sum and a key through one helper. Decoded pairs are collected, and only
                // the first length characters become result[0].
                try {
                    val remainder = 2 % 2
                    val chars: CharArray?
                    if (encoded != null) {
                        val flag = ringStateA + 99
                        ringStateB = flag % 128
                        if (flag % 2 == 0) {
                            encoded.toCharArray()
                            throw NullPointerException()
                        }
                        chars = encoded.toCharArray()
                    } else {
                        chars = null
                    }
                    // A null input reaches this cast as null and ends with an exception, so
                    // callers must pass a string.
                    val source = chars as CharArray
                    // Shared with the advancing helper below, which receives the counter by
                    // reference.
                    val counter = PairCounter()
                    val decoded = CharArray(source.size)
                    counter.index = 0
                    val pair = CharArray(2)
                    val step = ringStateA + 109
                    ringStateB = step % 128
                    val stepRemainder = step % 2
                    // source[index + 1] is read without a bound check, so the input length must be
                    // even.
                    while (counter.index < source.size) {
                        pair[0] = source[counter.index]
                        pair[1] = source[counter.index + 1]
                        val pairFlag = ringStateA + 37
                        ringStateB = pairFlag % 128
                        val pairRemainder = pairFlag % 2
                        // The running sum starts at 58224 and drops by 40503 each round. It is a
                        // plain Int and is never masked: after round 1 it is 17721, after round 2
                        // it is -22782.
                        var sum = 58224
                        var round = 0
                        rounds@ while (true) {
                            lateinit var error: Throwable
                            failure@ do {
                                // Each round first updates the right half from the left, then the
                                // left half from the new right, so the order of these two steps
                                // matters.
                                if (round < 16) {
                                    val roundFlag = ringStateA + 61
                                    ringStateB = roundFlag % 128
                                    val roundRemainder = roundFlag % 2
                                    val right = pair[1]
                                    val left = pair[0]
                                    // The left half is mixed with the sum and with (left shl 4)
                                    // plus a 16-bit key derived from charKeyC. left ushr 5 is
                                    // passed separately for the helper to combine with right.
                                    val mixedLeft = (left.code + sum) xor
                                            ((left.code shl 4) + (charKeyC.code.toLong() xor 0x4e755591b4a52acaL).toInt().toChar().code)
                                    val shiftedLeft = left.code ushr 5
                                    val keyD = charKeyD
                                    val newRight = try {
                                        val args = arrayOfNulls<Any>(4)
                                        args[3] = keyD.code
                                        args[2] = shiftedLeft
                                        args[1] = mixedLeft
                                        args[0] = right.code
                                        var method = MethodCache.find(-889072261)
                                        if (method == null) {
                                            method = MethodCache.load(
                                                18 - (ViewConfiguration.getScrollBarSize() shr 8),
                                                KeyEvent.getDeadChar(0, 0).toChar(),
                                                2071 - (ViewConfiguration.getEdgeSlop() shr 16),
                                                -1006174884,
                                                false,
                                                decodeString(0, 8, 0),
                                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                                            )
                                        }
                                        (method as Method).invoke(null, *args) as Char
                                    } catch (e: Throwable) {
                                        error = e
                                        break@failure
                                    }
                                    // The new right half must be stored before the left half is
                                    // updated, because the next expression reads newRight.
                                    pair[1] = newRight
                                    val oldLeft = pair[0]
                                    // Mirrors the first half-step: uses newRight and the
                                    // charKeyA-derived key, and passes charKeyB to the helper.
                                    val mixedRight = (newRight.code + sum) xor
                                            ((newRight.code shl 4) + (charKeyA.code.toLong() xor 0x4e755591b4a52acaL).toInt().toChar().code)
                                    val shiftedRight = newRight.code ushr 5
                                    val keyB = charKeyB
                                    val newLeft = try {
                                        val args = arrayOfNulls<Any>(4)
                                        args[3] = keyB.code
                                        args[2] = shiftedRight
                                        args[1] = mixedRight
                                        args[0] = oldLeft.code
                                        var method = MethodCache.find(-889072261)
                                        if (method == null) {
                                            method = MethodCache.load(
                                                18 - View.MeasureSpec.getMode(0),
                                                KeyEvent.keyCodeFromString("").toChar(),
                                                2070 - TextUtils.indexOf("", '0', 0, 0),
                                                -1006174884,
                                                false,
                                                decodeString(0, 8, 0),
                                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                                            )
                                        }
                                        (method as Method).invoke(null, *args) as Char
                                    } catch (e: Throwable) {
                                        error = e
                                        break@failure
                                    }
                                    pair[0] = newLeft
                                    // The sum drops once per full round, after both halves have
                                    // changed.
                                    sum -= 40503
                                    round++
                                    continue@rounds
                                }
                                // After all 16 rounds the pair is written back at the same two
                                // positions it was read from.
                                decoded[counter.index] = pair[0]
                                decoded[counter.index + 1] = pair[1]
                                try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = counter
                                    args[0] = counter
                                    // Nothing in this method increments counter.index, so the
                                    // outer while relies on this helper to move it to the next
                                    // pair.
                                    var method = MethodCache.find(-1846873014)
                                    if (method == null) {
                                        method = MethodCache.load(
                                            30 - View.combineMeasuredStates(0, 0),
                                            (29843 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                                            MotionEvent.axisFromString("") + 2534,
                                            -1628578707,
                                            false,
                                            decodeString(0, 5, 0),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                        )
                                    }
                                    (method as Method).invoke(null, *args)
                                    // A normal return leaves the round loop for the next pair.
                                    // Only a caught Throwable falls through to the rethrow below.
                                    break@rounds
                                } catch (e: Throwable) {
                                    error = e
                                }
                            } while (false)
                            // As in decryptChars, the cause is thrown when present, which unwraps
                            // exceptions from Method.invoke.
                            val cause = error.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw error
                        }
                    }
                    // Characters past length are dropped, so length must not exceed the decoded
                    // size.
                    result[0] = String(decoded, 0, length)
                } catch (thrown: Throwable) {
                    throw rethrow(thrown)
                }
            }

            // Builds the state array; slot 0 holds the seed, flipped when a loaded entry matches an expected value.
            @JvmStatic
            fun evaluate(context: Context?, seed: Int, salt: Int): Array<Any?> {
                // Without a context nothing is inspected: the flag keeps the seed unchanged and
                // the state comes from the first set of mixing constants.
                if (context == null) {
                    val result = arrayOfNulls<Any>(4)
                    val flag = IntArray(1)
                    result[0] = flag
                    val echo = IntArray(1)
                    result[1] = echo
                    val state = IntArray(1)
                    result[2] = state
                    echo[0] = seed
                    flag[0] = seed
                    result[3] = null
                    // Mixes seed and salt with masks and opposite-signed multipliers. The result
                    // then goes through a 13/17/5 xorshift. For example, a mixed value of 1 gives
                    // 8193, stays 8193, then ends as 270369.
                    val mixed = salt + (-291100582 + (0xd7fff7cf.toInt() or seed.inv()) * -490 +
                            ((seed or 0x176bf4c7).inv() or 0xc0940308.toInt()) * 490 - 84179910)
                    val shifted = mixed xor (mixed shl 13)
                    val shifted2 = shifted xor (shifted ushr 17)
                    state[0] = shifted2 xor (shifted2 shl 5)
                    return result
                }

                // Every failure inside this block uses return@check and drops to the no-match
                // result at the end, so exceptions never reach the caller.
                run check@{
                    val expected: Array<Any?>
                    val firstName: String
                    try {
                        val className = arrayOfNulls<Any>(1)
                        // The offset, length and key come from platform calls; the decoded text
                        // names the class whose two-slot array holds the expected objects.
                        decryptChars(
                            Drawable.resolveOpacity(0, 0),
                            38 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            (Process.myTid() shr 22).toChar(),
                            className
                        )
                        // The array size of 2 matches the fixed two-slot comparison loop further
                        // down.
                        expected = java.lang.reflect.Array.newInstance(
                            Class.forName((className[0] as String).intern()), 2
                        ) as Array<Any?>
                        val text = arrayOfNulls<Any>(1)
                        decryptPairs("", Process.getGidForName("") + 32, text)
                        firstName = (text[0] as String).intern()
                    } catch (e: Throwable) {
                        return@check
                    }

                    // Builds the first expected object through a constructor that takes a single
                    // String.
                    val first = try {
                        val args = arrayOf<Any?>(firstName)
                        val className = arrayOfNulls<Any>(1)
                        decryptChars(
                            View.MeasureSpec.makeMeasureSpec(0, 0),
                            38 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            className
                        )
                        Class.forName((className[0] as String).intern())
                            .getDeclaredConstructor(String::class.java)
                            .newInstance(*args)
                    } catch (e: Throwable) {
                        return@check
                    }
                    val secondName = try {
                        // The first expected object is stored before the second name is decoded,
                        // so a later failure leaves only slot 0 filled.
                        expected[0] = first
                        val text = arrayOfNulls<Any>(1)
                        decryptChars(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 38,
                            View.combineMeasuredStates(0, 0) + 31,
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            text
                        )
                        (text[0] as String).intern()
                    } catch (e: Throwable) {
                        return@check
                    }
                    // Built the same way as the first: a decoded class name, then its String
                    // constructor.
                    val second = try {
                        val args = arrayOf<Any?>(secondName)
                        val className = arrayOfNulls<Any>(1)
                        decryptChars(
                            TextUtils.indexOf("", '0', 0) + 1,
                            ViewConfiguration.getZoomControlsTimeout().sign + 37,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            className
                        )
                        Class.forName((className[0] as String).intern())
                            .getDeclaredConstructor(String::class.java)
                            .newInstance(*args)
                    } catch (e: Throwable) {
                        return@check
                    }
                    try {
                        expected[1] = second
                    } catch (e: Throwable) {
                        return@check
                    }

                    // Calls a no-arg method found by name on a decoded class, with the context as
                    // receiver. The result is the receiver for the two-argument lookup below.
                    val source = try {
                        val className = arrayOfNulls<Any>(1)
                        decryptChars(
                            MotionEvent.axisFromString("") + 70,
                            24 - SystemClock.elapsedRealtime().sign,
                            (42305 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                            className
                        )
                        val type = Class.forName((className[0] as String).intern())
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val methodName = arrayOfNulls<Any>(1)
                        decryptPairs("", (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 17, methodName)
                        type.getMethod((methodName[0] as String).intern()).invoke(context)
                    } catch (e: Throwable) {
                        return@check
                    }
                    // A second no-arg call on the context; its result becomes the String argument
                    // of the next lookup.
                    val key = try {
                        val className = arrayOfNulls<Any>(1)
                        decryptChars(
                            Gravity.getAbsoluteGravity(0, 0) + 69,
                            24 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            (42304 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            className
                        )
                        val type = Class.forName((className[0] as String).intern())
                        val methodName = arrayOfNulls<Any>(1)
                        decryptPairs("", 14 - View.combineMeasuredStates(0, 0), methodName)
                        type.getMethod((methodName[0] as String).intern()).invoke(context)
                    } catch (e: Throwable) {
                        return@check
                    }
                    // Invokes a method taking (String, Int) on source, passing the value from the
                    // previous step and the integer 64.
                    val record = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = 64
                        args[0] = key
                        val maxVolume = AudioTrack.getMaxVolume()
                        val className = arrayOfNulls<Any>(1)
                        decryptPairs("", (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 32, className)
                        val type = Class.forName((className[0] as String).intern())
                        val methodName = arrayOfNulls<Any>(1)
                        decryptPairs("", TextUtils.lastIndexOf("", '0', 0, 0) + 15, methodName)
                        type.getMethod((methodName[0] as String).intern(), String::class.java, Int::class.java)
                            .invoke(source, *args)
                    } catch (e: Throwable) {
                        return@check
                    }

                    // Reads a public array field from the record; each element is checked in turn
                    // in the loop below.
                    val entries: Array<Any?>
                    val count: Int
                    var position: Int
                    try {
                        val className = arrayOfNulls<Any>(1)
                        decryptChars(
                            ExpandableListView.getPackedPositionGroup(0L) + 92,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 30,
                            (63412 - KeyEvent.getDeadChar(0, 0)).toChar(),
                            className
                        )
                        val type = Class.forName((className[0] as String).intern())
                        val fieldName = arrayOfNulls<Any>(1)
                        decryptPairs("", (Process.myPid() shr 22) + 10, fieldName)
                        entries = type.getField((fieldName[0] as String).intern()).get(record) as Array<Any?>
                        count = entries.size
                        position = 0
                    } catch (e: Throwable) {
                        return@check
                    }

                    // Goes through the entries in order. position moves forward only after both
                    // expected slots have been compared, and any exception ends the loop with the
                    // no-match result.
                    while (true) {
                        val entry: Any?
                        val typeName: String
                        try {
                            if (position >= count) {
                                break
                            }
                            entry = entries[position]
                            val maxVolume = AudioTrack.getMaxVolume()
                            val text = arrayOfNulls<Any>(1)
                            decryptPairs("", 6 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), text)
                            typeName = (text[0] as String).intern()
                        } catch (e: Throwable) {
                            break
                        }
                        // Calls a static method taking one String to obtain the object that parses
                        // each entry's bytes.
                        val factory = try {
                            val args = arrayOf<Any?>(typeName)
                            val className = arrayOfNulls<Any>(1)
                            decryptChars(
                                122 - Color.alpha(0),
                                TextUtils.getOffsetAfter("", 0) + 37,
                                (ViewConfiguration.getZoomControlsTimeout().sign - 1).toChar(),
                                className
                            )
                            val type = Class.forName((className[0] as String).intern())
                            val methodName = arrayOfNulls<Any>(1)
                            decryptPairs("", View.resolveSizeAndState(0, 0, 0) + 11, methodName)
                            type.getMethod((methodName[0] as String).intern(), String::class.java).invoke(null, *args)
                        } catch (e: Throwable) {
                            break
                        }
                        // A no-arg method on the entry must return a ByteArray; any other type
                        // fails the cast and ends the loop.
                        val encoded = try {
                            val className = arrayOfNulls<Any>(1)
                            decryptChars(
                                159 - Color.red(0),
                                27 - TextUtils.indexOf("", '0'),
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                className
                            )
                            val type = Class.forName((className[0] as String).intern())
                            val methodName = arrayOfNulls<Any>(1)
                            decryptPairs("", 11 - TextUtils.getTrimmedLength(""), methodName)
                            type.getMethod((methodName[0] as String).intern()).invoke(entry) as ByteArray
                        } catch (e: Throwable) {
                            break
                        }
                        try {
                            // The bytes are wrapped in a stream because the parsing method found
                            // below takes an InputStream.
                            val stream = ByteArrayInputStream(encoded)
                            val args = arrayOf<Any?>(stream)
                            val className = arrayOfNulls<Any>(1)
                            decryptChars(
                                Color.blue(0) + 122,
                                AndroidCharacter.getMirror('0').code - 11,
                                TextUtils.getTrimmedLength("").toChar(),
                                className
                            )
                            val type = Class.forName((className[0] as String).intern())
                            val methodName = arrayOfNulls<Any>(1)
                            decryptPairs("", ExpandableListView.getPackedPositionChild(0L) + 20, methodName)
                            val parsed = type.getMethod((methodName[0] as String).intern(), InputStream::class.java)
                                .invoke(factory, *args)
                            val expectedCount = expected.size
                            // Checks both expected slots against a value read from the parsed
                            // object by a no-arg getter. The getter name and its declaring class
                            // are decoded again for each slot.
                            for (slot in 0 until 2) {
                                val candidate = expected[slot]
                                val typeText = arrayOfNulls<Any>(1)
                                decryptPairs("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 34, typeText)
                                val valueType = Class.forName((typeText[0] as String).intern())
                                val getterName = arrayOfNulls<Any>(1)
                                decryptChars(
                                    187 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 23,
                                    (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                    getterName
                                )
                                val actual = valueType.getMethod((getterName[0] as String).intern()).invoke(parsed)
                                // Kotlin == calls equals and handles nulls, so an unset slot
                                // matches only a null getter result.
                                if (candidate == actual) {
                                    val result = arrayOfNulls<Any>(4)
                                    val flag = IntArray(1)
                                    result[0] = flag
                                    val echo = IntArray(1)
                                    result[1] = echo
                                    val state = IntArray(1)
                                    result[2] = state
                                    echo[0] = seed
                                    // Only this exit flips the lowest bit: seed 6 gives flag 7,
                                    // seed 7 gives flag 6. echo still carries the original seed,
                                    // so callers can compare the two.
                                    flag[0] = seed xor 1
                                    result[3] = null
                                    // Uses its own masks and multipliers, so for the same seed and
                                    // salt the state generally differs from the other two exits.
                                    val masked = (0xe0d7e7a7.toInt() or seed).inv()
                                    val mixed = salt + ((0xc0d0a7a0.toInt() or masked) * -196 + 791836882 +
                                            (masked or 0x20074007) * 196 + 16)
                                    val shifted = (mixed shl 13) xor mixed
                                    val shifted2 = shifted xor (shifted ushr 17)
                                    state[0] = shifted2 xor (shifted2 shl 5)
                                    return result
                                }
                            }
                            position++
                        } catch (e: Throwable) {
                            break
                        }
                    }
                }

                // The no-match exit, reached when the entries run out or any reflective step
                // fails. The flag equals the seed, as in the null-context case.
                val result = arrayOfNulls<Any>(4)
                val flag = IntArray(1)
                result[0] = flag
                val echo = IntArray(1)
                result[1] = echo
                val state = IntArray(1)
                result[2] = state
                echo[0] = seed
                flag[0] = seed
                result[3] = null
                // Has its own mixing constants, followed by the same 13/17/5 xorshift used by the
                // other exits.
                val masked = (0xf5eb6c11.toInt() or seed.inv()).inv()
                val mixed = salt + ((0xea0000 or masked or (0xa1493ee or seed).inv()) * -338 + 1240672174 +
                        ((seed or 0xafe93ee).inv() or masked) * 338)
                val shifted = mixed xor (mixed shl 13)
                val shifted2 = shifted xor (shifted ushr 17)
                state[0] = shifted2 xor (shifted2 shl 5)
                return result
            }

            // Builds a short name from the byte table.
            private fun decodeString(start: Short, base: Short, count: Int): String {
                // The first table read is at start * 2 + 4, and delta begins as 73 - base.
                var value = start * 2 + 4
                val table = stringTable
                val scaled = count * 4
                // The output has 1 - 4 * count bytes, so count must be zero or negative. Count 0
                // gives one byte with last 0; count -1 gives five bytes with last 4.
                val out = ByteArray(1 - scaled)
                val last = 0 - scaled
                var delta = 73 - base
                run decode@{
                    var pos: Int
                    var tableIndex: Int
                    // With a null table, writing starts from value minus delta at position 0. With
                    // a table, the first byte is 73 - base itself, and later deltas come from the
                    // table.
                    if (table == null) {
                        pos = 0
                        tableIndex = value
                    } else {
                        tableIndex = value
                        value = delta
                        val current = 0
                        out[current] = value.toByte()
                        pos = current + 1
                        // When count is 0 the first write already reaches last, so the string has
                        // a single character.
                        if (current == last) {
                            return@decode
                        }
                        delta = table[tableIndex].toInt()
                    }
                    while (true) {
                        // Each following byte is the previous value minus the next table byte;
                        // only the low 8 bits are kept.
                        value += -delta
                        tableIndex++
                        val current = pos
                        out[current] = value.toByte()
                        pos = current + 1
                        if (current == last) {
                            break
                        }
                        delta = table!![tableIndex].toInt()
                    }
                }
                // The high-byte String constructor gives each char the unsigned byte value with a
                // zero high byte.
                return java.lang.String(out, 0).toString()
            }

            // Declared to return a RuntimeException so callers can write throw rethrow(x), but it
            // always throws its argument itself.
            private fun rethrow(thrown: Throwable): RuntimeException {
                throw thrown
            }
        }
    }
}
