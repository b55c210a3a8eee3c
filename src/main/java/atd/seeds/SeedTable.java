// Stand-in for the obfuscator's runtime (dispatch key provider): plain, it hides nothing
// and decodes nothing.
package atd.seeds;

public final class SeedTable {
    public static final class Seed {
        /**
         * Always returns 0; it has no state and takes no input.
         */
        public static int value() {
            return 0;
        }
    }
}
