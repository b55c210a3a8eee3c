/*
 * Fetches the signing certificates of the package named by a Context, or checks whether a string
 * that the package manager returns for that package name appears in a caller's collection. Both
 * public entry points pack their inputs into an Object array and pass it, with numeric keys, to
 * dispatch, which evaluates an integer expression and routes to one of two private workers. Each
 * worker finds a package-manager class and method by reflection, using names produced by
 * decodeString. decodeString in turn finds its helper methods through MethodCache, with names
 * built by decodeLiteral. The static counters stateA and stateB are rewritten along most paths,
 * and some branches test their parity.
 */
package atd.integrity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.keys.CheckKey;
import atd.keys.CheckSalt;
import atd.keys.DispatchKey;
import atd.masks.NameMask;
import atd.mixing.Mixer;
import atd.reflect.MethodCache;
import atd.seeds.SeedTable;
import atd.tables.MaskTable;
import atd.tables.OffsetTable;
import atd.tables.ShiftTable;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

public final class PackageSignatures {
    /**
     * Byte table that decodeLiteral reads as running differences. The field initializer sets it to
     * null, then the static block's call to initLiterals replaces it with an empty array, so
     * decodeLiteral's null branch only applies during class initialization.
     */
    private static byte[] decodedBytes = null;
    /**
     * Assigned 125 by initLiterals during class initialization.
     */
    private static int literalBase = 0;
    /**
     * Two counters shared by every call on this class. Each update stores a derived value modulo
     * 128, so with Java's signed remainder they stay between -127 and 127. The parity of the
     * freshly derived value picks between branches in both workers.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Table that decodeString first maps character by character through a reflectively resolved
     * method, then indexes by row times width plus column.
     */
    private static char[] decodedChars = new char[]{};
    /**
     * Goes through the same per-character method as the table, and the result becomes the row
     * width for decodeString's row-and-column arithmetic.
     */
    private static char decodedSeed = '\u523b';

    static {
        // Runs once, after the field initializers above, so decodedBytes and literalBase hold
        // their working values before the first decode.
        initLiterals();
    }

    // Opaque predicate: the key arguments select which of the two checks runs.
    public static Object dispatch(int dispatchKey, int low, Object[] args, int mix, int seed, int high, int mask) {
        // i8, i9 and i10 are bitwise combinations of low, high and mask that feed i13 with fixed
        // weights. All products wrap on overflow, as Java int arithmetic does, and the comparison
        // below is made on the wrapped value.
        int i6 = ~high;
        int i7 = ~mask;
        int i8 = ~(~low | i6) | ~(i7 | low) | ~(high | low);
        int i9 = i6 | low;
        int i10 = i7 | i9;
        // low and high enter i11 as a plain sum. getSignatures passes -327916592 and 327916593,
        // which sum to 1. isPackageValueListed passes 147061485 and -147061485, which sum to 0.
        // i12 squares i11 so that the keys also enter nonlinearly.
        int i11 = high + low + mix + -1542968645 * dispatchKey + 1789173782 * seed;
        int i12 = i11 * i11;
        int i13 = high * -930071408 + 1959937684 + low * -930070194 + i8 * 607 + i9 * -1214 + i10 * 607
                + mix * -930070801 + dispatchKey * 1059663509 + seed * -1428764534 + i12 * 484573184;
        // getSignatures casts the result to Signature[] and isPackageValueListed casts it to
        // Boolean. Their argument sets must therefore drive this sum to exactly 1 and to something
        // other than 1 respectively, or the caller's cast throws ClassCastException.
        if (1553370224 * high + 752877568 + -368479342 * low + i8 * 1186558865 + 1921849566 * i9
                + 1186558865 * i10 + -1555038208 * mix + 1802502144 * dispatchKey + 148897792 * seed
                + 289275904 * i12 + i13 * i13 * 411172864 != 1) {
            return matchesListedValue(args);
        }
        return readSignatures(args);
    }

