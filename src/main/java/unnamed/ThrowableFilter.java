package unnamed;

/** Throwable Based Retry Strategy */
public final class ThrowableFilter extends ErrorHandler {
  public ThrowableFilter(ErrorContext errEc) {
    super(errEc);
  }

  // Default no retry if error
  @Override
  public boolean shouldRetry(Throwable info) {
    // Never retries, whatever the throwable.
    return false;
  }
}
