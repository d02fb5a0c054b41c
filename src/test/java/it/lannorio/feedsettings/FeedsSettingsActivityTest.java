/*
 * Each test starts a StubServer, points server_url at it and starts LannorioRssReaderActivity. It
 * then polls until the reader's feed store is filled, opens FeedsSettingsActivity and takes its
 * fragment's adapter. Tests click rows, select the home item or dispatch a full touch drag, then
 * read EnabledFEEDS and the result code. The last test passes result 4 back to the reader and
 * checks the order of its tabs. The server is stopped after every test.
 */
package it.lannorio.feedsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.newsengine.R;
import it.lannorio.stub.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import unnamed.FeedSettingsAdapter;
import unnamed.ViewIds;

/** Feed settings opened after a first start of the main screen, which stores the feeds' order. */
@RunWith(RobolectricTestRunner.class)
public class FeedsSettingsActivityTest {
    private StubServer server;
    private SharedPreferences preferences;
    private LannorioRssReaderActivity reader;
    private FeedsSettingsActivity activity;
    private FeedSettingsAdapter adapter;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Committed before the reader is built, so it fetches from this server.
        preferences.edit().putString("server_url", server.getUrl()).commit();
        reader = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
        // Polls for up to 100 × 50 ms = 5 s. Sleeping lets work off the main thread go on, and
        // idling the main looper runs whatever it posted back.
        for (int i = 0; i < 100 && reader.feedStore.feeds == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Built only after the feeds are loaded, so its list shows the stored feeds.
        activity = Robolectric.buildActivity(FeedsSettingsActivity.class).setup().get();
        adapter = activity.fragment.getAdapter();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The list's drag animations post themselves again until their time is up: one task at a time, 10 ms apart. */
    private static void runTasks(int count) {
        // Each round advances the clock 10 ms and then runs a single task, so a count of 5 covers
        // 50 ms of animation.
        for (int i = 0; i < count; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void removedFeedLeavesEnabledFeeds() {
        ListView list = activity.findViewById(ViewIds.dslv);
        // getView builds row 1 directly, with no layout. With the order Daily World, Daily Tech,
        // Sport Today, removing it leaves Daily World,Sport Today.
        View row = adapter.getView(1, null, list);
        row.findViewById(ViewIds.removeFeedItem).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Daily World,Sport Today", preferences.getString("EnabledFEEDS", null));
        assertEquals(2, adapter.getCount());
        assertEquals(4, shadowOf(activity).getResultCode());
    }

    /** Up leaves while any listed feed is on, not only the first; with no feed listed it stays with the error. */
    @Test
    public void upNeedsAnEnabledFeed() {
        // Only the first feed is switched off, and the others stay on, so up still finishes the
        // activity.
        preferences.edit().putBoolean("Daily World", false).commit();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // With EnabledFEEDS removed, a new activity lists no feed. The first activity is already
        // finishing, so the check needs a fresh one.
        preferences.edit().remove("EnabledFEEDS").commit();
        FeedsSettingsActivity empty = Robolectric.buildActivity(FeedsSettingsActivity.class).setup().get();
        shadowOf(empty).clickMenuItem(android.R.id.home);
        assertFalse(empty.isFinishing());
        assertEquals(empty.getString(R.string.noActiveFeedsError),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A tap on a name hints at the handle; a finger drags the first feed by its handle below the third; leaving saves the order, and result 4 reorders the tabs. */
    @Test
    public void draggedFeedReordersTheTabs() {
        ListView list = activity.fragment.listView;
        // Runs pending main-thread work so the list has child rows before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(ViewIds.feedName).performClick();
        assertEquals(activity.getString(R.string.toast_drag_icon_to_change_order), ShadowToast.getTextOfLatestToast());
        int[] at = new int[2];
        // Window coordinates are needed because the touch events below go to the decor view.
        list.getChildAt(0).findViewById(ViewIds.drag).getLocationInWindow(at);
        // Touches 20 px inside the handle. dy is the distance from row 0's top to row 2's top plus
        // 10, so the finger ends just past the third row; with 100 px rows dy is 210.
        float x = at[0] + 20, y = at[1] + 20, dy = list.getChildAt(2).getTop() - list.getChildAt(0).getTop() + 10;
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The down and every move share the same downTime. Each move comes 20 ms later and covers
        // a tenth of dy, and 5 tasks (50 ms) run after each one so the drag animations keep pace.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            runTasks(5);
        }
        // The up event at 220 ms drops the row at the final position. runTasks(100) then gives 1 s
        // for the drop animation to finish.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        runTasks(100);

        // Leaving the screen is what stores the new order.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The first feed, Daily World, now sits below the third, so the order is Daily Tech, Sport
        // Today, Daily World.
        assertEquals("Daily Tech,Sport Today,Daily World", preferences.getString("EnabledFEEDS", null));
        assertEquals(4, shadowOf(activity).getResultCode());
        reader.onActivityResult(5, 4, null); // settings passes on the 4 it set when it opened feed settings
        // The feeds fill the tabs from index 1 on, so Technology comes first and World last.
        assertEquals("Technology", reader.tabLayout.getTabAt(1).getText().toString());
        assertEquals("World", reader.tabLayout.getTabAt(3).getText().toString());
    }
}
