/*
 * Converts dp to pixels using the display metrics and truncates the result: 3 dp at density 1.5
 * gives 4.
 */
package com.velrevik.viewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    public static int dpToPx(Resources resources, int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }
}
