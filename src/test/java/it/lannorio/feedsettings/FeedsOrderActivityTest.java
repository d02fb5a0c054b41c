/*
 * Robolectric tests that seed the EnabledFEEDS preference with four feeds, open FeedsOrderActivity
 * and check its row controls. Each test checks that the up, down, remove and drag actions rewrite
 * that comma-separated list and set result code 4. start() lays the list out so row() can reach
 * its view holders, and enabled() reads the stored list back after each action.
 */
package it.lannorio.feedsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class FeedsOrderActivityTest {
    private SharedPreferences preferences;
    private FeedsOrderActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes at once, so the activity built on the next line reads the four feeds A,
        // B, C and D when it is created.
        preferences.edit().putString("EnabledFEEDS", "A,B,C,D").commit();
        activity = Robolectric.buildActivity(FeedsOrderActivity.class).setup().get();
        list = activity.findViewById(ViewIds.feedsOrderList);
        // The RecyclerView binds view holders only once it is measured and laid out. The 2000 px
        // height leaves room for all four rows, so row() finds each of them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    private FeedsOrderActivity.FeedViewHolder row(int position) {
        // Returns null for a position with no bound row.
        return (FeedsOrderActivity.FeedViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private String enabled() {
        return preferences.getString("EnabledFEEDS", null);
    }

    @Test
    public void upDownAndRemoveRewriteEnabledFeedsAndReturn4() {
        // Up on row 1 (B) swaps it with A, giving B,A,C,D.
        row(1).upButton.performClick();
        assertEquals("B,A,C,D", enabled());
        assertEquals(4, shadowOf(activity).getResultCode());

        // Row 2 now holds C, and down swaps it with D, giving B,A,D,C.
        row(2).downButton.performClick();
        assertEquals("B,A,D,C", enabled());

        row(0).removeButton.performClick();
        // nothing is removed until the user confirms
        assertEquals("B,A,D,C", enabled());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posts, so B is gone from both the preference (A,D,C) and
        // the adapter (3 rows).
        ShadowLooper.idleMainLooper();
        assertEquals("A,D,C", enabled());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void draggingARowReordersEnabledFeeds() {
        // what ItemTouchHelper reports while the first row is dragged below the second
        activity.adapter.onItemMoved(list, row(0), 0, row(1), 1, 0, 0);
        // Moving row 0 to position 1 gives the same order that the up button gave in the other
        // test.
        assertEquals("B,A,C,D", enabled());
        assertEquals(4, shadowOf(activity).getResultCode());
    }
}
