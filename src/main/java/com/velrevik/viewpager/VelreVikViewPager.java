/*
 * Applies its transitions by hooking onPageScrolled. On each scroll step it finds the two pages
 * around the offset, resets them, and sets rotation, scale, translation and alpha as the chosen
 * effect and the fade flag require; at offset zero it resets every child. Pages are found through
 * objects registered with setObjectForPosition, or else by their left edge. At inflation,
 * styleable attributes set the effect, fade and outline, and setScrollDurationFactor swaps
 * ViewPager's private scroller by reflection.
 */
package com.velrevik.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.velrevik.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * A ViewPager that animates page turns by a TransitionEffect, can scroll slower than the default,
 * fades pages and wraps each page in an OutlineContainer when the outline is enabled.
 */
public class VelreVikViewPager extends ViewPager {

	/**
	 * The style attribute is read as an index into values(), so reordering the constants changes
	 * which effect an XML value selects.
	 */
	public enum TransitionEffect {
		Standard, Accordion, CubeIn, FlipHorizontal, Stack, RotateDown
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private boolean fadeEnabled = false;
	private boolean outlineEnabled = false;
	private int outlineColor = Color.WHITE;
	/**
	 * Maps a position to the adapter object for it. Entries are only added or overwritten here,
	 * never removed.
	 */
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public VelreVikViewPager(Context context) {
		this(context, null);
	}

