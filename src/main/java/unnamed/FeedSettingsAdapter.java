/*
 * List adapter for a drag-sortable list of feed keys, with an optional remove button on each row.
 * The constructor reads comma-joined keys saved under a preference key and takes descriptions from
 * FeedRegistry. drop reorders feedKeys in memory only, and saveFeedsOrder writes the order back
 * joined by commas. When useFeedsInfo is set, feedsInfo is a flat array read in groups of three,
 * key first and description second, and loadFeedsInfo fills it from string-array resources picked
 * by the "Language" preference. Each key also has a boolean preference, and hasEnabledFeed checks
 * it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;

import java.util.HashMap;

public class FeedSettingsAdapter
extends BaseAdapter
implements DragSortListView.DropListener,
DragSortListView.RemoveListener,
View.OnClickListener {
    public Context context;
    /**
     * Keys in display order, indexed by row position in getView and drop. This is null when no
     * enabled feeds are stored.
     */
    public String[] feedKeys;
    /**
     * Flat triples: index 3n holds a key and 3n+1 its description. Index 3n+2 is not read in this
     * class.
     */
    public String[] feedsInfo = null;
    /**
     * Makes getCount, getItem and hasEnabledFeed use the triples in feedsInfo instead of feedKeys.
     */
    public boolean useFeedsInfo = false;
    public LayoutInflater inflater;
    public SharedPreferences preferences;
    /**
     * Preference that holds the comma-joined key order. It is "EnabledFEEDS" in the registry
     * branch, or whatever loadFeedsInfo sets.
     */
    public String preferenceKey;
    /**
     * Maps each key to the description shown under its name; a key without an entry shows no
     * description.
     */
    public HashMap<String, String> descriptions;
    /**
     * Controls whether rows show a remove button. It comes from FeedRegistry, or loadFeedsInfo
     * sets it when more than one language is supported.
     */
    public boolean removable = false;

    /**
     * Fills feedKeys and descriptions from the default shared preferences. With useFeedsInfo it
     * uses the resource triples; otherwise it uses the "EnabledFEEDS" list and the descriptions
     * held by FeedRegistry.
     */
    public FeedSettingsAdapter(Context context) {
        FeedRegistry registry;
        int i;
        int index;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        AdLogger.log("preferences", "FeedSettingsAdapter constructor");
        this.descriptions = new HashMap<>();
        if (this.useFeedsInfo) {
            this.loadFeedsInfo();
            // One slot per triple, so a feedsInfo of 9 entries gives 3 slots.
            this.feedKeys = new String[this.feedsInfo.length / 3];
            for (index = 0; index < this.feedsInfo.length; index += 3) {
                this.descriptions.put(this.feedsInfo[index], this.feedsInfo[index + 1]);
            }
            String savedKeys = this.preferences.getString(this.preferenceKey, null);
            // A saved list with more keys than there are triples would not fit in feedKeys. In
            // that case, and when nothing is saved, every key is joined in resource order (triples
            // keyed a, b, c give "a,b,c") and committed.
            if (savedKeys == null || savedKeys.split(",").length > this.feedsInfo.length / 3) {
                savedKeys = this.feedsInfo[0];
                for (i = 3; i < this.feedsInfo.length; i += 3) {
                    savedKeys = savedKeys + "," + this.feedsInfo[i];
                }
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putString(this.preferenceKey, savedKeys);
                editor.commit();
            }
            // Copies the saved keys in order; a shorter saved list leaves the trailing slots null.
            String[] keys = savedKeys.split(",");
            index = 0;
            for (String key : keys) {
                this.feedKeys[index] = key;
                ++index;
            }
            return;
        }
        this.preferenceKey = "EnabledFEEDS";
        this.removable = (registry = new FeedRegistry(context)).removable;
        String enabledFeeds = this.preferences.getString("EnabledFEEDS", "");
        // A missing or empty "EnabledFEEDS" leaves feedKeys null, so getCount returns 0 and
        // getItem returns null.
        if (enabledFeeds != null && !"".equals(enabledFeeds)) {
            this.feedKeys = enabledFeeds.split(",");
            if (registry.feedInfo != null) {
                for (String feed : this.feedKeys) {
                    if (feed == null) continue;
                    String[] details = registry.feedInfo.get(feed);
                    AdLogger.log("Settings", "f: " + feed);
                    // Feeds with no registry entry, or with an empty details array, get no
                    // description; otherwise the first detail string is the description.
                    if (details == null || details.length <= 0) continue;
                    AdLogger.log("Settings", "f: " + registry.feedInfo.get(feed)[0]);
                    this.descriptions.put(feed, registry.feedInfo.get(feed)[0]);
                }
            }
        }
    }

    /**
     * Moves the key at from to position to and shifts the keys in between by one place. Example:
     * [A,B,C,D] with drop(0,2) gives [B,C,A,D], and drop(3,1) gives [A,D,B,C]. Equal positions
     * change nothing. The new order stays in memory until saveFeedsOrder runs.
     */
    @Override
    public void drop(int from, int to) {
        if (from < to) {
            String moved = this.feedKeys[from];
            // Walks upward so each key is copied down before its own slot is overwritten.
            for (int i = from; i < to; ++i) {
                this.feedKeys[i] = this.feedKeys[i + 1];
            }
            this.feedKeys[to] = moved;
            this.notifyDataSetChanged();
        } else if (to < from) {
            String moved = this.feedKeys[from];
            // Walks downward from from-1 so each key is copied up before its slot is overwritten.
            for (int i = from - 1; i >= to; --i) {
                this.feedKeys[i + 1] = this.feedKeys[i];
            }
            this.feedKeys[to] = moved;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (this.useFeedsInfo) {
            if (this.feedsInfo == null) {
                return 0;
            }
            // One row per triple, so 12 entries give 4 rows.
            return this.feedsInfo.length / 3;
        }
        if (this.feedKeys == null) {
            return 0;
        }
        return this.feedKeys.length;
    }

    @Override
    public Object getItem(int position) {
        if (this.useFeedsInfo) {
            if (this.feedsInfo == null) {
                return null;
            }
            // position*3 is the key slot of that row's triple, so row 2 reads index 6.
            return this.feedsInfo[position * 3];
        }
        if (this.feedKeys == null) {
            return null;
        }
        return this.feedKeys[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids follow the position and not the key after a drop.
        return position;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View itemView = view;
        if (itemView == null) {
            itemView = this.inflater.inflate(LayoutRes.feedsettings_list_item, null);
        }
        // A recycled view keeps its holder only when that holder was bound to the same key.
        // Otherwise the view lookups are redone and the holder is tagged with the new key.
        if ((viewHolder = (ViewHolder)itemView.getTag()) == null || viewHolder.feedKey == null || !viewHolder.feedKey.equals(this.feedKeys[position])) {
            viewHolder = new ViewHolder();
            viewHolder.nameView = itemView.findViewById(ViewIds.feedName);
            viewHolder.descriptionView = itemView.findViewById(ViewIds.feedDescription);
            viewHolder.dragHandle = itemView.findViewById(ViewIds.drag);
            viewHolder.feedKey = this.feedKeys[position];
            itemView.setTag(viewHolder);
        }
        // The name shows the raw key. The description is the mapped text, or null when the key has
        // none.
        viewHolder.nameView.setText(this.feedKeys[position]);
        viewHolder.descriptionView.setText(this.descriptions.get(this.feedKeys[position]));
        // The hint is on the name: a listener on the handle would take its touch-down from the
        // list's drag controller, and no drag would start.
        viewHolder.nameView.setOnClickListener(this);
        // Captured as final so the dialog acts on the key that was shown when this button was
        // bound, even if the view is recycled later.
        final String feedKey = this.feedKeys[position];
        ImageButton removeFeedItem = itemView.findViewById(ViewIds.removeFeedItem);
        // GONE also frees the button's space in the row layout.
        if (!this.removable) {
            removeFeedItem.setVisibility(View.GONE);
        } else {
            removeFeedItem.setOnClickListener(new View.OnClickListener(){

                public void onClick(View clicked) {
                    new AlertDialog.Builder(FeedSettingsAdapter.this.context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(AppStringResourceIds.SettingsRemoveFeed).setMessage(String.format(FeedSettingsAdapter.this.context.getResources().getString(AppStringResourceIds.SettingsRemoveFeedMessage), feedKey)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The current on-screen order is saved before FeedRegistry.removeFeed
                            // runs. Its returned comma-joined keys then replace feedKeys, and a
                            // null return leaves the list as it was.
                            FeedSettingsAdapter.this.saveFeedsOrder();
                            String remainingKeys = FeedRegistry.removeFeed(FeedSettingsAdapter.this.context, feedKey);
                            if (remainingKeys != null) {
                                FeedSettingsAdapter.this.feedKeys = remainingKeys.split(",");
                                FeedSettingsAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
                }
            });
        }
        return itemView;
    }

    /**
     * Returns true as soon as one listed key has its boolean preference set to true; keys with no
     * stored preference count as false.
     */
    public boolean hasEnabledFeed() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (this.useFeedsInfo) {
            for (int i = 0; i < this.feedsInfo.length; i += 3) {
                if (!sharedPreferences.getBoolean(this.feedsInfo[i], false)) continue;
                return true;
            }
            return false;
        }
        // Here feedKeys holds one key a row, or is null when no feed is listed.
        for (int i = 0; this.feedKeys != null && i < this.feedKeys.length; ++i) {
            if (!sharedPreferences.getBoolean(this.feedKeys[i], false)) continue;
            return true;
        }
        return false;
    }

    /**
     * Picks the feed triples and the order preference key from the "Language" preference, then
     * makes sure every key has a boolean preference, setting new ones to true. Nothing loads when
     * the supportedLanguagesValues array is missing or empty.
     */
    public void loadFeedsInfo() {
        // getIdentifier returns 0 when no such array exists, and the check below then skips all
        // loading.
        int languagesId = this.context.getResources().getIdentifier("supportedLanguagesValues", "array", this.context.getPackageName());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
        AdLogger.log("preferences", "getFeedsInfo");
        if (languagesId != 0) {
            String[] languages = this.context.getResources().getStringArray(languagesId);
            AdLogger.log("preferences", "getFeedsInfo " + languages.length);
            if (languages.length > 0) {
                if (languages.length > 1) {
                    this.removable = true;
                }
                String language = sharedPreferences.getString("Language", "");
                AdLogger.log("Pref Settings language", language);
                // "Language" holds one language or several joined by ';'. An empty or unset value
                // still splits into one element, so it takes the single-language path.
                String[] selectedLanguages = language.split(";");
                if (selectedLanguages.length < 2) {
                    String arrayName = selectedLanguages[0];
                    // A found entry supplies both the preference key and the array name. Otherwise
                    // the fallback is "RSSFEEDS" with "feedsInfo_no_loc".
                    LocaleDetector.Entry localization = LocaleDetector.find(this.context, arrayName);
                    if (localization != null) {
                        this.preferenceKey = localization.preferenceKey;
                        arrayName = localization.arrayName;
                    } else {
                        this.preferenceKey = "RSSFEEDS";
                        arrayName = "feedsInfo_no_loc";
                    }
                    this.context.getResources().getStringArray(ArrayRes.supportedLocalizationsFeeds);
                    this.feedsInfo = this.context.getResources().getStringArray(this.context.getResources().getIdentifier(arrayName, "array", this.context.getPackageName()));
                    String storedKeys = sharedPreferences.getString(this.preferenceKey, null);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // On the first run every key is enabled and joined in resource order. For
                    // example, keys a and b give "a,b", with a=true and b=true.
                    if (storedKeys == null) {
                        String joinedKeys = this.feedsInfo[0];
                        editor.putBoolean(joinedKeys, true);
                        for (int i = 3; i < this.feedsInfo.length; i += 3) {
                            joinedKeys = joinedKeys + "," + this.feedsInfo[i];
                            editor.putBoolean(this.feedsInfo[i], true);
                        }
                        editor.putString(this.preferenceKey, joinedKeys);
                        editor.commit();
                        return;
                    }
                    for (int i = 0; i < this.feedsInfo.length; i += 3) {
                        // Later runs append only keys that have no boolean preference yet, so
                        // earlier choices are kept and feeds newly present in the resources arrive
                        // enabled at the end.
                        if (sharedPreferences.contains(this.feedsInfo[i])) continue;
                        storedKeys = storedKeys + "," + this.feedsInfo[i];
                        editor.putBoolean(this.feedsInfo[i], true);
                        editor.putString(this.preferenceKey, storedKeys);
                        editor.commit();
                    }
                } else {
                    // With several languages, the whole "Language" string (such as "en;fr") is the
                    // preference key, so each combination keeps its own order.
                    this.preferenceKey = language;
                    String storedKeys = sharedPreferences.getString(this.preferenceKey, null);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // a language without localization reuses the last array name found
                    String arrayName = "feedsInfo_no_loc";
                    if (storedKeys == null) {
                        String joinedKeys = "";
                        for (String lang : selectedLanguages) {
                            AdLogger.log("PrefsMulti", "lang: " + lang);
                            LocaleDetector.Entry localization = LocaleDetector.find(this.context, lang);
                            if (localization != null) {
                                arrayName = localization.arrayName;
                            }
                            // Each language's triples are read in the order the languages are
                            // listed.
                            String[] languageFeeds = this.context.getResources().getStringArray(this.context.getResources().getIdentifier(arrayName, "array", this.context.getPackageName()));
                            if ("".equals(joinedKeys)) {
                                joinedKeys = languageFeeds[0];
                            } else {
                                joinedKeys = joinedKeys + "," + languageFeeds[0];
                            }
                            editor.putBoolean(languageFeeds[0], true);
                            for (int i = 3; i < languageFeeds.length; i += 3) {
                                joinedKeys = joinedKeys + "," + languageFeeds[i];
                                editor.putBoolean(languageFeeds[i], true);
                            }
                            // The first language's array becomes feedsInfo, and each later one is
                            // appended with UrlUtils.concat, so the keys line up with the order of
                            // joinedKeys.
                            if (this.feedsInfo == null) {
                                this.feedsInfo = languageFeeds;
                                continue;
                            }
                            this.feedsInfo = (String[])UrlUtils.concat(this.feedsInfo, languageFeeds);
                        }
                        editor.putString(this.preferenceKey, joinedKeys);
                        AdLogger.log("FASTNEWS", "feedKeys not null " + joinedKeys);
                        editor.commit();
                        return;
                    }
                    // Same merge as the single-language case, for each language in turn: only keys
                    // with no boolean preference are appended and enabled.
                    for (String lang : selectedLanguages) {
                        LocaleDetector.Entry localization = LocaleDetector.find(this.context, lang);
                        if (localization != null) {
                            arrayName = localization.arrayName;
                        }
                        String[] languageFeeds = this.context.getResources().getStringArray(this.context.getResources().getIdentifier(arrayName, "array", this.context.getPackageName()));
                        for (int i = 0; i < languageFeeds.length; i += 3) {
                            if (sharedPreferences.contains(languageFeeds[i])) continue;
                            storedKeys = storedKeys + "," + languageFeeds[i];
                            editor.putBoolean(languageFeeds[i], true);
                            editor.putString(this.preferenceKey, storedKeys);
                            editor.commit();
                        }
                        if (this.feedsInfo == null) {
                            this.feedsInfo = languageFeeds;
                            continue;
                        }
                        this.feedsInfo = (String[])UrlUtils.concat(this.feedsInfo, languageFeeds);
                    }
                }
            }
        }
    }

    public void onClick(View view) {
        // Tapping the name only shows a hint. Reordering is done by dragging the handle.
        if (view.getId() == ViewIds.feedName) {
            Toast.makeText(this.context, AppStringResourceIds.toast_drag_icon_to_change_order, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void remove(int position) {
        if (position >= 0) {
            int length = this.feedKeys.length;
        }
    }

    /**
     * Joins feedKeys with commas under preferenceKey, so [B,C,A] becomes "B,C,A". It reads
     * feedKeys[0], so feedKeys has to be non-null and non-empty. commit() writes synchronously.
     */
    public void saveFeedsOrder() {
        SharedPreferences.Editor editor = this.preferences.edit();
        String joinedKeys = this.feedKeys[0];
        for (int i = 1; i < this.feedKeys.length; ++i) {
            joinedKeys = joinedKeys + "," + this.feedKeys[i];
        }
        editor.putString(this.preferenceKey, joinedKeys);
        editor.commit();
        AdLogger.log("Feed Settings", "saveFeedsOrder " + this.preferenceKey + ": " + joinedKeys);
    }

    /**
     * Cached row views plus the key the row was bound to; getView compares that key before it
     * reuses the holder.
     */
    public static class ViewHolder {
        public String feedKey;
        public TextView nameView;
        public TextView descriptionView;
        public View dragHandle;
    }

}
