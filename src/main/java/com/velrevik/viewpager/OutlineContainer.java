/*
 * Draws its children first. Then, if its parent is a VelreVikViewPager with the outline on, it
 * draws a 2 dp stroked rectangle over them in the pager's color.
 */
package com.velrevik.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Wraps one page of a VelreVikViewPager and draws an outline around it when the pager has its
 * outline enabled.
 */
public class OutlineContainer extends FrameLayout {

	private final Paint outlinePaint = new Paint();

	public OutlineContainer(Context context) {
		super(context);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(Util.dpToPx(getResources(), 2));
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getParent() instanceof VelreVikViewPager) {
			VelreVikViewPager pager = (VelreVikViewPager) getParent();
			if (pager.isOutlineEnabled()) {
				// The color is read on every draw, so setOutlineColor shows on this page's next
				// redraw.
				outlinePaint.setColor(pager.getOutlineColor());
				// A stroke is centered on its path, so insetting by half its width keeps the whole
				// line inside the view. At a 4 px stroke the rectangle runs from 2 to width minus
				// 2.
				float inset = outlinePaint.getStrokeWidth() / 2;
				canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outlinePaint);
			}
		}
	}
}
