package unnamed;

/**
 * Receives the push token asked for with AnalyticsTracker.getToken.
 */
public interface TokenCallback {

    void onSuccess(String token);

    /**
     * No reason is given; only the missing token is reported.
     */
    void onFailure();
}
