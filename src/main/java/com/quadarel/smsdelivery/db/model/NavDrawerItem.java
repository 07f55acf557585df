package com.quadarel.smsdelivery.db.model;

/**
 * One row of the navigation drawer. Sub-items are the SMS status rows, drawn indented.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	private boolean subItem = false;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean subItem) {
		this(title, icon);
		this.subItem = subItem;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isSubItem() {
		return subItem;
	}
}
