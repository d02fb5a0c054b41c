package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's integers (R.integer) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class IntegerRes {
    public static int RemoteConfigDefault_ad_reload_after;

    static {
        // Copied when the class loads, so the field is not a compile-time constant and cannot be a
        // switch case.
        RemoteConfigDefault_ad_reload_after = R.integer.RemoteConfigDefault_ad_reload_after;
    }
}
