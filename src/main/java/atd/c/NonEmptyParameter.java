/*
 * NonEmptyParameter is a ValidatedParameter that accepts a value only when TextUtils reports the
 * string as non-empty, and it takes its parameter name from the decode routine. The class also
 * exposes deriveValues, which builds a four-slot array from a seed and a salt. Which hash formula
 * and which state value go into that array depends, in order, on reflective method probes, a clock
 * value combined with the process id, and the first lines of several files. decode maps characters
 * through two methods resolved by MethodCache, and decodeName and decodeAltName build the names
 * used for that lookup from the static tables. Most methods also update the shared step counters
 * as a side effect.
 */
package atd.c;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.LongCipherState;
import atd.reflection.MethodCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;

public class NonEmptyParameter extends ValidatedParameter {
    private static byte[] altNameTable = null;
    private static int altNameSeed = 0;
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * Step counters kept in the range 0 to 127 by the modulo in each update. Their parity picks
     * the branch in isValid, isNonEmpty and deriveValues, so call order changes later branch
     * choices.
     */
    private static int decodeFlow;
    private static int decodeStep;
    private static int checkFlow;
    private static int checkStep;
    /**
     * decode XORs this key with a fixed constant to get one mask, and applies that same mask to
     * every decoded character.
     */
    private static long deviceKey;

    static {
        // The tables and counters are set here, before any static method of this class can run, so
        // decode and the name builders always see initialised state.
        initNameTable();
        decodeFlow = 0;
        decodeStep = 1;
        initAltNameTable();
        checkFlow = 0;
        checkStep = 1;
        deviceKey = 2037913824984050412L;
    }

    @Override
    final boolean isValid(Object value) {
        int i = 2 % 2;
        // The counter is advanced and its parity is tested. For example, checkStep 1 gives step
        // 46, so checkFlow becomes 46, the parity is 0, and the normal path runs.
        int step = checkStep + 45;
        checkFlow = step % 128;
        int parity = step % 2;
        // A value that is not a String fails this cast with ClassCastException before any check is
        // made.
        String text = (String) value;
        // On odd parity the check still runs, but the method then ends with throw null, which
        // raises NullPointerException instead of returning.
        if (parity != 0) {
            isNonEmpty(text);
            throw null;
        }
        // The returned value comes only from isNonEmpty; the counter update that follows has no
        // effect on it.
        boolean nonEmpty = isNonEmpty(text);
        int nextStep = checkStep + 27;
        checkFlow = nextStep % 128;
        int nextParity = nextStep % 2;
        return nonEmpty;
    }

    public NonEmptyParameter(String value) {
        // The name is computed by a static call before the superclass constructor runs. The value
        // is passed through unchanged and is checked later through isValid.
        super(parameterName(), value);
    }

    private static String parameterName() {
        Object[] out = new Object[1];
        // decode writes its result into slot 0 of the array it is given. The key is a fixed number
        // adjusted by a TextUtils call, and intern makes equal names share one String instance.
        decode("", 13997 - TextUtils.getTrimmedLength(""), out);
        return ((String) out[0]).intern();
    }

    private static boolean isNonEmpty(String text) {
        int i = 2 % 2;
        int step = checkStep + 37;
        checkFlow = step % 128;
        // The parity gate here works like the one in isValid: when it is odd, the method throws
        // instead of returning.
        if (step % 2 != 0) {
            TextUtils.isEmpty(text);
            throw null;
        }
        // TextUtils.isEmpty is true for both null and a zero-length string, so both are rejected.
        // A whitespace-only string such as " " has length 1 and passes.
        if (!TextUtils.isEmpty(text)) {
            int nextStep = checkStep + 89;
            checkFlow = nextStep % 128;
            int parity = nextStep % 2;
            return true;
        }
        return false;
    }

