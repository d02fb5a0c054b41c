package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the theme attributes the app resolves (R.attr), not colours as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class ColorRes {
    /**
     * Ids of theme attributes, not colours: resolve them against the current theme before using
     * them as colours.
     */
    public static int colorPrimaryDark;
    public static int fontPath;
    public static int mytheme_cardBackgroundColor;
    public static int mytheme_textColor;
    public static int mytheme_textColorSecondary;

    static {
        // Runs once, on first use of the class, copying the ids the build generated into R.
        colorPrimaryDark = R.attr.colorPrimaryDark;
        fontPath = R.attr.fontPath;
        mytheme_cardBackgroundColor = R.attr.mytheme_cardBackgroundColor;
        mytheme_textColor = R.attr.mytheme_textColor;
        mytheme_textColorSecondary = R.attr.mytheme_textColorSecondary;
    }
}
