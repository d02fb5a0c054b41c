/*
 * Argument guards for continuations: each method rejects a null continuation through
 * Intrinsics.checkNotNullParameter, naming it completion or frame, and requireCompletion then
 * hands back the same instance.
 */
package unnamed;

public abstract class ContinuationsKt {
    public static final Continuation requireCompletion(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return continuation;
    }

    public static final void requireFrame(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "frame");
    }

    public static final void releaseFrame(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "frame");
    }
}
