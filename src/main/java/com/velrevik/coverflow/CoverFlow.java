/*
 * A plain Gallery with the two usual constructors, one for code and one for layout inflation, and
 * no added behavior.
 */
package com.velrevik.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal strip of app images that the Scroll mode fills.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
