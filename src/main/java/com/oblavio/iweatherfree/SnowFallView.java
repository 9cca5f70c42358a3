/*
 * Draws a full-screen weather effect of falling rain, snow or fog images, chosen from a condition
 * text. The constructor reads the uppercased text once to pick the image and an intensity
 * (flowType). onSizeChanged then uses the new size and that intensity to build, for each drop, one
 * endlessly repeating translate animation, a start position and an animated drawable, keeping
 * coords and drawables in matching index order. onDraw paints every drop and asks for the next
 * frame at once, so the effect keeps running until cancelAnimation stops it.
 */
package com.oblavio.iweatherfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.oblavio.iweatherfree.util.AnimateDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowFallView extends View {
	/**
	 * Number of drops, set from the view size in onSizeChanged; it bounds the loop in onDraw.
	 */
	private int snow_flake_count = 10;
	private final Drawable snow_flake;
	private final List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Each drop's [x, y] start offset, at the same index as its drawable.
	 */
	private int[][] coords;
	/**
	 * Last animation built by the rain, snow or final branch; the fog branch uses a local variable
	 * instead.
	 */
	Animation animation;
	/**
	 * 0 means light or no qualifier, 1 heavy, 2 fog-like; it chooses the drop count and the
	 * animation duration.
	 */
	private int flowType = 0;
	private String weather;

	public SnowFallView(Context context,String weatherText) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Uppercased so the keyword checks below match whatever case the input uses.
		weather=weatherText.toUpperCase();

		// Checked first, so thunderstorm text takes the rain image even when it also names snow;
		// the trailing space means the word must be followed by another.
		if(weather.contains("THUNDERSTORM ")) {
			snow_flake = context.getResources().getDrawable(R.drawable.rainflow);
			flowType = 0;
		} 
		else if(weather.contains("RAIN") || weather.contains("DRIZZLE")) {
			snow_flake = context.getResources().getDrawable(R.drawable.rainflow);

			if(weather.contains("LIGHT") || weather.contains("LIGHTLY") || weather.contains("LT")) {
				flowType = 0;
			}
			else if(weather.contains("HEAVY") || weather.contains("HEAVILY") || weather.contains("HL")) {
				flowType = 1;
			}
		}
		else if(weather.contains("SNOW") || weather.contains("FLURRIES ")) {
			snow_flake = context.getResources().getDrawable(R.drawable.snowflow);

			if(weather.contains("LIGHT") || weather.contains("LIGHTLY") || weather.contains("LT")) {
				flowType = 0;
			}
			else if(weather.contains("HEAVY") || weather.contains("HEAVILY") || weather.contains("HV")) {
				flowType = 1;
			}
		}
		else if(weather.contains("FOG") || weather.contains("MIST") || weather.contains("SMOKE") 
				|| weather.contains("DUST") || weather.contains("HAZE")) {
			snow_flake = context.getResources().getDrawable(R.drawable.imgfog);
			flowType = 2;
		} 
		else {
			snow_flake = null;
		}

		if(snow_flake != null) {
			// Bounds use the image's own size, so each drop draws at its natural size from its
			// translated origin.
			snow_flake.setBounds(0, 0, snow_flake.getIntrinsicWidth(), snow_flake.getIntrinsicHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		final Random random = new Random();
		LinearInterpolator interpolator = new LinearInterpolator();
		if(flowType == 1) {
			// Counts scale with the longer side: at 1080x1920, heavy rain or fog gives 1920 drops,
			// while light or unqualified weather gives 192.
			snow_flake_count = Math.max(w, h);
		}
		else if(flowType == 0) {
			if(weather.contains("SNOW") || weather.contains("FLURRIES ")) {
				snow_flake_count = Math.max(w, h)/10;
			}
			else {
				snow_flake_count = Math.max(w, h)/10;
			}
		}
		else if(flowType == 2) {
			snow_flake_count = Math.max(w, h);
		}

		coords = new int[snow_flake_count][];
		// Cleared so that a resize rebuilds the drops instead of adding to the old ones.
		drawables.clear();

		for(int i = 0; i < snow_flake_count; i++){
			// The branch follows the text, not flowType, so haze (fog image, flowType 2) takes the
			// final branch with a 10 s duration.
			if(weather.contains("RAIN") || weather.contains("DRIZZLE")) {
				// Drift is w/10 - nextInt(w/5): for w=1000, -99 to +100 px. Needs w >= 5, as nextInt
				// rejects bounds below 1; a zero height starts every drop at once.
				animation = new TranslateAnimation(0,w/10-random.nextInt(w/5),-20,h);
				if(flowType == 1) {
					animation.setDuration(1000l);
				}
				else if(flowType == 0) {
					animation.setDuration(3000l);
				}
				else if(flowType == 2) { 
					animation.setDuration(10000l);
				}

				animation.setRepeatCount(Animation.INFINITE);
				// The four-float TranslateAnimation constructor uses absolute pixels, so these
				// sizes do not scale the movement.
				animation.initialize(10, 10, 10, 10);
				animation.setInterpolator(interpolator);
				// Start x is random below w-20, so w must be over 20; y starts 20 px above the
				// top, so the drop enters from off-screen.
				coords[i] = new int[] {
						random.nextInt(w-20), -20
				};

				drawables.add(new AnimateDrawable(snow_flake, animation));

				// Staggers the drops: at h=1920 each one waits up to 28,799 ms before its first
				// fall.
				animation.setStartOffset(h == 0 ? 0 : random.nextInt(h*15));
				animation.startNow();
			}

			else if(weather.contains("SNOW") || weather.contains("FLURRIES")) {
				// Snow ends 30 px past the bottom and falls more slowly: 3 s when heavy, 5 s when
				// light.
				animation = new TranslateAnimation(0,w/10-random.nextInt(w/5),-20,h+30);
				if(flowType == 1) {
					animation.setDuration(3000l);
				}
				else if(flowType == 0) {
					animation.setDuration(5000l);
				}
				else if(flowType == 2) {
					animation.setDuration(10000l);
				}

				animation.setRepeatCount(Animation.INFINITE);
				animation.initialize(10, 10, 10, 10);
				animation.setInterpolator(interpolator);
				coords[i] = new int[] {
						random.nextInt(w-50), -50
				};

				drawables.add(new AnimateDrawable(snow_flake, animation));

				animation.setStartOffset(h == 0 ? 0 : random.nextInt(h*15));
				animation.startNow();
			}
			else if(weather.contains("FOG") || weather.contains("MIST") || weather.contains("SMOKE") 
					|| weather.contains("DUST")) {
				Animation animation = new TranslateAnimation(0,w/10-random.nextInt(w/5),-140,h+30);
				if(flowType == 1) {
					animation.setDuration(1000l);
				}
				else if(flowType == 0) {
					animation.setDuration(1000l);
				}
				else if(flowType == 2) { 
					animation.setDuration(3000l);
				}

				animation.setRepeatCount(Animation.INFINITE);
				animation.initialize(10, 10, 10, 10);
				animation.setInterpolator(interpolator);
				coords[i] = new int[] {
						random.nextInt(w-30), -30
				};

				drawables.add(new AnimateDrawable(snow_flake, animation));

				if(h==0){
					animation.setStartOffset(0);
				}
				else{
					// Fog waits longer, up to h*20 ms, which is 38,399 ms at h=1920.
					animation.setStartOffset(random.nextInt(h*20));
				}

				animation.startNow();
			}
			else {
				animation = new TranslateAnimation(0,w/10-random.nextInt(w/5),-20,h);
				if(flowType == 1) {
					animation.setDuration(1000l);
				}
				else if(flowType == 0) {
					animation.setDuration(3000l);
				}
				else if(flowType == 2) { 
					animation.setDuration(10000l);
				}

				animation.setRepeatCount(Animation.INFINITE);
				animation.initialize(10, 10, 10, 10);
				animation.setInterpolator(interpolator);
				coords[i] = new int[] {
						random.nextInt(w-20), -20
				};

				drawables.add(new AnimateDrawable(snow_flake, animation));

				animation.setStartOffset(h == 0 ? 0 : random.nextInt(h*15));
				animation.startNow();
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try { 
			for(int i = 0; i < snow_flake_count; i++){
				Drawable drawable = drawables.get(i);
				canvas.save();
				canvas.translate(coords[i][0], coords[i][1]);
				drawable.draw(canvas); 
				canvas.restore();
			}
			// Asking for a redraw from inside onDraw keeps frames coming; when an exception is
			// thrown this call is skipped, so drawing stops.
			this.invalidate();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels every drop's animation.
	 */
	public void cancelAnimation() {
		// Cancels each drop's own animation; the field holds at most one of these, which is
		// cancelled again and then cleared.
		for(Drawable drawable : drawables) {
			((AnimateDrawable) drawable).getAnimation().cancel();
		}
		if(animation != null) {
			animation.cancel();
			animation = null;
		}
	}
}
