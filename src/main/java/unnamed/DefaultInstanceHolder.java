/*
 * Holds one shared instance, used as the receiver of InstanceProvider2.getDefaultInstance.
 */
package unnamed;

public final class DefaultInstanceHolder {
    public static final DefaultInstanceHolder INSTANCE = new DefaultInstanceHolder();
}
