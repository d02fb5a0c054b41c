package unnamed;

/**
 * Told when the remote config has been fetched (AdConfigManager.loadRemoteConfig), on the main
 * thread. The value is the time of the fetch in milliseconds.
 */
public interface RemoteConfigListener {

    /**
     * Runs on the main thread, so it should return quickly.
     */
    void onRemoteConfigCallback(long value);
}
