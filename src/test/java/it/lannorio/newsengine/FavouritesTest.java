/*
 * setUp starts a StubServer and points server_url at it, and tearDown stops it. The test waits for
 * the feed store and then for the first feed's items, marking each in its own polling loop. It
 * stars and queues the first article for reading later, then checks ReadStateManager and the
 * drawer's counter. It switches the pager to starred and back to news, waits for items again and
 * unmarks both.
 */
package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import it.lannorio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ArticleItem;
import unnamed.PlacementWrapper;
import unnamed.ReadStateManager;
import unnamed.StarredFeedAdapter;
import unnamed.ViewIds;

/** Star and read later from the feed list: saved, counted in the drawer, listed under nav_starred, unmarked. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.getUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void starAndReadLaterAreSavedCountedListedAndUnmarked() throws Exception {
        LannorioRssReaderActivity activity = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
        // The feed list and the feed's items arrive separately, so each gets its own wait of up to
        // 5 s.
        for (int i = 0; i < 100 && activity.feedStore.feeds == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PlacementWrapper feed = (PlacementWrapper) activity.feedStore.feeds.get(0);
        for (int i = 0; i < 100 && (feed.result == null || feed.result.items.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArticleItem first = (ArticleItem) feed.result.items.get(0);

        // Marks feed 0's item 0: true sets the mark and false clears it.
        activity.toggleFavoriteAt(0, 0, true);
        activity.toggleReadLaterAt(0, 0, true);
        // Idles so the drawer counter shows the new count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first.link, ReadStateManager.get().getStarred().get(0).getLink());
        // The counter is the nav_read_later item's action view. It is held so the test can check
        // later that the same view hides.
        View counter = activity.navigationView.getMenu().findItem(ViewIds.nav_read_later).getActionView();
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("1", ((TextView) counter.findViewById(ViewIds.item_counter)).getText().toString());

        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(ViewIds.nav_starred));
        assertTrue(activity.viewPager.getAdapter() instanceof StarredFeedAdapter);

        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(ViewIds.nav_news));
        // Read again from the store so the wait below checks the feed the store now holds.
        feed = (PlacementWrapper) activity.feedStore.feeds.get(0);
        for (int i = 0; i < 100 && (feed.result == null || feed.result.items.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.toggleFavoriteAt(0, 0, false);
        activity.toggleReadLaterAt(0, 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReadStateManager.get().getStarred().isEmpty());
        // With no read-later item left, the counter view is hidden.
        assertEquals(View.GONE, counter.getVisibility());
    }
}
