/*
 * Inflates a layout holding a DragSortListView and backs it with a FeedSettingsAdapter built from
 * the host activity. The same adapter is registered as data adapter, drop listener and remove
 * listener, so one object handles both reordering and removal. The activity reaches it through
 * getAdapter.
 */
package it.lannorio.feedsettings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mobeta.android.dslv.DragSortListView;

import unnamed.AdLogger;
import unnamed.FeedSettingsAdapter;
import unnamed.LayoutRes;
import unnamed.ViewIds;

/**
 * Fragment for setting up default feeds
 */

public class FeedsSettingsFragment extends Fragment {
	public DragSortListView listView;
	public FeedSettingsAdapter adapter;

	/**
	 * Empty public constructor, which the framework needs to re-create the fragment.
	 */
	public FeedsSettingsFragment() {
	}

	/**
	 * Returns null until onCreateView has run.
	 */
	public FeedSettingsAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AdLogger.log("preferences", "FeedsSettingsFragment onCreateView");
		View result = inflater.inflate(LayoutRes.feedsettings, container, false);

		this.listView = result.findViewById(ViewIds.dslv);
		this.listView.setCacheColorHint(Color.WHITE);
		// Created on each onCreateView, so getAdapter returns the adapter for the current view.
		this.adapter = new FeedSettingsAdapter(getActivity());

		this.listView.setAdapter(adapter);

		this.listView.setDropListener(adapter);
		this.listView.setRemoveListener(adapter);

		return result;
	}
}
