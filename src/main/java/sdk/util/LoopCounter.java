// Stand-in for the obfuscator's runtime (loop counter): plain, it hides nothing
// and decodes nothing.
package sdk.util;

public final class LoopCounter {
    /**
     * Starts at zero, the Java default. Only callers change it.
     */
    public int index;
}
