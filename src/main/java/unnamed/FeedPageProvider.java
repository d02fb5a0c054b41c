package unnamed;

import android.view.Menu;
import android.view.MenuItem;

import it.lannorio.newsengine.LannorioRssReaderActivity;

/**
 * A pager adapter the main screen shows (the news feeds, the saved lists, an extra topic): its
 * name in analytics, its options menu items and what it lets go when it is replaced.
 */
public interface FeedPageProvider {
    /**
     * The name reported for this adapter in analytics.
     */
    String getName();

    void release();

    void onPrepareOptionsMenu(LannorioRssReaderActivity activity, int viewMode, Menu menu);

    /**
     * Returns true when the item was handled, false to leave it to the activity.
     */
    boolean onOptionsItemSelected(LannorioRssReaderActivity activity, MenuItem item);
}
