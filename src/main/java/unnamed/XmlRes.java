package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's xml resources (R.xml) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class XmlRes {
    public static int pref_general;
    public static int pref_information;

    static {
        // The static block runs once, on the class's first use, copying each id from the generated
        // R.
        pref_general = R.xml.pref_general;
        pref_information = R.xml.pref_information;
    }
}
