// Stand-in for the obfuscator's runtime (decoder state holder): plain, it hides nothing
// and decodes nothing.
package atd.cipher;

/**
 * All fields are public, mutable and start at zero. Callers read and write them directly.
 */
public final class CipherState {
    public int index;
    public char first;
    public char second;
    public int firstRow;
    public int secondRow;
    public int firstColumn;
    public int secondColumn;
    public int left;
    public int right;

    /** Leaves the keys in their order. */
    public static void toggleKeyOrder(int[] keys) {
    }

    /** Hands the half back unchanged. */
    public static int roundFunction(int half) {
        // This is an identity: the result always equals the given half.
        return half;
    }
}
