// Stand-in for the obfuscator's runtime (dispatch key provider): plain, it hides nothing
// and decodes nothing.
package atd.tables;

public final class OffsetTable {
    public static final class Offset {
        /**
         * Holds no state, so every call returns the same constant.
         */
        public static int value() {
            return 0;
        }
    }
}
