package unnamed;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.newsengine.PreCachingLayoutManager;
import it.lannorio.newsengine.R;

/**
 * The news feeds, a page each: the feed's article list, which the activity fills (bindFeedView)
 * and downloads when it has none, refreshed by swiping down or by the retry button.
 */
public class NewsFeedAdapter extends PagerAdapter implements FeedPageProvider {
    public LannorioRssReaderActivity activity;

    public NewsFeedAdapter(LannorioRssReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The feeds stay null until the activity loads them, and then the pager has no pages.
        return activity.feedStore.feeds == null ? 0 : activity.feedStore.feeds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out of range, the title is null, for example while the pager asks for a page the feeds
        // no longer have.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return activity.feedStore.feeds.get(position).getDisplayName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.getLayoutInflater().inflate(R.layout.feed_page, container, false);
        // the activity finds a feed's page by its position (refreshFeedPage, refreshFeed)
        page.setTag(position);
        RecyclerView list = page.findViewById(R.id.list);
        list.setLayoutManager(new PreCachingLayoutManager(activity));
        SwipeRefreshLayout swipeRefreshLayout = page.findViewById(R.id.swipe_up_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // position is fixed when the page is made, so this downloads whatever feed is at
                // that index now. It runs on the config executor, and the result reaches the
                // activity through feedHandler.
                AdConfigManager.get().getExecutor().submit(new FeedLoadTask(activity.feedStore.feeds.get(position).url, activity,
                        position, activity.getString(AppStringResourceIds.FeedError), swipeRefreshLayout, activity.feedHandler));
            }
        });
        page.findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button goes through the activity rather than submitting a task itself.
                activity.refreshFeed(position);
            }
        });
        container.addView(page);
        // The page is bound only after it is in the container.
        activity.bindFeedView((ViewGroup) page, position);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public String getName() {
        return "newsfeed";
    }

    /** Nothing to let go: the feeds and their adapters belong to the activity. */
    @Override
    public void release() {
    }

    /** In the list: refresh the shown feed (6) and jump to another feed (14), both handled by the activity. */
    @Override
    public void onPrepareOptionsMenu(LannorioRssReaderActivity activity, int viewMode, Menu menu) {
        if (viewMode == 0) {
            // Ids 6 and 14 are what the activity handles; a change here must match it there.
            menu.add(0, 6, 0, R.string.MenuRefresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, 14, 0, R.string.MenuJumpTo).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(LannorioRssReaderActivity activity, MenuItem item) {
        // False, so the activity handles the items added above.
        return false;
    }
}
