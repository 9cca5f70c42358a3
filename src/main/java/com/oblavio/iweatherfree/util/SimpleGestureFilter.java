/*
 * The activity must forward its touch events to onTouchEvent. The GestureDetector built on this
 * object then calls onFling and onDoubleTap, and those turn the gestures into listener calls.
 */
package com.oblavio.iweatherfree.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

/**
 * Turns the touches an activity feeds it into swipes (a fling of at least SWIPE_MIN_DISTANCE px,
 * along its main direction) and double taps for its listener.
 */
public class SimpleGestureFilter extends SimpleOnGestureListener {

	public final static int SWIPE_UP = 1;
	public final static int SWIPE_DOWN = 2;
	public final static int SWIPE_LEFT = 3;
	public final static int SWIPE_RIGHT = 4;

	/**
	 * Both thresholds are raw pixels and are compared with a strict greater-than, so exactly 100
	 * does not count.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MIN_VELOCITY = 100;

	private GestureDetector detector;
	private SimpleGestureListener listener;

	public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
		this.detector = new GestureDetector(context, this);
		this.listener = sgl;
	}

	public void onTouchEvent(MotionEvent event) {
		this.detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling without a start event is ignored.
		if (e1 == null) {
			return false;
		}
		float xDistance = e2.getX() - e1.getX();
		float yDistance = e2.getY() - e1.getY();

		// The larger axis decides. With dx -150 and dy 40 the fling is horizontal, and if
		// abs(velocityX) is over 100 it reports SWIPE_LEFT; a tie goes to the vertical branch.
		if (Math.abs(xDistance) > Math.abs(yDistance)) {
			if (Math.abs(xDistance) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
				this.listener.onSwipe(xDistance < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
				return true;
			}
		} else if (Math.abs(yDistance) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
			// Screen y grows downward, so a negative yDistance is an upward swipe.
			this.listener.onSwipe(yDistance < 0 ? SWIPE_UP : SWIPE_DOWN);
			return true;
		}
		// A fling that is too short or too slow is reported as not handled.
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		this.listener.onDoubleTap();
		// A double tap is always reported as consumed.
		return true;
	}

	public static interface SimpleGestureListener {
		void onSwipe(int direction);

		void onDoubleTap();
	}
}
