package unnamed;

/**
 * Caches the first value supplied by the delegate, using double-checked locking.
 * A recursive call that yields a different value fails with an {@link IllegalStateException}.
 */
public final class ScopedProvider implements Provider {
  public static final Object UNINITIALIZED = new Object();

  /**
   * Both fields are volatile so the unlocked first read in get() sees a fully published value.
   */
  public volatile Provider delegate;
  public volatile Object cachedValue = UNINITIALIZED;

  public ScopedProvider(Provider delegate) {
    this.delegate = delegate;
  }

  public static Provider create(Provider delegate) {
    Checks.checkNotNull(delegate);
    // An already scoped delegate is returned unchanged, so wrapping twice never stacks a second
    // cache.
    if (delegate instanceof ScopedProvider) {
      return delegate;
    }
    return new ScopedProvider(delegate);
  }

  /**
   * previousValue is set only if delegate.get() re-entered get() on this thread (the lock is
   * reentrant). Both results must then be the same instance.
   */
  private static Object checkResult(Object previousValue, Object newValue) {
    if (previousValue != UNINITIALIZED && previousValue != newValue) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + previousValue
              + " & "
              + newValue
              + ". This is likely due to a circular dependency.");
    }
    return newValue;
  }

  @Override
  public Object get() {
    Object result = cachedValue;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = cachedValue;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          cachedValue = checkResult(cachedValue, result);
          delegate = null; // Release the reference to the object graph
        }
      }
    }
    return result;
  }

}
