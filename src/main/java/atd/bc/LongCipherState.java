// Stand-in for the obfuscator's runtime (decoder state holder): plain, it hides nothing
// and decodes nothing.
package atd.bc;

public final class LongCipherState {
    /**
     * Both fields start at 0; nothing in this class updates them.
     */
    public int key;
    public int index;
}