	public VelreVikViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VelreVikViewPager);
			// An index outside the enum throws ArrayIndexOutOfBoundsException during inflation.
			effect = TransitionEffect.values()[ta.getInt(R.styleable.VelreVikViewPager_style, 0)];
			fadeEnabled = ta.getBoolean(R.styleable.VelreVikViewPager_fadeEnabled, false);
			outlineEnabled = ta.getBoolean(R.styleable.VelreVikViewPager_outlineEnabled, false);
			outlineColor = ta.getColor(R.styleable.VelreVikViewPager_outlineColor, Color.WHITE);
			ta.recycle();
		}
	}

	/**
	 * Takes effect from the next scroll step.
	 */
	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public TransitionEffect getTransitionEffect() {
		return effect;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setOutlineEnabled(boolean enabled) {
		// Only pages added after this call get wrapped, because addView checks the flag when a
		// page is added.
		outlineEnabled = enabled;
	}

	public boolean isOutlineEnabled() {
		return outlineEnabled;
	}

	public void setOutlineColor(int color) {
		outlineColor = color;
	}

	public int getOutlineColor() {
		return outlineColor;
	}

	/**
	 * Page scrolls take factor times as long as the ViewPager's own.
	 */
	public void setScrollDurationFactor(final double factor) {
		try {
			// Depends on ViewPager's private fields mScroller and sInterpolator. If either lookup
			// fails, the exception is printed and the default duration stays.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// A factor of 2 turns a 600 ms scroll into 1200 ms. The cast truncates, so a
					// factor of 0.5 on 401 ms gives 200 ms.
					super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	/**
	 * The page kept for position by setObjectForPosition, or null.
	 */
	public View findViewFromObject(int position) {
		Object o = objects.get(position);
		// Without an adapter no child can be matched.
		if (o == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// Wraps a page only once: a child that already is an OutlineContainer is added as it is.
		if (outlineEnabled && !(child instanceof OutlineContainer)) {
			OutlineContainer container = new OutlineContainer(getContext());
			container.addView(child);
			child = container;
		}
		super.addView(child, index, params);
	}

	/**
	 * The page laid out at position: the one kept for it, else the child whose left edge is that
	 * page's.
	 */
	private View pageAt(int position) {
		View v = findViewFromObject(position);
		if (v != null) {
			return v;
		}
		// Pages sit one width plus margin apart. With width 1080, margin 20 and padding 0, page 2
		// starts at 2200.
		int left = getPaddingLeft() + position * (getWidth() + getPageMargin());
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getLeft() == left) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Either may be null, for example past the last page, so animate checks each one.
		View left = pageAt(position);
		View right = pageAt(position + 1);
		// An offset of 0 means the pager rests on a page, so every child goes back to its plain
		// state.
		if (offset == 0) {
			for (int i = 0; i < getChildCount(); i++) {
				reset(getChildAt(i));
			}
		} else {
			animate(left, right, offset, offsetPixels);
		}
		// The superclass still runs, so page change listeners receive every scroll step.
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void reset(View v) {
		v.setRotation(0);
		v.setRotationY(0);
		v.setScaleX(1);
		v.setScaleY(1);
		v.setTranslationX(0);
		v.setAlpha(1);
		v.setVisibility(VISIBLE);
	}

	private void animate(View left, View right, float offset, int offsetPixels) {
		// One page step in pixels. FlipHorizontal and Stack use it to shift the right page.
		int width = getWidth() + getPageMargin();
		if (left != null) {
			// Each step starts from the plain state, so transforms from the previous step or from
			// another effect do not pile up.
			reset(left);
		}
		if (right != null) {
			reset(right);
		}
		switch (effect) {
			case Accordion:
				if (left != null) {
					// Accordion: the left page shrinks toward its right edge and the right page
					// grows from its left edge. At offset 0.25 they are 0.75 and 0.25 of full
					// width.
					left.setPivotX(left.getWidth());
					left.setScaleX(1 - offset);
				}
				if (right != null) {
					right.setPivotX(0);
					right.setScaleX(offset);
				}
				break;
			case CubeIn:
				if (left != null) {
					left.setPivotX(left.getWidth());
					// CubeIn: at offset 0.5 the left page is turned 45 degrees about its right
					// edge and the right page -45 degrees about its left edge, so they meet like
					// cube faces.
					left.setRotationY(90 * offset);
				}
				if (right != null) {
					right.setPivotX(0);
					right.setRotationY(-90 * (1 - offset));
				}
				break;
			case FlipHorizontal:
				if (left != null) {
					// FlipHorizontal: translating by offsetPixels cancels the scroll, so the left
					// page turns in place. The right page is shifted by -width for the same reason
					// and turns from -180 toward 0.
					left.setTranslationX(offsetPixels);
					left.setRotationY(180 * offset);
					left.setVisibility(offset < 0.5f ? VISIBLE : INVISIBLE);
				}
				if (right != null) {
					right.setTranslationX(-width + offsetPixels);
					right.setRotationY(-180 * (1 - offset));
					// Exactly one of the two pages is visible, and at exactly 0.5 it is the right
					// one.
					right.setVisibility(offset >= 0.5f ? VISIBLE : INVISIBLE);
				}
				break;
			case Stack:
				if (right != null) {
					// Stack: only the right page moves. Shifting it back by width*(1-offset) holds
					// it at the screen's left edge while the left page slides off, and it scales
					// up from half size, reaching 0.75 at offset 0.5.
					right.setTranslationX(-width * (1 - offset));
					right.setScaleX(0.5f + 0.5f * offset);
					right.setScaleY(0.5f + 0.5f * offset);
				}
				break;
			case RotateDown:
				if (left != null) {
					// RotateDown: both pages pivot on their bottom center. The left page tilts
					// clockwise up to 15 degrees, and the right page comes in from -15.
					left.setPivotX(left.getWidth() / 2f);
					left.setPivotY(left.getHeight());
					left.setRotation(15 * offset);
				}
				if (right != null) {
					right.setPivotX(right.getWidth() / 2f);
					right.setPivotY(right.getHeight());
					right.setRotation(-15 * (1 - offset));
				}
				break;
			// Standard: the pages are only reset and scroll normally.
			default:
				break;
		}
		// Fade applies on top of any effect. At offset 0.3 the left page has alpha 0.7 and the
		// right page 0.3.
		if (fadeEnabled) {
			if (left != null) {
				left.setAlpha(1 - offset);
			}
			if (right != null) {
				right.setAlpha(offset);
			}
		}
	}
}
