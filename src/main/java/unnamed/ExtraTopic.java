package unnamed;

/**
 * An extra drawer entry from the remote config ExtraTopicsConfig: the FeedPageProvider pager adapter
 * it opens, its title and icon resources, its menu item id (navigation_extra_n) and its menu group
 * (1 news feeds, 2 commands).
 */
public class ExtraTopic {
    /**
     * The FeedPageProvider adapter class to open. className is its name as configured.
     */
    public Class topicClass;
    public String className;
    public int titleRes;
    public int iconRes;
    public int itemId;
    public int group;
}