    /**
     * Looks up a string by calling a reflectively resolved method with this Context's package
     * name, then reports whether any element of args[1] equals it. A null manager, a null result
     * or an empty result all give false.
     */
    private static Object matchesListedValue(Object[] args) {
        try {
            Boolean result = false;
            // args[0] must be a Context and args[1] a Collection whose elements are Strings. The
            // collection is only touched when the looked-up value is non-empty, so a null
            // collection fails only in that case.
            Context context = (Context) args[0];
            Collection collection = (Collection) args[1];
            int i = 2 % 2;
            // Blocks like this one derive a number from stateB through add-and-mask identities and
            // store it modulo 128 in stateA. Some of them then branch on its parity.
            int i1 = stateB;
            int i2 = i1 & 0x41;
            int i3 = (i1 ^ 0x41 | i2) << 1;
            int i4 = -((i1 | 0x41) & ~i2);
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            stateA = i5 % 128;
            if (i5 % 2 != 0) {
                context.getPackageManager();
                throw null;
            }
            // A null manager ends the check with false before any reflection happens.
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                int i6 = stateB;
                int i7 = i6 & 0x5f;
                int i8 = i6 ^ 0x5f | i7;
                int i9 = (i7 & i8) + (i8 | i7);
                stateA = i9 % 128;
                if (i9 % 2 != 0) {
                    throw null;
                }
                return result;
            }
            // The package name is the single String argument passed to the reflective call below.
            String packageName = context.getPackageName();
            int i6 = stateB;
            int i7 = i6 | 0x21;
            int i8 = i7 << 1;
            int i9 = -(i7 & ~(i6 & 0x21));
            int i10 = (i8 & i9) + (i9 | i8);
            stateA = i10 % 128;
            int i11 = i10 % 2;
            int i12 = i6 ^ 0x71;
            int i13 = ((i6 & 0x71 | i12) << 1) - i12;
            stateA = i13 % 128;
            int i14 = i13 % 2;
            String value;
            // The target is found by name at run time. decodeString writes each name into a
            // one-element holder, Class.forName loads the class, and getMethod looks up a public
            // method with one String parameter. ClassNotFoundException or NoSuchMethodException
            // propagate if a decoded name does not match.
            try {
                Object[] callArgs = {packageName};
                // The class-name length and key are computed from platform calls with fixed
                // arguments and from MaskTable.Mask. Changing any term changes the decoded name.
                int i15 = -ImageFormat.getBitsPerPixel(0);
                int i16 = MaskTable.Mask.value();
                int i17 = i15 * -751;
                int i18 = i17 & ~0x5ddf;
                int i19 = i18 + (i17 ^ 0xffffa220 | i18);
                int i20 = ~i15;
                int i21 = i20 & 0x20 | ~i20 & ~0x20;
                int i22 = i20 & ~0x20;
                int i23 = i21 & i22 | i21 ^ i22;
                int i24 = (i23 | ~i23) & ~i23;
                int i25 = ~i15 & (i20 | i15);
                int i26 = i25 ^ i16;
                int i27 = i25 & i16;
                int i28 = ~(i26 ^ i27 | i27 & i26);
                int i29 = (~i24 & i28 | ~i28 & i24 | i24 & i28) * 1504;
                int i30 = i19 & i29;
                int i31 = i29 ^ i19 | i30;
                int i32 = (i30 ^ i31) + ((i31 & i30) << 1);
                int i33 = i20 & ~0x20 | ~i20 & 0x20;
                int i34 = i20 & 0x20;
                int i35 = i33 & i34 | i33 ^ i34;
                int i36 = i35 & i16;
                int i37 = (i16 | i35) & ~i36;
                int i38 = -(-(~(i37 & i36 | i37 ^ i36) * -1504));
                int i39 = i32 ^ i38;
                int i40 = ((i38 & i32 | i39) << 1) - ~-i39 - 1;
                int i41 = ~i35;
                int i42 = ~0x20 & i15;
                int i43 = (i15 | 0xffffffdf) & ~i42;
                int i44 = i43 & i42 | i43 ^ i42;
                int i45 = (i44 | ~i44) & ~i44;
                int i46 = i41 & i45;
                int i47 = -(-(((i41 | i45) & ~i46 | i46) * 752));
                int i48 = (i40 ^ i47 | i40 & i47) << 1;
                int i49 = -(i47 & ~i40 | ~i47 & i40);
                int i50 = -Color.blue(0);
                int i51 = i50 & 0x27;
                Object[] classNameOut = new Object[1];
                // The second argument is the text to decode, and the first argument is the output
                // length. decodeString reads that many characters from the text.
                decodeString(((i48 | i49) << 1) - (i49 ^ i48),
                        "",
                        (byte) (((i50 ^ 0x27 | i51) << 1) - ~-((i50 | 0x27) & ~i51) - 1), classNameOut);
                Class<?> managerClass = Class.forName((String) classNameOut[0]);
                // The method name is built the same way, from TextUtils.getCapsMode, NameMask and
                // ViewConfiguration.getEdgeSlop.
                int i52 = -TextUtils.getCapsMode("", 0, 0);
                int nameMask = NameMask.value();
                int i53 = i52 * 70;
                int i54 = i53 & ~0x61b;
                int i55 = i54 + (i53 ^ 0xfffff9e4 | i54);
                int i56 = ~i52;
                int i57 = ~i52;
                int i58 = (i57 | i52) & i56;
                int i59 = i58 & ~0x17;
                int i60 = (i58 | 0xffffffe8) & ~i59 | i59;
                int i61 = i60 & nameMask;
                int i62 = (i60 | nameMask) & ~i61;
                int i63 = i62 & i61 | i62 ^ i61;
                int i64 = (i63 | ~i63) & ~i63;
                int i65 = i52 & ~0x17 | i57 & 0x17 | i52 & 0x17;
                int i66 = ~nameMask;
                int i67 = ~(i65 & i66 | ~i65 & nameMask | i65 & nameMask);
                int i68 = ~i64 & i67 | ~i67 & i64;
                int i69 = i67 & i64;
                int i70 = (i69 & i68 | i68 ^ i69) * 69;
                int i71 = i55 & i70;
                int i72 = ((i70 | i55) & ~i71) - ~(i71 << 1) - 1;
                int i73 = i56 & ~0x17 | ~i56 & 0x17;
                int i74 = i56 & 0x17;
                int i75 = ~(i73 & i74 | i73 ^ i74);
                int i76 = ~(i57 ^ nameMask | i57 & nameMask);
                int i77 = i75 & i76 | i75 ^ i76;
                int i78 = i66 & 0x17 | nameMask & ~0x17;
                int i79 = nameMask & 0x17;
                int i80 = ~(i79 & i78 | i78 ^ i79);
                int i81 = ~i80 & i77 | ~i77 & i80;
                int i82 = i77 & i80;
                int i83 = -(-((i82 & i81 | i81 ^ i82) * -69));
                int i84 = i72 & i83;
                int i85 = (i72 ^ i83 | i84) << 1;
                int i86 = -((i72 | i83) & ~i84);
                int i87 = (i85 ^ i86) + ((i86 & i85) << 1);
                int i88 = ~0x17 & i52;
                int i89 = i88 | (0xffffffe8 | i52) & ~i88;
                int i90 = ((i89 | ~i89) & ~i89) * 69;
                int i91 = i87 & i90;
                int i92 = -(-(i90 | i87));
                int i93 = -(-(ViewConfiguration.getEdgeSlop() >> 16));
                int i94 = i93 ^ 4;
                int i95 = (i93 & 4) << 1;
                Object[] methodNameOut = new Object[1];
                decodeString(((i91 | i92) << 1) - (i92 ^ i91),
                        "",
                        (byte) ((i94 & i95) + (i95 | i94)), methodNameOut);
                // The call is made on packageManager, so the loaded class must be a type that
                // instance belongs to, or invoke throws IllegalArgumentException. The result must
                // be a String, or the cast fails.
                value = (String) managerClass.getMethod((String) methodNameOut[0], String.class)
                        .invoke(packageManager, callArgs);
            } catch (Throwable e) {
                // Method.invoke wraps the target's own exception in InvocationTargetException.
                // Rethrowing the cause lets callers see the original exception, while errors that
                // have no cause propagate as they are.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (value != null) {
                int i15 = stateB;
                int i16 = (i15 & ~0x2f | ~i15 & 0x2f) - ~-(-((i15 & 0x2f) << 1)) - 1;
                stateA = i16 % 128;
                int i17 = i16 % 2;
                if (!value.isEmpty()) {
                    // Linear scan that returns true at the first equal element. Each element is
                    // cast to String and its own equals is called, so a null element throws
                    // NullPointerException and a non-String element throws ClassCastException.
                    Iterator iterator = collection.iterator();
                    int i18 = stateB + 83;
                    stateA = i18 % 128;
                    int i19 = i18 % 2;
                    while (iterator.hasNext()) {
                        int i20 = stateB;
                        int i21 = i20 ^ 0x51;
                        int i22 = ((i20 & 0x51 | i21) << 1) - ~-i21 - 1;
                        stateA = i22 % 128;
                        if (i22 % 2 != 0) {
                            ((String) iterator.next()).equals(value);
                            ((Object) null).hashCode();
                            throw null;
                        }
                        if (((String) iterator.next()).equals(value)) {
                            int i23 = stateB;
                            int i24 = i23 & 0x53;
                            int i25 = i24 - ~(i23 ^ 0x53 | i24) - 1;
                            stateA = i25 % 128;
                            int i26 = i25 % 2;
                            int i27 = (i23 ^ 0x21 | i23 & 0x21) << 1;
                            int i28 = -(~i23 & 0x21 | i23 & ~0x21);
                            int i29 = ((i27 | i28) << 1) - (i28 ^ i27);
                            stateA = i29 % 128;
                            if (i29 % 2 != 0) {
                                throw null;
                            }
                            return true;
                        }
                        int i23 = stateB;
                        int i24 = (i23 ^ 0x33) + ((i23 & 0x33) << 1);
                        stateA = i24 % 128;
                        int i25 = i24 % 2;
                    }
                    // No element matched. This step updates stateB from stateA before false is
                    // returned.
                    int current = stateA;
                    int i20 = -2 - ~((current & 0x42) + (current | 0x42));
                    stateB = i20 % 128;
                    if (i20 % 2 == 0) {
                        int i21 = 30 / 0;
                    }
                    return result;
                }
            }
            // Reached when the looked-up value is null or empty.
            int i15 = stateB;
            int i16 = (i15 ^ 0x2b) + ((i15 & 0x2b) << 1);
            stateA = i16 % 128;
            int i17 = i16 % 2;
            return result;
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves through rethrow unchanged. The method has no
            // throws clause, yet it can still propagate reflection exceptions or the package
            // manager's own exceptions.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the Context package's signing certificates. The result is null when there is no
     * PackageManager and the empty default array when the lookup reports NameNotFoundException.
     * Otherwise it comes from PackageInfo.signatures below Android P, or from
     * PackageInfo.signingInfo from P on.
     */
    private static Object readSignatures(Object[] args) {
        try {
            Context context = (Context) args[0];
            int i = 2 % 2;
            int i1 = stateB;
            int i2 = i1 & 0x51;
            int i3 = i2 - ~-(-(i1 ^ 0x51 | i2)) - 1;
            stateA = i3 % 128;
            PackageManager packageManager;
            // The labelled block exits early when the manager is non-null. Falling through to its
            // end means the manager was null, and that path returns null rather than an empty
            // array.
            managerCheck: {
                if (i3 % 2 != 0) {
                    packageManager = context.getPackageManager();
                    int i4 = 19 / 0;
                    if (packageManager != null) {
                        break managerCheck;
                    }
                } else {
                    packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        break managerCheck;
                    }
                }
                int i4 = stateB + 99;
                stateA = i4 % 128;
                if (i4 % 2 != 0) {
                    throw null;
                }
                return null;
            }
            // Default result. It stays empty when either lookup path ends with
            // NameNotFoundException.
            Signature[] signatures = new Signature[0];
            // Nested labels carry the control flow. break legacyPath jumps to the API 28+ path.
            // break lookup goes straight to the final return. break notFound keeps the exception
            // and also reaches the final return with whatever signatures holds.
            lookup: {
                notFound: {
                    PackageManager.NameNotFoundException e;
                    legacyPath: {
                        String packageName;
                        try {
                            // This throw never runs, but it makes the NameNotFoundException catch
                            // legal, because Java rejects catching a checked exception that the
                            // try body cannot throw. The same pattern recurs below.
                            if (false) {
                                throw (PackageManager.NameNotFoundException) null;
                            }
                            // From API 28 (Android P), signing data is read from
                            // PackageInfo.signingInfo. Older releases only offer
                            // PackageInfo.signatures.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                break legacyPath;
                            }
                            packageName = context.getPackageName();
                        } catch (PackageManager.NameNotFoundException e1) {
                            e = e1;
                            break notFound;
                        }
                        int i4 = stateB;
                        int i5 = i4 & 0x59;
                        int i6 = (i4 ^ 0x59 | i5) << 1;
                        int i7 = -(~i5 & (i4 | 0x59));
                        int i8 = (i6 & i7) + (i6 | i7);
                        stateA = i8 % 128;
                        int i9 = i8 % 2;
                        int i10 = (i4 & ~0x2b | ~i4 & 0x2b) - ~-(-((i4 & 0x2b) << 1)) - 1;
                        stateA = i10 % 128;
                        int i11 = i10 % 2;
                        legacyRead: {
                            PackageInfo info;
                            PackageManager.NameNotFoundException e1;
                            try {
                                // Arguments for a (String, int) method: the package name, and the
                                // GET_SIGNATURES flag, which asks the manager to fill
                                // PackageInfo.signatures.
                                Object[] callArgs = new Object[2];
                                callArgs[1] = PackageManager.GET_SIGNATURES;
                                callArgs[0] = packageName;
                                // The class-name length and key come from
                                // ExpandableListView.getPackedPositionChild(0L), Color.red(0),
                                // Mixer and ShiftTable through masked add and multiply identities.
                                int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                                int mix = Mixer.value();
                                int i12 = packedPositionChild * 860;
                                int i13 = i12 & 0x71f3 | ~i12 & ~0x71f3;
                                int i14 = (i12 & ~0x71f3) << 1;
                                int i15 = (i13 ^ i14) + ((i14 & i13) << 1);
                                int i16 = packedPositionChild & mix;
                                int i17 = ~i16 & (packedPositionChild | mix);
                                int i18 = ~mix;
                                int i19 = -(-((i16 & i17 | i17 ^ i16) * -859));
                                int i20 = i15 ^ i19;
                                int i21 = (i19 & i15) << 1;
                                int i22 = ((i20 | i21) << 1) - (i21 ^ i20);
                                int i23 = ~packedPositionChild;
                                int i24 = i18 & i23 | ~i18 & packedPositionChild;
                                int i25 = i18 & packedPositionChild;
                                int i26 = ~(i24 & i25 | i24 ^ i25);
                                int i27 = ~packedPositionChild | 0xffffffdd;
                                int i28 = i27 & mix;
                                int i29 = (mix | i27) & ~i28;
                                int i30 = i28 & i29 | i29 ^ i28;
                                int i31 = (i30 | ~i30) & ~i30;
                                int i32 = i26 & i31;
                                int i33 = (i31 | i26) & ~i32;
                                int i34 = (i33 & i32 | i33 ^ i32) * 859;
                                int i35 = ~(0xffffffdd ^ i18 | ~0x22 & i18);
                                int i36 = ~0x22 & i23 | packedPositionChild & 0x22;
                                int i37 = ~0x22 & packedPositionChild;
                                int i38 = ~(i37 & i36 | i36 ^ i37);
                                int i39 = i35 & i38;
                                int i40 = (i38 | i35) & ~i39;
                                int i41 = (i22 & i34) + (i34 | i22) - ~-(-((i40 & i39 | i40 ^ i39) * 859)) - 1;
                                int red = Color.red(0);
                                int shift = ShiftTable.Shift.value();
                                int i42 = red * -919;
                                int i43 = (i42 & ~0x8c00) + (i42 | 0xffff73ff);
                                int i44 = ~red;
                                int i45 = i44 ^ 0xffffffd8 | i44 & ~0x27;
                                int i46 = i45 & shift;
                                int i47 = ~shift;
                                int i48 = ~((i45 | shift) & ~i46 | i46);
                                int i49 = ~shift;
                                int i50 = 0xffffffd8 ^ i49;
                                int i51 = ~0x27 & i49;
                                int i52 = i50 ^ i51 | i50 & i51;
                                int i53 = i52 ^ red;
                                int i54 = i52 & red;
                                int i55 = ~(i53 ^ i54 | i53 & i54);
                                int i56 = i48 ^ i55;
                                int i57 = i48 & i55;
                                int i58 = -~((i56 & i57 | i56 ^ i57) * 920);
                                int i59 = (i43 & i58) + (i58 | i43) - 1;
                                int i60 = ~red;
                                int i61 = i44 | red;
                                int i62 = i60 & i61;
                                int i63 = ~red & i61;
                                int i64 = i63 & i47;
                                int i65 = ~(i62 & ~0x27 | (i62 & 0x27 | ~0x27 & ~i62));
                                int i66 = ~i64 & (i63 | i47) | i64;
                                int i67 = (i66 | ~i66) & ~i66;
                                int i68 = i65 & i67;
                                int i69 = (i65 | i67) & ~i68;
                                int i70 = -~((i69 & i68 | i69 ^ i68) * 920);
                                int i71 = (i59 & i70) + (i70 | i59);
                                int i72 = ~i71 + (i71 << 1);
                                int i73 = i60 & ~0x27;
                                int i74 = (i60 | 0xffffffd8) & ~i73;
                                int i75 = i73 & i74 | i74 ^ i73;
                                int i76 = ~i49 & i75 | ~i75 & i49;
                                int i77 = i75 & i49;
                                int i78 = ~(i77 & i76 | i76 ^ i77);
                                int i79 = i44 & 0x27 | i44 ^ 0x27;
                                int i80 = ~(i79 & shift | i79 ^ shift);
                                int i81 = i78 ^ i80;
                                int i82 = i78 & i80;
                                int i83 = i82 & i81 | i81 ^ i82;
                                int i84 = ~0x27 & red;
                                int i85 = (0xffffffd8 | red) & ~i84;
                                int i86 = i85 & i84 | i85 ^ i84;
                                int i87 = ~(i86 & shift | (i86 & i47 | ~i86 & shift));
                                int i88 = -(-((i87 & i83 | i83 ^ i87) * 920));
                                int i89 = (i72 ^ i88 | i72 & i88) << 1;
                                int i90 = -(~i72 & i88 | ~i88 & i72);
                                Object[] classNameOut = new Object[1];
                                decodeString(i41, "",
                                        (byte) (((i89 | i90) << 1) - (i90 ^ i89)), classNameOut);
                                Class<?> managerClass = Class.forName((String) classNameOut[0]);
                                // The method-name length and key come from
                                // View.resolveSizeAndState(0, 0, 0) and
                                // ImageFormat.getBitsPerPixel(0).
                                int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
                                int i91 = resolveSizeAndState & 0xe;
                                int i92 = resolveSizeAndState ^ 0xe | i91;
                                int i93 = -ImageFormat.getBitsPerPixel(0);
                                int i94 = i93 & 0x23;
                                int i95 = i93 ^ 0x23 | i94;
                                Object[] methodNameOut = new Object[1];
                                decodeString((i91 & i92) + (i92 | i91),
                                        "",
                                        (byte) ((i94 ^ i95) + ((i95 & i94) << 1)), methodNameOut);
                                // getMethod requires a public method with parameters (String,
                                // int), and the result is cast to PackageInfo.
                                info = (PackageInfo) managerClass.getMethod((String) methodNameOut[0], String.class,
                                        int.class).invoke(packageManager, callArgs);
                            } catch (Throwable e2) {
                                // Unwraps InvocationTargetException. A NameNotFoundException cause
                                // is caught and leaves signatures as the empty default. Any other
                                // cause propagates to the outer handler.
                                try {
                                    Throwable cause = e2.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e2;
                                } catch (PackageManager.NameNotFoundException e3) {
                                    e1 = e3;
                                    break legacyRead;
                                }
                            }
                            try {
                                if (false) {
                                    throw (PackageManager.NameNotFoundException) null;
                                }
                                // The legacy field is taken as it stands and becomes the method's
                                // result.
                                signatures = info.signatures;
                            } catch (PackageManager.NameNotFoundException e2) {
                                e1 = e2;
                                break legacyRead;
                            }
                            int current = stateA;
                            int i12 = (current ^ 0x27) + ((current & 0x27) << 1);
                            stateB = i12 % 128;
                            if (i12 % 2 == 0) {
                                int i13 = 2 % 5;
                            }
                        }
                        // Both a successful legacy read and a NameNotFoundException there leave
                        // through this break to the final return.
                        break lookup;
                    }
                    // API 28+ path, reached through break legacyPath.
                    int current = stateA;
                    int i4 = current ^ 0x39;
                    int i5 = -(-((current & 0x39) << 1));
                    int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
                    stateB = i6 % 128;
                    int i7 = i6 % 2;
                    String packageName;
                    try {
                        if (false) {
                            throw (PackageManager.NameNotFoundException) null;
                        }
                        packageName = context.getPackageName();
                    } catch (PackageManager.NameNotFoundException e1) {
                        break lookup;
                    }
                    int i8 = stateB;
                    int i9 = ((i8 | 0xa) << 1) - (i8 ^ 0xa) - 1;
                    stateA = i9 % 128;
                    int i10 = i9 % 2;
                    int i11 = i8 ^ 0x23;
                    int i12 = -(-((i8 & 0x23) << 1));
                    int i13 = (i11 ^ i12) + ((i12 & i11) << 1);
                    stateA = i13 % 128;
                    int i14 = i13 % 2;
                    PackageInfo info;
                    try {
                        Object[] callArgs = new Object[2];
                        // GET_SIGNING_CERTIFICATES asks the manager to fill
                        // PackageInfo.signingInfo rather than the legacy field.
                        callArgs[1] = PackageManager.GET_SIGNING_CERTIFICATES;
                        callArgs[0] = packageName;
                        // The class-name length and key come from ViewConfiguration timeouts and
                        // cache size, shifted right, and from SeedTable.Seed.
                        int i15 = -(ViewConfiguration.getDoubleTapTimeout() >> 16);
                        int i16 = i15 ^ 0x21;
                        int i17 = -(-((i15 & 0x21) << 1));
                        int i18 = ((i16 | i17) << 1) - (i17 ^ i16);
                        int i19 = -(ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                        int seed = SeedTable.Seed.value();
                        int i20 = i19 * 193 + 7527;
                        int i21 = ~seed;
                        int i22 = ~i19;
                        int i23 = i22 & 0x27;
                        int i24 = ~i23 & (i22 | 0x27);
                        int i25 = ~(i24 ^ i23 | i23 & i24);
                        int i26 = -(-((i21 & i25 | i21 ^ i25) * -192));
                        int i27 = i20 & i26;
                        int i28 = (i26 | i20) & ~i27;
                        int i29 = i27 << 1;
                        int i30 = ((i28 | i29) << 1) - (i28 ^ i29);
                        int i31 = ~i19;
                        int i32 = i31 & ~0x27 | i31 ^ 0xffffffd8;
                        int i33 = ~seed & (~seed | seed);
                        int i34 = ~0x27 & ~i33 | i33 & 0x27;
                        int i35 = ~0x27 & i33;
                        int i36 = ((i32 | ~i32) & ~i32 | ~(i34 ^ i35 | i34 & i35)) * -384;
                        int i37 = (i30 & i36) + (i36 | i30);
                        int i38 = i22 ^ 0xffffffd8;
                        int i39 = i22 & ~0x27;
                        int i40 = i38 & i39 | i38 ^ i39;
                        int i41 = i40 & seed;
                        int i42 = (i40 | seed) & ~i41;
                        int i43 = ~(i42 & i41 | i42 ^ i41);
                        int i44 = 0xffffffd8 ^ i33 | ~0x27 & i33;
                        int i45 = i44 ^ i19;
                        int i46 = i44 & i19;
                        int i47 = i46 & i45 | i45 ^ i46;
                        int i48 = (i47 | ~i47) & ~i47;
                        int i49 = i43 & i48;
                        int i50 = (i43 | i48) & ~i49;
                        int i51 = i50 & i49 | i50 ^ i49;
                        int i52 = i19 & 0x27 | i19 ^ 0x27;
                        int i53 = i52 ^ seed;
                        int i54 = i52 & seed;
                        int i55 = ~(i54 & i53 | i53 ^ i54);
                        int i56 = i51 & i55;
                        Object[] classNameOut = new Object[1];
                        decodeString(i18, "",
                                (byte) (i37 - ~-(-(((i55 | i51) & ~i56 | i56) * 192)) - 1), classNameOut);
                        Class<?> managerClass = Class.forName((String) classNameOut[0]);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        // The sign of the elapsed CPU time, negated, feeds the method-name length.
                        // A positive time gives i57 = -1, i58 = 15 and i59 = 15 - 0 - 1 = 14. A
                        // zero time gives i57 = 0 and i59 = 0 + 16 - 1 = 15. The decoded name
                        // therefore depends on this reading.
                        int i57 = -(elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                        int i58 = i57 & 0xf;
                        int i59 = i58 - ~(i57 ^ 0xf | i58) - 1;
                        int i60 = -View.MeasureSpec.makeMeasureSpec(0, 0);
                        // The method-name key comes from View.MeasureSpec.makeMeasureSpec(0, 0)
                        // and OffsetTable.Offset.
                        int offset = OffsetTable.Offset.value();
                        int i61 = -2 - ~(i60 * 284 - 10151);
                        int i62 = ~i60;
                        int i63 = i62 & ~0x24 | ~i62 & 0x24;
                        int i64 = i62 & 0x24;
                        int i65 = ~(i63 & i64 | i63 ^ i64);
                        int i66 = i62 & offset;
                        int i67 = (i62 | offset) & ~i66;
                        int i68 = ~(i67 & i66 | i67 ^ i66);
                        int i69 = -(-((i68 & i65 | (~i68 & i65 | ~i65 & i68)) * -283));
                        int i70 = (i61 ^ i69) + ((i61 & i69) << 1);
                        int i71 = -~(~(0xffffffdb ^ i60 | ~0x24 & i60) * 283);
                        int i72 = (i70 & i71) + (i71 | i70) - 1;
                        int i73 = ~i60;
                        int i74 = i73 & ~0x24 | (i73 & 0x24 | ~i73 & ~0x24);
                        int i75 = i74 ^ offset;
                        int i76 = i74 & offset;
                        int i77 = -(-(~(i76 & i75 | i75 ^ i76) * 283));
                        Object[] methodNameOut = new Object[1];
                        decodeString(i59, "",
                                (byte) ((~i77 & i72 | ~i72 & i77) - ~((i77 & i72) << 1) - 1), methodNameOut);
                        info = (PackageInfo) managerClass.getMethod((String) methodNameOut[0], String.class,
                                int.class).invoke(packageManager, callArgs);
                    } catch (Throwable e1) {
                        // As in the legacy path, only a NameNotFoundException cause is absorbed,
                        // here by break notFound. Other causes propagate.
                        try {
                            Throwable cause = e1.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e1;
                        } catch (PackageManager.NameNotFoundException e2) {
                            e = e2;
                            break notFound;
                        }
                    }
                    signersRead: {
                        SigningInfo signingInfo;
                        historyRead: {
                            try {
                                if (false) {
                                    throw (PackageManager.NameNotFoundException) null;
                                }
                                // With exactly one signer, the result is
                                // getSigningCertificateHistory's array. With several signers,
                                // control moves to the block below, which reads
                                // getApkContentsSigners.
                                signingInfo = info.signingInfo;
                                if (signingInfo.hasMultipleSigners()) {
                                    break historyRead;
                                }
                                signatures = signingInfo.getSigningCertificateHistory();
                            } catch (PackageManager.NameNotFoundException e1) {
                                e = e1;
                                break notFound;
                            }
                            // Updates stateA from stateB, then leaves signersRead with the history
                            // array as the result.
                            int i15 = stateB;
                            int i16 = (i15 ^ 0x41 | i15 & 0x41) << 1;
                            int i17 = -(~i15 & 0x41 | i15 & ~0x41);
                            int i18 = (i16 ^ i17) + ((i17 & i16) << 1);
                            stateA = i18 % 128;
                            int i19 = i18 % 2;
                            break signersRead;
                        }
                        // Multiple-signer case. stateB is recomputed from stateA, and the parity
                        // of the new value decides whether getApkContentsSigners' array is stored
                        // as the result.
                        int latest = stateA;
                        int i15 = (latest & 0x21) + (latest | 0x21);
                        stateB = i15 % 128;
                        int i16 = i15 % 2;
                        contentsRead: {
                            try {
                                if (false) {
                                    throw (PackageManager.NameNotFoundException) null;
                                }
                                if (i16 != 0) {
                                    signatures = signingInfo.getApkContentsSigners();
                                    break contentsRead;
                                }
                                signingInfo.getApkContentsSigners();
                            } catch (PackageManager.NameNotFoundException e1) {
                                e = e1;
                                break notFound;
                            }
                            try {
                                try {
                                    if (false) {
                                        throw (PackageManager.NameNotFoundException) null;
                                    }
                                    throw null;
                                } catch (PackageManager.NameNotFoundException e1) {
                                    e = e1;
                                    break notFound;
                                }
                            } catch (Throwable e1) {
                                throw e1;
                            }
                        }
                        // Each step that leaves signersRead ends here and in the update below,
                        // which alternate which counter is written.
                        int i17 = stateB;
                        int i18 = i17 ^ 0x43;
                        int i19 = ((i17 & 0x43 | i18) << 1) - i18;
                        stateA = i19 % 128;
                        int i20 = i19 % 2;
                    }
                    int latest = stateA;
                    int i15 = (latest ^ 0x23) + ((latest & 0x23) << 1);
                    stateB = i15 % 128;
                    int i16 = i15 % 2;
                }
            }
            // Final counter update before the result is returned. It is shared by the legacy,
            // modern and not-found paths.
            int i4 = stateB;
            int i5 = i4 & 7;
            int i6 = ((i4 | 7) & ~i5) - ~(i5 << 1) - 1;
            stateA = i6 % 128;
            if (i6 % 2 != 0) {
                throw null;
            }
            return signatures;
        } catch (Throwable undeclared) {
            // Checked exceptions from reflection or the package manager pass through rethrow
            // unchanged.
            throw rethrow(undeclared);
        }
    }

    // Decodes an obfuscated string: pairs of characters are substituted through a square table, then XOR-ed.
    private static void decodeString(int i, String seedTwoInput, byte seedOneInput, Object[] objArr) {
        // Writes a string of length i into objArr[0]. i must not exceed seedTwoInput's length,
        // because characters up to index i - 1 are read. Helper methods come from MethodCache, and
        // any failure in them is unwrapped and rethrown.
        try {
            char[] charArray;
            // A null input leaves charArray null, so any positive i then throws
            // NullPointerException when characters are read.
            if (seedTwoInput != null) {
                charArray = seedTwoInput.toCharArray();
            } else {
                charArray = null;
            }
            // CipherState carries the pair index, the two current characters and their rows and
            // columns between this loop and the reflective helpers.
            CipherState state = new CipherState();
            // Each decodedChars entry is passed through the method cached under -1841418173 and
            // written into a fresh array, so decodedChars itself is not modified.
            char[] table = decodedChars;
            Throwable e;
            decode: {
                if (table != null) {
                    int length = table.length;
                    char[] decodedTable = new char[length];
                    for (int i1 = 0; i1 < length; i1++) {
                        char c = table[i1];
                        char charValue;
                        try {
                            Object[] callArgs = {(int) c};
                            Object method = MethodCache.lookup(-1841418173);
                            // On a cache miss, MethodCache.resolve is given platform-derived
                            // numbers, a one-character name from decodeLiteral and a single int
                            // parameter type.
                            if (method == null) {
                                int i2 = 28 - Color.red(0);
                                char c1 = (char) (28266 - TextUtils.indexOf("", "", 0, 0));
                                int i3 = 2106 - View.resolveSize(0, 0);
                                byte b1 = (byte) 0;
                                method = MethodCache.resolve(i2, c1, i3, -1657202588, false,
                                        decodeLiteral((byte) 7, b1, (byte) b1), new Class[]{int.class});
                            }
                            // Called as a static method with one int, and its result must be a
                            // Character.
                            charValue = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e1) {
                            // Any failure here exits the decode block, and the exception's cause
                            // is rethrown after it.
                            e = e1;
                            break decode;
                        }
                        decodedTable[i1] = charValue;
                    }
                    table = decodedTable;
                }
                // The seed character goes through the same method and becomes the table width,
                // charValue, used in every row-times-width index below.
                char seed = decodedSeed;
                char charValue;
                try {
                    Object[] callArgs = {(int) seed};
                    Object method = MethodCache.lookup(-1841418173);
                    if (method == null) {
                        int i1 = 28 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                        char c = (char) (28266 - View.MeasureSpec.getMode(0));
                        int i2 = Color.red(0) + 2106;
                        byte b1 = (byte) 0;
                        method = MethodCache.resolve(i1, c, i2, -1657202588, false,
                                decodeLiteral((byte) 7, b1, (byte) b1), new Class[]{int.class});
                    }
                    charValue = (Character) ((Method) method).invoke(null, callArgs);
                } catch (Throwable e1) {
                    e = e1;
                    break decode;
                }
                char[] result = new char[i];
                int evenLength;
                // With an odd i, the last character has no partner and is only shifted down by
                // seedOneInput. For example, i = 5 gives evenLength 4, pairs (0,1) and (2,3), and
                // index 4 handled alone.
                if (i % 2 != 0) {
                    evenLength = i - 1;
                    result[evenLength] = (char) (charArray[evenLength] - seedOneInput);
                } else {
                    evenLength = i;
                }
                if (evenLength > 1) {
                    state.index = 0;
                    while (state.index < evenLength) {
                        state.first = charArray[state.index];
                        state.second = charArray[state.index + 1];
                        // A pair of two equal characters is shifted down by seedOneInput, like the
                        // odd leftover, and the table is not consulted.
                        if (state.first == state.second) {
                            result[state.index] = (char) (state.first - seedOneInput);
                            result[state.index + 1] = (char) (state.second - seedOneInput);
                        } else {
                            int intValue;
                            try {
                                // The Object slots hold state and the int slots hold the width,
                                // matching the parameter types given to resolve. This method never
                                // writes the row fields, so the rows read below are whatever
                                // CipherState and the helper calls leave there.
                                Object[] callArgs = new Object[13];
                                callArgs[12] = state;
                                callArgs[11] = (int) charValue;
                                callArgs[10] = state;
                                callArgs[9] = state;
                                callArgs[8] = (int) charValue;
                                callArgs[7] = state;
                                callArgs[6] = state;
                                callArgs[5] = (int) charValue;
                                callArgs[4] = state;
                                callArgs[3] = state;
                                callArgs[2] = (int) charValue;
                                callArgs[1] = state;
                                callArgs[0] = state;
                                Object method = MethodCache.lookup(-903131477);
                                if (method == null) {
                                    int i2 = 36 - ExpandableListView.getPackedPositionGroup(0L);
                                    char c = (char) (62928 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                                    int i3 = 944 - TextUtils.lastIndexOf("", '0');
                                    byte b1 = (byte) 3;
                                    byte b2 = (byte) (b1 - 3);
                                    method = MethodCache.resolve(i2, c, i3, -986945908, false,
                                            decodeLiteral(b1, b2, (byte) b2),
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                intValue = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e1) {
                                e = e1;
                                break decode;
                            }
                            // When the helper's result equals secondColumn, a second helper
                            // supplies the table index for the first output character. The second
                            // character comes from secondRow and secondColumn unchanged.
                            if (intValue == state.secondColumn) {
                                int intValue1;
                                try {
                                    Object[] callArgs = new Object[11];
                                    callArgs[10] = state;
                                    callArgs[9] = (int) charValue;
                                    callArgs[8] = state;
                                    callArgs[7] = (int) charValue;
                                    callArgs[6] = (int) charValue;
                                    callArgs[5] = state;
                                    callArgs[4] = state;
                                    callArgs[3] = (int) charValue;
                                    callArgs[2] = (int) charValue;
                                    callArgs[1] = state;
                                    callArgs[0] = state;
                                    Object method = MethodCache.lookup(1719803062);
                                    if (method == null) {
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        int i2 = 21 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                                        char c = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
                                        int i3 = 1877 - (ViewConfiguration.getScrollBarSize() >> 8);
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) b1;
                                        method = MethodCache.resolve(i2, c, i3, 1770337425, false,
                                                decodeLiteral(b1, b2, (byte) b2),
                                                new Class[]{Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class});
                                    }
                                    intValue1 = (Integer) ((Method) method).invoke(null, callArgs);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break decode;
                                }
                                int i2 = state.secondRow * charValue + state.secondColumn;
                                result[state.index] = table[intValue1];
                                result[state.index + 1] = table[i2];
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: both columns move one step left with wrap-around.
                                // Adding width minus one before the modulo keeps the value
                                // non-negative. With width 5, column 0 becomes (0 + 4) % 5 = 4,
                                // and column 3 becomes 2. A width of 0 throws ArithmeticException.
                                state.firstColumn = (state.firstColumn + charValue - 1) % charValue;
                                state.secondColumn = (state.secondColumn + charValue - 1) % charValue;
                                int i2 = state.firstRow * charValue + state.firstColumn;
                                int i3 = state.secondRow * charValue + state.secondColumn;
                                result[state.index] = table[i2];
                                result[state.index + 1] = table[i3];
                            } else {
                                // Different rows: each character keeps its own row and takes the
                                // other's column. With width 5, rows 1 and 3 and columns 0 and 2
                                // give indices 1*5+2 = 7 and 3*5+0 = 15.
                                int i2 = state.firstRow * charValue + state.secondColumn;
                                int i3 = state.secondRow * charValue + state.firstColumn;
                                result[state.index] = table[i2];
                                result[state.index + 1] = table[i3];
                            }
                        }
                        // The index advances by two, and the loop stops at evenLength, so index +
                        // 1 never passes the paired prefix.
                        state.index += 2;
                    }
                }
                int pos = 0;
                while (pos < i) {
                    // The XOR with 13722 applies to every position, including shifted pairs and
                    // the odd leftover.
                    result[pos] = (char) (result[pos] ^ 13722);
                    pos++;
                }
                objArr[0] = new String(result);
                return;
            }
            // Reached only by a break out of decode. The cause of a reflective failure is rethrown
            // in place of its wrapper.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared) {
            // Lets checked exceptions escape although decodeString declares none.
            throw rethrow(undeclared);
        }
    }

    public static Signature[] getSignatures(Context context) {
        // The result can be null when the Context has no PackageManager, and an empty array when
        // the package is not found.
        Object[] args = {context};
        int mask = MaskTable.Mask.value();
        int mix = Mixer.value();
        // MaskTable.Mask and Mixer enter as the mask and mix arguments, and the low and high
        // constants sum to 1.
        return (Signature[]) dispatch(DispatchKey.value(), -327916592, args, mix, SeedTable.Seed.value(),
                327916593, mask);
    }

    public static boolean isPackageValueListed(Context context, Collection<String> collection) {
        // The collection is passed through as given and only read, never changed.
        Object[] args = {context, collection};
        int checkKey = CheckKey.value();
        int salt = CheckSalt.value();
        // CheckKey.value() is read twice, once as the dispatch key and once as the mask. CheckSalt
        // enters as mix, and the low and high constants sum to 0. booleanValue unboxes the
        // worker's result.
        return ((Boolean) dispatch(CheckKey.value(), 147061485, args, salt, SeedTable.Seed.value(), -147061485,
                checkKey)).booleanValue();
    }

    // Builds a short literal from the byte table; used for the names of reflectively resolved methods.
    private static String decodeLiteral(byte seedThreeByteInput, byte seedOneInput, short seedFourShortInput) {
        // The output length is 1 - 2 * seedFourShortInput. Every call in this class passes 0
        // there, so it gets a one-byte array and returns after storing the starting byte, 120 -
        // seedThreeByteInput; for 7 that is 113. A third argument of 1 or more gives a negative
        // length and NegativeArraySizeException.
        int indexDelta = 120 - seedThreeByteInput;
        // keyDelta is where the table read starts. It is incremented before each read, so the
        // first entry read is 4 - 3 * seedOneInput.
        int keyDelta = 3 - seedOneInput * 3;
        int keyNegationByte = 1 - seedFourShortInput * 2;
        byte[] bArr = decodedBytes;
        byte[] bArr2 = new byte[keyNegationByte];
        int i;
        if (bArr == null) {
            // Only taken while decodedBytes is still null. The starting byte is then negated and
            // offset by the length.
            indexDelta = -indexDelta + keyNegationByte;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            bArr2[i] = (byte) indexDelta;
            if (++i == keyNegationByte) {
                // This String constructor takes 0 as the high byte, so each character is the low
                // eight bits of one stored byte.
                return new String(bArr2, 0);
            }
            keyDelta++;
            // For longer outputs, each following byte is the previous one minus the next table
            // entry.
            indexDelta = -bArr[keyDelta] + indexDelta;
        }
    }

    static void initLiterals() {
        // Called from the static block, after the field initializers have run.
        decodedBytes = new byte[]{};
        literalBase = 125;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, and T is inferred as RuntimeException at each
        // call. Checked throwables therefore pass the compiler and are thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), which ends the
        // statement for flow analysis; that value is never produced.
        throw (T) thrown;
    }
}
