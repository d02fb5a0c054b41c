/*
 * Robolectric tests of CountryFeedListActivity's adapter. Both tests build the activity with
 * setup() and then read the adapter's fields directly. The first types queries into the toolbar's
 * SearchView and checks which groups and children remain. The second clicks a feed row and checks
 * that the feed's key is appended to the comma-joined EnabledFEEDS preference and also stored as a
 * true boolean under its own name.
 */
package it.lannorio.Country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CountryFeedAdapter;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class CountryFeedListActivityTest {

    @Test
    public void searchFiltersFeedsByTitleOrCountry() {
        CountryFeedListActivity activity = Robolectric.buildActivity(CountryFeedListActivity.class).setup().get();
        // Runs the work posted during setup, so the adapter is filled before its group count is
        // read.
        ShadowLooper.idleMainLooper();
        CountryFeedAdapter adapter = activity.adapter;
        int groups = adapter.getGroupCount();
        // At least two groups are needed, because the test reads the feeds of group 1 and must see
        // the count shrink to 1.
        assertTrue(groups > 1);
        Toolbar toolbar = activity.findViewById(ViewIds.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(ViewIds.searchView).getActionView();

        // Entry 3 of group 1's array is the second feed's key (keys sit at every third entry),
        // upper-cased in the query to show that matching ignores case.
        String feed = adapter.feeds.get(1)[3];
        search.setQuery(feed.toUpperCase(), false);
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(feed, adapter.getChild(0, 0));

        String country = adapter.allCountries.get(0);
        search.setQuery(country, false);
        assertEquals(country, adapter.getGroup(0));
        // Each feed takes three array entries, so a query that matches a country keeps all its
        // feeds: for example, 9 entries give 3 children.
        assertEquals(adapter.allFeeds.get(0).length / 3, adapter.getChildrenCount(0));

        search.setQuery("", false);
        assertEquals(groups, adapter.getGroupCount());
    }

    @Test
    public void tappingAFeedAppendsItToEnabledFeeds() {
        CountryFeedListActivity activity = Robolectric.buildActivity(CountryFeedListActivity.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // An existing value "Mine" shows that the tap appends ",key" to it instead of replacing
        // it.
        preferences.edit().putString("EnabledFEEDS", "Mine").commit();
        CountryFeedAdapter adapter = activity.adapter;
        ExpandableListView list = activity.findViewById(ViewIds.lvExp);
        String key = (String) adapter.getChild(1, 1);

        // A null convertView makes the adapter build a fresh row, whose click listener performs
        // the append.
        View row = adapter.getChildView(1, 1, false, null, list);
        row.performClick();
        assertEquals("Mine," + key, preferences.getString("EnabledFEEDS", null));
        assertTrue(preferences.getBoolean(key, false));
        // a feed already enabled is not added twice
        adapter.getChildView(1, 1, false, null, list).performClick();
        assertEquals("Mine," + key, preferences.getString("EnabledFEEDS", null));
    }
}
