package it.lannorio.Country;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import unnamed.AdConfigManager;
import unnamed.CountryFeedAdapter;
import unnamed.LayoutRes;
import unnamed.MenuResources;
import unnamed.ViewIds;

/**
 * Country feed list activity.
 */
public class CountryFeedListActivity extends AppCompatActivity {

	/**
	 * Created in onCreate. onCreateOptionsMenu runs after onCreate, so the search listener always
	 * finds it set.
	 */
	public CountryFeedAdapter adapter;
	public boolean searchExpanded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Ad configuration is initialised ahead of super.onCreate. The other activities here keep
		// the same order.
		AdConfigManager.getInstance().init(this, null);
		// Call super
		super.onCreate(savedInstanceState);
		// Load view
		setContentView(LayoutRes.activity_country_feed_list);
		// Fix toolbar
		Toolbar toolbar = findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		// Get list view
		ExpandableListView lvExp = findViewById(ViewIds.lvExp);
		// Create feed adapter
		adapter = new CountryFeedAdapter(this);
		// Assign adapter to view
		lvExp.setAdapter(adapter);
	}

	/**
	 * Method to create option menu in activity
	 *
	 * @param menu Menu
	 * @return true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuResources.country_feed_list, menu);
		final MenuItem item = menu.findItem(ViewIds.searchView);
		// If the menu has no search item, or the item has no SearchView action view, no listener
		// is attached and the list is never filtered.
		if (item != null) {
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
			if (searchView != null) {
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextChange(String newQuery) {
						// Filters on every keystroke. Returning true marks the change as handled.
						adapter.filter(newQuery);
						return true;
					}

					@Override
					public boolean onQueryTextSubmit(String query) {
						// Returning false leaves submit to the SearchView's default handling,
						// because filtering already happened while typing.
						return false;
					}
				});
			}
		}
		return true;
	}

	/**
	 * Method to handle menu option selection
	 *
	 * @param item MenuItem
	 * @return whether the selection was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
