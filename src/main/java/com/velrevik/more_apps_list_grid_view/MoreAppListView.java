/*
 * A ListView with only the inflation constructor, so building it in code needs an AttributeSet as
 * well.
 */
package com.velrevik.more_apps_list_grid_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that layout_moreapps_list holds for the List mode.
 */
public class MoreAppListView extends ListView {

	public MoreAppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
