/*
 * Turns a list of NavDrawerItem into drawer rows. getView picks the sub-item layout or the normal
 * one from isSubItem, then sets the icon resource and the title. The position doubles as the item
 * id.
 */
package com.quadarel.smsdelivery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadarel.smsdelivery.R;
import com.quadarel.smsdelivery.db.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: drawer_list_item, or drawer_list_subitem for the status rows.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public NavDrawerItem getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavDrawerItem item = navDrawerItems.get(position);
		// Each call inflates a new view. Both layouts are read through the same icon and title
		// ids, so one set of lookups serves either kind of row.
		View localView = LayoutInflater.from(context).inflate(
				item.isSubItem() ? R.layout.drawer_list_subitem : R.layout.drawer_list_item, null);

		((ImageView) localView.findViewById(R.id.icon)).setImageResource(item.getIcon());
		((TextView) localView.findViewById(R.id.title)).setText(item.getTitle());

		return localView;
	}
}
