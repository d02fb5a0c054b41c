/*
 * Shows the list of supported countries or languages and records the user's pick. onCreateView
 * builds the list. When the fragment is launched with a firstTime argument, it may preselect and
 * centre the row matching expected_locale. A tap looks up the matching locale value and logs an
 * analytics event. On first launch the choice is saved at once and then confirmed; on later
 * changes the user is asked before anything is saved. Confirming sets result code 10 and finishes
 * the host activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CountrySelectFragment extends Fragment {
   /**
    * Created in onCreateView and null until then; the click handler reads items from it.
    */
   public CountryListAdapter adapter = null;
   /**
    * Set only from the firstTime argument. It chooses between the save-then-confirm flow and the
    * confirm-then-save flow in the click handler.
    */
   public boolean firstTime = false;

   public static CountryListAdapter getAdapter(CountrySelectFragment fragment) {
      return fragment.adapter;
   }

   public static boolean isFirstTime(CountrySelectFragment fragment) {
      return fragment.firstTime;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(LayoutRes.activity_country_select, null);
      ListView listView = view.findViewById(ViewIds.countryListView);
      listView.setAdapter(this.adapter = new CountryListAdapter(getActivity()));
      Context activity = getActivity();
      Bundle arguments = getArguments();
      // expected_locale is honoured only when firstTime is also present, so without both the list
      // opens with no row preselected.
      if (arguments != null && arguments.containsKey("firstTime")) {
         this.firstTime = arguments.getBoolean("firstTime");
         if (arguments.containsKey("expected_locale")) {
            String expectedLocale = arguments.getString("expected_locale", null);
            if (expectedLocale != null) {
               Resources resources = activity.getResources();
               ArrayList list = new ArrayList<>(Arrays.asList(resources.getStringArray(ArrayRes.supportedLanguagesValues)));
               // Dropping the first value lines up index i here with list row i. The click handler
               // applies the same one-entry shift as position + 1.
               list.remove(0);
               for (int i = 0; i < list.size(); i++) {
                  if (expectedLocale.equals(list.get(i))) {
                     listView.setSelection(i);
                     int selectedIndex = i;
                     // Scroll so the selected row ends up near the middle of the list.
                     listView.post(new Runnable() {
                        @Override
                        public void run() {
                           // Posted so it runs after layout, when row 0 exists and has a height.
                           // Example: rows 100 px high in a 500 px list give 5 visible rows, so
                           // index 12 scrolls to top row 10, while index 1 clamps to 0.
                           int rowHeight = listView.getChildAt(0).getHeight();
                           int visibleRows = listView.getHeight() / rowHeight;
                           int top = Math.max(selectedIndex - visibleRows / 2, 0);
                           listView.setSelectionFromTop(top, 0);
                        }
                     });
                     // Marks the row for the adapter's highlight and forces the visible rows to
                     // redraw with it.
                     this.adapter.setSelectedPosition(i);
                     this.adapter.notifyDataSetInvalidated();
                     break;
                  }
               }
            }
         }
      }
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            JSONObject object = new JSONObject();
            // Display name of the tapped row, used in the log line and the confirmation message.
            String itemName = adapter.getItem((int) id).toString();
            String[] localeValues;
            try {
               localeValues = CountrySelectFragment.this.getResources().getStringArray(ArrayRes.supportedLanguagesValues);
            } catch (Resources.NotFoundException e) {
               // A missing resource leaves the locale null rather than aborting the click.
               localeValues = null;
            }
            String locale;
            if (localeValues != null && localeValues.length >= position) {
               // Shifted by one to skip the first value, matching the removal in onCreateView.
               locale = localeValues[position + 1];
            } else {
               locale = null;
            }
            try {
               object.put("firstTime", firstTime);
               object.put("locale", locale);
               // detected_locale is passed through only when the caller supplied it.
               if (arguments != null && arguments.containsKey("detected_locale")) {
                  object.put("detected_locale", arguments.getString("detected_locale"));
               }
               AdLogger.debug("LocaleDet", "Selected localization: " + locale + " " + itemName);
               AnalyticsTracker.logJsonEvent(CountrySelectFragment.this.getContext(), "lang_or_country_select", object);
            } catch (JSONException | NullPointerException e) {
               e.printStackTrace();
            }
            if (firstTime) {
               // On first launch the choice is stored before the user confirms it in the dialog.
               new CountrySettings(activity).saveCountry((String) listView.getAdapter().getItem(position));
               AnalyticsTracker.getInstance(CountrySelectFragment.this.getContext())
                       .setUserProperty(CountrySelectFragment.this.getContext(), "LocaleChosenByUser", locale);
               // commit, unlike apply, writes synchronously, so LocaleChosen is stored before the
               // dialog appears.
               PreferenceManager.getDefaultSharedPreferences(CountrySelectFragment.this.getContext().getApplicationContext()).edit()
                       .putString("LocaleChosen", locale).commit();
               AdLogger.debug("LocaleDet", "LocaleChosenByUser : " + locale);
               String message = CountrySelectFragment.this.getString(AppStringResourceIds.first_time_launch_forced_locale_selection_message, itemName);
               // Shared by both dialog buttons, each adding its own Action value before logging.
               Bundle eventParams = new Bundle();
               eventParams.putString("locale", locale);
               AlertDialog.Builder builder = new AlertDialog.Builder(CountrySelectFragment.this.getContext());
               builder.setMessage(message).setPositiveButton(AppStringResourceIds.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     eventParams.putString("Action", "OK");
                     AnalyticsTracker.getInstance(CountrySelectFragment.this.getContext())
                             .logEvent(CountrySelectFragment.this.getContext(), "LocaleSelected", eventParams);
                     CountrySelectFragment.this.getActivity().setResult(10);
                     CountrySelectFragment.this.getActivity().finish();
                  }
               }).setNegativeButton(AppStringResourceIds.first_time_launch_forced_locale_selection_change_selection,
                       new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     // Only logs. The dialog closes and the fragment stays open, so the user can
                     // pick again, and the country saved above is not reverted.
                     eventParams.putString("Action", "Change");
                     AnalyticsTracker.getInstance(CountrySelectFragment.this.getContext())
                             .logEvent(CountrySelectFragment.this.getContext(), "LocaleSelected", eventParams);
                  }
               });
               builder.create().show();
            } else {
               // The boolean resource picks country or language wording for the title. The message
               // always uses the country text, filled with the tapped item.
               int titleRes = CountrySelectFragment.this.getResources().getBoolean(BoolResIds.countries_instead_of_languages)
                       ? AppStringResourceIds.settings_reset_feeds_to_country_title : AppStringResourceIds.settings_reset_feeds_to_lang_title;
               new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(titleRes)
                       .setMessage(String.format(activity.getResources()
                       .getString(AppStringResourceIds.settings_reset_feeds_to_country_message),
                       (String) listView.getAdapter().getItem(position)))
                       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     // In this flow nothing is saved until the user answers yes. The result
                     // carries the chosen item as the Country extra.
                     new CountrySettings(activity).saveCountry((String) listView.getAdapter().getItem(position));
                     Intent intent = new Intent();
                     intent.putExtra("Country", (String) listView.getAdapter().getItem(position));
                     CountrySelectFragment.this.getActivity().setResult(10, intent);
                     // finish only schedules the activity to close, so the analytics and
                     // preference writes below still run.
                     CountrySelectFragment.this.getActivity().finish();
                     AnalyticsTracker.getInstance(CountrySelectFragment.this.getContext())
                             .setUserProperty(CountrySelectFragment.this.getContext(), "LocaleChosenByUser", locale);
                     PreferenceManager.getDefaultSharedPreferences(CountrySelectFragment.this.getContext().getApplicationContext()).edit()
                             .putString("LocaleChosen", locale).commit();
                     AdLogger.debug("LocaleDet", "LocaleChosenByUser : " + locale);
                  }
               }).setNegativeButton(android.R.string.no, null).show();
            }
         }
      });
      return view;
   }
}
