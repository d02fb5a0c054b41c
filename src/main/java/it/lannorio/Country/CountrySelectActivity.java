package it.lannorio.Country;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import unnamed.AdConfigManager;
import unnamed.CountrySelectFragment;
import unnamed.LayoutRes;
import unnamed.MenuResources;
import unnamed.ViewIds;

/**
 * Country select activity.
 */
public class CountrySelectActivity extends AppCompatActivity {

	/**
	 * True only when the "firstTime" extra is present and true. While it is set, the back key does
	 * nothing.
	 */
	public boolean firstTimeLaunch;

	/**
	 * Sets up the country selection screen
	 *
	 * @param savedInstanceState Instance state bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AdConfigManager.getInstance().init(this, null);
		// Call super
		super.onCreate(savedInstanceState);
		// Load view
		setContentView(LayoutRes.fragment_container);
		// Fix toolbar
		Toolbar toolbar = findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		// A missing bundle or a missing or false "firstTime" extra counts as a normal launch.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("firstTime") && bundle.getBoolean("firstTime")) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			firstTimeLaunch = true;
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			firstTimeLaunch = false;
		}
		// Create country select fragment
		Fragment fragment = new CountrySelectFragment();
		// The same extras, which may be null, become the fragment's arguments.
		fragment.setArguments(bundle);
		// Retrieve a reference to the FragmentManager
		getSupportFragmentManager().beginTransaction().add(ViewIds.fragment_container, fragment).commit();
	}

	/**
	 * Method to create option menu in activity
	 *
	 * @param menu Menu
	 * @return true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuResources.country_select, menu);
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
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up finishes with result code 4. Back finishes through the default handling and
				// carries no result code from this class.
				setResult(4);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Override of comportment of back key hard/soft button.
	 */
	@Override
	public void onBackPressed() {
		// Mask back button if first time launch
		if (!firstTimeLaunch)
			super.onBackPressed();
	}
}
