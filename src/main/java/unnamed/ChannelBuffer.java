/*
 * Subclass of AbstractChannel whose create factory returns a new instance and whose completion
 * overrides forward to the superclass unchanged, adding no state.
 */
package unnamed;

public final class ChannelBuffer extends AbstractChannel {
    public static ChannelBuffer create() {
        return new ChannelBuffer();
    }

    @Override
    public boolean complete(Object value) {
        return super.complete(value);
    }

    @Override
    public boolean completeExceptionally(Throwable th) {
        return super.completeExceptionally(th);
    }

    @Override
    public boolean completeWith(ChannelElement channelElement) {
        return super.completeWith(channelElement);
    }
}
