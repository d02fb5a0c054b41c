/*
 * Shows a single-choice list with one row per entry of CountrySettings.countries, in that order.
 * The selection lives only in selectedPosition and is applied when each row is bound.
 * setSelectedPosition does not refresh the list, so the rows show a change only the next time they
 * are bound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of the country (or language) list: one per CountrySettings.countries entry, the selected
 * one checked.
 */
public class CountryListAdapter extends BaseAdapter {
    public Context context;
    public CountrySettings settings;
    /**
     * -1 matches no position, so no row is checked until a selection is set.
     */
    public int selectedPosition = -1;

    public CountryListAdapter(Context context) {
        this.context = context;
        this.settings = new CountrySettings(context);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return settings.countries.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = view.findViewById(android.R.id.text1);
        text.setText(settings.countries.get(position));
        // Setting the check on every bind clears any stale state left in a recycled view.
        text.setChecked(position == selectedPosition);
        return view;
    }
}
