/*
 * Extending it means overriding only the callback needed, such as onAnimationEnd, while the others
 * stay no-ops.
 */
package com.oblavio.iweatherfree.wight;

import android.view.animation.Animation;

/**
 * An animation listener with empty bodies, for subclasses that override only what they need.
 */
public class AnimationIpl implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
