/*
 * Abstract holder for one static method that does nothing.
 */
package unnamed;

public abstract class Placeholders {

    /**
     * Does nothing.
     */
    public static void doNothing() {
    }
}
