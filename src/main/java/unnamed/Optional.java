/*
 * Minimal optional. empty() and ofNullable(null) hold null, of() rejects null with
 * NullPointerException, and get() throws NoSuchElementException when the value is empty.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class Optional {
    public final Object value;

    public static Optional empty() {
        return new Optional();
    }

    public static Optional ofNullable(Object object) {
        if (object == null) {
            return Optional.empty();
        }
        return Optional.of(object);
    }

    public static Optional of(Object object) {
        return new Optional(object);
    }

    /**
     * Each empty() call makes a new instance, so test for emptiness with isPresent and not by
     * identity.
     */
    public Optional() {
        this.value = null;
    }

    public Optional(Object value) {
        if (value == null) {
            throw new NullPointerException("value for optional is empty.");
        }
        this.value = value;
    }

    public Object get() {
        if (this.value == null) {
            throw new NoSuchElementException("No value present");
        }
        return this.value;
    }

    public boolean isPresent() {
        return this.value != null;
    }
}
