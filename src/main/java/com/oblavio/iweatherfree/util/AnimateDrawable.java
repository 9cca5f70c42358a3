/*
 * Wraps another Drawable. On each draw it samples the animation at the current animation clock and
 * applies that matrix to the canvas before drawing the wrapped one, while alpha and color filter
 * pass straight through.
 */
package com.oblavio.iweatherfree.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Draws the wrapped drawable under the animation's current transformation.
 */
public class AnimateDrawable extends Drawable {

	/**
	 * Its bounds are left to the caller; nothing here sets them.
	 */
	private final Drawable proxy;
	private final Animation animation;
	private final Transformation transformation = new Transformation();

	public AnimateDrawable(Drawable target, Animation animation) {
		this.proxy = target;
		this.animation = animation;
	}

	public Animation getAnimation() {
		return animation;
	}

	@Override
	public void draw(Canvas canvas) {
		// Saving and then restoring to this count keeps the animation matrix out of any later
		// drawing on the same canvas.
		int sc = canvas.save();
		if (animation != null) {
			// Nothing here invalidates the drawable, so the next frame appears only when something
			// else redraws it.
			animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
			canvas.concat(transformation.getMatrix());
		}
		proxy.draw(canvas);
		canvas.restoreToCount(sc);
	}

	@Override
	public void setAlpha(int alpha) {
		proxy.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		proxy.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Always reports translucent, whatever the wrapped drawable is.
		return PixelFormat.TRANSLUCENT;
	}
}
