package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import it.lannorio.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PlacementWrapper;

/** The feeds as tabs: their lists from the feed server, the error state, EnabledFEEDS and "Most recent". */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private StubServer server;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // A new stub server for each test; its address is read back through getUrl and stored as
        // server_url before any activity starts.
        server = StubServer.start(0);
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes before it returns, so the activity launched next already reads this test's
        // server.
        preferences.edit().putString("server_url", server.getUrl()).commit();
    }

    @After
    public void tearDown() {
        // unreachableFeedShowsTheError stops the server itself, then starts a new one so that this
        // stop still has one to stop.
        server.stop();
    }

    private static LannorioRssReaderActivity launch() throws InterruptedException {
        return waitForFeeds(Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get());
    }

    /** The feeds load once the remote config is there, fetched or not. */
    private static LannorioRssReaderActivity waitForFeeds(LannorioRssReaderActivity activity) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s). The sleep lets the background download
        // run, and idle then runs what it posted to the main looper. On timeout it returns anyway,
        // with feeds possibly still null.
        for (int i = 0; i < 100 && activity.feedStore.feeds == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The titles of the rows of the feed page at position, once its download is shown. */
    private static List<String> rowTitles(LannorioRssReaderActivity activity, int position) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        // The same 5 s poll, until the page at position has at least one row.
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each page is tagged with its position, so findViewWithTag finds it only once the
            // pager has created it.
            View page = activity.viewPager.findViewWithTag(position);
            RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(R.id.list);
            if (list != null && list.getAdapter() != null) {
                // Nothing lays the list out here, so it is measured and laid out by hand. 4000 px
                // is tall enough for every row these tests expect (8 at most) to become a child.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                for (int row = 0; row < list.getChildCount(); row++) {
                    titles.add(((TextView) list.getChildAt(row).findViewById(R.id.itemTitle)).getText().toString());
                }
            }
        }
        return titles;
    }

    /** First run in English: Most recent and a tab per English feed; a feed's page lists the items the server serves for it. */
    @Test
    public void firstFeedListsTheServedItems() throws Exception {
        LannorioRssReaderActivity activity = launch();
        // With no EnabledFEEDS stored, the first run writes the English feeds in this order.
        assertEquals("Daily World,Daily Tech,Sport Today", preferences.getString("EnabledFEEDS", null));
        // Four tabs: Most recent at 0, then the three feeds. A tab shows the feed's title
        // ("World"), not its key ("Daily World").
        assertEquals(4, activity.tabLayout.getTabCount());
        assertEquals("World", activity.tabLayout.getTabAt(1).getText().toString());
        List<String> titles = rowTitles(activity, 1);
        assertEquals(5, titles.size());
        assertEquals("Leaders agree on a new climate fund", titles.get(0));
        assertEquals("Election results due tonight", titles.get(4));
    }

    /** A feed whose server cannot be reached shows the error row on its page. */
    @Test
    public void unreachableFeedShowsTheError() throws Exception {
        // Stopped before launch, so every download fails and page 0 holds the single error row.
        server.stop();
        LannorioRssReaderActivity activity = launch();
        List<String> titles = rowTitles(activity, 0);
        assertEquals(1, titles.size());
        assertEquals(activity.getString(R.string.FeedError), titles.get(0));
        server = StubServer.start(0);
    }

    /** Keys in EnabledFEEDS that no feed array has any more are dropped, from the tabs and from the preference. */
    @Test
    public void enabledFeedsLosesUnknownKeys() throws Exception {
        preferences.edit().putString("EnabledFEEDS", "Sport Today,Old Feed,Daily World,Gone Too").commit();
        LannorioRssReaderActivity activity = launch();
        // Known keys keep their stored order, and the unknown ones are gone from the stored value
        // too.
        assertEquals("Sport Today,Daily World", preferences.getString("EnabledFEEDS", null));
        // Most recent plus the two known feeds. Sport Today comes first and is shown by its title,
        // "Sport".
        assertEquals(3, activity.feedStore.feeds.size());
        assertEquals("Sport", activity.feedStore.feeds.get(1).title);
    }

    /** A settings result that recreates the main screen (bit 8) brings the tabs back. */
    @Test
    public void recreatedMainScreenShowsTheTabs() throws Exception {
        ActivityController<LannorioRssReaderActivity> controller = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup();
        // 8 is the result code with the recreate bit set.
        waitForFeeds(controller.get()).onActivityResult(5, 8, null);
        controller.recreate(); // what the system does on the activity's recreate()
        LannorioRssReaderActivity activity = waitForFeeds(controller.get());
        assertEquals(4, activity.tabLayout.getTabCount());
        assertEquals(5, rowTitles(activity, 1).size());
    }

    /** "Most recent" comes first; its url names the enabled feeds' addresses in key order; its list merges them, newest first. */
    @Test
    public void mostRecentMergesTheEnabledFeeds() throws Exception {
        preferences.edit().putString("EnabledFEEDS", "Sport Today,Daily Tech").putBoolean("EnableMR", true).putString("MRFeeds", "A").commit();
        LannorioRssReaderActivity activity = launch();
        PlacementWrapper mostRecent = activity.feedStore.feeds.get(0);
        // The addresses follow the keys' sorted order, Daily Tech before Sport Today, not the
        // order stored in EnabledFEEDS.
        assertEquals("/mr?f=https://dailyworld.example.com/rss/tech.xml&f=https://sporttoday.example.org/feed.xml", mostRecent.url);
        List<String> titles = rowTitles(activity, 0);
        // Both feeds' items are in one list, so the first two rows come from different feeds,
        // ordered by time.
        assertEquals(8, titles.size());
        assertEquals("A phone that lasts a week on one charge", titles.get(0));
        assertEquals("Late goal wins the derby", titles.get(1));
        assertTrue(mostRecent.result.multiSource);
        // Each merged item keeps the key of the feed it came from.
        assertEquals("Sport Today", mostRecent.result.items.get(1).source.toString());
    }
}
