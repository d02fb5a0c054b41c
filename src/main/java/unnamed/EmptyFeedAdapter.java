/*
 * Stands in for the pager's adapter before real pages exist. It reports zero pages and no titles.
 * It adds nothing to the options menu and handles no menu item. It reports "empty" as its name,
 * and release has nothing to let go.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import it.lannorio.newsengine.LannorioRssReaderActivity;

/** The pager's adapter while the feeds are not loaded yet: no pages. */
public class EmptyFeedAdapter extends PagerAdapter implements FeedPageProvider {
    public LannorioRssReaderActivity activity;

    public EmptyFeedAdapter(LannorioRssReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public String getName() {
        return "empty";
    }

    @Override
    public void release() {
    }

    @Override
    public void onPrepareOptionsMenu(LannorioRssReaderActivity activity, int viewMode, Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(LannorioRssReaderActivity activity, MenuItem item) {
        // Returning false leaves the item for other handlers to process.
        return false;
    }
}
