package atd.c;

/** A named parameter value that its subclass validates. */
public abstract class ValidatedParameter {
    private final String name;
    private final String value;

    ValidatedParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    abstract boolean isValid(Object value);

    /**
     * The name is only stored; it plays no part in the validity check.
     */
    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    /** Whether the value passes the subclass's check. */
    public final boolean isValid() {
        // Always checks the value given to the constructor, through the subclass's
        // isValid(Object).
        return isValid(value);
    }
}
