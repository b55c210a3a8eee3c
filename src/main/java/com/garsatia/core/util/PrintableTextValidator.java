package com.garsatia.core.util;

import kotlin.text.StringsKt;

public final class PrintableTextValidator {
    public static final PrintableTextValidator INSTANCE = new PrintableTextValidator();

    private PrintableTextValidator() {}

    /**
     * Validates whether the input string contains only printable ASCII characters.
     *
     * <ul>
     *     <li>Printable ASCII means characters in the range 0x21 (!) to 0x7E (~)</li>
     *     <li>Non-printable ASCII characters (e.g. control characters and spaces) are excluded</li>
     * </ul>
     *
     * @param s The input string to validate.
     * @return `true` if the string contains only printable ASCII; `false` otherwise.
     */
    private final boolean isPrintableAscii(String s) {
        // No early exit: every character is still read after a failure, and an empty string stays
        // true.
        boolean ok = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Space (0x20) and DEL (0x7F) are rejected; for example "a b" fails at the space.
            ok = ok && 0x21 <= c && c < 0x7F;
        }
        return ok;
    }

    /**
     * Checks if the given ID string is valid based on the following rules:
     * <ul>
     *     <li>Not null, not blank</li>
     *     <li>Contains only printable ASCII characters</li>
     *     <li>At most 128 characters long</li>
     * </ul>
     *
     * @param str The ID string to validate.
     * @return `true` if the string passes all validation rules; `false` otherwise.
     */
    public final boolean isValid(String str) {
        // The checks run in order and short-circuit, so null never reaches isBlank; the length
        // limit comes last, so a 129-character printable string is still scanned in full before
        // being rejected.
        return str != null && !StringsKt.isBlank(str) && isPrintableAscii(str) && str.length() <= 128;
    }
}
