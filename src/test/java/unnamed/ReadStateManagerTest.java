/*
 * Robolectric tests of ReadStateManager, with Realm initialised before each test, built around two
 * NewsArticle values made by article(). They check starred, read-later and history marks through
 * the manager and also by querying RssItem rows in Realm directly, so each test covers both the
 * API and what is stored. The last test calls Realm.init again and takes a new manager from get()
 * to show that the marks are read back from storage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadStateManagerTest {
    /**
     * The dates of 1000 and 2000 ms fix the expected order: getReadLater must list newer before
     * older.
     */
    private final NewsArticle older = article("https://news.test/older", "Older", 1000L);
    private final NewsArticle newer = article("https://news.test/newer", "Newer", 2000L);

    @Before
    public void openRealm() {
        // Realm has to be initialised with a context before any RssItem.getRealm() query in these
        // tests can run.
        Realm.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The source is always "Source", which the restart test reads back from history.
     */
    private static NewsArticle article(String url, String title, long date) {
        NewsArticle article = new NewsArticle();
        article.url = url;
        article.title = title;
        article.source = "Source";
        article.date = new Date(date);
        return article;
    }

    private static long readLaterCount() {
        // the drawer counter's query (LannorioRssReaderActivity.updateReadLaterBadge)
        return RssItem.getRealm().where(RssItem.class).equalTo("isReadLater", Boolean.TRUE).count();
    }

    private static List<String> links(List<RssItem> items) {
        List<String> links = new ArrayList<>();
        for (RssItem item : items) {
            links.add(item.getLink());
        }
        return links;
    }

    @Test
    public void starAndReadLaterMarksAreSavedListedCountedAndRemoved() {
        ReadStateManager states = ReadStateManager.get();
        // Every save and mark call in this test is expected to return false.
        assertFalse(states.saveStarred(older, Boolean.TRUE));
        assertFalse(states.saveReadLater(older, Boolean.TRUE));
        assertFalse(states.saveReadLater(newer, Boolean.TRUE));

        assertTrue(states.isStarred(older.url, older.date));
        assertFalse(states.isStarred(newer.url, newer.date));
        // newer has only a read-later mark, yet isFlagged is true for it, so isFlagged covers
        // read-later marks as well as stars.
        assertTrue(states.isFlagged(newer.url, newer.date));
        assertEquals(Arrays.asList(older.url), links(states.getStarred()));
        assertEquals(Arrays.asList(newer.url, older.url), links(states.getReadLater()));
        assertEquals("Older", states.getStarred().get(0).getTitle());
        assertEquals(2L, readLaterCount());

        // the article view's buttons mark by link only
        assertFalse(states.markReadLater(newer.url, Boolean.FALSE));
        // Unmarking by article (saveReadLater) and unmarking by link (markReadLater) both clear
        // the flag, so the count falls from 2 to 0.
        assertFalse(states.saveReadLater(older, Boolean.FALSE));
        assertEquals(0L, readLaterCount());
        assertFalse(states.isReadLater(older.url, older.date));
        // Clearing older's read-later mark leaves its star in place.
        assertTrue(states.isStarred(older.url, older.date));
        assertFalse(states.markStarred(older.url, Boolean.FALSE));
        assertTrue(states.getStarred().isEmpty());
        // no mark left: the items are gone
        assertEquals(0L, RssItem.getRealm().where(RssItem.class).count());
    }

    @Test
    public void historyRecordsOpenedArticlesUntilTrimmedOrCleared() {
        ReadStateManager states = ReadStateManager.get();
        states.addHistory(older);
        states.addHistory(newer);
        states.saveStarred(older, Boolean.TRUE);

        assertTrue(states.isRead(older.url));
        assertTrue(states.isRead(newer.url));
        assertEquals(2, states.getHistory().size());

        // the notification job's reference date: history read over 30 days before it is dropped
        states.setReferenceDate(new Date(System.currentTimeMillis() + 31L * 86400000L));
        // A reference date 31 days ahead puts both history entries past the limit, so history is
        // empty and older is no longer read, while its star survives.
        assertTrue(states.getHistory().isEmpty());
        assertFalse(states.isRead(older.url));
        assertTrue(states.isStarred(older.url, older.date));

        states.addHistory(newer);
        // newer is added to history again and then unread, so the only row left is older's starred
        // one, which gives the count of 1.
        assertFalse(states.markRead(newer.url, Boolean.FALSE));
        assertFalse(states.isRead(newer.url));
        assertEquals(1L, RssItem.getRealm().where(RssItem.class).count());
    }

    @Test
    public void marksSurviveARestart() {
        ReadStateManager states = ReadStateManager.get();
        states.saveStarred(older, Boolean.TRUE);
        states.saveReadLater(newer, Boolean.TRUE);
        states.addHistory(newer);

        Realm.init(RuntimeEnvironment.getApplication()); // the app starts again
        ReadStateManager restarted = ReadStateManager.get();

        // After Realm.init, get() gives a new instance, so the assertions that follow read marks
        // from Realm and not from memory.
        assertNotSame(states, restarted);
        assertTrue(restarted.isStarred(older.url, older.date));
        // The starred row keeps the article's date as its pubDate, 1000 ms.
        assertEquals(new Date(1000L), restarted.getStarred().get(0).getPubDate());
        assertEquals(1L, readLaterCount());
        assertEquals(Arrays.asList(newer.url), links(restarted.getHistory()));
        assertEquals("Source", restarted.getHistory().get(0).getSource());
    }
}
