/*
 * A custom text view that shows a temperature with a degree sign over a right triangle filled with
 * a two-color vertical gradient. The constructor derives the fill split from the temperature,
 * builds the triangle path and starts a timer. Every 10 seconds the timer posts to the view's
 * handler, which swaps the gradient's colors and invalidates the view, and onDraw then paints the
 * triangle under the text. The swapping continues until stopTimer is called.
 */
package com.oblavio.iweatherfree.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TriangleTextView extends TextView {

	private Path trianglePath;
	private float fillPercentage;
	private int sideOfTriangle;
	private LinearGradient gradient;
	private int tick = 0;
	private Paint trianglePaint;
	private Handler handler = new Handler();
	private Timer timer;
	private TimerTask timerTask;

	public TriangleTextView(Context context, int sideOfTriangle,
			Double currentTemp, final String startColor, final String endColor) {
		super(context);
		super.setTextColor(Color.WHITE);

		// Uses only the last digit and the fraction of the temperature: 73.5 % 10 = 3.5 gives
		// 0.35, and -7.2 gives 0.72 after abs, so the value stays from 0 up to just under 1.
		float testFillPercentage = Float.parseFloat(currentTemp % 10 + "");
		testFillPercentage = testFillPercentage / 10;
		// holds how much the triangle has to be filed with color
		this.fillPercentage = Math.abs(testFillPercentage);

		this.sideOfTriangle = sideOfTriangle;

		// this is the filled part of the triangle
		gradient = new LinearGradient(0, 0, 0, this.sideOfTriangle, new int[] {
				Color.parseColor(startColor), Color.parseColor(endColor) },
				new float[] { 0, 1 - fillPercentage }, Shader.TileMode.CLAMP);

		// This paint fills the triangle.
		trianglePaint = new Paint();
		trianglePaint.setStyle(Paint.Style.FILL);

		Point startPoint = new Point();

		DisplayMetrics displaymetrics = context.getResources()
				.getDisplayMetrics();
		int screenWidth = displaymetrics.widthPixels;

		// x is the screen width minus the side, measured in the view's own coordinates, so the
		// triangle meets the screen's right edge only when the view starts at the screen's left
		// edge.
		startPoint.x = screenWidth - this.sideOfTriangle;
		startPoint.y = 0;

		trianglePath = getRectangularTriangle(startPoint);

		// Top and right padding of one thirtieth of the side keep the text near the right-angle
		// corner; a side of 300 gives 10 px.
		super.setPadding(0, this.sideOfTriangle / 30,
				this.sideOfTriangle / 30, 0);

		super.setTextSize(22);
		super.setTypeface(Typeface.DEFAULT_BOLD);

		// This goes through the setText override below, which adds the degree sign.
		setText(getTemp(currentTemp + ""));

		timer = new Timer();
		// The timer thread does no drawing itself; it posts to handler, created with the view, so
		// tick and gradient change on that handler's thread.
		timerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						tick++;
						// Wrapping at 10, an even number, keeps the parity alternating, so the
						// colors swap on every tick, including the step from 9 back to 0.
						if (tick == 10) {
							tick = 0;
						}
						if (tick % 2 == 0) {
							// Even ticks restore the start-to-end order and odd ticks reverse it.
							// The color stops sit at 0 and 1 - fillPercentage of the side, so with
							// 0.35 the blend ends 65% of the way down and CLAMP repeats the end
							// color below that.
							gradient = new LinearGradient(0, 0, 0,
									TriangleTextView.this.sideOfTriangle, new int[] {
											Color.parseColor(startColor),
											Color.parseColor(endColor) },
									new float[] { 0, 1 - fillPercentage },
									Shader.TileMode.CLAMP);
							reDraw();
						} else {
							gradient = new LinearGradient(0, 0, 0,
									TriangleTextView.this.sideOfTriangle, new int[] {
											Color.parseColor(endColor),
											Color.parseColor(startColor) },
									new float[] { 0, 1 - fillPercentage },
									Shader.TileMode.CLAMP);				    
							reDraw();
						}
					}
				});
			}
		};

		// The first swap comes after 10 s, and later swaps follow every 10 s.
		timer.schedule(timerTask, 10000, 10000);

	}

	protected void reDraw() {
		invalidate();
	}

	/**
	 * With "Feh" set to "Cel" (case ignored), "73.5" converts to 23.06 and rounds to 23; otherwise
	 * it rounds to 74. The conversion is formatted with a point as decimal separator, so it parses
	 * back on every locale.
	 */
	private String getTemp(String temp) {
		try {
			DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
			df.setMaximumFractionDigits(2);
			String result = temp;

			if (SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("Cel")) {

				temp = df.format(((Float.parseFloat(temp) - 32) * 5) / 9);

				try {
					result = String.valueOf((int) Math.round(Double
							.parseDouble(temp)));
				} catch (Exception e) {
					Log.e("", ">>>>>>>>>>>> " + temp);
					result = temp;
				}
			} else {
				try {
					result = String.valueOf((int) Math.round(Double
							.parseDouble(result)));
				} catch (Exception e) {
					result = temp;
				}
			}

			return result;

		} catch (Exception e) {
			return "" + temp;
		}
	}

	/**
	 * The points run top-left, top-right, bottom-right; the path is left open, and filling closes
	 * it back to the start point.
	 */
	private Path getRectangularTriangle(Point startPoint) {
		// We give the side the triangle should be created from, and a
		// start point. The right angle is at the top-right corner.

		Point secondPoint = new Point(startPoint.x + sideOfTriangle,
				startPoint.y);
		Point thirdPoint = new Point(startPoint.x + sideOfTriangle,
				sideOfTriangle);

		Path path = new Path();
		path.moveTo(startPoint.x, startPoint.y);
		path.lineTo(secondPoint.x, secondPoint.y);
		path.lineTo(thirdPoint.x, thirdPoint.y);

		return path;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Empty text stays empty, so a cleared view shows no lone degree sign.
		if (text.toString().length() == 0) {
			super.setText(text.toString(), type);
		} else {
			super.setText(text.toString().concat("°"), type);

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The triangle is drawn before the text, so the text appears on top.
		trianglePaint.setShader(gradient);
		canvas.drawPath(trianglePath, trianglePaint);
		super.onDraw(canvas);

	}

	/**
	 * The null check makes a second call do nothing; once cancelled, the timer schedules no
	 * further swaps.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}

}
