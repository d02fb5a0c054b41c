package unnamed;

import android.text.format.DateUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;

/**
 * The marks the reader keeps on articles: favourites (starred), read later (flagged) and the
 * history of opened (read) articles. Each marked article is one RssItem in the default Realm, its
 * id being the article's link; an item left with no mark is deleted. The save and mark methods
 * return true when the change could not be saved. Feed adapters that show the marks register to be
 * refreshed when a mark changes, until they are released.
 */
public class ReadStateManager {
    private static final String TAG = "ReadStateManager";
    /** History entries read this many days before the reference date are dropped. */
    private static final long HISTORY_DAYS = 30L;

    private static ReadStateManager instance;

    /**
     * Null when the default Realm could not be opened. Reads then find nothing, lists are empty
     * and saves return true.
     */
    final Realm realm;
    private final List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();

    ReadStateManager() {
        Realm opened = null;
        // Caught so the app still runs, just without saved marks.
        try {
            opened = Realm.getDefaultInstance();
        } catch (IllegalStateException e) {
            AdLogger.error(TAG, "Realm not available", e);
        }
        realm = opened;
    }

    /** The shared manager; a new one opens the Realm again once the one it used was closed. */
    public static synchronized ReadStateManager get() {
        // A null or closed Realm gets a fresh manager on each call, so opening is tried again
        // every time.
        if (instance == null || instance.realm == null || instance.realm.isClosed()) {
            instance = new ReadStateManager();
        }
        return instance;
    }

    public static ReadStateManager getInstance() {
        return get();
    }

    private RssItem find(String link) {
        return realm == null ? null : realm.where(RssItem.class).equalTo("id", link).findFirst();
    }

    /**
     * A null mark counts as unset.
     */
    private static boolean isSet(Boolean mark) {
        return mark != null && mark;
    }

    /** The date is the article's; the link alone names it. */
    public boolean isStarred(String link, Date date) {
        RssItem item = find(link);
        return item != null && isSet(item.isStarred);
    }

    public boolean isReadLater(String link, Date date) {
        RssItem item = find(link);
        return item != null && isSet(item.isReadLater);
    }

    /** Read later is shown as a flag on the list rows. */
    public boolean isFlagged(String link, Date date) {
        return isReadLater(link, date);
    }

    /** Whether the article was opened (it is in the history). */
    public boolean isRead(String link) {
        RssItem item = find(link);
        return item != null && isSet(item.isRead);
    }

    public boolean markStarred(String link, Boolean starred) {
        return save(link, null, "isStarred", starred);
    }

    public boolean markReadLater(String link, Boolean readLater) {
        return save(link, null, "isReadLater", readLater);
    }

    public boolean saveStarred(NewsArticle article, Boolean starred) {
        return save(article.url, article, "isStarred", starred);
    }

    public boolean saveReadLater(NewsArticle article, Boolean readLater) {
        return save(article.url, article, "isReadLater", readLater);
    }

    /** Records an opened article in the history, now. */
    public boolean addHistory(NewsArticle article) {
        return save(article.url, article, "isRead", Boolean.TRUE);
    }

    /** Marks the article with this link read (opened now) or takes it out of the history. */
    public boolean markRead(String link, Boolean read) {
        return save(link, null, "isRead", read);
    }

