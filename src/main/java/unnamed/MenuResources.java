package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's menus (R.menu) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class MenuResources {
    public static int country_feed_list;
    public static int country_select;
    public static int itemactions;
    public static int menu_navigation;

    static {
        // Runs once, when the class loads. A field left out here keeps 0, which is no valid menu
        // id.
        country_feed_list = R.menu.country_feed_list;
        country_select = R.menu.country_select;
        itemactions = R.menu.itemactions;
        menu_navigation = R.menu.menu_navigation;
    }
}
