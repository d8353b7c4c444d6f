package com.evretro.shoptipz.addProduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps an adapter so that position 0 shows the nothing-selected layout and holds no item; the
 * wrapped adapter's items follow from position 1.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter {

	private final SpinnerAdapter adapter;
	private final int nothingSelectedLayout;
	private final LayoutInflater layoutInflater;

	public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
		this.adapter = adapter;
		this.nothingSelectedLayout = nothingSelectedLayout;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return adapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : adapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position == 0 ? -1 : adapter.getItemId(position - 1);
	}

	// Wrapped views are made afresh, so the nothing-selected view is never recycled into them.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return position == 0 ? layoutInflater.inflate(nothingSelectedLayout, parent, false)
				: adapter.getView(position - 1, null, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return position == 0 ? layoutInflater.inflate(nothingSelectedLayout, parent, false)
				: adapter.getDropDownView(position - 1, null, parent);
	}
}
