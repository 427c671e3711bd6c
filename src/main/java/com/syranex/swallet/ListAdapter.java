/*
 * Turns an array of Icons into list rows. ArrayAdapter keeps the array and finds the item for each
 * position. getView copies that item's icon, title, count and arrow image into a row: the recycled
 * row the list passes in, or a new one inflated from the layout id kept at construction.
 */
package com.syranex.swallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranex.swallet.data.Icons;

/**
 * Shows each Icons in a row of the given layout (row_layout): its icon, title, count and arrow.
 */
public class ListAdapter extends ArrayAdapter<Icons> {
	private final int layoutId;

	public ListAdapter(Context context, int layoutId, Icons[] data) {
		super(context, layoutId, data);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated against parent so it gets the right layout params, but not attached,
			// because the ListView adds the row itself.
			row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		Icons item = getItem(position);
		((ImageView) row.findViewById(R.id.icon)).setImageResource(item.icon);
		((TextView) row.findViewById(R.id.title)).setText(item.title);
		((TextView) row.findViewById(R.id.count)).setText(String.valueOf(item.count));
		((ImageView) row.findViewById(R.id.iconArrow)).setImageResource(item.iconArrow);
		return row;
	}
}
