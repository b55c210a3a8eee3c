// Stand-in for the obfuscator's runtime (loop counter): plain, it hides nothing
// and decodes nothing.
package atd.counter;

public final class PairCounter {
    /**
     * A public mutable field that starts at zero and is changed only by callers.
     */
    public int index;
}
