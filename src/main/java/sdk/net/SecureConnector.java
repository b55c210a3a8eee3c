/*
 * Opens HttpURLConnection objects for URL strings. HTTPS connections are given one shared
 * SSLSocketFactory, built when the class loads, and other connections are handed to a subclass
 * through wrapConnection. The static initializer fills the literal table and the int table before
 * it builds the factory, because a failed build is reported with a message produced by
 * decodeString, which reads intData and, through decodeLiteral, encodedBytes. decodeString gets
 * its helper methods by reflection through MethodCache, maps each key through one of them, and
 * then runs a 16-round Feistel-style loop over pairs of ints. Throwables raised there leave
 * unchecked through rethrow.
 */
package sdk.net;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import sdk.cipher.CipherState;
import sdk.reflect.MethodCache;

import com.fullstory.FS;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

abstract class SecureConnector {

    /**
     * Assigned once in the static block. If its constructor throws NoSuchAlgorithmException or
     * KeyManagementException, the class fails to initialize instead of holding a null factory.
     */
    private static final SSLSocketFactory socketFactory;
    /**
     * Delta table that decodeLiteral reads one byte per output character after the first. It stays
     * null until initLiteralData runs.
     */
    private static byte[] encodedBytes = null;
    private static int encodedOffset = 0;
    /**
     * Key table that decodeString maps through a reflective helper and copies into its round keys.
     * initIntData sets it.
     */
    private static int[] intData;
    /**
     * stepA and stepB are each updated as (the other + a constant) % 128, so they stay in 0..127.
     * The parity of each step picks a branch inside the decodeString loops.
     */
    private static int stepA;
    private static int stepB;
    /**
     * Counter pairs of the same kind: initCounter and initState for the static initializer,
     * connectCounter and connectState for openConnection.
     */
    private static int initCounter;
    private static int initState;
    private static int connectCounter;
    private static int connectState;

    static {
        // Must run first, so that encodedBytes is set before any decodeLiteral call made during
        // class initialization.
        initLiteralData();
        stepA = 0;
        stepB = 1;
        initCounter = 0;
        initState = 1;
        connectCounter = 0;
        connectState = 1;
        // Runs before the factory is built, because the failure path below calls decodeString,
        // which reads intData.
        initIntData();
        try {
            // An exception here is caught and rethrown as a RuntimeException. Thrown from a static
            // initializer, it reaches the first user of the class as an
            // ExceptionInInitializerError.
            socketFactory = new SdkSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            int[] values = {};
            int count = KeyEvent.getDeadChar(0, 0) + 38;
            Object[] objs = new Object[1];
            // decodeString stores its result in objs[0]. count is the number of characters kept
            // from the decoded buffer.
            decodeString(values, count, objs);
            // The interned string becomes the message, and the original exception is kept as the
            // cause.
            String message = ((String) objs[0]).intern();
            throw new RuntimeException(message, e);
        }
        // The modulo keeps initState within 0..127.
        int step = initCounter + 63;
        initState = step % 128;
        int parity = step % 2;
    }

    /**
     * Opens a connection to the given URL. HTTPS connections get the shared socket factory,
     * any other connection is passed to {@link #wrapConnection(HttpURLConnection)}.
     */
    final HttpURLConnection openConnection(String url) throws IOException {
        int unused = 2 % 2;
        // The connection is passed through the FS wrapper before the type check, so the instanceof
        // test sees the wrapped object. A wrapper that is not an HttpsURLConnection sends even an
        // https URL to wrapConnection.
        HttpURLConnection httpurlconnection = (HttpURLConnection) FS.urlconnection_wrapInstance(new URL(url).openConnection());
        if (httpurlconnection instanceof HttpsURLConnection) {
            // Advances connectState within 0..127. The parity of the step selects the branch
            // below.
            int step = connectCounter + 105;
            connectState = step % 128;
            if (step % 2 == 0) {
                ((HttpsURLConnection) httpurlconnection).setSSLSocketFactory(socketFactory);
                throw null;
            }
            HttpsURLConnection httpsurlconnection = (HttpsURLConnection) httpurlconnection;
            // The factory is set before the connection is returned and before any connect call,
            // since an HttpsURLConnection uses its socket factory only when it connects.
            httpsurlconnection.setSSLSocketFactory(socketFactory);
            int nextStep = connectCounter + 105;
            connectState = nextStep % 128;
            int parity = nextStep % 2;
            return httpsurlconnection;
        }
        // Plain HTTP and other schemes go to the subclass hook, and its result is returned as is.
        return wrapConnection(httpurlconnection);
    }

    /**
     * Subclass hook for connections that are not HTTPS. It decides what the caller of
     * openConnection receives.
     */
    abstract HttpURLConnection wrapConnection(HttpURLConnection httpurlconnection);

