/*
 * Checks a signature over a byte array with a public key, through a java.security.Signature whose
 * algorithm name is rebuilt at run time by decodeString. A signature of exactly 64 bytes is first
 * repacked as a DER sequence of two unsigned integers. Other signatures go to verification
 * untouched. decodeString builds each string from charTable, seedValue and a key character,
 * passing every character through methods that ReflectionLoader caches by numeric id. The static
 * initializer fills decodeKey, charTable and seedValue before any method can decode. Most methods
 * also update the shared counters indexC/indexD or cursor, modulo 128.
 */
package sdk.signature;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import sdk.loader.ReflectionLoader;
import sdk.state.LoopState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DERSequence;

/**
 * Implements SignatureVerifier through getName and verify; every helper and field is static, so
 * instances carry no state of their own.
 */
final class RawSignatureVerifier extends SignatureVerifier {

    /**
     * Byte table walked by decodeStringLiteral. initDecodeKey assigns it before anything else runs
     * in the static initializer.
     */
    private static byte[] decodeKey = null;

    /**
     * Assigned together with decodeKey by initDecodeKey.
     */
    private static int decodeSeed = 0;

    /**
     * Passed as the third argument of the per-character transform in decodeString; set in
     * initTables.
     */
    private static long seedValue;

    /**
     * Source characters for decodeString, which reads length entries starting at a caller-supplied
     * offset.
     */
    private static char[] charTable;

    /**
     * decodeString sets cursor to (cursorStep + constant) % 128 and branches on the parity of that
     * sum; for example, with cursorStep 1, 1 + 33 = 34 is even, so the offset + position branch is
     * taken.
     */
    private static int cursor;

    private static int cursorStep;

    /**
     * indexA and indexB are touched only by the static initializer shown here.
     */
    private static int indexA;

    private static int indexB;

    /**
     * indexC and indexD are read and rewritten in turn by getName, verify, createSignatureInstance
     * and encodeSignature, always reduced modulo 128.
     */
    private static int indexC;

    private static int indexD;

