package unnamed;

/**
 * A {@link StackTraceFilter} that removes intermediate entries when the stack trace size exceeds a
 * limit.
 *
 */
public class StackTraceTrimmer implements StackTraceFilter
{
    public final int maxLength;

    /**
     * Constructor.
     *
     * @param maxLength The maximum length to which the array should be trimmed.
     */
    public StackTraceTrimmer(int maxLength)
    {
        this.maxLength = maxLength;
    }

    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace)
    {
        // The same array is returned, not a copy, when it already fits.
        if (stackTrace.length <= maxLength)
        {
            return stackTrace;
        }
        StackTraceElement[] trimmedStackTrace = new StackTraceElement[maxLength];
        // On an odd limit the head keeps the extra entry: with maxLength 5 the first 3 and the
        // last 2 elements are kept.
        int firstStackTraceLength = maxLength - (maxLength / 2);
        int lastStackTraceLength = maxLength - firstStackTraceLength;
        System.arraycopy(stackTrace, 0, trimmedStackTrace, 0, firstStackTraceLength);
        System.arraycopy(
                stackTrace,
                stackTrace.length - lastStackTraceLength,
                trimmedStackTrace,
                firstStackTraceLength,
                lastStackTraceLength);
        return trimmedStackTrace;
    }
}
