package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's drawables (R.drawable) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class DrawableRes {
    /**
     * Resource ids, not drawables. Library drawables such as abc_ic_ab_back_material come through
     * the app's R in the same way as its own.
     */
    public static int abc_ic_ab_back_material;
    public static int ic_action_appbar_text_size_minus_white;
    public static int ic_action_appbar_text_size_plus_white;
    public static int ic_action_location_web_site_white;
    public static int ic_action_social_share_white;
    public static int ic_baseline_star_empty_24;
    public static int ic_baseline_star_full_24;
    public static int ic_icon_notebook_empty;
    public static int ic_icon_notebook_full;
    public static int ic_launcher;
    public static int ic_notification;
    public static int ngineIconForToolbarText;

    static {
        // Runs once, on first use of the class, copying the ids from the generated R.
        abc_ic_ab_back_material = R.drawable.abc_ic_ab_back_material;
        ic_action_appbar_text_size_minus_white = R.drawable.ic_action_appbar_text_size_minus_white;
        ic_action_appbar_text_size_plus_white = R.drawable.ic_action_appbar_text_size_plus_white;
        ic_action_location_web_site_white = R.drawable.ic_action_location_web_site_white;
        ic_action_social_share_white = R.drawable.ic_action_social_share_white;
        ic_baseline_star_empty_24 = R.drawable.ic_baseline_star_empty_24;
        ic_baseline_star_full_24 = R.drawable.ic_baseline_star_full_24;
        ic_icon_notebook_empty = R.drawable.ic_icon_notebook_empty;
        ic_icon_notebook_full = R.drawable.ic_icon_notebook_full;
        ic_launcher = R.drawable.ic_launcher;
        ic_notification = R.drawable.ic_notification;
        ngineIconForToolbarText = R.drawable.ngineIconForToolbarText;
    }
}
