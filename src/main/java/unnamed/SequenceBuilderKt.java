/*
 * Turns a suspending block into an iterator, or into a sequence that produces such iterators.
 */
package unnamed;

import java.util.Iterator;

public abstract class SequenceBuilderKt {
    public static final Iterator buildIterator(SuspendFunction suspendLambda) {
        Intrinsics.checkNotNullParameter(suspendLambda, "block");
        SequenceBuilderIterator iterator = new SequenceBuilderIterator();
        // The iterator serves as both arguments to CoroutineStarter.create and stores the created
        // coroutine as its next step.
        iterator.setNextStep(CoroutineStarter.create(suspendLambda, iterator, iterator));
        return iterator;
    }

    public static Sequence buildSequence(final SuspendFunction suspendLambda) {
        Intrinsics.checkNotNullParameter(suspendLambda, "block");
        // Every iterator() call builds a new iterator with its own coroutine, so each traversal
        // starts the block from the beginning.
        return new Sequence() {
            @Override
            public Iterator iterator() {
                return SequenceBuilderKt.buildIterator(suspendLambda);
            }
        };
    }
}
