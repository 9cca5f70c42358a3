/*
 * A GridView with only the inflation constructor, so building it in code needs an AttributeSet as
 * well.
 */
package com.velrevik.more_apps_list_grid_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid that layout_moreapps_grid holds for the Grid mode.
 */
public class MoreAppGridView extends GridView {

	public MoreAppGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
