/*
 * Builds an expandable list of countries and their feeds from CountrySettings, then shows a
 * filtered view of it. filter rebuilds three lists side by side: countries, feeds and shown. Every
 * getter indexes all three by the same group position, so they must always have the same length.
 * Each child row reads its key and name from the triple that its stored index points to. The
 * checked state is read again from EnabledFEEDS each time a row is bound. Tapping a row calls
 * addFeed, which writes the preferences and refreshes the list so the row shows as checked.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The feeds of every country, grouped by country. A feed already enabled is checked; tapping one
 * that is not appends it to EnabledFEEDS. filter keeps the feeds whose title or name, or whose
 * country, contains the query.
 */
public class CountryFeedAdapter extends BaseExpandableListAdapter {
    public Activity activity;
    public SharedPreferences preferences;
    /**
     * Every country with its feeds (key, name, url in groups of three).
     */
    public ArrayList<String> allCountries = new ArrayList<>();
    public ArrayList<String[]> allFeeds = new ArrayList<>();
    /**
     * What is shown: the countries left by the filter and the indexes (into their triples) of
     * their feeds left.
     */
    public ArrayList<String> countries = new ArrayList<>();
    public ArrayList<String[]> feeds = new ArrayList<>();
    public ArrayList<ArrayList<Integer>> shown = new ArrayList<>();

    public CountryFeedAdapter(Activity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        CountrySettings settings = new CountrySettings(activity);
        for (String country : settings.countries) {
            String[] countryFeeds = settings.feeds(country);
            // At least one complete triple is needed. A country whose array is missing (feeds then
            // returns an empty array) or too short never appears, even with an empty query.
            if (countryFeeds.length >= 3) {
                allCountries.add(country);
                allFeeds.add(countryFeeds);
            }
        }
        // A null query becomes "", which every string contains, so the list starts out showing
        // every country and feed.
        filter(null);
    }

    public void filter(String query) {
        // The query and each field are lowercased with the same default locale, so the match
        // ignores case. For example, " BBC " becomes "bbc".
        String text = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        countries.clear();
        feeds.clear();
        shown.clear();
        for (int group = 0; group < allCountries.size(); group++) {
            String country = allCountries.get(group);
            String[] countryFeeds = allFeeds.get(group);
            // When the country name matches, every feed of that country is kept, whatever its key
            // or name.
            boolean countryMatches = country.toLowerCase(Locale.getDefault()).contains(text);
            ArrayList<Integer> indexes = new ArrayList<>();
            // The i + 2 bound skips a trailing incomplete triple. For a length of 7, only i = 0
            // and i = 3 are visited.
            for (int i = 0; i + 2 < countryFeeds.length; i += 3) {
                // Only the key (i) and the name (i + 1) are searched, not the url (i + 2).
                if (countryMatches || countryFeeds[i].toLowerCase(Locale.getDefault()).contains(text)
                        || countryFeeds[i + 1].toLowerCase(Locale.getDefault()).contains(text)) {
                    indexes.add(i);
                }
            }
            // A country with no matching feed is left out entirely, so group positions count only
            // the countries that remain.
            if (!indexes.isEmpty()) {
                countries.add(country);
                feeds.add(countryFeeds);
                shown.add(indexes);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEnabled(String key) {
        String enabled = preferences.getString("EnabledFEEDS", "");
        // Entries must match the key exactly. With "ab,cd", the key "ab" counts as enabled but "a"
        // does not.
        return Arrays.asList(enabled.split(",")).contains(key);
    }

    /**
     * Appends the feed to EnabledFEEDS and turns it on, unless it is enabled already.
     */
    public void addFeed(String key) {
        if (isEnabled(key)) {
            return;
        }
        String enabled = preferences.getString("EnabledFEEDS", "");
        // An empty preference takes the key alone, which avoids a leading comma. For example, "a"
        // plus "b" gives "a,b".
        String joined = "".equals(enabled) ? key : enabled + "," + key;
        // Besides the list, this also sets a boolean preference named after the key. commit writes
        // synchronously before the refresh below.
        preferences.edit().putBoolean(key, true).putString("EnabledFEEDS", joined).commit();
        AdLogger.debug("Feed Settings", "Added " + key + ": " + joined);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return countries.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return shown.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return countries.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the feed key, the first element of the triple at the stored index.
        return feeds.get(groupPosition)[shown.get(groupPosition).get(childPosition)];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the current filter and change when the filter changes, which is
        // why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(countries.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        String[] countryFeeds = feeds.get(groupPosition);
        int index = shown.get(groupPosition).get(childPosition);
        final String key = countryFeeds[index];
        String name = countryFeeds[index + 1];
        CheckedTextView text = view.findViewById(android.R.id.text1);
        // With key "bbc" and name "BBC News", this shows "bbc (BBC News)". An empty name, or one
        // equal to the key, shows just "bbc".
        text.setText(name.isEmpty() || name.equals(key) ? key : key + " (" + name + ")");
        text.setChecked(isEnabled(key));
        // A recycled view may now stand for another feed, so the listener is replaced on every
        // bind, capturing this row's key.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFeed(key);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
