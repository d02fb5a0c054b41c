/*
 * Returns RemoteConfig.getInstance() after null checks on both the receiver and the result. The
 * receiver is otherwise not used.
 */
package unnamed;

public abstract class InstanceProvider2 {
    public static final RemoteConfig getDefaultInstance(DefaultInstanceHolder instance) {
        ParameterChecks.checkNotNullParameter(instance, "<this>");
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        ParameterChecks.checkNotNullExpressionValue(remoteConfig, "getInstance()");
        return remoteConfig;
    }
}
