package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's dimensions (R.dimen) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class DimenRes {
    /**
     * Resource ids, not sizes: read the actual size through Resources.
     */
    public static int list_item_image_width;
    public static int list_item_round_corner_radius;
    public static int list_item_round_corner_radius_rounded_theme;
    public static int standard_105;
    public static int standard_155;
    public static int standard_205;
    public static int standard_255;
    public static int standard_305;
    public static int standard_355;
    /**
     * The number is part of the resource name and is used exactly as it stands.
     */
    public static int standard_50;
    public static int standard_55;

    static {
        // Runs once, on first use of the class, copying the ids from the generated R.
        list_item_image_width = R.dimen.list_item_image_width;
        list_item_round_corner_radius = R.dimen.list_item_round_corner_radius;
        list_item_round_corner_radius_rounded_theme = R.dimen.list_item_round_corner_radius_rounded_theme;
        standard_105 = R.dimen.standard_105;
        standard_155 = R.dimen.standard_155;
        standard_205 = R.dimen.standard_205;
        standard_255 = R.dimen.standard_255;
        standard_305 = R.dimen.standard_305;
        standard_355 = R.dimen.standard_355;
        standard_50 = R.dimen.standard_50;
        standard_55 = R.dimen.standard_55;
    }
}
