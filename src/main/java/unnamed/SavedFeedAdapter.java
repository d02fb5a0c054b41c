/*
 * A single-page PagerAdapter that shows one list of saved RssItems, chosen by the subclass through
 * loadItems, in a RecyclerView. Each time the page is built, the previous row adapter is released
 * from ReadStateManager and a new SavedItemsAdapter is registered there. After that, each
 * successful mark change calls notifyDataSetChanged, which the adapter's data observer turns into
 * a fresh loadItems query. Row actions rebuild a NewsArticle from the saved item and hand it to
 * the activity, while the clear option unmarks every listed item after a confirmation dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.newsengine.PreCachingLayoutManager;
import it.lannorio.newsengine.R;

import java.util.List;

/**
 * One page listing articles the reader keeps (starred, read later, history) from ReadStateManager,
 * kept up to date while a mark changes. Its rows open, share, star and mark as the news rows do;
 * the options menu clears the whole list after asking.
 */
public abstract class SavedFeedAdapter extends PagerAdapter implements FeedPageProvider {
    /**
     * Menu item id matched by onOptionsItemSelected; any other id returns false.
     */
    public static final int MENU_CLEAR = 30;

    public LannorioRssReaderActivity activity;
    /**
     * Rows of the page built last; null until instantiateItem runs, which release checks.
     */
    public SavedItemsAdapter listAdapter;

    public SavedFeedAdapter(LannorioRssReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * Called on every refresh and by the clear action; the list order is the row order.
     */
    public abstract List<RssItem> loadItems();

    /** Takes the list's mark off the article with this link. */
    public abstract void unmark(ReadStateManager stateManager, String link);

    public abstract int getTitle();

    public abstract int getEmptyText();

    // title, dialog title, message and toast of the options item that clears the list
    public abstract int[] getClearTexts();

    /**
     * True here; passed to bindRssItem for every row.
     */
    public boolean highlightRead() {
        return true;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(getTitle());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.getLayoutInflater().inflate(R.layout.feed_page, container, false);
        page.setTag(position);
        // Saved lists have nothing to fetch, so pull-to-refresh and the refresh button are turned
        // off.
        page.findViewById(R.id.swipe_up_refresh_layout).setEnabled(false);
        page.findViewById(R.id.refreshButton).setVisibility(View.GONE);
        RecyclerView list = page.findViewById(R.id.list);
        list.setLayoutManager(new PreCachingLayoutManager(activity));
        // Unregisters the previous row adapter before replacing it, so ReadStateManager stops
        // notifying rows that no page shows.
        release();
        listAdapter = new SavedItemsAdapter(page.findViewById(R.id.textLabel));
        list.setAdapter(listAdapter);
        // From here on every successful mark change in ReadStateManager refreshes these rows.
        ReadStateManager.get().register(listAdapter);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view leaves the row adapter registered; release() is what unregisters it.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void release() {
        if (listAdapter != null) {
            ReadStateManager.get().release(listAdapter);
        }
    }

    @Override
    public void onPrepareOptionsMenu(LannorioRssReaderActivity activity, int viewMode, Menu menu) {
        if (viewMode == 0) {
            menu.add(0, MENU_CLEAR, 0, getClearTexts()[0]).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(LannorioRssReaderActivity activity, MenuItem item) {
        if (item.getItemId() != MENU_CLEAR) {
            return false;
        }
        // texts[1] and texts[2] are the dialog's title and message and texts[3] the toast, so the
        // array needs at least four entries.
        int[] texts = getClearTexts();
        new AlertDialog.Builder(activity).setTitle(texts[1]).setMessage(texts[2])
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReadStateManager stateManager = ReadStateManager.get();
                // The list is read once; each unmark then commits its own transaction and
                // refreshes the registered rows.
                for (RssItem saved : loadItems()) {
                    unmark(stateManager, saved.getId());
                }
                // The qualified name picks the adapter's field, since the method's activity
                // parameter shadows it here.
                Toast.makeText(SavedFeedAdapter.this.activity, texts[3], Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton(android.R.string.no, null).show();
        return true;
    }

    /**
     * Only the fields shown are copied: the link becomes url, while summary, description and
     * readDate are left out.
     */
    public NewsArticle toArticle(RssItem saved) {
        NewsArticle article = new NewsArticle();
        article.url = saved.getLink();
        article.ampUrl = saved.getAmpLink();
        article.source = saved.getSource();
        article.feedName = saved.getFeedName();
        article.title = saved.getTitle();
        article.date = saved.getPubDate();
        article.imageUrl = saved.getImageUrl();
        return article;
    }

    /** The rows; the list is read again each time ReadStateManager reports a change. */
    public class SavedItemsAdapter extends ItemActionsCallback implements NewsActionListener {
        public final ArticleListItemBinder settings;
        public final TextView emptyLabel;
        public List<RssItem> items;

        public SavedItemsAdapter(TextView emptyLabel) {
            this.context = activity;
            this.settings = new ArticleListItemBinder(activity);
            this.emptyLabel = emptyLabel;
            emptyLabel.setText(getEmptyText());
            setActionListener(this);
            // Items are loaded before the first bind, and the observer reloads them on each
            // notifyDataSetChanged, which ReadStateManager sends after every saved change.
            reload();
            // onChanged fires for whole-data notifications only, so notifyItemChanged from
            // markRead redraws a row without running the query again.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    reload();
                }
            });
        }

        public void reload() {
            // The empty label is shown when the query returns nothing and hidden otherwise.
            items = loadItems();
            emptyLabel.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsItemViewHolder(this, settings.layoutInflater.inflate(settings.itemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // highlightRead() is asked at each bind, so a subclass decides whether read rows are
            // highlighted.
            settings.bindRssItem(activity, settings, (BaseViewHolder) holder, items.get(position), highlightRead());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void markRead(int position) {
            // Redraws only this row so its read look can change.
            notifyItemChanged(position);
        }

        @Override
        public void onItemClick(View view, int position) {
            onReadClick(position);
        }

        @Override
        public void onReadClick(int position) {
            // Positions outside the loaded list are ignored, e.g. position 3 when only three items
            // (0 to 2) remain.
            if (position >= 0 && position < items.size()) {
                // getName() and the position tell the activity which list and row the article came
                // from.
                activity.showNewsItem(toArticle(items.get(position)), getName(), position);
            }
        }

        @Override
        public void onShareClick(View view, int position) {
            onShareSelected(position);
        }

        @Override
        public void onShareSelected(int position) {
            if (position >= 0 && position < items.size()) {
                RssItem saved = items.get(position);
                activity.shareArticle(saved.getTitle(), saved.getLink(), getName(), position, false);
            }
        }

        @Override
        public void setStarred(int position, boolean mark) {
            if (position >= 0 && position < items.size()) {
                // saveStarred returns true when the change could not be saved; that flag and the
                // requested mark go to the activity. Unstarring here removes the row through the
                // refresh that follows.
                activity.handleFavoriteResult(mark, ReadStateManager.get().saveStarred(toArticle(items.get(position)), mark));
            }
        }

        @Override
        public void setReadLater(int position, boolean mark) {
            if (position >= 0 && position < items.size()) {
                // As with starring, the article rebuilt by toArticle also refills the saved item's
                // fields before the mark is written.
                activity.handleReadLaterResult(mark, ReadStateManager.get().saveReadLater(toArticle(items.get(position)), mark));
            }
        }
    }
}
