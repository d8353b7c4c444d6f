/*
 * Draws the drawer's rows: the row at index n shows the name and the icon resource stored at index
 * n of two parallel lists, so both lists must be the same length and in the same order. Row views
 * handed back by the list are reused instead of inflated again.
 */
package com.evretro.shoptipz.navigationdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.shoptipz.R;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<String> {

	protected static final String TAG = "NavigationDrawerAdapter";
	List<String> menuItemNames;
	List<Integer> drawablesResourceIds;
	Context context;
	private LayoutInflater inflater;

	public NavigationDrawerAdapter(Context context, int layoutResourceId,
                                   List<String> menuItemNames, List<Integer> drawablesResourceIds) {
		super(context, layoutResourceId, menuItemNames);
		this.context = context;
		this.menuItemNames = menuItemNames;
		this.drawablesResourceIds = drawablesResourceIds;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated. A recycled row gets its text and icon overwritten below,
        // so none of its old data shows.
        if (convertView == null) {
			convertView = inflater.inflate(R.layout.navigation_menu_list_item, parent, false);
        }
        String itemName = menuItemNames.get(position);
        
		TextView item = (TextView) convertView.findViewById(R.id.menuItem);
		item.setText(itemName);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // The icon list is read at the same index as the names; a shorter icon list fails at that
        // index.
        imageView.setImageResource(drawablesResourceIds.get(position));

        return convertView;
	}

}
