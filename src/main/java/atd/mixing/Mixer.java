// Stand-in for the obfuscator's runtime (dispatch key provider): plain, it hides nothing
// and decodes nothing.
package atd.mixing;

public final class Mixer {
    /**
     * Always returns 0; it has no state and takes no input.
     */
    public static int value() {
        return 0;
    }
}
