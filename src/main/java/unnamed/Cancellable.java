/*
 * Error context that can also report its CancellationException.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Cancellable
extends ErrorContext {
    public CancellationException getCancellationException();
}
