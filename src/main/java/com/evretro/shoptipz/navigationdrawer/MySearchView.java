/*
 * Keeps a flag in step with the expand and collapse callbacks of the action view, so callers can
 * ask whether the search field is open.
 */
package com.evretro.shoptipz.navigationdrawer;

import android.content.Context;
import android.widget.SearchView;

/**
 * The action bar's SearchView, which knows whether it is expanded.
 */
public class MySearchView extends SearchView {

	private boolean expanded;

	public MySearchView(Context context) {
		super(context);
	}

	@Override
	public void onActionViewExpanded() {
		super.onActionViewExpanded();
		// Set after super so the flag changes only once the expansion itself has been applied.
		expanded = true;
	}

	@Override
	public void onActionViewCollapsed() {
		super.onActionViewCollapsed();
		expanded = false;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
