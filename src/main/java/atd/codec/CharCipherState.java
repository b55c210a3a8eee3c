// Stand-in for the obfuscator's runtime (decoder state holder): plain, it hides nothing
// and decodes nothing.
package atd.codec;

public final class CharCipherState {
    public int index;
    public int offset;

    /** Hands the characters back as they are (an empty array for none). */
    public static char[] initBuffer(long key, char[] chars, int seed) {
        // Returns a copy, so callers may change it without touching the input. Key and seed are
        // ignored.
        return chars == null ? new char[0] : chars.clone();
    }
}
