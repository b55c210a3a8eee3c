// Stand-in for the obfuscator's runtime (dispatch key provider): plain, it hides nothing
// and decodes nothing.
package atd.bb;

public final class SharedFifthKey {
    /**
     * Always returns 0; no state is read or kept.
     */
    public static int value() {
        return 0;
    }
}
