/*
 * Hosts FeedsSettingsFragment and guards leaving the screen. Both the back key and the toolbar Up
 * button first ask the fragment's adapter whether any feed is enabled. If none is, a
 * non-cancelable dialog with a single OK button keeps the user on the screen. Otherwise the
 * adapter saves the feed order and the activity closes. Result code 4 is set as soon as the
 * activity is created.
 */
package it.lannorio.feedsettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import unnamed.ActivityUtils;
import unnamed.AdLogger;
import unnamed.AdConfigManager;
import unnamed.AppStringResourceIds;
import unnamed.LayoutRes;
import unnamed.ViewIds;

/**
 * Activity for showing feed settings
 */

public class FeedsSettingsActivity extends AppCompatActivity {
	/**
	 * Found by id in onCreate. The back and Up handlers dereference it, so the layout must contain
	 * this fragment.
	 */
	public FeedsSettingsFragment fragment;

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called; the activity closes only through finish after
		// saving.
		if (hasNoActiveFeeds()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(AppStringResourceIds.noActiveFeedsError))
					.setCancelable(false)
					.setPositiveButton(getString(AppStringResourceIds.okButton), new DialogInterface.OnClickListener() {
						// Empty listener: OK only dismisses the dialog, which leaves the user here
						// to enable a feed.
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			fragment.getAdapter().saveFeedsOrder();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AdConfigManager.getInstance().init(this, null);

		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.feedsettings_act);

		setSupportActionBar(findViewById(ViewIds.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getSupportFragmentManager();
		// Must come after setContentView, which creates the fragment declared in the layout.
		fragment = (FeedsSettingsFragment) fm.findFragmentById(ViewIds.feedssettings_fragment);
		AdLogger.log("preferences", "feedssettingactivity oncreate");

		// Set up front, so result 4 is already in place before any edit.
		setResult(4);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// Back press
				if (hasNoActiveFeeds()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(AppStringResourceIds.noActiveFeedsError))
							.setCancelable(false)
							.setPositiveButton(getString(AppStringResourceIds.okButton), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					fragment.getAdapter().saveFeedsOrder();

					ActivityUtils.finishAndReturn(this);
				}

				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the adapter, so it works only once the fragment's view, and with it the adapter, has
	 * been created.
	 */
	public boolean hasNoActiveFeeds() {
		return !fragment.getAdapter().hasEnabledFeed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Keeps the saved state bundle non-empty; this class never reads the key back.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY","WORKAROUND_FOR_BUG_19917_VALUE");

		super.onSaveInstanceState(outState);
	}

}
