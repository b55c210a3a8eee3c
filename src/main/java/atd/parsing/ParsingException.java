package atd.parsing;

import atd.validation.ValidationError;

/** Text that cannot be read, with the check it failed. */
public class ParsingException extends Exception {
    private final ValidationError error;

    public ParsingException(ValidationError error) {
        // The message is the error's constant name. A null error throws before the field is set.
        super(error.name());
        this.error = error;
    }

    public ValidationError getError() {
        return error;
    }
}