    static {
        // Must come first, because decodeStringLiteral reads decodeKey whenever a reflected method
        // has to be loaded.
        initDecodeKey();

        cursor = 0;
        cursorStep = 1;

        indexA = 0;
        indexB = 1;

        indexC = 0;
        indexD = 1;

        // Supplies charTable and seedValue, which every decodeString call reads.
        initTables();

        KeyEvent.normalizeMetaState(0);
        Color.alpha(0);
        KeyEvent.normalizeMetaState(0);

        // indexA is 0 here, so next is 81, indexB becomes 81 and, 81 being odd, the branch below
        // is not entered.
        int next = indexA + 81;
        indexB = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Decodes the verifier's name on each call and returns it interned. Which of two
     * offset/length/key triples goes to decodeString depends on the parity of indexC + 21.
     */
    @Override
    public final String getName() {
        int unused = 2 % 2;
        // On the first call indexC is 0, so next is 21 (odd) and the else branch runs, leaving
        // indexD at 21.
        int next = indexC + 21;
        indexD = next % 128;
        Object decoded;
        if (next % 2 == 0) {
            int offset = ViewConfiguration.getDoubleTapTimeout() / 29;
            float minVolume = AudioTrack.getMinVolume();
            int length = 4 << (minVolume > 1.0F ? 1 : minVolume == 1.0F ? 0 : -1);
            char key = (char) KeyEvent.keyCodeFromString("");
            Object[] result = new Object[1];
            decodeString(offset, length, key, result);
            decoded = result[0];
        } else {
            int offset = ViewConfiguration.getDoubleTapTimeout() >> 16;
            float minVolume = AudioTrack.getMinVolume();
            // The length is 5 minus the sign of the minimum volume (-1, 0 or 1), so it ends up 6,
            // 5 or 4.
            int length = 5 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            char key = (char) KeyEvent.keyCodeFromString("");
            Object[] result = new Object[1];
            decodeString(offset, length, key, result);
            decoded = result[0];
        }
        // intern returns the canonical String instance, so repeated calls yield the same object.
        String name = ((String) decoded).intern();
        // Continues the counter chain; for example, indexD 21 gives 84 for indexC.
        int after = indexD + 63;
        indexC = after % 128;
        int parity = after % 2;
        return name;
    }

    /**
     * A mismatch returns false. A bad key, an unsupported algorithm or a malformed signature
     * surfaces instead as a GeneralSecurityException thrown from getInstance, initVerify or
     * verify.
     */
    @Override
    public final boolean verify(byte[] signature, byte[] data, PublicKey publicKey) throws GeneralSecurityException {
        int unused = 2 % 2;
        int next = indexC + 9;
        indexD = next % 128;
        int parity = next % 2;
        // A fresh Signature per call keeps concurrent verifications from sharing initialized
        // state.
        Signature verifier = createSignatureInstance();
        // initVerify has to precede update and verify; an uninitialized Signature rejects both.
        verifier.initVerify(publicKey);
        // The whole data array is fed in a single update before verify consumes the signature
        // bytes.
        verifier.update(data);
        // The signature goes through encodeSignature first, so 64-byte inputs reach verify in DER
        // form.
        boolean verified = verifier.verify(encodeSignature(signature));
        int after = indexC + 13;
        indexD = after % 128;
        if (after % 2 == 0) {
            int trap = 41 / 0;
        }
        return verified;
    }

    /**
     * Builds a Signature for an algorithm name decoded on each call. Signature.getInstance throws
     * NoSuchAlgorithmException, a GeneralSecurityException, when no installed provider offers it.
     */
    private static Signature createSignatureInstance() throws GeneralSecurityException {
        int unused = 2 % 2;
        int next = indexC + 65;
        indexD = next % 128;
        Object decoded;
        if (next % 2 == 0) {
            int offset = TextUtils.lastIndexOf("", '/', 0, 1) + 2;
            long packedPosition = ExpandableListView.getPackedPositionForGroup(1);
            int length = 83 - (packedPosition < 1L ? -1 : packedPosition == 1L ? 0 : 1);
            char key = (char) Color.blue(0);
            Object[] result = new Object[1];
            decodeString(offset, length, key, result);
            decoded = result[0];
        } else {
            int offset = 4 - TextUtils.lastIndexOf("", '0', 0, 0);
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            // The length is 15 minus the sign of the packed group position, so it is 14, 15 or 16.
            int length = 15 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
            char key = (char) Color.blue(0);
            Object[] result = new Object[1];
            decodeString(offset, length, key, result);
            decoded = result[0];
        }
        // getInstance picks the first installed provider that supports the decoded name.
        Signature instance = Signature.getInstance(((String) decoded).intern());
        int after = indexD + 55;
        indexC = after % 128;
        int parity = after % 2;
        return instance;
    }

    // A 64-byte signature is split into two halves and re-encoded as a DER sequence of two integers;
    // any other length is passed through unchanged.
    private static byte[] encodeSignature(byte[] signature) throws GeneralSecurityException {
        int unused = 2 % 2;
        // A null signature throws NullPointerException here, since length is read without a check.
        if (signature.length == 64) {
            int half = signature.length / 2;
            byte[] firstHalf = Arrays.copyOfRange(signature, 0, half);
            byte[] secondHalf = Arrays.copyOfRange(signature, half, signature.length);
            ASN1EncodableVector vector = new ASN1EncodableVector();
            // The signum 1 makes each half an unsigned magnitude; for example, a first byte of
            // 0x80 stays positive, and DER then prefixes a 0x00 byte to keep the integer
            // non-negative.
            BigInteger firstValue = new BigInteger(1, firstHalf);
            vector.add(new ASN1Integer(firstValue));
            BigInteger secondValue = new BigInteger(1, secondHalf);
            vector.add(new ASN1Integer(secondValue));
            // Collects the encoded bytes in memory, so writing can fail only through the ASN.1
            // encoder.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            int offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 20;
            int length = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            char key = (char) Color.green(0);
            Object[] result = new Object[1];
            decodeString(offset, length, key, result);
            // The decoded string is handed to ASN1OutputStream.create as the encoding name, which
            // chooses the encoding rules applied by writeObject.
            ASN1OutputStream derStream = ASN1OutputStream.create(byteStream, ((String) result[0]).intern());
            try {
                // The sequence holds the two integers in insertion order: first half, then second
                // half.
                derStream.writeObject(new DERSequence(vector));
            } catch (IOException e) {
                // The IOException is rewrapped as a SignatureException with a decoded message,
                // keeping the cause, so callers see only GeneralSecurityException types.
                int errorOffset = 22 - TextUtils.lastIndexOf("", '0');
                int errorLength = KeyEvent.keyCodeFromString("") + 3;
                char errorKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                Object[] errorResult = new Object[1];
                decodeString(errorOffset, errorLength, errorKey, errorResult);
                String message = ((String) errorResult[0]).intern();
                throw new SignatureException(message, e);
            }
            int next = indexC + 85;
            indexD = next % 128;
            if (next % 2 == 0) {
                byteStream.toByteArray();
                throw null;
            }
            // The output length varies with the values; halves whose first bytes lie in 0x01..0x7F
            // give 2 + (2 + 32) + (2 + 32) = 70 bytes.
            return byteStream.toByteArray();
        }
        int next = indexD + 27;
        indexC = next % 128;
        int parity = next % 2;
        // Any other length, including zero, returns the very same array, so the caller's input
        // goes straight to verify.
        return signature;
    }

    // Decodes an obfuscated string from the character table into out[0].
    private static void decodeString(int offset, int length, char key, Object[] out) {
        // Works in two passes over state.index. The first maps each source char through method
        // 453679039, then mixes it with position, seedValue and key through method -1137748113
        // into values. The second narrows each value to a char. state.index changes only inside
        // method -1493382743, so the loops end only because that call advances it. Failures are
        // unwrapped and rethrown unchecked.
        try {
            int unused = 2 % 2;
            LoopState state = new LoopState();
            // With length 0 both passes end at once and out[0] becomes an empty string without any
            // reflected call.
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                if (state.index >= length) {
                    char[] chars = new char[length];
                    // The index is reset because the second pass walks the same positions again.
                    state.index = 0;
                    while (true) {
                        if (state.index >= length) {
                            // The result goes out through out[0], since the method returns void.
                            out[0] = new String(chars);
                            return;
                        }
                        int step = cursorStep + 87;
                        cursor = step % 128;
                        if (step % 2 != 0) {
                            chars[state.index] = (char) (int) values[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // A cached Method is used when present; otherwise
                                // ReflectionLoader.load is asked for one with two Object
                                // parameters.
                                Object method = ReflectionLoader.getCached(-1493382743);
                                if (method == null) {
                                    int loadOffset = 26 - KeyEvent.getDeadChar(0, 0);
                                    char loadKey = (char) View.resolveSize(0, 0);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    int loadLength = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 2133;
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    method = ReflectionLoader.load(loadOffset, loadKey, loadLength,
                                            -1443110514, false, decodeStringLiteral(zero, zeroCopy, (byte) zeroCopy),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                            throw null;
                        }
                        // The double cast keeps the low 16 bits of the long; for example, 0x10041
                        // becomes 0x0041.
                        chars[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionLoader.getCached(-1493382743);
                            if (method == null) {
                                int loadOffset = 25 - android.os.Process.getGidForName("");
                                char loadKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                int loadLength = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 2133;
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                method = ReflectionLoader.load(loadOffset, loadKey, loadLength, -1443110514,
                                        false, decodeStringLiteral(zero, zeroCopy, (byte) zeroCopy), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                    break;
                }
                // With cursorStep 1 the sum is 34, which is even, so the else branch at the offset
                // + position read is taken.
                int step = cursorStep + 33;
                cursor = step % 128;
                if (step % 2 != 0) {
                    int position = state.index;
                    char ch = charTable[offset >>> position];
                    Long mapped;
                    try {
                        Object[] args = {(int) ch};
                        Object method = ReflectionLoader.getCached(453679039);
                        if (method == null) {
                            int loadOffset = TextUtils.indexOf("", '0', 0, 0) + 38;
                            char loadKey = (char) KeyEvent.keyCodeFromString("");
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            int loadLength = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 2562;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            method = ReflectionLoader.load(loadOffset, loadKey, loadLength, 336445336,
                                    false, decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 6)), new Class[]{int.class});
                        }
                        // The result is cast to Long, so a null or a non-Long return throws right
                        // here and is recorded as failure.
                        mapped = (Long) ((Method) method).invoke(null, args);
                        mapped.longValue();
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    long positionValue = position;
                    long seed = seedValue;
                    long decodedValue;
                    try {
                        // Arguments follow the loaded parameter list (long, long, long, int):
                        // mapped char, position, seedValue, then key widened to int, all boxed for
                        // Method.invoke.
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = positionValue;
                        args[0] = mapped;
                        Object method = ReflectionLoader.getCached(-1137748113);
                        if (method == null) {
                            int loadOffset = (byte) KeyEvent.getModifierMetaStateMask() + 17;
                            char loadKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                            int loadLength = Drawable.resolveOpacity(0, 0) + 2029;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            method = ReflectionLoader.load(loadOffset, loadKey, loadLength, -1289191608,
                                    false, decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 7)),
                                    new Class[]{long.class, long.class, long.class, int.class});
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    values[position] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionLoader.getCached(-1493382743);
                        if (method == null) {
                            int loadOffset = 25 - (byte) KeyEvent.getModifierMetaStateMask();
                            char loadKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                            int loadLength = 2134 - (ViewConfiguration.getScrollBarSize() >> 8);
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            method = ReflectionLoader.load(loadOffset, loadKey, loadLength, -1443110514,
                                    false, decodeStringLiteral(zero, zeroCopy, (byte) zeroCopy), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        // Success continues the first pass; reaching the break at the end of the
                        // loop means a failure was recorded.
                        continue;
                    } catch (Throwable t) {
                        failure = t;
                    }
                } else {
                    int position = state.index;
                    // Positions offset through offset + length - 1 must lie inside charTable;
                    // otherwise ArrayIndexOutOfBoundsException is caught and rethrown.
                    char ch = charTable[offset + position];
                    Long mapped;
                    try {
                        Object[] args = {(int) ch};
                        Object method = ReflectionLoader.getCached(453679039);
                        if (method == null) {
                            int loadOffset = KeyEvent.getDeadChar(0, 0) + 37;
                            char loadKey = (char) View.getDefaultSize(0, 0);
                            int loadLength = (byte) KeyEvent.getModifierMetaStateMask() + 2564;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            method = ReflectionLoader.load(loadOffset, loadKey, loadLength, 336445336,
                                    false, decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 6)), new Class[]{int.class});
                        }
                        mapped = (Long) ((Method) method).invoke(null, args);
                        mapped.longValue();
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    long positionValue = position;
                    long seed = seedValue;
                    long decodedValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = positionValue;
                        args[0] = mapped;
                        Object method = ReflectionLoader.getCached(-1137748113);
                        if (method == null) {
                            int loadOffset = 16 - View.resolveSizeAndState(0, 0, 0);
                            char loadKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
                            int loadLength = (byte) KeyEvent.getModifierMetaStateMask() + 2030;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            method = ReflectionLoader.load(loadOffset, loadKey, loadLength, -1289191608,
                                    false, decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 7)),
                                    new Class[]{long.class, long.class, long.class, int.class});
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    values[position] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionLoader.getCached(-1493382743);
                        if (method == null) {
                            int loadOffset = TextUtils.getCapsMode("", 0, 0) + 26;
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            char loadKey = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                            int loadLength = Color.alpha(0) + 2134;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            method = ReflectionLoader.load(loadOffset, loadKey, loadLength, -1443110514,
                                    false, decodeStringLiteral(zero, zeroCopy, (byte) zeroCopy), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        // Same continue as in the odd branch; only a caught throwable falls
                        // through to the break.
                        continue;
                    } catch (Throwable t) {
                        failure = t;
                    }
                }
                break;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so the cause is preferred when one exists.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables escape without a throws clause; the throw keyword is
            // still needed because rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Gives decodeString its character source and seed; the static initializer calls it after
     * initDecodeKey.
     */
    static void initTables() {
        charTable = new char[]{};
        seedValue = -466793717718929441L;
    }

    /**
     * Builds a string of count * 4 + 1 bytes. The first byte is 73 - start, and each later byte
     * adds the next decodeKey entry to the running value, starting at index keyOffset * 3 + 4; for
     * example, keyOffset 0 starts at index 4, and count 2 yields 9 bytes.
     */
    private static String decodeStringLiteral(byte keyOffset, int count, byte start) {
        int value = 73 - start;
        int keyIndex = keyOffset * 3 + 4;
        byte[] key = decodeKey;
        int last = count * 4;
        byte[] bytes = new byte[last + 1];
        int position;
        // When decodeKey is null the running value is shifted by keyIndex and keyIndex is
        // advanced; the loop reads key only when last is above 0.
        if (key == null) {
            int nextIndex = keyIndex;
            nextIndex++;
            value = keyIndex + value;
            keyIndex = nextIndex;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                // The hibyte constructor with 0 turns each byte into a char between 0 and 255 with
                // no charset involved.
                return new String(bytes, 0);
            }
            position++;
            byte keyByte = key[keyIndex];
            keyIndex++;
            value = keyByte + value;
        }
    }

    /**
     * Fills the table that decodeStringLiteral reads, so it runs first in the static initializer.
     */
    static void initDecodeKey() {
        decodeKey = new byte[]{};
        decodeSeed = 161;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and not checked at run time, so the original throwable
        // propagates unchanged whatever its type.
        throw (T) thrown;
    }
}
