/*
 * Gives code one place to reach every layout id, read through these fields instead of R.layout
 * directly. The values are copied in the static block, which the JVM runs once, the first time the
 * class is used. Each app layout keeps the name it has in R.layout. The last field comes from the
 * platform's android.R instead.
 */
package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's layouts (R.layout) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class LayoutRes {
    /**
     * Full-screen layouts for the country selection and country feed list screens.
     */
    public static int activity_country_feed_list;
    public static int activity_country_select;
    /**
     * Twelve native ad layouts. Their suffixes (condensed, left, top, rounded, three_dot and their
     * combinations) mirror the twelve list_item layouts below, with img_left and img_top written
     * as left and top.
     */
    public static int admob_native_ad;
    public static int admob_native_ad_condensed;
    public static int admob_native_ad_left;
    public static int admob_native_ad_left_condensed;
    public static int admob_native_ad_left_rounded;
    public static int admob_native_ad_left_three_dot;
    public static int admob_native_ad_rounded;
    public static int admob_native_ad_three_dot;
    public static int admob_native_ad_top;
    public static int admob_native_ad_top_condensed;
    public static int admob_native_ad_top_rounded;
    public static int admob_native_ad_top_three_dot;
    /**
     * Dialog, feed-order and feed-settings layouts, then the fragment container.
     */
    public static int alert_dialog_jumpto;
    public static int feeds_order_activity;
    public static int feedsettings;
    public static int feedsettings_act;
    public static int feedsettings_list_item;
    public static int fees_order_list_item;
    public static int fragment_container;
    /**
     * Article row layouts, one per list style; each has an ad layout above with the same suffix.
     */
    public static int list_item;
    public static int list_item_condensed;
    public static int list_item_img_left;
    public static int list_item_img_left_condensed;
    public static int list_item_img_left_rounded;
    public static int list_item_img_left_three_dot;
    public static int list_item_img_top;
    public static int list_item_img_top_condensed;
    public static int list_item_img_top_rounded;
    public static int list_item_img_top_three_dot;
    public static int list_item_rounded;
    public static int list_item_three_dot;
    /**
     * The main screen, then the settings screen with an action bar.
     */
    public static int main;
    public static int pref_with_actionbar;
    public static int simple_list_item_1;

    static {
        // A field that is declared but given no line here keeps the int default 0, which no layout
        // id is. A new layout needs both a field and an assignment.
        activity_country_feed_list = R.layout.activity_country_feed_list;
        activity_country_select = R.layout.activity_country_select;
        admob_native_ad = R.layout.admob_native_ad;
        admob_native_ad_condensed = R.layout.admob_native_ad_condensed;
        admob_native_ad_left = R.layout.admob_native_ad_left;
        admob_native_ad_left_condensed = R.layout.admob_native_ad_left_condensed;
        admob_native_ad_left_rounded = R.layout.admob_native_ad_left_rounded;
        admob_native_ad_left_three_dot = R.layout.admob_native_ad_left_three_dot;
        admob_native_ad_rounded = R.layout.admob_native_ad_rounded;
        admob_native_ad_three_dot = R.layout.admob_native_ad_three_dot;
        admob_native_ad_top = R.layout.admob_native_ad_top;
        admob_native_ad_top_condensed = R.layout.admob_native_ad_top_condensed;
        admob_native_ad_top_rounded = R.layout.admob_native_ad_top_rounded;
        admob_native_ad_top_three_dot = R.layout.admob_native_ad_top_three_dot;
        alert_dialog_jumpto = R.layout.alert_dialog_jumpto;
        feeds_order_activity = R.layout.feeds_order_activity;
        feedsettings = R.layout.feedsettings;
        feedsettings_act = R.layout.feedsettings_act;
        feedsettings_list_item = R.layout.feedsettings_list_item;
        fees_order_list_item = R.layout.fees_order_list_item;
        fragment_container = R.layout.fragment_container;
        list_item = R.layout.list_item;
        list_item_condensed = R.layout.list_item_condensed;
        list_item_img_left = R.layout.list_item_img_left;
        list_item_img_left_condensed = R.layout.list_item_img_left_condensed;
        list_item_img_left_rounded = R.layout.list_item_img_left_rounded;
        list_item_img_left_three_dot = R.layout.list_item_img_left_three_dot;
        list_item_img_top = R.layout.list_item_img_top;
        list_item_img_top_condensed = R.layout.list_item_img_top_condensed;
        list_item_img_top_rounded = R.layout.list_item_img_top_rounded;
        list_item_img_top_three_dot = R.layout.list_item_img_top_three_dot;
        list_item_rounded = R.layout.list_item_rounded;
        list_item_three_dot = R.layout.list_item_three_dot;
        main = R.layout.main;
        pref_with_actionbar = R.layout.pref_with_actionbar;
        // The only id not taken from the app's R: the platform's one-line list row.
        simple_list_item_1 = android.R.layout.simple_list_item_1;
    }
}