    /**
     * Decodes the packed character data into a string of {@code count} characters and stores it in {@code out[0]}.
     * The round keys come from {@link #intData}, each mapped through a reflectively resolved method.
     */
    private static void decodeString(int[] data, int count, Object[] out) {
        try {
            int initialParity = 2 % 2;
            CipherState state = new CipherState();
            char[] chars = new char[4];
            // Two characters per input int, the high and low 16 bits, so each pair of ints fills
            // four slots.
            char[] decoded = new char[data.length * 2];
            int[] keys = intData;
            Throwable failure;
            // A reflective failure leaves this labeled block with failure set, skipping the normal
            // return and reaching the cause-unwrapping code at its end.
            decode: {
                // First pass: each intData key is mapped through the helper cached under
                // 696886366. The mapped array then stands in for keys, and only its length is used
                // afterwards.
                if (keys != null) {
                    int step = stepA + 97;
                    stepB = step % 128;
                    int parity = step % 2;
                    int length = keys.length;
                    int[] transformed = new int[length];
                    int index = 0;
                    while (index < length) {
                        int loopStep = stepB + 77;
                        stepA = loopStep % 128;
                        if (loopStep % 2 != 0) {
                            int value = keys[index];
                            int mapped;
                            try {
                                Object[] args = {value};
                                // The helper is looked up by id. On a miss it is resolved with
                                // fixed numbers, sign tests (-1, 0 or 1) of platform values, and
                                // the parameter type int.
                                Object method = MethodCache.get(696886366);
                                if (method == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                    method = MethodCache.resolve(25
                                            - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                            (char) (45743
                                            - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)),
                                            332 - TextUtils.indexOf("", "", 0, 0), 646876281, false, "",
                                            new Class[]{int.class});
                                }
                                // Invoking with a null receiver calls the helper as a static
                                // method, and its Integer result is unboxed. An exception it
                                // throws arrives wrapped in InvocationTargetException.
                                mapped = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            transformed[index] = mapped;
                            continue;
                        }
                        int value = keys[index];
                        int mapped;
                        try {
                            Object[] args = {value};
                            Object method = MethodCache.get(696886366);
                            if (method == null) {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                float pointLength = PointF.length(0.0F, 0.0F);
                                method = MethodCache.resolve(25
                                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                        (char) (45744 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
                                        android.os.Process.getGidForName("") + 333, 646876281, false, "",
                                        new Class[]{int.class});
                            }
                            mapped = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        transformed[index] = mapped;
                        index++;
                    }
                    keys = transformed;
                }
                // roundKeys takes its size from the first pass. Both passes map the same intData
                // array, so their lengths match.
                int length = keys.length;
                int[] roundKeys = new int[length];
                // Second pass over intData. Its mapped values are what actually fill roundKeys.
                int[] sourceKeys = intData;
                if (sourceKeys != null) {
                    int sourceLength = sourceKeys.length;
                    int[] transformed = new int[sourceLength];
                    int step = stepB + 109;
                    stepA = step % 128;
                    int parity = step % 2;
                    int index = 0;
                    while (index < sourceLength) {
                        int loopStep = stepA + 45;
                        stepB = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            int value = sourceKeys[index];
                            int mapped;
                            try {
                                Object[] args = {value};
                                Object method = MethodCache.get(696886366);
                                if (method == null) {
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    method = MethodCache.resolve((zoomControlsTimeout
                                            < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 23,
                                            (char) (45744 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                            332 - KeyEvent.keyCodeFromString(""), 646876281, false, "",
                                            new Class[]{int.class});
                                }
                                mapped = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            transformed[index] = mapped;
                            index /= 0;
                            continue;
                        }
                        int value = sourceKeys[index];
                        int mapped;
                        try {
                            Object[] args = {value};
                            Object method = MethodCache.get(696886366);
                            if (method == null) {
                                int nameLength = (ViewConfiguration.getTouchSlop() >> 8) + 24;
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                method = MethodCache.resolve(nameLength,
                                        (char) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)
                                        + 45744), 332 - (KeyEvent.getMaxKeyCode() >> 16), 646876281, false, "",
                                        new Class[]{int.class});
                            }
                            mapped = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        transformed[index] = mapped;
                        index++;
                    }
                    sourceKeys = transformed;
                }
                // Copies the mapped keys into roundKeys. The rounds below read indexes 0 to 17, so
                // the table must hold at least 18 entries.
                System.arraycopy(sourceKeys, 0, roundKeys, 0, length);
                state.index = 0;
                // One pass of this loop handles one block of two ints while state.index is below
                // data.length. The helper called after each block receives state.
                blocks: while (true) {
                    if (state.index < data.length) {
                        // Splits two ints into four 16-bit chars and rebuilds the halves. For
                        // example, data[i] = 0x00410042 gives chars 0x0041 and 0x0042, and left =
                        // (0x0041 << 16) + 0x0042 = 0x00410042, exactly the input, because chars
                        // are unsigned.
                        chars[0] = (char) (data[state.index] >> 16);
                        chars[1] = (char) data[state.index];
                        chars[2] = (char) (data[state.index + 1] >> 16);
                        chars[3] = (char) data[state.index + 1];
                        state.left = (chars[0] << 16) + chars[1];
                        state.right = (chars[2] << 16) + chars[3];
                        // reorderKeys is applied to roundKeys before the rounds of each block and
                        // again after the block.
                        CipherState.reorderKeys(roundKeys);
                        // Each round XORs left with the next round key, mixes it through
                        // roundFunction, and combines the result with state through the helper
                        // cached under 2134950517. Then the halves shift: left takes right, and
                        // right takes the helper's result.
                        for (int round = 0; round < 16; round++) {
                            state.left ^= roundKeys[round];
                            int mixed = CipherState.roundFunction(state.left);
                            int result;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object method = MethodCache.get(2134950517);
                                if (method == null) {
                                    int nameLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35;
                                    char key = (char) (35812 - View.MeasureSpec.getSize(0));
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    int position = 1235 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                                    byte a = (byte) 0;
                                    byte b = (byte) a;
                                    // The method-name argument for this lookup comes from
                                    // decodeLiteral, not from a plain string.
                                    method = MethodCache.resolve(nameLength, key, position,
                                            1883761234, false, decodeLiteral(a, b, (byte) b),
                                            new Class[]{Object.class, int.class, Object.class, Object.class});
                                }
                                result = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break blocks;
                            }
                            state.left = state.right;
                            state.right = result;
                        }
                        // After the sixteenth round the last half swap is undone, and keys 16 and
                        // 17 are XORed into the right and left halves.
                        int value = state.left;
                        state.left = state.right;
                        state.right = value;
                        state.right ^= roundKeys[16];
                        state.left ^= roundKeys[17];
                        int finalLeft = state.left;
                        int finalRight = state.right;
                        // The char casts keep 16 bits each, so the two output ints become four
                        // characters in high-then-low order.
                        chars[0] = (char) (state.left >>> 16);
                        chars[1] = (char) state.left;
                        chars[2] = (char) (state.right >>> 16);
                        chars[3] = (char) state.right;
                        CipherState.reorderKeys(roundKeys);
                        // Writes the block to four consecutive slots starting at twice
                        // state.index.
                        decoded[state.index * 2] = chars[0];
                        decoded[state.index * 2 + 1] = chars[1];
                        decoded[state.index * 2 + 2] = chars[2];
                        decoded[state.index * 2 + 3] = chars[3];
                        try {
                            Object[] objs2 = new Object[2];
                            objs2[1] = state;
                            objs2[0] = state;
                            // After each block the helper cached under 579506738 is called with
                            // state, before the loop tests state.index again. If it fails, the
                            // loop is left with failure set.
                            Object method = MethodCache.get(579506738);
                            if (method == null) {
                                int nameLength = (byte) KeyEvent.getModifierMetaStateMask() + 31;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = MethodCache.resolve(nameLength,
                                        (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1),
                                        KeyEvent.keyCodeFromString("") + 458, 764262933, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, objs2);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    // count trims the buffer. It must not exceed 2 * data.length, or the String
                    // constructor throws StringIndexOutOfBoundsException.
                    out[0] = new String(decoded, 0, count);
                    return;
                }
            }
            // Rethrows the cause of a wrapped reflective failure, so the caller sees the helper's
            // own exception rather than the InvocationTargetException.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Every throwable from the body, including those thrown just above, passes through
            // rethrow, so checked exceptions escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Fills the key table read by decodeString. The static initializer calls it before creating
     * the socket factory.
     */
    static void initIntData() {
        intData = new int[]{};
    }

    /**
     * Builds a string of 1 - offset * 4 bytes. The first byte is current, and each later byte adds
     * the next delta from encodedBytes, starting at 4 - opcode * 3. With length 3, start p and
     * first value c, the bytes are c, c + data[p] and c + data[p] + data[p + 1].
     */
    private static String decodeLiteral(byte n, short offset, int opcode) {
        int position = 4 - opcode * 3;
        int current = n * 4 + 99;
        byte[] data = encodedBytes;
        int length = 1 - offset * 4;
        byte[] bytes = new byte[length];
        int written;
        if (data == null) {
            int previous = position;
            position++;
            current = previous + length;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            int next = written + 1;
            bytes[written] = (byte) current;
            // The loop stops once length bytes are written, so it reads length - 1 deltas. A
            // length of 0 fails at bytes[0], and a negative length fails when the array is
            // created.
            if (next == length) {
                // The constructor with a high byte of 0 turns each byte into a char from 0 to 255,
                // so negative bytes become 128 to 255.
                return new String(bytes, 0);
            }
            byte delta = data[position];
            position++;
            current += delta;
            written = next;
        }
    }

    /**
     * Called first in the static initializer, so the delta table exists before decodeLiteral can
     * run.
     */
    static void initLiteralData() {
        encodedBytes = new byte[]{};
        encodedOffset = 129;
    }

    /** Throws the given throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the same object is thrown unchanged. The
        // declared RuntimeException return type lets callers write throw rethrow(x), and the
        // method never returns.
        throw (T) thrown;
    }
}
