/*
 * Provides a base for device parameters that depend on the phone's telephony service, plus static
 * helpers that turn stored tables and keys into strings and reflective member names. Each instance
 * looks up its TelephonyManager once at construction, using a service name built by decodeString,
 * and keeps the result for the protected helpers. The permission helpers decode a permission name
 * the same way and pass it to the PermissionChecker. All helpers read and update the companion
 * counters parityCounter and branchCounter, whose parity picks branches. The companion's
 * checkIntegrity inspects a Context and device state and reports through a four-slot array whose
 * first slot changes when a check matches.
 */
package atd.u

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.b.MethodCache
import atd.bc.CharCipherState
import atd.bc.DecodeCursor
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceInfoParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.ApplicationPermissionChecker
import java.lang.reflect.Field
import java.lang.reflect.Method

/** Base for device parameters that are read through the telephony service. */
abstract class TelephonyParameter(
    private val application: Application,
    private val permissions: PermissionChecker
) : DeviceInfoParameter() {

    /**
     * Null when getSystemService returns nothing or an object that is not a TelephonyManager. The
     * helpers below read this cached value instead of asking the system again.
     */
    private val telephony: TelephonyManager?

    init {
        // The offset is a platform call's result plus 127. decodeString adds the offset to each
        // input byte before the table lookup.
        val offset = TextUtils.indexOf("", "", 0, 0) + 127
        // decodeString returns nothing and writes its string into slot 0, so a one-element array
        // serves as the out parameter.
        val serviceName = arrayOfNulls<Any>(1)
        decodeString(null, offset, null, "", serviceName)
        // Interning returns the JVM's canonical instance of the decoded name before it is used as
        // the service key.
        val systemService = application.getSystemService((serviceName[0] as String).intern())
        // The safe cast yields null instead of throwing when the service object has another type.
        telephony = systemService as? TelephonyManager
    }

    /**
     * Creates a new instance with the given application with a default device parameter provider.
     *
     * @param application the application to access platform components
     */
    constructor(application: Application) : this(
        application,
        ApplicationPermissionChecker(application)
    )

    /**
     * Returns the cached manager, possibly null, after advancing the shared counters. With the
     * values the companion init leaves (branchCounter 1), next is 104, which is even, so the first
     * check passes. state then becomes 104 + 107 = 211, which is odd, so branchCounter ends at 83
     * and the manager is returned.
     */
    protected fun telephonyManager(): TelephonyManager? {
        2 % 2
        val next = branchCounter + 103
        var state = next % 128
        parityCounter = state
        // An odd sum raises NullPointerException before the manager is read.
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        val telephonyManager = this.telephony
        state += 107
        branchCounter = state % 128
        if (state % 2 == 0) {
            throw NullPointerException()
        }
        return telephonyManager
    }

    /**
     * Yields false when there is no manager or it lacks carrier privileges. Otherwise the result
     * depends on parity: with parityCounter 0, check is 19, which is odd, so result stays true; an
     * even check turns it to false.
     */
    protected fun hasCarrierPrivileges(): Boolean {
        2 % 2
        val telephonyManager = this.telephony
        if (telephonyManager != null) {
            branchCounter = (parityCounter + 107) % 128
            var result = true
            if (telephonyManager.hasCarrierPrivileges()) {
                var state = parityCounter
                val check = state + 19
                branchCounter = check % 128
                if (check % 2 == 0) {
                    result = false
                }
                // state starts again from parityCounter, not from check, so this adds 43 to
                // parityCounter alone.
                state += 43
                branchCounter = state % 128
                if (state % 2 == 0) {
                    49 / 0
                }
                return result
            }
        }
        return false
    }

    /**
     * True only when a manager exists and reports PHONE_TYPE_CDMA. Any other phone type, or a
     * missing manager, gives false.
     */
    protected fun isCdma(): Boolean {
        2 % 2
        val telephonyManager = this.telephony
        if (telephonyManager != null) {
            branchCounter = (parityCounter + 59) % 128
            if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                // With parityCounter 0 the sum is 101, which is odd, so true is returned. An even
                // sum raises NullPointerException instead.
                val next = parityCounter + 101
                branchCounter = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return true
            }
        }
        return false
    }

    /**
     * Decodes a permission name with offset 127 minus a platform call's result and returns the
     * PermissionChecker's answer for it unchanged. The counter updates do not affect the result.
     */
    protected fun hasSdkAppId(): Boolean {
        2 % 2
        parityCounter = (branchCounter + 103) % 128
        val offset = 127 - TextUtils.indexOf("", "")
        val decoded = arrayOfNulls<Any>(1)
        decodeString(null, offset, null, "", decoded)
        val granted = permissions.hasPermission((decoded[0] as String).intern())
        branchCounter = (parityCounter + 107) % 128
        return granted
    }

    protected fun hasSdkTransactionId(): Boolean {
        2 % 2
        // Both branches decode a permission name. They differ only in how the offset is derived
        // from AudioTrack.getMaxVolume().
        val next = parityCounter + 103
        branchCounter = next % 128
        val permissionName: Any?
        if (next % 2 == 0) {
            val maxVolume = AudioTrack.getMaxVolume()
            // The shift amount is the sign of the maximum volume compared with 1.0. A maximum of
            // exactly 1.0 shifts by zero and keeps 126, and a larger one doubles it to 252.
            val offset = 126 shl (if (maxVolume > 1.0f) 1 else if (maxVolume == 1.0f) 0 else -1)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(null, offset, null, "", decoded)
            permissionName = decoded[0]
        } else {
            val maxVolume = AudioTrack.getMaxVolume()
            // Here the sign compares the maximum volume with 0.0, so any positive maximum gives
            // 126 + 1 = 127.
            val offset = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 126
            val decoded = arrayOfNulls<Any>(1)
            decodeString(null, offset, null, "", decoded)
            permissionName = decoded[0]
        }
        // The decoded value must be a String. Its interned form is the only input to the
        // permission check.
        val result = permissions.hasPermission((permissionName as String).intern())
        branchCounter = (parityCounter + 45) % 128
        return result
    }

    /**
     * Decodes a permission name and returns the PermissionChecker's answer for it.
     */
    protected fun hasSdkReferenceNumber(): Boolean {
        2 % 2
        parityCounter = (branchCounter + 29) % 128
        // Zero quarter-seconds convert to 0.0 degrees, so the sign term is 0 and the offset below
        // is 127.
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val offset = 127 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(null, offset, null, "", decoded)
        val granted = permissions.hasPermission((decoded[0] as String).intern())
        val next = parityCounter + 57
        branchCounter = next % 128
        if (next % 2 == 0) {
            32 / 0
        }
        return granted
    }

    protected fun hasSdkTimeout(): Boolean {
        2 % 2
        val next = parityCounter + 101
        branchCounter = next % 128
        // On an odd counter sum, the test is whether the device runs below Android O. On an even
        // sum, the limit is 106 instead.
        if (if (next % 2 == 0) Build.VERSION.SDK_INT < 106 else Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below the limit, no permission is consulted. The answer is just whether
            // parityCounter + 103 is even, so with parityCounter 0 the sum is 103 and the result
            // is false.
            val check = parityCounter + 103
            branchCounter = check % 128
            return check % 2 == 0
        }
        // Any fade duration below 65536 ms shifts to 0, so the name is normally decoded with
        // offset 0.
        val offset = ViewConfiguration.getScrollBarFadeDuration() shr 16
        val decoded = arrayOfNulls<Any>(1)
        // This helper decodes through the XOR path, unlike the other permission helpers, which use
        // decodeString.
        decodeXorString("", offset, decoded)
        val granted = permissions.hasPermission((decoded[0] as String).intern())
        parityCounter = (branchCounter + 109) % 128
        return granted
    }

    companion object {
        /**
         * Source bytes for decodeLookupName. initLookupBytes assigns them.
         */
        private var lookupBytes: ByteArray? = null
        private var lookupBytesSeed = 0
        /**
         * Source bytes for decodeName. initNameBytes assigns them.
         */
        private var nameBytes: ByteArray? = null
        private var nameBytesSeed = 0
        /**
         * Counters used by the two decode helpers. They are kept apart from parityCounter and
         * branchCounter.
         */
        private var decodeParity = 0
        private var decodeBranch = 0
        /**
         * Shared by the instance helpers and checkIntegrity. Their values modulo 2 choose
         * branches, and every update keeps them in 0..127.
         */
        private var parityCounter = 0
        private var branchCounter = 0
        /**
         * Table indexed by adjusted input codes in decodeString. Each entry is first passed
         * through a reflective Int-to-Char mapping.
         */
        private var decodeTable: CharArray? = null
        /**
         * Passed to a reflective call whose Int result is subtracted from every character
         * decodeString produces.
         */
        private var decodeKey = 0
        /**
         * Select the input decodeString reads. Byte input is checked first, so it wins when both
         * flags are true.
         */
        private var useCharInput = false
        private var useByteInput = false
        /**
         * Combined with a constant to seed CharCipherState.decrypt, and passed unchanged to the
         * per-character reflective call in decodeXorString.
         */
        private var xorKey = 0L

        /**
         * Property initializers above run before this block, so these assignments are the values
         * the helpers see. The byte sources must be set before any decodeName or decodeLookupName
         * call reads them.
         */
        init {
            initNameBytes()
            decodeParity = 0
            decodeBranch = 1
            initLookupBytes()
            parityCounter = 0
            branchCounter = 1
            decodeTable = charArrayOf()
            decodeKey = 21383365
            useCharInput = true
            useByteInput = true
            xorKey = -6023357669133797951L
        }

        /** Decodes an obfuscated string with [xorKey] into `out[0]`. */
        private fun decodeXorString(encoded: String?, offset: Int, out: Array<Any?>) {
            2 % 2
            // With decodeBranch 1 the entry sum is 100, which is even, so no exception is thrown
            // and decodeParity becomes 100. An odd sum raises NullPointerException.
            val entry = decodeBranch + 99
            var state = entry % 128
            decodeParity = state
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val chars: CharArray?
            if (encoded != null) {
                // Starting from 100, the sum is 159, which is odd, so the input is copied with
                // toCharArray and nothing else runs. A null input skips this and passes null to
                // decrypt.
                state += 59
                decodeBranch = state % 128
                if (state % 2 == 0) {
                    chars = encoded.toCharArray()
                    33 / 0
                } else {
                    chars = encoded.toCharArray()
                }
            } else {
                chars = null
            }
            val cursor = CharCipherState()
            // decrypt receives the combined key, the raw characters and the caller's offset. Its
            // first four characters act only as XOR keys for the rest.
            val decoded = CharCipherState.decrypt(xorKey xor 0x63cf462226a8c421L, chars, offset)
            cursor.index = 4
            // Each later character is XORed with key character index % 4 and paired with its
            // position counted from 4. For example, index 6 mixes with character 2 at position 2.
            while (cursor.index < decoded.size) {
                cursor.offset = cursor.index - 4
                val index = cursor.index
                val mixed = (decoded[cursor.index].code xor decoded[cursor.index % 4].code).toLong()
                val position = cursor.offset.toLong()
                val key = xorKey
                val charValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = position
                    args[0] = mixed
                    // A cached method is looked up by id. When find returns null, the method is
                    // loaded from the computed arguments and a name built by decodeName, declared
                    // as taking three longs.
                    var method = MethodCache.find(516199464)
                    if (method == null) {
                        // Thread priorities run from -20 to 19, so adding 20 gives 0..39 and
                        // shifting right by 6 gives 0. That makes the index 20 and the offset
                        // 2244.
                        val lookupIndex = 20 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val lookupChar = (MotionEvent.axisFromString("") + 26834).toChar()
                        val lookupOffset = 2244 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val zero: Byte = 0
                        method = MethodCache.load(lookupIndex, lookupChar, lookupOffset, 298040335,
                            false, decodeName(7, zero.toShort(), zero), arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java))
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps InvocationTargetException, so the reflected
                    // method's own exception reaches the caller.
                    throw e.cause ?: e
                }
                // The reflective result replaces the character in place. Later iterations XOR only
                // with indices 0..3, which this never overwrites.
                decoded[index] = charValue
                // No statement in the loop increments cursor.index. The loop relies on this call,
                // which receives the cursor as both arguments, to advance it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = MethodCache.find(1955050239)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        // Elapsed time since boot is positive on a running device, so the sign
                        // term is 1 and the index is 20.
                        val lookupIndex = 21 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        val lookupChar = (View.MeasureSpec.makeMeasureSpec(0, 0) + 26833).toChar()
                        val lookupOffset = 2244 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        // The size of nameBytes, and that size minus 4, choose which name
                        // decodeName builds.
                        val first = nameBytes!!.size.toByte()
                        val second = (first - 4).toByte()
                        method = MethodCache.load(lookupIndex, lookupChar, lookupOffset, 2072025816,
                            false, decodeName(first.toShort(), second.toShort(), second), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The first four characters are dropped because they served only as XOR keys.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /** Decodes an obfuscated string through [decodeTable] into `out[0]`. */
        private fun decodeString(codes: IntArray?, offset: Int, encoded: String?, encodedBytes: String?, out: Array<Any?>) {
            2 % 2
            // The decoded characters do not depend on this counter. It only feeds later parity
            // choices.
            decodeBranch = (decodeParity + 89) % 128
            val bytes = encodedBytes?.toByteArray(charset(""))
            val chars = encoded?.toCharArray()
            val cursor = DecodeCursor()
            // When a table exists, every entry is mapped through a reflective Int-to-Char method
            // into a local copy. The decodeTable field itself keeps its original characters.
            var table = decodeTable
            if (table != null) {
                decodeBranch = (decodeParity + 27) % 128
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val next = decodeParity + 97
                    decodeBranch = next % 128
                    // Both parity branches call the same cached method id. They differ only in the
                    // platform calls used to build the load arguments for the case where find
                    // returns null.
                    if (next % 2 == 0) {
                        val code = table[index]
                        val charValue = try {
                            var method = MethodCache.find(998033387)
                            if (method == null) {
                                // A digit has no mirror form, so getMirror returns '0' (code 48)
                                // and the index is 32. The other branch also arrives at 32 from a
                                // zero-length PointF.
                                val lookupIndex = 80 - AndroidCharacter.getMirror('0').code
                                val lookupChar = (39617 - Color.red(0)).toChar()
                                val lookupOffset = 1720 - TextUtils.getOffsetBefore("", 0)
                                val zero: Byte = 0
                                method = MethodCache.load(lookupIndex, lookupChar, lookupOffset,
                                    880537548, false, decodeName(zero.toShort(), zero.toShort(), zero), arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, code.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[index] = charValue
                        index %= 0
                        continue
                    }
                    val code = table[index]
                    val charValue = try {
                        var method = MethodCache.find(998033387)
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val lookupIndex = 32 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            val lookupChar = (TextUtils.getCapsMode("", 0, 0) + 39617).toChar()
                            val lookupOffset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1720
                            val zero: Byte = 0
                            method = MethodCache.load(lookupIndex, lookupChar, lookupOffset,
                                880537548, false, decodeName(zero.toShort(), zero.toShort(), zero), arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, code.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                    // Only this odd-parity path moves index forward by one.
                    index++
                }
                table = mapped
            }
            // The reflective result is computed once per call and subtracted from every output
            // character.
            val key = decodeKey
            val shift = try {
                var method = MethodCache.find(33944208)
                if (method == null) {
                    method = MethodCache.load((Process.myPid() shr 22) + 23,
                        (25856 - TextUtils.indexOf("", '0')).toChar(), TextUtils.getOffsetAfter("", 0) + 218,
                        218290871, false, "", arrayOf<Class<*>>(Int::class.java))
                }
                (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Output position i is read from input position length-1-i, so the output comes out in
            // reverse order. Bytes are signed, so an offset of 127 moves them from -128..127 into
            // -1..254 before the table lookup.
            if (useByteInput) {
                cursor.length = bytes!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
                    // As in decodeXorString, the cursor advances only through this reflective
                    // call. The cached method id is the same one the char branch uses.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = MethodCache.find(2042883922)
                        if (method == null) {
                            method = MethodCache.load(23 - View.resolveSize(0, 0),
                                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 25857).toChar(),
                                218 - TextUtils.indexOf("", ""), 1992607605, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val decoded = String(result)
                decodeParity = (decodeBranch + 31) % 128
                out[0] = decoded
                return
            }
            // The char path subtracts the offset from each character code instead of adding it.
            if (useCharInput) {
                val next = decodeParity + 29
                decodeBranch = next % 128
                val result: CharArray
                // An even sum starts at index 1 and leaves result[0] as the zero character. With
                // decodeParity 100 the sum is 129, which is odd, so decoding starts at 0.
                if (next % 2 == 0) {
                    cursor.length = chars!!.size
                    result = CharArray(cursor.length)
                    cursor.index = 1
                } else {
                    cursor.length = chars!!.size
                    result = CharArray(cursor.length)
                    cursor.index = 0
                }
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table!![chars[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = MethodCache.find(2042883922)
                        if (method == null) {
                            val lookupIndex = (ViewConfiguration.getScrollBarSize() shr 8) + 23
                            val lookupChar = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 25857).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = MethodCache.load(lookupIndex, lookupChar,
                                219 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1), 1992607605,
                                false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // When neither input flag is set, the int codes are read in reverse. This is the only
            // path that advances its own index instead of using a reflective call.
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                decodeParity = (decodeBranch + 61) % 128
                result[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                cursor.index++
            }
            out[0] = String(result)
        }

        /**
         * Checks the context and the device state. The result holds four slots; the first one
         * differs from [value] when a check matches and the third one carries a value mixed from [seed].
         */
        @JvmStatic
        fun checkIntegrity(context: Context?, value: Int, flags: Int, seed: Int): Array<Any?> {
            // The result slots are: 0 is the outcome, 1 echoes value, 2 holds the seed mix and 3
            // is null. Slot 0 differs from value only on the two paths that XOR it with 1 or with
            // 0xa.
            2 % 2
            val entry = branchCounter + 33
            var state = entry % 128
            parityCounter = state
            // With no context, there is nothing to inspect, so the outcome is value unchanged.
            if (context == null) {
                val result = arrayOfNulls<Any>(4)
                val outcome = IntArray(1)
                result[0] = outcome
                val echo = IntArray(1)
                result[1] = echo
                val mixedSeed = IntArray(1)
                result[2] = mixedSeed
                echo[0] = value
                outcome[0] = value
                result[3] = null
                val inverted = value.inv()
                val mixed = seed + (1427527257 + ((0xc3e420d0.toInt() or inverted).inv() or (0x271cb780 or value).inv()) * 217 +
                        ((value or 0xc3e420d0.toInt()).inv() or 0x1803482f) * 217 + ((0x271cb780 or inverted).inv() or 0x3c1bdf2f) * 217)
                // Shifts of 13, 17 and 5 form one 32-bit xorshift step. Every exit path applies it
                // to its own mixed value.
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                mixedSeed[0] = folded xor (folded shl 5)
                return result
            }
            state += 69
            branchCounter = state % 128
            // A class and a no-argument method are resolved by decoded names, and the method is
            // invoked on the context. Its return value is the object whose field is read below.
            val contextInfo: Any? = try {
                val green = Color.green(0)
                val className = arrayOfNulls<Any>(1)
                decodeXorString("", green, className)
                val ownerClass = Class.forName((className[0] as String).intern())
                val deadChar = KeyEvent.getDeadChar(0, 0)
                val methodName = arrayOfNulls<Any>(1)
                decodeXorString("", deadChar, methodName)
                ownerClass.getMethod((methodName[0] as String).intern()).invoke(context)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val complexToFloat = TypedValue.complexToFloat(0)
            // complexToFloat(0) is 0.0, so the class name is decoded with offset 0.
            val classOffset = if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
            val infoClassName = arrayOfNulls<Any>(1)
            decodeXorString("", classOffset, infoClassName)
            val infoType = Class.forName((infoClassName[0] as String).intern())
            // Format 0 reports -1 bits per pixel, so this offset is also 0.
            val fieldOffset = -1 - ImageFormat.getBitsPerPixel(0)
            val fieldName = arrayOfNulls<Any>(1)
            decodeXorString("", fieldOffset, fieldName)
            val result: Array<Any?>
            // The check reads an int field with a decoded name from the returned object. When bit
            // 2 is set, the outcome becomes value xor 1; for value 5 that is 4.
            if ((infoType.getField((fieldName[0] as String).intern()).getInt(contextInfo) and 2) != 0) {
                parityCounter = (branchCounter + 61) % 128
                result = arrayOfNulls(4)
                val outcome = IntArray(1)
                result[0] = outcome
                val echo = IntArray(1)
                result[1] = echo
                val mixedSeed = IntArray(1)
                result[2] = mixedSeed
                echo[0] = value
                outcome[0] = value xor 1
                result[3] = null
                val inverted = value.inv()
                val mixed = seed + (-1843138582 + (value or 0x13803d83) * 140 + ((0x13803d83 or inverted).inv() or 0x7ec228) * -280 +
                        ((0x17eea2b or inverted).inv() or 0x12801580 or (0xff813dd7.toInt() or value).inv()) * 140 + 16)
                val shifted = (mixed shl 13) xor mixed
                val folded = shifted xor (shifted ushr 17)
                mixedSeed[0] = folded xor (folded shl 5)
            } else {
                result = arrayOfNulls(4)
                val outcome = IntArray(1)
                result[0] = outcome
                val echo = IntArray(1)
                result[1] = echo
                result[2] = IntArray(1)
                echo[0] = value
                outcome[0] = value
                result[3] = null
                val activeCount = Thread.activeCount()
                val invertedCount = activeCount.inv()
                val maskedCount = (activeCount or 0x11d44177).inv()
                val mixed = seed + (1291701678 + ((0xfeffbfc8.toInt() or invertedCount).inv() or (0x32ae637 or activeCount).inv()) * 520 +
                        ((0xfcd519c8.toInt() or invertedCount).inv() or maskedCount) * -1040 +
                        (maskedCount or ((invertedCount or 0xee2bbe88.toInt()).inv() or 0x22aa600)) * 520)
                val shifted = (mixed shl 13) xor mixed
                val folded = shifted xor (shifted ushr 17)
                (result[2] as IntArray)[0] = folded xor (folded shl 5)
            }
            // Only the bit-2 path changes slot 0, so a result from that path is returned here.
            // Otherwise the checks below run.
            if ((result[0] as IntArray)[0] != value) {
                return result
            }
            // Reads a Set from a reflective no-argument static method. The values of one or two
            // static fields are then looked up in it.
            val lookupSet: Set<Any?> = try {
                var method = MethodCache.find(544536140)
                if (method == null) {
                    val lookupIndex = MotionEvent.axisFromString("") + 27
                    val lookupChar = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                    val lookupOffset = 2044 - TextUtils.lastIndexOf("", '0')
                    val bytes = lookupBytes
                    val second = (-bytes!![28]).toByte()
                    val third = bytes[44]
                    val name = arrayOfNulls<Any>(1)
                    decodeLookupName(71, second.toInt(), third, name)
                    method = MethodCache.load(lookupIndex, lookupChar, lookupOffset, 796122731,
                        false, name[0] as String, arrayOf<Class<*>>())
                }
                @Suppress("UNCHECKED_CAST")
                (method as Method).invoke(null) as Set<Any?>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            var field = MethodCache.find(1812157996)
            if (field == null) {
                val lookupIndex = 26 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                val lookupChar = TextUtils.getOffsetBefore("", 0).toChar()
                val lookupOffset = TextUtils.indexOf("", "") + 2045
                val bytes = lookupBytes
                val first = (bytes!![75] + 1).toByte()
                val second = (-bytes[28]).toByte()
                val third = (bytes[17] - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeLookupName(first, second.toInt(), third, name)
                field = MethodCache.load(lookupIndex, lookupChar, lookupOffset, 1661238795, false,
                    name[0] as String, null)
            }
            // The second field is read only when the first field's value is missing from the set.
            var contained = lookupSet.contains((field as Field).get(null))
            if (!contained) {
                var otherField = MethodCache.find(-1108085571)
                if (otherField == null) {
                    val lookupIndex = 26 - KeyEvent.getDeadChar(0, 0)
                    val lookupChar = Color.alpha(0).toChar()
                    val lookupOffset = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 2045
                    val bytes = lookupBytes
                    val first = bytes!![6]
                    val second = (bytes[19] - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeLookupName(first, second.toInt(), second, name)
                    otherField = MethodCache.load(lookupIndex, lookupChar, lookupOffset,
                        -1292575590, false, name[0] as String, null)
                }
                contained = lookupSet.contains((otherField as Field).get(null))
            }
            // This exit requires both a set hit and a device running exactly API 30. It leaves
            // slot 0 equal to value and mixes the seed with the runtime's total memory.
            if (contained && Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                val matched = arrayOfNulls<Any>(4)
                val outcome = IntArray(1)
                matched[0] = outcome
                val echo = IntArray(1)
                matched[1] = echo
                matched[2] = IntArray(1)
                echo[0] = value
                outcome[0] = value
                matched[3] = null
                val memory = Runtime.getRuntime().totalMemory().toInt()
                val invertedMemory = memory.inv()
                val mixed = seed + (-221193494 + ((0x2ad3149b or memory).inv() or (0xfffeff6e.toInt() or invertedMemory).inv()) * -406 +
                        (0x3fd33cdb or invertedMemory).inv() * -406 +
                        ((memory or 0xc02dc3b5.toInt()).inv() or (0xd52ceb64.toInt() or invertedMemory).inv()) * 406)
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                (matched[2] as IntArray)[0] = folded xor (folded shl 5)
                return matched
            }
            // The remaining device check runs only when bit 0x20 of flags is clear. With that bit
            // set, control goes straight to the default result.
            if ((flags and 0x20) == 0) {
                var matches = false
                // Up to Android 13, a String value looked up by a decoded name is compared with a
                // decoded expected string. Later versions read a Long instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                    // Inner catches rethrow the cause. If that cause is an Exception, the outer
                    // catch treats it as no match, so only Errors escape.
                    try {
                        val nameOffset = TextUtils.getOffsetBefore("", 0) + 127
                        val propertyName = arrayOfNulls<Any>(1)
                        decodeString(null, nameOffset, null, "", propertyName)
                        val name = (propertyName[0] as String).intern()
                        val property = try {
                            var method = MethodCache.find(-55135647)
                            if (method == null) {
                                val lookupIndex = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 28
                                val lookupChar = (2469 - (Process.myTid() shr 22)).toChar()
                                val lookupOffset = ExpandableListView.getPackedPositionGroup(0L) + 917
                                val bytes = lookupBytes
                                val first = (bytes!![19] - 1).toByte()
                                val second = bytes[14]
                                val third = (bytes[55] + 1).toByte()
                                val lookupName = arrayOfNulls<Any>(1)
                                decodeLookupName(first, second.toInt(), third, lookupName)
                                method = MethodCache.load(lookupIndex, lookupChar,
                                    lookupOffset, -206464442, false, lookupName[0] as String, arrayOf<Class<*>>(String::class.java))
                            }
                            (method as Method).invoke(null, name)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // normalizeMetaState(0) is 0, so the expected string is decoded with
                        // offset 127.
                        val expectedOffset = 127 - KeyEvent.normalizeMetaState(0)
                        val expected = arrayOfNulls<Any>(1)
                        decodeString(null, expectedOffset, null, "", expected)
                        matches = property == (expected[0] as String).intern()
                    } catch (e: Exception) {
                        // a failed lookup counts as no match
                    }
                } else {
                    parityCounter = (branchCounter + 101) % 128
                    try {
                        val nameOffset = Gravity.getAbsoluteGravity(0, 0) + 127
                        val propertyName = arrayOfNulls<Any>(1)
                        decodeString(null, nameOffset, null, "", propertyName)
                        val name = (propertyName[0] as String).intern()
                        val longValue = try {
                            var method = MethodCache.find(-1731862450)
                            if (method == null) {
                                val complexValue = TypedValue.complexToFloat(0)
                                val lookupIndex = (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 23
                                val lookupChar = (ExpandableListView.getPackedPositionType(0L) + 11841).toChar()
                                val lookupOffset = (ViewConfiguration.getFadingEdgeLength() shr 16) + 2221
                                val first = lookupBytes!![45]
                                val second: Byte = 25
                                val lookupName = arrayOfNulls<Any>(1)
                                decodeLookupName(first, second.toInt(), (second + 2).toByte(), lookupName)
                                method = MethodCache.load(lookupIndex, lookupChar, lookupOffset,
                                    -1748842391, false, lookupName[0] as String, arrayOf<Class<*>>(String::class.java))
                            }
                            (method as Method).invoke(null, name) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The looked-up Long is combined with fixed constants using AND-style bit
                        // identities built from OR and XOR with all ones.
                        val bitBase = 306972580L
                        val allBits = -1L
                        val invertedValue = longValue xor allBits
                        val cleared = ((value.toLong() xor allBits) or longValue) xor allBits
                        val invertedBase = bitBase xor allBits
                        val mixed = -1939 * bitBase + 971 * longValue + -970 * (((invertedValue or bitBase) xor allBits) or cleared) +
                                1940 * ((longValue or invertedBase) xor allBits) +
                                970 * (((invertedBase or invertedValue) xor allBits) or cleared) + 338225194
                        val inverted = value.inv()
                        val masked = (0xd2242757.toInt() or inverted).inv() or 0x81180a8 or (0x27ce7d02 or inverted).inv()
                        val tid = Process.myTid()
                        val invertedTid = tid.inv()
                        // The upper and lower halves of the mix are masked by ints derived from
                        // value and the thread id. A match requires their OR to be exactly 1.
                        val high = (mixed shr 32).toInt() and (1215532606 + ((0xfdfbdafd.toInt() or value).inv() or masked) * 590 +
                                masked * -1180 + ((inverted or 0x2ddbd8a8).inv() or (0xd83182fd.toInt() or inverted).inv()) * 590)
                        val low = mixed.toInt() and (((0x68f25bc or invertedTid).inv() or (0xb0e4d012.toInt() or tid).inv()) * 959 -
                                440696699 + ((tid or 0x68f25bc).inv() or (invertedTid or 0xb0e4d012.toInt()).inv()) * 959)
                        if ((high or low) == 1) {
                            matches = true
                        }
                    } catch (e: Exception) {
                        // a failed lookup counts as no match
                    }
                }
                // A match sets the outcome to value xor 0xa; for value 5 that is 15. The seed is
                // then mixed with the current thread's priority.
                if (matches) {
                    parityCounter = (branchCounter + 49) % 128
                    val matched = arrayOfNulls<Any>(4)
                    val outcome = IntArray(1)
                    matched[0] = outcome
                    val echo = IntArray(1)
                    matched[1] = echo
                    matched[2] = IntArray(1)
                    echo[0] = value
                    outcome[0] = value xor 0xa
                    matched[3] = null
                    val priority = Thread.currentThread().priority
                    val invertedPriority = priority.inv()
                    val mixed = seed + (((invertedPriority or 0xe8c0d2b9.toInt()).inv() or
                            ((0xd3c1ab0a.toInt() or invertedPriority).inv() or 0x43e0444)) * -397 + 712343878 +
                            (priority or 0xc4fe864c.toInt()) * 397 + 16)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    (matched[2] as IntArray)[0] = folded xor (folded shl 5)
                    return matched
                }
            }
            // Default result: the outcome equals value, meaning no check matched, and the seed is
            // mixed with the process uid.
            val clean = arrayOfNulls<Any>(4)
            val outcome = IntArray(1)
            clean[0] = outcome
            val echo = IntArray(1)
            clean[1] = echo
            clean[2] = IntArray(1)
            echo[0] = value
            outcome[0] = value
            clean[3] = null
            val invertedUid = Process.myUid().inv()
            val mixed = seed + (-40197474 + ((invertedUid or 0xff9bfabf.toInt()).inv() or (0xfb67edff.toInt() or invertedUid).inv()) * -184 +
                    (0x8018837 or (0xf36665c8.toInt() or invertedUid).inv() or (0xf79a7288.toInt() or invertedUid).inv()) * 184 +
                    1447730568)
            val shifted = mixed xor (mixed shl 13)
            val folded = shifted xor (shifted ushr 17)
            (clean[2] as IntArray)[0] = folded xor (folded shl 5)
            return clean
        }

        /** Builds a reflective member name from [nameBytes]. */
        private fun decodeName(first: Short, second: Short, third: Byte): String {
            // Each output byte is the running total. It starts at 104 - first, and each later byte
            // adds the next source byte after index. The length is 1 - 4 * third, so third 0 emits
            // one byte and never reads the source.
            var index = 3 - second * 2
            var current = 104 - first
            val source = nameBytes
            val length = 1 - third * 4
            val result = ByteArray(length)
            var position = 0
            // When the source is null, only the start value changes. The first read from the
            // source, which happens only when the length is above 1, then throws.
            if (source == null) {
                current += index
            }
            while (true) {
                result[position] = current.toByte()
                // The first byte is written before the length check, so the length must be at
                // least 1.
                if (++position == length) {
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                current += source!![index]
            }
        }

        /** Builds a reflective member name from [lookupBytes] into `out[0]`. */
        private fun decodeLookupName(first: Byte, second: Int, third: Byte, out: Array<Any?>) {
            val source = lookupBytes
            // The start value is 65 + 2 * second, and each later byte subtracts the next source
            // byte. The output is 31 - third bytes long, so third 30 yields one byte and stops
            // before any read.
            var index = 74 - first
            var current = second * 2 + 65
            val result = ByteArray(31 - third)
            val last = 30 - third
            var position = -1
            if (source == null) {
                // When the source is null, the start value is rebuilt from index and last. A
                // second byte would then fail at the non-null read below.
                current = -index + last
                position = -1
            }
            while (true) {
                position++
                index++
                result[position] = current.toByte()
                // position is compared with last, which is one less than the buffer size, so the
                // loop fills every byte exactly once.
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                current = -source!![index] + current
            }
        }

        /**
         * Called from the companion init before decodeLookupName can run. It sets the source bytes
         * and their seed.
         */
        private fun initLookupBytes() {
            lookupBytes = byteArrayOf()
            lookupBytesSeed = 81
        }

        /**
         * Called first in the companion init. It sets the bytes decodeName reads and their seed.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameBytesSeed = 235
        }
    }
}
