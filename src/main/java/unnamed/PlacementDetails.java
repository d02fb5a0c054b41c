package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * The result of one feed download, posted to the activity's FeedHandler: the page it belongs to,
 * the feed address it came from and its items. A download that failed holds a single item whose
 * title is the error message.
 */
public class PlacementDetails {
    /**
     * The pager position of the page the result goes to.
     */
    public int position;
    public String feed;
    /**
     * Never null; a download that gave nothing leaves it empty.
     */
    public ArrayList<ArticleItem> items = new ArrayList<>();
    // true when the items come from several sources (each item then names its own)
    public boolean multiSource;
    /**
     * Carried with the result so the handler reaches the page's refresh layout.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
}
