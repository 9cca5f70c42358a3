/*
 * Supplies a view for each position, the item count, and an exchange of two positions.
 */
package com.oblavio.iweatherfree;

import android.view.View;

public interface SAdapter {

	public View getView(int position);
	public int getCount();
	public void exchange(int startPosition, int endPosition);
	
}