    // Decodes an obfuscated string; each character goes through reflectively resolved cipher steps.
    private static void decode(String encoded, int key, Object[] out) {
        // The work runs in two passes over the characters. The first pass turns each character
        // into a masked long. The second pass narrows each long back to a char. Both passes share
        // one LongCipherState.
        try {
            int i = 2 % 2;
            int step = decodeStep + 117;
            decodeFlow = step % 128;
            int parity = step % 2;
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            // The state carries the key and the cursor index into the reflective methods. The
            // shown code never increments index itself, so each loop only moves forward through
            // the advance call made after each character.
            LongCipherState state = new LongCipherState();
            state.key = key;
            int length = chars.length;
            long[] values = new long[length];
            state.index = 0;
            int startStep = decodeFlow + 113;
            decodeStep = startStep % 128;
            int startParity = startStep % 2;
            Throwable failure;
            while (true) {
                // When the cursor passes the end of the input, the first pass is done. The cursor
                // is reset to 0 so the second pass walks the same positions again.
                if (state.index >= chars.length) {
                    char[] result = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= chars.length) {
                            out[0] = new String(result);
                            return;
                        }
                        int copyStep = decodeFlow + 107;
                        decodeStep = copyStep % 128;
                        int copyParity = copyStep % 2;
                        // The cast keeps only the low 16 bits of the long. For example, 0x10041
                        // becomes char 0x0041.
                        result[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // The method is looked up in the cache by an integer id. Only on a
                            // miss is it resolved through MethodCache.resolve, with arguments
                            // built from platform calls and constants.
                            Object advance = MethodCache.getCached(-1809509814);
                            if (advance == null) {
                                int argSize = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 25;
                                char argChar = (char) (Color.alpha(0) + 44630);
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                int argOffset = 1831 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                                byte start = (byte) 0;
                                byte count = (byte) start;
                                advance = MethodCache.resolve(argSize, argChar, argOffset,
                                        -1692255635, false, decodeName(start, count, (byte) count),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Any failure of the advance call stops both loops. Control then
                            // reaches the cause-unwrapping code after the outer loop.
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int mapStep = decodeStep + 75;
                decodeFlow = mapStep % 128;
                int mapParity = mapStep % 2;
                // The position is saved before the transform runs, because the call receives the
                // state and the result must be stored at the index that was in effect when the
                // character was read.
                int position = state.index;
                char current = chars[state.index];
                long mapped;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) current;
                    // The transform takes the character's code and the state twice, and must
                    // return a Long. The unboxing below fails if it returns anything else.
                    Object transform = MethodCache.getCached(-1752921175);
                    if (transform == null) {
                        int argSize = Color.green(0) + 26;
                        char argChar = (char) (48902 - TextUtils.getOffsetAfter("", 0));
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        int argOffset = 2391 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                        byte start = (byte) 0;
                        byte count = (byte) start;
                        transform = MethodCache.resolve(argSize, argChar, argOffset, -1736203378,
                                false, decodeName(start, count, (byte) (count + 1)), new Class[]{int.class, Object.class, Object.class});
                    }
                    mapped = (Long) ((Method) transform).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Each mapped value is XORed with the same mask, which is derived from deviceKey
                // and the constant.
                values[position] = mapped ^ (deviceKey ^ 0xdb81d76512260578L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object advance = MethodCache.getCached(-1809509814);
                    if (advance == null) {
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        int argSize = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 26;
                        char argChar = (char) (ExpandableListView.getPackedPositionType(0L) + 44630);
                        int argOffset = 1831 - KeyEvent.getDeadChar(0, 0);
                        byte start = (byte) 0;
                        byte count = (byte) start;
                        advance = MethodCache.resolve(argSize, argChar, argOffset, -1692255635,
                                false, decodeName(start, count, (byte) count), new Class[]{Object.class, Object.class});
                    }
                    ((Method) advance).invoke(null, args);
                    // The loop moves to the next character only when advance returns normally. If
                    // advance fails, the failure is recorded and the loop exits.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException.
            // Rethrowing the cause, when there is one, lets callers see the original exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(undeclared);
        }
    }

    // Builds a four-slot result (state, seed, hash, text) from the seed, adjusted by runtime and file probes.
    public static Object[] deriveValues(int seed, int salt) {
        // The result layout is: slot 0 is a one-element int array holding the state, slot 1 holds
        // the original seed, slot 2 holds the hash, and slot 3 holds a text line or null. After
        // each stage, a state that differs from the seed ends the method with that stage's array;
        // otherwise the next stage runs.
        try {
            int i = 2 % 2;
            int step = checkStep + 11;
            checkFlow = step % 128;
            int parity = step % 2;
            Object[] result;
            done: {
                probeFailed: {
                    Exception error;
                    try {
                        // Two method names are decoded first. Each is then looked up on a class
                        // whose name is decoded inside the loop.
                        int firstKey = 27281 - TextUtils.getCapsMode("", 0, 0);
                        String[] methodNames = new String[2];
                        Object[] first = new Object[1];
                        decode("",
                                firstKey, first);
                        methodNames[0] = ((String) first[0]).intern();
                        int secondKey = 31469 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                        Object[] second = new Object[1];
                        decode("",
                                secondKey, second);
                        methodNames[1] = ((String) second[0]).intern();
                        int index = 0;
                        // If neither probed method returns true, the index reaches 2 and the
                        // no-hit array is built with state equal to seed. A true result breaks out
                        // to the seed ^ 1 branch. An exception skips both and goes to the
                        // memory-based branch.
                        while (true) {
                            if (index >= 2) {
                                result = new Object[4];
                                int[] state = (int[]) (result[0] = new int[1]);
                                int[] origin = (int[]) (result[1] = new int[1]);
                                int[] hash = (int[]) (result[2] = new int[1]);
                                ((int[]) origin)[0] = seed;
                                ((int[]) state)[0] = seed;
                                result[3] = null;
                                int inverted = ~seed;
                                // The mix depends only on seed, salt and constants, so the same
                                // inputs always give the same hash on this path.
                                int mixed = salt + (-1017224906 + (~(0xf9ffd74f | inverted) | 0xf1010101 | ~(0xedcfeb6 | seed)) * -68
                                        + ~(0xffddffb7 | inverted) * -68 + (~(inverted | 0xf1230149) | 0xf9ddd707) * 68);
                                // This shift-XOR-shift sequence (left 13, right 17, left 5) is the
                                // xorshift32 step. For example, mixed 1 gives shifted 8193, folded
                                // 8193, and a hash of 8193 ^ 262176, which is 270369.
                                int shifted = mixed << 13 ^ mixed;
                                int folded = shifted ^ shifted >>> 17;
                                ((int[]) hash)[0] = folded ^ folded << 5;
                                break done;
                            }
                            String methodName = methodNames[index];
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            int classKey = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)
                                    + 52080;
                            Object[] className = new Object[1];
                            decode("",
                                    classKey, className);
                            // The class name is decoded with the same key on both iterations, so
                            // both names are probed on one class.
                            Class probe = Class.forName(((String) className[0]).intern());
                            // Passing null as the parameter types selects a public no-argument
                            // method. Its result must be a Boolean, or the cast throws and control
                            // goes to the exception branch.
                            if ((Boolean) probe.getMethod(methodName, null).invoke(probe, null)) {
                                break;
                            }
                            index++;
                        }
                    } catch (Exception thrown) {
                        error = thrown;
                        break probeFailed;
                    }
                    int probeStep = checkStep + 9;
                    checkFlow = probeStep % 128;
                    int probeParity = probeStep % 2;
                    // XOR with 1 flips the lowest bit, so the state always differs from the seed
                    // and the check after the block returns this array. For example, seed 6 gives
                    // state 7.
                    int flipped = seed ^ 1;
                    try {
                        result = new Object[4];
                        int[] state = (int[]) (result[0] = new int[1]);
                        int[] origin = (int[]) (result[1] = new int[1]);
                        int[] hash = (int[]) (result[2] = new int[1]);
                        ((int[]) origin)[0] = seed;
                        ((int[]) state)[0] = flipped;
                        result[3] = null;
                        int inverted = ~seed;
                        int mixed = salt + (338999790 + (~(0xcc03eec4 | seed) | ~(0xe1031673 | inverted)) * -1808
                                + (~(0xdeffefcc | seed) | ~(inverted | 0xf3ff177b)) * 904
                                + (~(0x1efce98c | seed) | 0x12fc0108 | ~(0x33fc113b | inverted)) * 904 + 16);
                        int shifted = mixed << 13 ^ mixed;
                        int folded = shifted ^ shifted >>> 17;
                        ((int[]) hash)[0] = folded ^ folded << 5;
                        break done;
                    } catch (Exception thrown) {
                        error = thrown;
                    }
                }
                // This block is reached only when probing threw. The state is seed ^ 2, and the
                // hash mixes in the current free memory, so it can vary between calls.
                result = new Object[4];
                int[] state = (int[]) (result[0] = new int[1]);
                int[] origin = (int[]) (result[1] = new int[1]);
                result[2] = new int[1];
                ((int[]) origin)[0] = seed;
                ((int[]) state)[0] = seed ^ 2;
                result[3] = null;
                int freeMemory = (int) Runtime.getRuntime().freeMemory();
                int mixed = salt + ((~(0xef0b3ffb | freeMemory) | 0x20a1748) * 449 + 810858010
                        + (~(~freeMemory | 0xef0b3ffb) | 0x20a1748) * 449 + 16);
                int shifted = mixed << 13 ^ mixed;
                int folded = shifted ^ shifted >>> 17;
                ((int[]) result[2])[0] = folded ^ folded << 5;
            }
            // Only the no-hit branch leaves the state equal to the seed, so only that branch
            // continues to the clock stage.
            if (seed != ((int[]) result[0])[0]) {
                return result;
            }
            long clockValue;
            try {
                // The clock method is resolved with no parameter types and is invoked with no
                // arguments. Its result is unboxed as a Long.
                Object clock = MethodCache.getCached(-532327898);
                if (clock == null) {
                    int argSize = 28 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                    long elapsed = SystemClock.elapsedRealtimeNanos();
                    char argChar = (char) (1 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1));
                    int argOffset = 1349 - TextUtils.lastIndexOf("", '0');
                    byte start = (byte) 0;
                    byte count = (byte) start;
                    Object[] name = new Object[1];
                    decodeAltName(start, count, (byte) count, name);
                    clock = MethodCache.resolve(argSize, argChar, argOffset, -280856063, false,
                            (String) name[0], new Class[0]);
                }
                clockValue = (Long) ((Method) clock).invoke(null, null);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }
            long constant = 465852344;
            long mask = -1;
            long notConstant = constant ^ mask;
            long seedLong = seed;
            long notSeed = seedLong ^ mask;
            long notClock = clockValue ^ mask;
            long combined = (seedLong | (notClock | constant)) ^ mask;
            // The clock value, the seed and the constant are mixed by multiply-and-add over
            // bitwise terms into one 64-bit value.
            long mixedTime = 714 * constant + -712 * clockValue + -713 * ((notConstant | notSeed) ^ mask | (notConstant | clockValue) ^ mask | combined) + 1426 * combined
                    + 713 * (mask ^ (notClock | notSeed)) + 1225326556;
            int invertedSeed = ~seed;
            int myPid = android.os.Process.myPid();
            int pidMask = ~(myPid | 0xa106219b);
            Object[] checked;
            // Because + binds tighter than & and & binds tighter than |, the test is (high half &
            // seed-based mask) | (low half & pid-based mask) == 1. The branch therefore depends on
            // both the clock value and the process id.
            if (((int) (mixedTime >> 32) & -2055567968 + (~(0xb389ad0c | invertedSeed) | 0x93402b7) * 226
                    + (~(0xf6cbfd48 | seed) | 0x1000004 | ~(0xbbbdafbf | invertedSeed)) * -113 + ~(0xb389ad0c | seed) * 113 | (int) mixedTime
                    & 1889358436 + (~(~myPid | 0xa106219b) | 0x14a01404) * -245 + pidMask * -245 + (pidMask | 0x4b5bcbf1) * 245)
                    == 1) {
                checked = new Object[4];
                int[] state = (int[]) (checked[0] = new int[1]);
                int[] origin = (int[]) (checked[1] = new int[1]);
                checked[2] = new int[1];
                ((int[]) origin)[0] = seed;
                ((int[]) state)[0] = seed ^ 0xa;
                checked[3] = null;
                int memoryBits = ~(~(int) Runtime.getRuntime().freeMemory() | 0xea6da02a);
                int mixed = salt + ((0xc06c202a | memoryBits) * -970 + 84018898 + (memoryBits | 0x2a018000) * 970 + 16);
                int shifted = mixed << 13 ^ mixed;
                int folded = shifted ^ shifted >>> 17;
                ((int[]) checked[2])[0] = folded ^ folded << 5;
            } else {
                checked = new Object[4];
                int[] state = (int[]) (checked[0] = new int[1]);
                int[] origin = (int[]) (checked[1] = new int[1]);
                checked[2] = new int[1];
                ((int[]) origin)[0] = seed;
                ((int[]) state)[0] = seed;
                checked[3] = null;
                int maxMemory = (int) Runtime.getRuntime().maxMemory();
                int mixed = salt
                        + (658365606 + (0xfefed7ae | ~maxMemory) * -490 + (~(maxMemory | 0xfc92c5ae) | 0x26c1200) * 490 + 1588570644);
                int shifted = mixed << 13 ^ mixed;
                int folded = shifted ^ shifted >>> 17;
                ((int[]) checked[2])[0] = folded ^ folded << 5;
                int nextStep = checkFlow + 105;
                checkStep = nextStep % 128;
                int nextParity = nextStep % 2;
            }
            if (seed != ((int[]) checked[0])[0]) {
                return checked;
            }
            String version;
            versionRead: {
                noVersion: {
                    readFailed: {
                        Reader reader;
                        BufferedReader bufferedReader;
                        Exception error;
                        try {
                            // The first file's path and the value to compare against are both
                            // decoded. The version stays null when the file is unreadable, when
                            // its first line equals the decoded value, or when anything throws.
                            int pathKey = TextUtils.indexOf("", '0', 0, 0) + 5394;
                            Object[] pathOut = new Object[1];
                            decode("",
                                    pathKey, pathOut);
                            String path = ((String) pathOut[0]).intern();
                            File file = new File(path);
                            if (!file.canRead()) {
                                break noVersion;
                            }
                            reader = new FileReader(file);
                            bufferedReader = new BufferedReader(reader);
                            boolean matches;
                            try {
                                // An empty file makes readLine return null. The equals call then
                                // throws, the exception is caught by the outer handler, and
                                // version becomes null.
                                version = bufferedReader.readLine();
                                int expectedKey = 35747 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                Object[] expected = new Object[1];
                                decode("", expectedKey, expected);
                                matches = version.equals(((String) expected[0]).intern());
                            } catch (Throwable thrown) {
                                // Both readers are closed before the throwable is rethrown, so a
                                // failed comparison does not leave the file open.
                                reader.close();
                                bufferedReader.close();
                                throw thrown;
                            }
                            if (matches) {
                                reader.close();
                                bufferedReader.close();
                                break noVersion;
                            }
                        } catch (Exception thrown) {
                            error = thrown;
                            break readFailed;
                        }
                        // This point is reached only when the first line did not match. The line
                        // is kept as the version once both readers close without error.
                        int readStep = checkFlow + 113;
                        checkStep = readStep % 128;
                        int readParity = readStep % 2;
                        try {
                            reader.close();
                            bufferedReader.close();
                            break versionRead;
                        } catch (Exception thrown) {
                            error = thrown;
                        }
                    }
                }
                version = null;
            }
            boolean flagSet;
            flagRead: {
                flagFailed: {
                    flagMissing: {
                        try {
                            // The flag is true only when the second file is readable and its first
                            // line equals a value decoded from base key 3821. A missing file, a
                            // failed read or any exception leaves it false.
                            int pathKey = View.resolveSizeAndState(0, 0, 0) + 35081;
                            Object[] pathOut = new Object[1];
                            decode("",
                                    pathKey, pathOut);
                            String path = ((String) pathOut[0]).intern();
                            File file = new File(path);
                            if (!file.canRead()) {
                                break flagMissing;
                            }
                            Reader reader = new FileReader(file);
                            BufferedReader bufferedReader = new BufferedReader(reader);
                            try {
                                String line = bufferedReader.readLine();
                                int expectedKey = View.resolveSize(0, 0) + 3821;
                                Object[] expected = new Object[1];
                                decode("", expectedKey, expected);
                                flagSet = line.equals(((String) expected[0]).intern());
                            } finally {
                                reader.close();
                                bufferedReader.close();
                            }
                        } catch (Exception ignored) {
                            break flagFailed;
                        }
                        int flagStep = checkStep + 17;
                        checkFlow = flagStep % 128;
                        int flagParity = flagStep % 2;
                        break flagRead;
                    }
                    int missingStep = checkStep + 75;
                    checkFlow = missingStep % 128;
                    int missingParity = missingStep % 2;
                }
                flagSet = false;
            }
            // The third file is read only when the first flag is set. It is compared against a
            // value decoded from the same base key 3821.
            if (flagSet) {
                boolean secondFlagSet;
                try {
                    int pathKey = View.resolveSizeAndState(0, 0, 0) + 30757;
                    Object[] pathOut = new Object[1];
                    decode("",
                            pathKey, pathOut);
                    String path = ((String) pathOut[0]).intern();
                    File file = new File(path);
                    if (file.canRead()) {
                        Reader reader = new FileReader(file);
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        try {
                            String line = bufferedReader.readLine();
                            int expectedKey = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 3821;
                            Object[] expected = new Object[1];
                            decode("", expectedKey, expected);
                            secondFlagSet = line.equals(((String) expected[0]).intern());
                        } finally {
                            reader.close();
                            bufferedReader.close();
                        }
                    } else {
                        secondFlagSet = false;
                    }
                } catch (Exception ignored) {
                    secondFlagSet = false;
                }
                // The comparison of 38 against 62 is true exactly when secondFlagSet is true.
                if ((secondFlagSet ? 38 : 62) != 62) {
                    int secondStep = checkFlow + 53;
                    checkStep = secondStep % 128;
                    // Even parity here raises NullPointerException instead of building a result.
                    if ((secondStep % 2 == 0 ? 69 : 48) == 69) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // The flagged array needs both file flags plus a non-null version line. Its
                    // state is seed ^ 0x14 (for example, 6 gives 18), and slot 3 carries the
                    // version line.
                    if (version != null) {
                        Object[] flagged = new Object[4];
                        int[] state = (int[]) (flagged[0] = new int[1]);
                        int[] origin = (int[]) (flagged[1] = new int[1]);
                        int[] hash = (int[]) (flagged[2] = new int[1]);
                        ((int[]) origin)[0] = seed;
                        ((int[]) state)[0] = seed ^ 0x14;
                        flagged[3] = version;
                        int masked = ~(seed | 0x22552b59);
                        int mixed = salt + (1095214990 + (~(0xddfed7ae | invertedSeed) | ~(0xf2a9fc55 | seed)) * 520
                                + (~(0xd5603aa | invertedSeed) | masked) * -1040 + (~(0xddaad4a6 | invertedSeed) | 0xd0a8d404 | masked) * 520 + 16);
                        int shifted = mixed ^ mixed << 13;
                        int folded = shifted ^ shifted >>> 17;
                        ((int[]) hash)[0] = folded ^ folded << 5;
                        return flagged;
                    }
                }
            }
            // This is the fallback when no stage changed the state. The state equals the seed,
            // slot 3 is null, and the hash depends only on seed and salt.
            Object[] plain = new Object[4];
            int[] state = (int[]) (plain[0] = new int[1]);
            int[] origin = (int[]) (plain[1] = new int[1]);
            int[] hash = (int[]) (plain[2] = new int[1]);
            ((int[]) origin)[0] = seed;
            ((int[]) state)[0] = seed;
            plain[3] = null;
            int mixed = salt + (419262558 + (~(seed | 0x1b209dbe) | 0x4016201) * 305 + (~(invertedSeed | 0x1b209dbe) | 0x621760f) * 305);
            int shifted = mixed ^ mixed << 13;
            int folded = shifted ^ shifted >>> 17;
            ((int[]) hash)[0] = folded ^ folded << 5;
            return plain;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rebuilds a reflective method name from the name table.
    private static String decodeName(byte offset, short length, int base) {
        // The output has length * 2 + 1 bytes. With a table present, the first byte is base * 2 +
        // 114. Each later byte subtracts the next table entry, starting at index offset * 2 + 4.
        int value = offset * 2 + 4;
        int size = length * 2 + 1;
        byte[] table = nameTable;
        byte[] bytes = new byte[size];
        int delta = base * 2 + 114;
        decoded: {
            int written;
            int index;
            // Without a table, the cursor and value start at offset * 2 + 4, and the first byte is
            // that value minus base * 2 + 114.
            if (table == null) {
                written = 0;
                index = value;
            } else {
                index = value;
                value = delta;
                int slot = 0;
                written = slot + 1;
                bytes[slot] = (byte) value;
                if (written == size) {
                    break decoded;
                }
                delta = table[index];
            }
            while (true) {
                value += -delta;
                index++;
                int slot = written;
                written = slot + 1;
                bytes[slot] = (byte) value;
                if (written == size) {
                    break;
                }
                delta = table[index];
            }
        }
        // This String constructor takes a high byte, here 0, so each byte becomes one char from 0
        // to 255.
        return new String(bytes, 0);
    }

    // Rebuilds a reflective method name from the alternate name table.
    private static void decodeAltName(byte offset, short position, byte length, Object[] out) {
        // The output has length * 3 + 4 bytes. The first byte is 104 - offset * 4. Each next byte
        // is the previous one minus the table entry minus 2, read from index position * 3 + 4.
        byte[] table = altNameTable;
        int value = 104 - offset * 4;
        int tripled = length * 3;
        int index = position * 3 + 4;
        byte[] bytes = new byte[tripled + 4];
        int last = tripled + 3;
        int written;
        // Without a table, the cursor moves on by one and the start value is mirrored as last -
        // value - 2.
        if (table == null) {
            index++;
            value = last + -value - 2;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            bytes[written] = (byte) value;
            // The loop stops only after writing index last, which is the final byte of the array.
            if (written == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            written++;
            byte next = table[index];
            index++;
            value = value + -next - 2;
        }
    }

    /**
     * Called from the static initializer. It sets the alternate table that decodeAltName reads,
     * together with its seed.
     */
    static void initAltNameTable() {
        altNameTable = new byte[]{};
        altNameSeed = 74;
    }

    /**
     * Called from the static initializer. It sets the table that decodeName reads, together with
     * its seed.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 35;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast does no runtime check and the throwable is thrown as it
        // is. Callers write throw rethrow(x) so the compiler treats the call site as a throw.
        throw (T) thrown;
    }
}
