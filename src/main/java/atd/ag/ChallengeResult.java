/*
 * Builds and parses a JSON payload that pairs an ephemeral key with device information, handing
 * the bytes or the encoded text to the JsonPayload superclass. The public constructor serializes
 * both values plus optional extra fields through buildPayload. The string constructor lets the
 * superclass decode its input and then reads both values back from getPayload under the same field
 * names. Those names are produced at run time by decodeString, which rewrites a character buffer
 * through two methods fetched from MethodCache and invoked reflectively. Several methods read and
 * rewrite the shared static counters.
 */
package atd.ag;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.codec.CharCipherState;
import atd.device.DeviceInfoParser;
import atd.device.DeviceInfo;
import atd.errors.ErrorCode;
import atd.jose.JsonPayload;
import atd.keys.EphemeralKeyParser;
import atd.keys.EphemeralKey;
import atd.parsing.ParsingException;
import atd.util.Encodings;
import atd.util.MethodCache;
import atd.validation.ValidationError;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChallengeResult extends JsonPayload {
    /**
     * Source of the per-byte increments that buildKey adds after its first byte; assigned in
     * initTables.
     */
    private static byte[] tableBytes;
    private static int initialSeed = 0;
    private static int stateIndex;
    private static int stateStep;
    private static int tempIndexA;
    private static int tempIndexB;
    /**
     * Passed to CharCipherState.initBuffer after an XOR with a fixed constant, and passed
     * unchanged as the third argument of the per-character method in decodeString.
     */
    private static long xorKey;
    /**
     * Holds the key given to or parsed by a constructor; clear sets it to null.
     */
    private EphemeralKey ephemeralKey;
    private DeviceInfo deviceInfo;

    static {
        // Must run before any decodeString or buildKey call, since buildKey reads tableBytes
        // through the MethodCache.load arguments.
        initTables();
        stateIndex = 0;
        stateStep = 1;
        tempIndexA = 0;
        tempIndexB = 1;
        xorKey = -2609719172168972139L;
    }

    // Serializes the key, the device data and any additional fields into one JSON payload.
    private static byte[] buildPayload(EphemeralKey ephemeralKey, DeviceInfo deviceInfo,
            JSONObject additionalFields) {
        int unused = 2 % 2;
        // Every JSONException in the block below leaves this label, skips the return and ends in
        // the CRYPTO_FAILURE exception.
        failed: {
            JSONObject payload;
            JSONException error;
            copyFields: {
                Iterator<String> iterator;
                try {
                    payload = new JSONObject();
                    int keyNameSeed = ExpandableListView.getPackedPositionChild(0L) + 1;
                    Object[] keyName = new Object[1];
                    decodeString("", keyNameSeed, keyName);
                    // The key goes in through toJsonValue and the device data through
                    // getEncodedValue, each under a name decoded just before use.
                    payload.put(((String) keyName[0]).intern(), ephemeralKey.toJsonValue());
                    int deviceNameSeed = ExpandableListView.getPackedPositionGroup(0L);
                    Object[] deviceName = new Object[1];
                    decodeString("", deviceNameSeed, deviceName);
                    payload.put(((String) deviceName[0]).intern(), deviceInfo.getEncodedValue());
                    // A null additionalFields skips the copy loop, so the payload then holds only
                    // the two decoded fields.
                    if (additionalFields == null) {
                        break copyFields;
                    }
                    iterator = additionalFields.keys();
                } catch (JSONException ex) {
                    error = ex;
                    break failed;
                }
                int step = tempIndexB + 83;
                tempIndexA = step % 128;
                int parity = step % 2;
                while (true) {
                    try {
                        if (false) {
                            throw (JSONException) null;
                        }
                        if (!iterator.hasNext()) {
                            break;
                        }
                    } catch (JSONException ex) {
                        error = ex;
                        break failed;
                    }
                    int loopStep = tempIndexA + 79;
                    tempIndexB = loopStep % 128;
                    int loopParity = loopStep % 2;
                    try {
                        if (loopParity != 0) {
                            String temp = iterator.next();
                            // Extra fields are copied after the two fixed ones, and JSONObject.put
                            // replaces existing values, so an extra field with a decoded name
                            // overwrites that entry.
                            payload.put(temp, additionalFields.get(temp));
                            continue;
                        }
                        String temp = iterator.next();
                        payload.put(temp, additionalFields.get(temp));
                    } catch (JSONException ex) {
                        error = ex;
                        break failed;
                    }
                    try {
                        try {
                            if (false) {
                                throw (JSONException) null;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        } catch (JSONException ex) {
                            error = ex;
                            break failed;
                        }
                    } catch (Throwable ex) {
                        throw ex;
                    }
                }
            }
            try {
                if (false) {
                    throw (JSONException) null;
                }
                // Serialized with Encodings.CHARSET; this byte array is what the constructor
                // passes to the superclass.
                return payload.toString().getBytes(Encodings.CHARSET);
            } catch (JSONException ex) {
                error = ex;
            }
        }
        // Reached only after a caught JSONException; the original exception is not attached to the
        // new one.
        throw ErrorCode.CRYPTO_FAILURE.toException();
    }

    // Decodes an obfuscated string and stores the result in outputArray[0].
    private static void decodeString(String encodedString, int validationInt, Object[] outputArray) {
        try {
            int unused = 2 % 2;
            Object chars;
            // A null input skips toCharArray and passes null on to initBuffer as the character
            // array.
            if (encodedString != null) {
                int step = stateStep + 103;
                stateIndex = step % 128;
                int parity = step % 2;
                chars = encodedString.toCharArray();
                int nextStep = stateStep + 71;
                stateIndex = nextStep % 128;
                int nextParity = nextStep % 2;
            } else {
                chars = encodedString;
            }
            char[] encodedStringChars = (char[]) chars;
            CharCipherState decoder = new CharCipherState();
            // The buffer comes from the mixed key, the input characters and validationInt, so the
            // same input with a different seed yields a different result.
            char[] workBuffer = CharCipherState.initBuffer(xorKey
                    ^ 0x63cf462226a8c421L, encodedStringChars, validationInt);
            // Decoding starts at slot 4 because slots 0 to 3 act as key material. Each later slot
            // i is XORed with slot i % 4, then passed with offset i - 4 and xorKey to the first
            // reflective method.
            decoder.index = 4;
            int step = stateStep + 49;
            stateIndex = step % 128;
            int parity = step % 2;
            while (decoder.index < workBuffer.length) {
                int loopStep = stateStep + 55;
                stateIndex = loopStep % 128;
                int loopParity = loopStep % 2;
                // offset trails index by four, so it counts output characters from zero.
                decoder.offset = decoder.index - 4;
                int position = decoder.index;
                long mixedChar = workBuffer[decoder.index] ^ workBuffer[decoder.index % 4];
                long offset = decoder.offset;
                long key = xorKey;
                Throwable failure;
                invocation: {
                    char calculatedChar;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = offset;
                        args[0] = mixedChar;
                        // The per-character method is looked up by a numeric id. Only when that
                        // lookup returns null is it loaded from name parameters and a buildKey
                        // string, with three long parameters.
                        Object invokation = MethodCache.get(516199464);
                        if (invokation == null) {
                            int nameLength = View.resolveSize(0, 0) + 20;
                            char nameSeed = (char) (26833 - TextUtils.getCapsMode("", 0, 0));
                            int nameOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 2244;
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            invokation = MethodCache.load(nameLength, nameSeed, nameOffset, 298040335,
                                    false, buildKey(first, second, (byte) (second - 1)),
                                    new Class[]{long.class, long.class, long.class});
                        }
                        calculatedChar = (Character) ((Method) invokation).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        break invocation;
                    }
                    // The Character returned replaces the slot in place, so later XORs with slot i
                    // % 4 still use the untouched first four slots.
                    workBuffer[position] = calculatedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = decoder;
                        args[0] = decoder;
                        // Nothing in this loop raises decoder.index directly, so the loop advances
                        // only through this second method, which receives the decoder as both
                        // arguments.
                        Object invokation = MethodCache.get(1955050239);
                        if (invokation == null) {
                            int nameLength = (ViewConfiguration.getScrollBarSize() >> 8) + 20;
                            float minVolume = AudioTrack.getMinVolume();
                            char nameSeed = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 26833);
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            int nameOffset = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                    + 2243;
                            byte first = (byte) 1;
                            byte second = (byte) (first - 1);
                            invokation = MethodCache.load(nameLength, nameSeed, nameOffset, 2072025816,
                                    false, buildKey(first, second, (byte) (second - 1)),
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) invokation).invoke(null, args);
                        continue;
                    } catch (Throwable ex) {
                        failure = ex;
                    }
                }
                // Reflective invoke wraps exceptions thrown by the target, so the cause is
                // rethrown when present, and the wrapper itself otherwise.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The first four key slots are dropped, so the result is workBuffer.length - 4
            // characters long.
            outputArray[0] = new String(workBuffer, 4, workBuffer.length - 4);
        } catch (Throwable undeclared) {
            // Rethrows any failure, checked or not, without declaring it.
            throw sneakyThrow(undeclared);
        }
    }

    public ChallengeResult(EphemeralKey ephemeralKey, DeviceInfo deviceInfo, JSONObject additionalFields) {
        // buildPayload runs before the fields are set, so a JSON failure there stops construction
        // with CRYPTO_FAILURE.
        super(buildPayload(ephemeralKey, deviceInfo, additionalFields));
        // The given objects are stored as they are rather than read back from the serialized
        // payload.
        this.ephemeralKey = ephemeralKey;
        this.deviceInfo = deviceInfo;
    }

    ChallengeResult(String encodedChallengeResult) throws ParsingException {
        // The superclass decodes the text; the ValidationError passed here is the one it reports
        // for bad input.
        super(encodedChallengeResult, ValidationError.JWE_HEADER_NOT_BASE64URL_ENCODED);
        try {
            JSONObject json = getPayload();
            int keyNameSeed = android.os.Process.myPid() >> 22;
            Object[] keyName = new Object[1];
            decodeString("", keyNameSeed, keyName);
            // The field names must be decoded exactly as in buildPayload, or getString will not
            // find the entries written there.
            ephemeralKey = EphemeralKeyParser.parseKey(json.getString(((String) keyName[0]).intern()));
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int deviceNameSeed = 1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            Object[] deviceName = new Object[1];
            decodeString("", deviceNameSeed, deviceName);
            // The device entry is read as a string and handed to DeviceInfoParser, the reverse of
            // getEncodedValue in buildPayload.
            deviceInfo = DeviceInfoParser.parseDeviceInfo(json.getString(((String) deviceName[0])
                    .intern()));
            return;
        } catch (JSONException e) {
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
    }

    @Override
    public final void clear() {
        int unused = 2 % 2;
        int step = tempIndexA + 39;
        tempIndexB = step % 128;
        int parity = step % 2;
        // The superclass state is cleared first, then both references are dropped so the key and
        // device data can be collected.
        super.clear();
        ephemeralKey = null;
        deviceInfo = null;
        int nextStep = tempIndexB + 59;
        tempIndexA = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    public final EphemeralKey getEphemeralKey() {
        int unused = 2 % 2;
        int step = tempIndexA + 81;
        int state = tempIndexB = step % 128;
        int parity = step % 2;
        EphemeralKey key = ephemeralKey;
        int nextStep = state + 59;
        tempIndexA = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        return key;
    }

    public final DeviceInfo getDeviceInfo() {
        int unused = 2 % 2;
        int step = tempIndexB + 77;
        int state = tempIndexA = step % 128;
        int parity = step % 2;
        DeviceInfo info = deviceInfo;
        int nextStep = state + 29;
        tempIndexB = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return info;
    }

    // Builds a short string from tableBytes, used as a reflective lookup name.
    private static String buildKey(byte day, byte month, int year) {
        int isoKey = year + 4;
        byte[] tempKeyBuffer = tableBytes;
        int isoDay = day * 3 + 97;
        int scaledMonth = month * 4;
        byte[] isoKeyBuffer = new byte[1 - scaledMonth];
        int isoKeyLength = 0 - scaledMonth;
        int length;
        // With a null table the start value is shifted by isoKeyLength. The table is read only
        // when more than one byte is built.
        if (tempKeyBuffer == null) {
            isoDay += isoKeyLength;
            length = 0;
        } else {
            length = 0;
        }
        while (true) {
            isoKey++;
            isoKeyBuffer[length] = (byte) isoDay;
            int next = length + 1;
            // The check comes after the store, so the byte at index isoKeyLength is written before
            // returning.
            if (length == isoKeyLength) {
                // This String constructor uses a high byte of zero, so each byte becomes one
                // character from 0 to 255.
                return new String(isoKeyBuffer, 0);
            }
            isoDay += tempKeyBuffer[isoKey];
            length = next;
        }
    }

    static void initTables() {
        tableBytes = new byte[]{};
        initialSeed = 76;
    }

    /**
     * The cast to T is erased at run time, so any Throwable passes through unchecked. The
     * RuntimeException return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
