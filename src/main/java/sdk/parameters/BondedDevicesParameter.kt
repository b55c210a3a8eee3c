/*
 * Reports the aliases of the Bluetooth devices bonded to this device as a list of strings, or a
 * failure with a reason when the platform is too old or a permission is missing. getResult drives
 * the work: it gets the adapter, reads the bonded set through getBondedDevices and each alias
 * through getDeviceName. Those three methods share the companion counters flowState and
 * flowMirror, which are rewritten on every call and kept in 0..127. Loading the class also
 * constructs the nested IntegrityCheck, whose companion sets up its byte and char tables before
 * any of its methods run. IntegrityCheck.check returns a four-slot array: two value holders, one
 * word mixed by xorshift steps, and an empty slot.
 */
package sdk.parameters

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import sdk.reflection.ReflectionCache
import sdk.util.LoopCounter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Random

/**
 * Reports the aliases of the Bluetooth devices bonded to this device.
 */
class BondedDevicesParameter : DeviceParameter {

    /**
     * Builds an ApplicationPermissionChecker from the same application, so one application object
     * backs both the parameter and its permission checks.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.ApplicationPermissionChecker(application)
    )

    /**
     * Passes the application and checker to DeviceParameter unchanged; outside code can only reach
     * it through the public constructor.
     */
    private constructor(
        application: Application,
        permissions: com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
    ) : super(application, permissions)

