/*
 * Exposes the androidx Lifecycle of whatever object implements it.
 */
package unnamed;

public interface LifecycleOwner {
    androidx.lifecycle.Lifecycle getLifecycle();
}
