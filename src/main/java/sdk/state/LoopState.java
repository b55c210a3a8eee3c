// Stand-in for the obfuscator's runtime (loop counter): plain, it hides nothing
// and decodes nothing.
package sdk.state;

public final class LoopState {
    /**
     * Public, mutable and starting at zero. No method here changes it.
     */
    public int index;
}
