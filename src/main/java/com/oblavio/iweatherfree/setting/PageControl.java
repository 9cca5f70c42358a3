/*
 * Draws a horizontal row of dot images, one per page, with the selected dot shown in a different
 * image. setTotalPages builds the array that setPageTo and changePage index, so it must run first.
 * A tapped dot reports its index to the registered listener.
 */
package com.oblavio.iweatherfree.setting;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblavio.iweatherfree.R;

public class PageControl extends LinearLayout {
	private int coutButton;
	private ImageView[] tabimg;
	private OnPageChangeListener onPageChangeListener;
	private Context context;

	/**
	 * Used when inflated from XML; unlike the other constructor, it sets no orientation, gravity
	 * or background.
	 */
	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PageControl(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.BLACK);
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	/**
	 * Each call adds a new inner row of dots to this layout, and earlier rows stay. Each dot keeps
	 * its index in its tag, which is parsed back on tap.
	 */
	public void setTotalPages(int totalPages) {
		this.coutButton=totalPages;
		LinearLayout menucategoryview;
		menucategoryview = new LinearLayout(context);
		tabimg = new ImageView[coutButton];
		for (int i = 0; i < coutButton; i++) {
			tabimg[i] = new ImageView(context);
			tabimg[i].setImageResource(R.drawable.pageup);
			tabimg[i].setTag(i);
			tabimg[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int Pageno = Integer.parseInt(v.getTag().toString());
					onPageChangeListener.onPageChange(Pageno);
				}
			});
			tabimg[i].setPadding(7, 0, 7, 0);
			menucategoryview.addView(tabimg[i]);
		}
		addView(menucategoryview);
	}

	public void changePage(int oldPage, int newPage) {

		tabimg[oldPage].setImageResource(R.drawable.pageup);
		tabimg[newPage].setImageResource(R.drawable.pagedown);
	}

	/**
	 * With 6 dots, setPageTo(6) greys all six and then throws, which the catch drops. Called
	 * before setTotalPages, it changes nothing.
	 */
	public void setPageTo(int newPage) {
		try {
			for (int i = 0; i < coutButton; i++) {
				if (i != newPage)
					tabimg[i].setImageResource(R.drawable.pageup);
			}
			tabimg[newPage].setImageResource(R.drawable.pagedown);
		} catch (Exception e) {

		}
	}

}
