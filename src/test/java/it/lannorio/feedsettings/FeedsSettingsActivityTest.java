package it.lannorio.feedsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.FeedSettingsAdapter;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class FeedsSettingsActivityTest {
    private SharedPreferences preferences;
    private FeedsSettingsActivity activity;
    private FeedSettingsAdapter adapter;

    @Before
    public void start() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putString("EnabledFEEDS", "Daily World,Daily Tech,Sport Today")
                .putBoolean("Daily World", true).putBoolean("Daily Tech", true).putBoolean("Sport Today", true).commit();
        activity = Robolectric.buildActivity(FeedsSettingsActivity.class).setup().get();
        adapter = activity.fragment.getAdapter();
    }

    @Test
    public void removedFeedLeavesEnabledFeeds() {
        ListView list = activity.findViewById(ViewIds.dslv);
        View row = adapter.getView(1, null, list);
        row.findViewById(ViewIds.removeFeedItem).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Daily World,Sport Today", preferences.getString("EnabledFEEDS", null));
        assertEquals(2, adapter.getCount());
        assertEquals(4, shadowOf(activity).getResultCode());
    }

    @Test
    public void droppedOrderIsSavedOnLeaving() {
        adapter.drop(0, 2);
        activity.onBackPressed();
        assertEquals("Daily Tech,Sport Today,Daily World", preferences.getString("EnabledFEEDS", null));
        assertTrue(activity.isFinishing());
    }
}
