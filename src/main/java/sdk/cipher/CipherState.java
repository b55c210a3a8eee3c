// Stand-in for the obfuscator's runtime (decoder state holder): plain, it hides nothing
// and decodes nothing.
package sdk.cipher;

public final class CipherState {
    /**
     * These fields are public and start at zero. Nothing in this class reads or writes them.
     */
    public int index;
    public int left;
    public int right;

    /** Leaves the keys in their order. */
    public static void reorderKeys(int[] keys) {
    }

    /** Hands the half back unchanged. */
    public static int roundFunction(int half) {
        return half;
    }
}
