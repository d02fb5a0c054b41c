/*
 * Combines ValueHolder and CallbackSource and adds a get accessor for an untyped value.
 */
package unnamed;

public interface ValueProvider extends ValueHolder, CallbackSource {
    Object get();
}
