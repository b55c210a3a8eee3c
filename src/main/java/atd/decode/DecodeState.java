// Stand-in for the obfuscator's runtime (decoder state holder): plain, it hides nothing
// and decodes nothing.
package atd.decode;

/**
 * The fields start at zero. Callers set index first and then walk it downward.
 */
public final class DecodeState {
    public int index;
    public int position;
    public char current;
    public char previous;
}
