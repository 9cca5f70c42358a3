/*
 * Draws a text view that shows a temperature with a degree sign over a filled right triangle whose
 * top and right sides sit at the top-right of the display width. The constructor parses the
 * temperature, builds the triangle path and a vertical two-color gradient whose stop depends on
 * the temperature's last digit, then starts a Timer. Every 10 seconds the timer posts to a
 * Handler, which rebuilds the gradient with the colors swapped or restored and invalidates, so
 * onDraw paints the triangle with the current gradient and then the text. Callers must call
 * stopTimer to end these callbacks.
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

public class TriangleTextViewForFullScreen extends TextView {
	private String startColor;
	private String endColor;
	private Path trianglePath;
	private int sideOfTriangle;
	private LinearGradient gradient;
	/**
	 * Parsed temperature, 0 for the "DraggbleGridView" marker; only a value above 0 gets a
	 * gradient, in the constructor and in every timer tick.
	 */
	private double temp = 0;
	private int tick = 0;
	private Handler handler = new Handler();
	private Paint trianglePaint;
	private float fillPercentage;
	private Timer timer;
	private TimerTask timerTask;

	public TriangleTextViewForFullScreen(Context context, int side,
			String currentTemp, String startColor, String endColor) {
		super(context);
		super.setTextColor(Color.WHITE);
		// The marker string gives 0 and blank text; any other value must parse as a double or the
		// constructor throws NumberFormatException.
		this.temp = currentTemp.equalsIgnoreCase("DraggbleGridView") ? 0 : Double.parseDouble(currentTemp);  
		this.startColor = startColor; 
		this.endColor = endColor; 
		this.sideOfTriangle = side;		
		// The remainder of temp modulo 10 becomes a fraction: 73.5 gives 3.5 and then 0.35, and -4
		// gives 0.4 after abs.
		fillPercentage =Math.abs((Float.parseFloat(""+temp%10)/10)); 
		if (this.temp > 0) {
			// The second stop at 1 - fillPercentage is where the blend reaches the end color; for
			// 0.35 on a 240-pixel side that is 0.65, about 156 px down, and CLAMP fills the rest
			// with the end color. At 0 or below, gradient stays null and the triangle uses the
			// paint's own color.
			gradient = new LinearGradient(0, 0, 0, sideOfTriangle,
					new int[] { Color.parseColor(startColor),
							Color.parseColor(endColor) },
					new float[] { 0.0f, 1 -fillPercentage  }, Shader.TileMode.CLAMP); 
			}

		trianglePaint = new Paint();
		trianglePaint.setStyle(Paint.Style.FILL);
		Point border = new Point();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int deviceWidth = metrics.widthPixels;
		// The left corner sits side pixels in from the display width, so the triangle lands at the
		// view's right edge only when the view spans the full display.
		border.x = deviceWidth - sideOfTriangle;
		border.y = 0;
		trianglePath = getRectangularTriangle(border);		
		// Top padding of side/6 and right padding of side/8 push the text down and in toward the
		// triangle; side 240 gives 40 and 30 px.
		super.setPadding(0, sideOfTriangle / 6, sideOfTriangle / 8, 0);
		super.setTextSize(28);
		super.setTypeface(Typeface.DEFAULT_BOLD);
		if (currentTemp.equalsIgnoreCase("DraggbleGridView")) {
			this.setText("");
		} else
			this.setText(""+getTemp(currentTemp));
		
		
		//timerForAnimation
		 timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// The tick cycles 0..9, so even and odd ticks alternate. Each tick flips
						// the color order, which happens every 10 s. The handler runs this on the
						// thread that built the view.
						tick++;
						if(tick == 10){
							tick =0;
						}
						// Even ticks put the start color at the top and odd ticks the end color;
						// both keep the same stop positions, so only the color order changes.
						if (tick%2 == 0) {
							if (temp > 0) {
								gradient = new LinearGradient(0, 0, 0,
										sideOfTriangle, new int[] {
												Color.parseColor(startColor),
												Color.parseColor(endColor) },
										new float[] { 0.0f,  1- fillPercentage }, Shader.TileMode.CLAMP);
							}
							reDraw();
						}else {
							if (temp > 0) {
								gradient = new LinearGradient(0, 0, 0,
										sideOfTriangle, new int[] {
												Color.parseColor(endColor),
												Color.parseColor(startColor) },
										new float[] { 0.0f,  1- fillPercentage}, Shader.TileMode.CLAMP);
							}
							reDraw();
		                   
						}
					}
				});
			}
		};
		// The first run comes after 10 s and then every 10 s on the Timer's own thread; the post
		// above hands each run to the Handler.
		timer.schedule(timerTask, 10000, 10000);

	}

	protected void reDraw() {      
		invalidate();
	}
	
	
	/**
	 * Returns the temperature as a whole-number string; if the value does not parse, the input
	 * comes back unchanged.
	 */
	private String getTemp(String temp) {
		String tempature = "";
		try {
			DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
			df.setMaximumFractionDigits(2);
			if (SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase(
					"Cel")) {
				// Only the stored "Cel" setting converts, treating the input as Fahrenheit: 77
				// gives 25, and 100 gives 37.78 and then 38. US symbols keep '.' as the decimal
				// mark so parseDouble can read the formatted string back.
				tempature = df.format((Float.parseFloat(temp) - 32) * 5 / 9);
				try {
					long roundedValue = Math
							.round(Double.parseDouble(tempature));
					tempature = String.valueOf((int) roundedValue);
				} catch (Exception e) {
					Log.e("", ">>>>>>>>>>>> " + tempature);
				}

			} else {
				tempature = temp;
				try {
					// Math.round rounds halves up, so "72.5" becomes "73".
					long roundedValue = Math.round(Double.parseDouble(tempature));
					tempature = String.valueOf((int) roundedValue);
				} catch (Exception e) {
				}
			
			}
		} catch (Exception e) {
			tempature = "" + temp;
		}
		return tempature;
	}

	/**
	 * The path is left open; the FILL style closes it from the right corner back to start when
	 * drawn.
	 */
	private Path getRectangularTriangle(Point start) {

		Point top = new Point(start.x + sideOfTriangle, start.y);
		Point right = new Point(start.x + sideOfTriangle, sideOfTriangle);
		Path path = new Path();
		// line to go to start point
		path.moveTo(start.x, start.y);
		// left hand line
		path.lineTo(top.x, top.y);
		// right hand line
		path.lineTo(right.x, right.y);
		return path;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Skipping the degree sign for empty text keeps the marker case blank.
		if (text.toString().length() == 0)
			super.setText(text.toString(), type);
		else
			super.setText(text.toString().concat("\u00B0"), type);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shader is set on every draw so a gradient rebuilt by the timer takes effect; drawing
		// the path before super.onDraw puts the text on top of the triangle.
		trianglePaint.setShader(gradient);

		canvas.drawPath(trianglePath, trianglePaint);

		super.onDraw(canvas);
	}
	
	public void stopTimer(){
		// The null check makes a second call do nothing; until a call, the timer thread keeps
		// posting redraws.
		if(timer!= null){
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}

	
}
