/*
 * Logging environments, each with a fixed integer id that getValue returns; the ids 0 to 3 follow
 * declaration order.
 */
package unnamed;

public enum LogEnvironment implements IntEnum {
    LOG_ENVIRONMENT_UNKNOWN(0),
    LOG_ENVIRONMENT_AUTOPUSH(1),
    LOG_ENVIRONMENT_STAGING(2),
    LOG_ENVIRONMENT_PROD(3);
    
    public final int environmentId;

    LogEnvironment(int environmentId) {
        this.environmentId = environmentId;
    }

    /**
     * Builds a fresh array on each call, so a caller can change it without affecting other
     * callers.
     */
    public static final LogEnvironment[] allEnvironments() {
        return new LogEnvironment[]{LOG_ENVIRONMENT_UNKNOWN, LOG_ENVIRONMENT_AUTOPUSH, LOG_ENVIRONMENT_STAGING, LOG_ENVIRONMENT_PROD};
    }

    @Override
    public int getValue() {
        return this.environmentId;
    }
}
