package unnamed;

/**
 * Stand-in for the consent SDK's ConsentRequestParameters (Google's com.google.android.ump is not
 * served): the options of a consent information update; the code sets none. The code also knows
 * it as ConsentRequest.
 */
public class ConsentRequestParameters {

    /**
     * Unlike the SDK's builder, this one has no setters.
     */
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
