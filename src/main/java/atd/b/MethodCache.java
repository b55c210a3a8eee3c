// Stand-in for the obfuscator's runtime (reflective method cache): plain, it hides nothing
// and decodes nothing; a lookup by id finds nothing and no method is resolved.
package atd.b;

public final class MethodCache {
    /**
     * Always returns null, whatever the id.
     */
    public static Object find(int id) {
        return null;
    }

    /**
     * Always returns null; every argument is ignored.
     */
    public static Object load(int length, char seed, int offset, int id, boolean flag, String name, Class<?>[] types) {
        return null;
    }
}