    /**
     * The SDK check runs before the permission check, so a device below Android 11 reports
     * UNSUPPORTED_OR_DEPRECATED even when the permission is also missing. BluetoothDevice.getAlias
     * only exists from API 30 (R), and this gate guarantees that getDeviceName never runs on an
     * older platform.
     */
    override fun getResult(): DeviceParameterResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }

        if (!hasPermission()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }

        // Only non-null aliases are added. Two devices with the same alias both appear, and the
        // order follows the bonded set's iteration order.
        val bondedBluetoothDevices = mutableListOf<String>()

        // A null adapter skips collection entirely, so the method still returns a success, with an
        // empty list rather than a failure.
        val bluetoothAdapter = getBluetoothAdapter()
        if (bluetoothAdapter != null) {
            // The modulo keeps flowMirror in 0..127. For example, flowState 1 gives adapterStep 8
            // and flowMirror 8.
            val adapterStep = flowState + 7
            flowMirror = adapterStep % 128
            // The declared type allows both a null set and null entries, and the loop below
            // handles both.
            val bondedDevices: Set<BluetoothDevice?>? = getBondedDevices(bluetoothAdapter)

            // A null set means the safe call iterates nothing, and the list stays empty.
            bondedDevices?.forEach { bondedDevice ->
                val step = flowState + 31
                flowMirror = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                // Null entries in the set are skipped rather than passed to getDeviceName, whose
                // parameter is non-null.
                if (bondedDevice != null) {
                    val name = getDeviceName(bondedDevice)
                    name?.let { bondedBluetoothDevices.add(it) }
                }
            }
        }

        // A success is returned even when no alias was collected.
        return DeviceParameterResult.Success.StringsListValue(bondedBluetoothDevices)
    }

    /**
     * Returns the adapter's bonded set unchanged. The counter updates before and after the read
     * only change the shared companion state.
     */
    private fun getBondedDevices(bluetoothAdapter: BluetoothAdapter): Set<BluetoothDevice?>? {
        val before = flowMirror + 1
        flowState = before % 128
        // From Android 12, reading bondedDevices requires the BLUETOOTH_CONNECT permission.
        // getResult only calls this method after hasPermission passes.
        val bondedDevices = bluetoothAdapter.bondedDevices
        if (before % 2 == 0) {
            val failure = 7 / 0
        }
        val after = flowState + 105
        flowMirror = after % 128
        if (after % 2 != 0) {
            val failure = 38 / 0
        }
        return bondedDevices
    }

    /**
     * Returns the device alias, which may be null. getResult drops null aliases.
     */
    private fun getDeviceName(it: BluetoothDevice): String? {
        val before = flowMirror + 51
        flowState = before % 128
        // The alias property maps to BluetoothDevice.getAlias, which requires API 30. It is only
        // reached after getResult's version check.
        val alias = it.alias
        val after = flowMirror + 33
        flowState = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
        return alias
    }

    /**
     * State held here is static, so every BondedDevicesParameter instance shares these counters.
     * They are read and written without synchronization.
     */
    companion object {
        private var seedInt = 0
        private var initSeed = 0
        private var flowMirror = 0
        private var seedLong = 0L
        private var flowState = 0
        private var seedChar = '\u0000'
        private var initState = 0

        /**
         * Runs once, when the class is initialized. Constructing IntegrityCheck(0) forces that
         * nested class to initialize, so its companion tables are set before anything else uses
         * them.
         */
        init {
            initState = 1
            flowState = 1
            // Called before the framework calls and the IntegrityCheck construction, so the seed
            // fields are already set when those run.
            initConstants()
            // The results of these framework calls are discarded. They run only for their effects,
            // if any, at class load.
            ExpandableListView.getPackedPositionType(0L)
            ViewConfiguration.getScrollFriction()
            IntegrityCheck(0)
            // initSeed is still 0 at this point, so initStep is 21, initState becomes 21, and the
            // even branch is not taken.
            val initStep = initSeed + 21
            initState = initStep % 128
            if (initStep % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Assigns fixed values to the three seed fields. Because it is internal, it can be called
         * again from within the module to reset them.
         */
        internal fun initConstants() {
            seedLong = -8635864020156085578L
            seedInt = 454293847
            seedChar = '\uf957'
        }
    }

    /**
     * Holds no per-instance state. Constructing one only serves to trigger the companion
     * initializer, and the Byte argument is not stored.
     */
    class IntegrityCheck private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            // Byte table read by decodeName. Each step of that routine adds the next entry to a
            // running byte value.
            private var nameTable: ByteArray? = null
            private var nameTableSeed = 0
            // Byte table read by decodeShortName, which subtracts its entries instead of adding
            // them.
            private var shortNameTable: ByteArray? = null
            private var shortNameTableSeed = 0
            // decodeCounter/decodeState and checkCounter/checkState are parity counters updated by
            // decode and check, always reduced modulo 128.
            private var decodeCounter = 0
            private var decodeState = 0
            private var checkCounter = 0
            private var checkState = 0
            // Source characters for decode. Each call maps them into a new array, so this array
            // itself is never modified.
            private var encodedChars: CharArray? = null

            // The short-name table is set first because decode resolves reflected methods with
            // names from decodeShortName. encodedChars is assigned last, after both byte tables.
            init {
                initShortNameTable()
                decodeCounter = 0
                decodeState = 1
                initNameTable()
                checkCounter = 0
                checkState = 1
                encodedChars = charArrayOf()
            }

            // Decodes a string from the encoded characters; params holds start, length, shift and rotation.
            private fun decode(params: IntArray, reverse: Boolean, data: String?, out: Array<Any?>) {
                // The per-character flag bytes. When data is null, the chaining pass below is
                // skipped and the slice passes through unchanged apart from rotation, reversal and
                // shift.
                var bytes: ByteArray? = null
                if (data != null) {
                    val step = decodeCounter + 53
                    decodeState = step % 128
                    if (step % 2 == 0) {
                        (data as java.lang.String).getBytes("")
                        throw NullPointerException()
                    }
                    bytes = (data as java.lang.String).getBytes("")
                }
                // A mutable index holder. The chaining loop reads counter.index but never
                // increments it locally; it relies on the reflected call at the end of each pass
                // to advance it.
                val counter = LoopCounter()
                val start = params[0]
                val length = params[1]
                val shift = params[2]
                val rotation = params[3]
                // Each source character is mapped through a reflected static one-int function into
                // a fresh array. The slice below is then taken from the mapped copy, not from
                // encodedChars.
                var chars = encodedChars
                if (chars != null) {
                    val size = chars.size
                    val mapped = CharArray(size)
                    for (index in 0 until size) {
                        val current = chars[index]
                        mapped[index] = try {
                            // lookup is consulted first, and resolve only runs when lookup yields
                            // null. The arguments to resolve are built from framework calls whose
                            // results feed the resolution.
                            var method = ReflectionCache.lookup(-979172518)
                            if (method == null) {
                                method = ReflectionCache.resolve(
                                    View.resolveSizeAndState(0, 0, 0) + 40,
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                    1600 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    -895210627, false, decodeShortName(0, 0, 3),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, current.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps a thrown exception in InvocationTargetException.
                            // Rethrowing the cause lets callers see the original exception, and
                            // falling back to e covers failures that carry no cause.
                            throw e.cause ?: e
                        }
                    }
                    chars = mapped
                }
                // Takes length characters starting at params[0]. System.arraycopy throws
                // IndexOutOfBoundsException when start + length exceeds the array.
                var result = CharArray(length)
                System.arraycopy(chars, start, result, 0, length)
                if (bytes != null) {
                    val decoded = CharArray(length)
                    counter.index = 0
                    // Starts as the NUL character and then holds the last decoded character. Each
                    // output therefore depends on the one before, and the characters must be
                    // processed in order.
                    var previous = '\u0000'
                    while (counter.index < length) {
                        // A flag byte of exactly 1 selects the two-argument function resolved
                        // under 1775467724. Any other byte value selects the one resolved under
                        // -991190332.
                        if (bytes[counter.index].toInt() == 1) {
                            val step = decodeCounter + 113
                            decodeState = step % 128
                            if (step % 2 == 0) {
                                val position = counter.index
                                val current = result[counter.index]
                                decoded[position] = try {
                                    var method = ReflectionCache.lookup(1775467724)
                                    if (method == null) {
                                        method = ReflectionCache.resolve(
                                            Color.alpha(0) + 40,
                                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                            1600 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                            1725191403, false, decodeShortName(0, 0, 2),
                                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                        )
                                    }
                                    (method as Method).invoke(null, current.code, previous.code) as Char
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                throw NullPointerException()
                            }
                            // Both functions take the current slice character and the previously
                            // decoded character, passed as their int codes.
                            val position = counter.index
                            val current = result[counter.index]
                            decoded[position] = try {
                                var method = ReflectionCache.lookup(1775467724)
                                if (method == null) {
                                    method = ReflectionCache.resolve(
                                        39 - MotionEvent.axisFromString(""),
                                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                        1600 - (android.os.Process.myTid() shr 22),
                                        1725191403, false, decodeShortName(0, 0, 2),
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // The non-1 path uses the same inputs but resolves a different
                            // reflected method.
                            val position = counter.index
                            val current = result[counter.index]
                            decoded[position] = try {
                                var method = ReflectionCache.lookup(-991190332)
                                if (method == null) {
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    method = ReflectionCache.resolve(
                                        ExpandableListView.getPackedPositionType(0L) + 26,
                                        (48 - AndroidCharacter.getMirror('0').code).toChar(),
                                        2045 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                        -873690397, false, decodeShortName(0, 0, 0),
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        // Stores this output so the next position chains from it.
                        previous = decoded[counter.index]
                        // Advances the counter through a reflected call.
                        try {
                            // The same LoopCounter is passed as both arguments. If this call did
                            // not raise counter.index, the while loop would never end.
                            var method = ReflectionCache.lookup(1364979164)
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                method = ReflectionCache.resolve(
                                    37 - ExpandableListView.getPackedPositionGroup(0L),
                                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                    393 - View.resolveSizeAndState(0, 0, 0),
                                    1583138299, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, counter, counter)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // From here on, result holds the chained output instead of the raw slice.
                    result = decoded
                }
                // Rotates left by rotation positions. For example, length 5 and rotation 2 turn
                // abcde into cdeab: copy[2..4] moves to the front and copy[0..1] to the tail at
                // split 3.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, result, split, rotation)
                    System.arraycopy(copy, rotation, result, 0, split)
                }
                // Reverses the characters after rotation, so the order of these two steps matters.
                // The counter updates inside the loop do not affect the output.
                if (reverse) {
                    val step = decodeCounter + 97
                    decodeState = step % 128
                    val reversed = CharArray(length)
                    counter.index = 0
                    while (counter.index < length) {
                        val loopStep = decodeCounter + 47
                        decodeState = loopStep % 128
                        reversed[counter.index] = result[length - counter.index - 1]
                        counter.index++
                    }
                    result = reversed
                }
                // Subtracts params[2] from each character code, wrapping within 16 bits. With a
                // shift of 3, d becomes a. The starting index is 0 or 1 depending on the parity of
                // step.
                if (shift > 0) {
                    val step = decodeCounter + 47
                    decodeState = step % 128
                    if (step % 2 == 0) {
                        counter.index = 1
                    } else {
                        counter.index = 0
                    }
                    while (counter.index < length) {
                        result[counter.index] = result[counter.index] - params[2]
                        counter.index++
                    }
                }
                // The decoded text is delivered through out[0] rather than as a return value.
                out[0] = String(result)
            }

            // Returns four slots: two copies of the value, a mixed check word and an empty slot.
            @JvmStatic
            fun check(context: Context?, value: Int, flags: Int, seed: Int): Array<Any?> {
                // Each call updates the shared checkState from checkCounter.
                val entry = checkCounter + 105
                checkState = entry % 128
                // With no context, the method returns at once. Both holders keep value, and the
                // mixed word comes from the elapsed-realtime clock, so it differs between calls.
                if (context == null) {
                    val result = arrayOfNulls<Any>(4)
                    val first = IntArray(1)
                    result[0] = first
                    val second = IntArray(1)
                    result[1] = second
                    result[2] = IntArray(1)
                    second[0] = value
                    first[0] = value
                    result[3] = null
                    // Elapsed realtime in milliseconds is truncated to Int, keeping only its low
                    // 32 bits.
                    val time = SystemClock.elapsedRealtime().toInt()
                    val invertedTime = time.inv()
                    val mixed = seed + (-1205375154 + (0x1f2769ff or time) * -676 +
                            ((0x1a2549ab or invertedTime).inv() or 0xe0d89600.toInt()) * 676 +
                            ((time or 0xfafddfab.toInt()).inv() or ((invertedTime or 0x52621fc).inv() or 0x1a014803)) * 676)
                    // Xorshift steps 13, 17 and 5. For example, mixed 1 gives shifted 8193, folded
                    // 8193 and a final word of 270369. The same three steps end every branch of
                    // check.
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    (result[2] as IntArray)[0] = folded xor (folded shl 5)
                    return result
                }
                // Calls a no-argument method, found by decoded class and method names, on the
                // context. Its result is the object whose int field is tested below.
                val target = try {
                    val classParams = intArrayOf()
                    val classOut = arrayOfNulls<Any>(1)
                    decode(classParams, false, "", classOut)
                    val targetClass = Class.forName((classOut[0] as String).intern())
                    val methodParams = intArrayOf()
                    val methodOut = arrayOfNulls<Any>(1)
                    decode(methodParams, true, "", methodOut)
                    targetClass.getMethod((methodOut[0] as String).intern()).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The holder class and field name are decoded separately. The field is read as an
                // int from target, and only bit 2 is tested.
                val holderParams = intArrayOf()
                val holderOut = arrayOfNulls<Any>(1)
                decode(holderParams, false, "", holderOut)
                val holderClass = Class.forName((holderOut[0] as String).intern())
                val fieldParams = intArrayOf()
                val fieldOut = arrayOfNulls<Any>(1)
                decode(fieldParams, false, "", fieldOut)
                val result: Array<Any?>
                // When bit 2 is set, this branch returns right after, through the check below,
                // with the mixed word drawn from java.util.Random.
                if ((holderClass.getField((fieldOut[0] as String).intern()).getInt(target) and 2) != 0) {
                    val step = checkCounter + 105
                    checkState = step % 128
                    result = arrayOfNulls(4)
                    val first = IntArray(1)
                    result[0] = first
                    val second = IntArray(1)
                    result[1] = second
                    result[2] = IntArray(1)
                    second[0] = value
                    // Flipping bit 0 guarantees that slot 0 differs from value. For example, value
                    // 6 is stored as 7, which makes the comparison below return early.
                    first[0] = value xor 1
                    result[3] = null
                    val random = Random().nextInt()
                    val invertedMix = (0x1e6afc2f or random).inv()
                    val mixed = seed + (1650618661 + (0xe0940350.toInt() or invertedMix) * -814 +
                            (invertedMix or ((0x96bd480 or random.inv()).inv() or 0x86ad400)) * 407 +
                            ((random or 0xf6942b7f.toInt()).inv() or (0x86ad400 or (0xe19503d0.toInt() or random).inv())) * 407 + 16)
                    val shifted = (mixed shl 13) xor mixed
                    val folded = shifted xor (shifted ushr 17)
                    (result[2] as IntArray)[0] = folded xor (folded shl 5)
                } else {
                    // When bit 2 is clear, both holders keep value and the mixed word depends only
                    // on value and seed. Execution then continues to the set check.
                    result = arrayOfNulls(4)
                    val first = IntArray(1)
                    result[0] = first
                    val second = IntArray(1)
                    result[1] = second
                    val mixedOut = IntArray(1)
                    result[2] = mixedOut
                    second[0] = value
                    first[0] = value
                    result[3] = null
                    // Int arithmetic wraps on overflow, so these multiplied terms never fail and
                    // only their low 32 bits matter.
                    val mixed = seed + (((0xe8ebb67a.toInt() or value).inv() or 0x2140184) * -283 + 1629279386 +
                            (0xeaffb7fe.toInt() or value).inv() * 283)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    mixedOut[0] = folded xor (folded shl 5)
                }
                // Only the bit-2 branch stores a slot 0 that differs from value, so only that
                // branch can return here.
                if ((result[0] as IntArray)[0] != value) {
                    val step = checkState + 37
                    checkCounter = step % 128
                    if (step % 2 != 0) {
                        throw NullPointerException()
                    }
                    return result
                }
                // A reflected static no-argument method supplies the set. The unchecked cast
                // accepts any element type.
                @Suppress("UNCHECKED_CAST")
                val values = try {
                    var method = ReflectionCache.lookup(544536140)
                    if (method == null) {
                        val table = nameTable!!
                        val nameLength = table[16]
                        val nameStart = table[18]
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(nameLength, nameStart, (nameStart.toInt() or 0x41).toByte(), nameOut)
                        method = ReflectionCache.resolve(
                            Color.alpha(0) + 26,
                            (android.os.Process.myTid() shr 22).toChar(),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 2045,
                            796122731, false, nameOut[0] as String, arrayOf<Class<*>>()
                        )
                    }
                    (method as Method).invoke(null) as Set<Any?>
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // get(null) reads a static field. Its value is tested for membership in the set,
                // and a second static field is tried only when the first value is absent.
                var field = ReflectionCache.lookup(1812157996)
                if (field == null) {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val table = nameTable!!
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(table[28], table[18], (table[42] + 1).toByte(), nameOut)
                    field = ReflectionCache.resolve(
                        25 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                        2045 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        1661238795, false, nameOut[0] as String, null
                    )
                }
                // contained is true when either field's value is in the set.
                var contained = values.contains((field as Field).get(null))
                if (!contained) {
                    var fallbackField = ReflectionCache.lookup(-1108085571)
                    if (fallbackField == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val table = nameTable!!
                        val nameLength = (table[10] - 1).toByte()
                        val nameOffset = (-table[6]).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(nameLength, (nameLength - 4).toByte(), nameOffset, nameOut)
                        fallbackField = ReflectionCache.resolve(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 26,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                            2045 - TextUtils.getCapsMode("", 0, 0),
                            -1292575590, false, nameOut[0] as String, null
                        )
                    }
                    contained = values.contains((fallbackField as Field).get(null))
                }
                // The check uses exact equality, so only API 30 returns here. On other versions,
                // execution falls through to the flags test.
                if (contained && Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    val versionResult = arrayOfNulls<Any>(4)
                    val first = IntArray(1)
                    versionResult[0] = first
                    val second = IntArray(1)
                    versionResult[1] = second
                    val mixedOut = IntArray(1)
                    versionResult[2] = mixedOut
                    second[0] = value
                    first[0] = value
                    versionResult[3] = null
                    val mixed = seed + (1323324758 + ((0xebfbdf7e.toInt() or value).inv() or 0x29034830) * -756 +
                            (value.inv() or 0xebfbdf7e.toInt()) * 756)
                    val shifted = mixed xor (mixed shl 13)
                    val folded = shifted xor (shifted ushr 17)
                    mixedOut[0] = folded xor (folded shl 5)
                    return versionResult
                }
                // When bit 0x20 is set in flags, the property match is skipped and the method goes
                // straight to the final process-id result.
                if ((flags and 0x20) == 0) {
                    val matched = try {
                        // TIRAMISU is API 33. Up to 33, a string obtained through a reflected
                        // one-String method is compared with a decoded string. Above 33, a long is
                        // obtained and mixed instead.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                            val keyParams = intArrayOf()
                            val keyOut = arrayOfNulls<Any>(1)
                            decode(keyParams, true, "", keyOut)
                            val key = (keyOut[0] as String).intern()
                            // Any exception from the reflected call is unwrapped and rethrown, and
                            // the surrounding catch turns it into a non-match.
                            val property = try {
                                var method = ReflectionCache.lookup(-55135647)
                                if (method == null) {
                                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val table = nameTable!!
                                    val nameLength = table[29]
                                    val nameStart = table[8]
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName((nameLength - 1).toByte(), nameStart, (nameLength - 1).toByte(), nameOut)
                                    method = ReflectionCache.resolve(
                                        28 - (ViewConfiguration.getTouchSlop() shr 8),
                                        (2469 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                                        918 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                                        -206464442, false, nameOut[0] as String,
                                        arrayOf<Class<*>>(String::class.java)
                                    )
                                }
                                (method as Method).invoke(null, key)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The property!! assertion throws NullPointerException when the call
                            // returns null. Because that is an Exception, the outer catch yields
                            // false.
                            val expectedParams = intArrayOf()
                            val expectedOut = arrayOfNulls<Any>(1)
                            decode(expectedParams, true, "", expectedOut)
                            property!!.equals((expectedOut[0] as String).intern())
                        } else {
                            val keyParams = intArrayOf()
                            val keyOut = arrayOfNulls<Any>(1)
                            decode(keyParams, false, "", keyOut)
                            val key = (keyOut[0] as String).intern()
                            // The reflected method takes the decoded key and returns a boxed Long.
                            // A non-Long result fails the cast, which the outer catch treats as
                            // false.
                            val longValue = try {
                                var method = ReflectionCache.lookup(-1731862450)
                                if (method == null) {
                                    val table = nameTable!!
                                    val nameLength = table[15]
                                    val nameOffset = table[1]
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(nameLength, (nameLength - 2).toByte(), nameOffset, nameOut)
                                    method = ReflectionCache.resolve(
                                        23 - ExpandableListView.getPackedPositionType(0L),
                                        (ExpandableListView.getPackedPositionType(0L) + 11841).toChar(),
                                        2220 - TextUtils.indexOf("", '0', 0, 0),
                                        -1748842391, false, nameOut[0] as String,
                                        arrayOf<Class<*>>(String::class.java)
                                    )
                                }
                                (method as Method).invoke(null, key) as Long
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The current thread's id enters the mix, so the same value can lead
                            // to different outcomes on different threads.
                            val constant = -1166028751L
                            val threadId = Thread.currentThread().id
                            val factor = 959L
                            val allOnes = -1L
                            val invertedValue = longValue xor allOnes
                            // Keeps the low 32 bits of the thread id, sign-extended back to a
                            // Long. For example, an id of 0x1_0000_0005 becomes 5.
                            val threadBits = threadId.toInt().toLong()
                            val invertedThread = threadBits xor allOnes
                            // Long arithmetic wraps, so the mix is always defined. Its high and
                            // low 32-bit halves are then masked separately by words derived from
                            // value.
                            val mixed = 960 * constant + -1917 * longValue +
                                    (((invertedValue or invertedThread) xor allOnes) or ((constant or threadBits) xor allOnes)) * factor +
                                    -959 * invertedValue +
                                    factor * (((invertedValue or threadBits) xor allOnes) or (allOnes xor (invertedThread or constant))) +
                                    1811226525
                            val invertedInput = value.inv()
                            val high = (mixed shr 32).toInt() and
                                    (((0x3437627 or invertedInput).inv() or (0x58edcbd2 or value).inv()) * 959 - 1305444113 +
                                            ((0x3437627 or value).inv() or (0x58edcbd2 or invertedInput).inv()) * 959)
                            val low = mixed.toInt() and
                                    (1980774183 + ((0xb4fa7621.toInt() or invertedInput).inv() or (0xa0afdf88.toInt() or value).inv()) * 210 +
                                            ((invertedInput or 0xebafdfde.toInt()).inv() or (0xfffa7677.toInt() or value).inv()) * 210)
                            // A match needs the OR of the two masked halves to equal exactly 1.
                            // For example, high 0 and low 1 match, but low 3 does not.
                            if ((high or low) == 1) {
                                val step = checkState + 105
                                checkCounter = step % 128
                                true
                            } else {
                                val step = checkCounter + 61
                                checkState = step % 128
                                false
                            }
                        }
                    } catch (e: Exception) {
                        false
                    }
                    // On a match, the method returns with a marked slot 0. Otherwise, execution
                    // continues to the process-id result.
                    if (matched) {
                        val step = checkCounter + 71
                        checkState = step % 128
                        val matchResult = arrayOfNulls<Any>(4)
                        val first = IntArray(1)
                        matchResult[0] = first
                        val second = IntArray(1)
                        matchResult[1] = second
                        val mixedOut = IntArray(1)
                        matchResult[2] = mixedOut
                        second[0] = value
                        // Storing value xor 0xa makes slot 0 differ from value. For example, value
                        // 5 is stored as 15.
                        first[0] = value xor 0xa
                        matchResult[3] = null
                        val invertedInput = value.inv()
                        val mixed = seed + (-198003386 + ((0xe92d3a2e.toInt() or invertedInput).inv() or 0x2d0c580) * -108 +
                                ((invertedInput or 0x2bd1ed80).inv() or ((0xd42e127f.toInt() or value).inv() or 0xc02c122e.toInt())) * 54 +
                                (value or 0xc02c122e.toInt()) * 54 + 16)
                        val shifted = mixed xor (mixed shl 13)
                        val folded = shifted xor (shifted ushr 17)
                        mixedOut[0] = folded xor (folded shl 5)
                        return matchResult
                    }
                }
                // Reached when nothing earlier returned. Both holders keep value, and the mixed
                // word uses the process id, so it stays fixed within one process for a given seed.
                val finalResult = arrayOfNulls<Any>(4)
                val first = IntArray(1)
                finalResult[0] = first
                val second = IntArray(1)
                finalResult[1] = second
                finalResult[2] = IntArray(1)
                second[0] = value
                first[0] = value
                finalResult[3] = null
                // Int bit operations and multiplications wrap, so any process id gives a defined
                // word.
                val myPid = android.os.Process.myPid()
                val mixed = seed + (-1621582042 +
                        ((0xf9ffafce.toInt() or myPid).inv() or (myPid.inv() or 0xefed77d).inv()) * -318 +
                        ((0xe4e5475 or myPid).inv() or 0xb08308) * -318 +
                        ((myPid or 0xf1b1ab8a.toInt()).inv() or 0xf94f2cc6.toInt()) * 318)
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                (finalResult[2] as IntArray)[0] = folded xor (folded shl 5)
                return finalResult
            }

            // Builds a Latin-1 string one byte per step. Each next byte is the previous one minus
            // the next shortNameTable entry, and the index starts at 3 - 3*scale and is
            // incremented before each read.
            private fun decodeShortName(scale: Short, half: Int, offset: Short): String {
                var index = 3 - scale * 3
                val table = shortNameTable
                val doubled = half * 2
                var current = 121 - offset
                // The output holds 1 - 2*half bytes. With half 0 it holds one byte, the loop
                // returns on its first pass, and the table is never read.
                val out = ByteArray(1 - doubled)
                val last = 0 - doubled
                var position = -1
                if (table == null) {
                    current = -index + last
                    position = -1
                }
                // The loop ends only when position reaches last, so a negative last would never be
                // reached.
                while (true) {
                    position++
                    out[position] = current.toByte()
                    if (position == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    index++
                    current = -table!![index] + current
                }
            }

            // Builds a Latin-1 string of length + 2 bytes. The first byte is 115 - 2*start, and
            // each later byte adds the nameTable entry at index, which starts at 75 - offset.
            private fun decodeName(length: Byte, start: Byte, offset: Byte, out: Array<Any?>) {
                var index = 75 - offset
                val table = nameTable
                var current = 115 - start * 2
                // The extra two bytes make last equal length + 1. For example, length 0 gives two
                // bytes: the start byte plus one table entry added to it.
                val bytes = ByteArray(length + 2)
                val last = length + 1
                var position = -1
                if (table == null) {
                    current += index
                    index++
                }
                // Each byte is truncated to 8 bits with toByte, and ISO_8859_1 maps every byte to
                // exactly one character.
                while (true) {
                    position++
                    bytes[position] = current.toByte()
                    if (position == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    val next = table!![index]
                    index++
                    current += next
                }
            }

            // Sets the table used by decodeName together with its seed. The companion initializer
            // calls it after initShortNameTable.
            internal fun initNameTable() {
                nameTable = byteArrayOf()
                nameTableSeed = 226
            }

            // Sets the table used by decodeShortName together with its seed. It runs first in the
            // companion initializer.
            internal fun initShortNameTable() {
                shortNameTable = byteArrayOf()
                shortNameTableSeed = 121
            }
        }
    }
}
