/*
 * Callback that PageControl uses to report the page number of a tapped dot.
 */
package com.oblavio.iweatherfree.setting;

public interface OnPageChangeListener {
	void onPageChange(int pageNo);
}