    /**
     * Sets one mark of the article with this link, creating its item (filled from article when
     * given) or deleting it when no mark is left.
     */
    private boolean save(String link, NewsArticle article, String mark, Boolean value) {
        if (realm == null) {
            // True means the change was not saved.
            return true;
        }
        try {
            realm.beginTransaction();
            RssItem item = find(link);
            // Clearing a mark on a link that has no item creates nothing.
            if (item == null && isSet(value)) {
                item = realm.createObject(RssItem.class);
                item.id = link;
            }
            if (item != null) {
                if (article != null) {
                    // Each save with an article overwrites the stored title, source and the other
                    // fields from it.
                    fill(item, article);
                }
                if ("isStarred".equals(mark)) {
                    item.isStarred = value;
                } else if ("isReadLater".equals(mark)) {
                    item.isReadLater = value;
                } else {
                    item.isRead = value;
                    // The read date is renewed every time the article is marked read, which moves
                    // it to the top of the history.
                    item.readDate = isSet(value) ? new Date() : null;
                }
                // The item is deleted once all three marks are unset. It is not touched after the
                // delete.
                if (!isSet(item.isStarred) && !isSet(item.isReadLater) && !isSet(item.isRead)) {
                    realm.where(RssItem.class).equalTo("id", link).findAll().deleteAllFromRealm();
                }
            }
            realm.commitTransaction();
        } catch (RuntimeException e) {
            // The transaction is cancelled so that the next save can begin its own.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            AdLogger.error(TAG, "Cannot save " + mark + " of " + link, e);
            return true;
        }
        // Adapters are told only after a commit. The loop runs over a copy, so an adapter may
        // register or release while being refreshed.
        for (RecyclerView.Adapter<?> adapter : new ArrayList<>(adapters)) {
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    private static void fill(RssItem item, NewsArticle article) {
        item.ampLink = article.ampUrl;
        item.title = article.title != null ? article.title.toString() : null;
        item.source = article.source != null ? article.source.toString() : null;
        item.feedName = article.feedName;
        item.imageUrl = article.imageUrl;
        item.pubDate = article.date;
    }

    /**
     * Takes date as now: history entries read more than HISTORY_DAYS before it are dropped (the
     * article keeps its other marks).
     */
    public void setReferenceDate(Date date) {
        if (realm == null) {
            return;
        }
        // HISTORY_DAYS is 30, so oldest is date minus 2,592,000,000 ms.
        Date oldest = new Date(date.getTime() - HISTORY_DAYS * DateUtils.DAY_IN_MILLIS);
        // When nothing is old enough, no write transaction is opened.
        if (realm.where(RssItem.class).equalTo("isRead", Boolean.TRUE).lessThan("readDate", oldest).count() == 0L) {
            return;
        }
        try {
            realm.beginTransaction();
            for (RssItem item : realm.where(RssItem.class).equalTo("isRead", Boolean.TRUE).lessThan("readDate", oldest).findAll()) {
                item.isRead = null;
                item.readDate = null;
                if (!isSet(item.isStarred) && !isSet(item.isReadLater)) {
                    realm.where(RssItem.class).equalTo("id", item.id).findAll().deleteAllFromRealm();
                }
            }
            realm.commitTransaction();
        } catch (RuntimeException e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            AdLogger.error(TAG, "Cannot trim the history", e);
        }
    }

    /** A feed was loaded: the history is trimmed against the current date. */
    public void syncFeed(String feed) {
        // The feed argument is not used.
        setReferenceDate(new Date());
    }

    private List<RssItem> list(String mark, String order) {
        if (realm == null) {
            return Collections.emptyList();
        }
        // Items whose mark is null or false are left out.
        return realm.where(RssItem.class).equalTo(mark, Boolean.TRUE).sort(order, Sort.DESCENDING).findAll();
    }

    /** Starred articles, newest first. */
    public List<RssItem> getStarred() {
        return list("isStarred", "pubDate");
    }

    /** Articles marked read later, newest first. */
    public List<RssItem> getReadLater() {
        return list("isReadLater", "pubDate");
    }

    /** Opened articles, the last opened first. */
    public List<RssItem> getHistory() {
        return list("isRead", "readDate");
    }

    /** The adapter is refreshed (notifyDataSetChanged) whenever a mark changes, until released. */
    public void register(RecyclerView.Adapter<?> adapter) {
        // A second registration is ignored, so one change refreshes an adapter only once.
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    public void release(RecyclerView.Adapter<?> adapter) {
        adapters.remove(adapter);
    }
}
