package unnamed;

/**
 * Stand-in for the consent SDK's FormError (Google's com.google.android.ump is not served): why a
 * consent request or form failed. The code also knows it as ConsentError.
 */
public class FormError {
    /**
     * The SDK also defines INTERNAL_ERROR and TIME_OUT.
     */
    public static final int INTERNET_ERROR = 2;
    public static final int INVALID_OPERATION = 3;

    public final int errorCode;
    public final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
