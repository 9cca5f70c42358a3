/*
 * Walks the app the way a user would, from the splash through every screen it opens, and captures
 * each one along the way. The loop in start follows started intents and answers the disclaimer and
 * help screens until it reaches the grid. From the grid it adds two cities through search, taps a
 * tile, then opens the map, Settings and the promo page. open builds each next screen from its
 * intent and stores that screen's controller in a shared field. show idles the looper, lays out
 * and prints the screen's text, then saves a numbered PNG.
 */
package com.oblavio.iweatherfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.iweatherfree.wight.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: boots the stand-in servers, launches SplashActivity, follows
 * each screen it opens, prints what each shows and writes a PNG of each to target/screens/.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	/**
	 * Numbers the screenshots. show pre-increments it, so the first file is 01-… and the numbers
	 * keep rising across the whole run, which keeps the files in visiting order.
	 */
	private int shot = 0;

	@Test
	public void start() throws Exception {
		// Runs before the splash is built, so it is already in place when the splash starts its
		// work.
		AppTestSupport.startStubs();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(screen);
		// Each pass waits up to 15 s for the current screen to start another, then opens that
		// screen. It clicks Agree on the disclaimer and Cancel on help so the chain keeps moving.
		// The loop leaves only once the current screen is the grid.
		while (true) {
			// A final copy is needed because the anonymous Callable can only capture final locals,
			// and screen is reassigned on every pass.
			final Activity from = screen;
			AppTestSupport.waitFor("next screen", 15000, new Callable<Boolean>() {
				public Boolean call() {
					// The instanceof test lets the wait succeed at once on the grid, where no
					// further activity start is expected.
					return shadowOf(from).peekNextStartedActivity() != null || from instanceof DraggableGridView;
				}
			});
			if (screen instanceof DraggableGridView) {
				break;
			}
			// getNextStartedActivity consumes the intent, unlike the peek in the wait, so the same
			// intent is never opened twice.
			screen = open(shadowOf(from).getNextStartedActivity());
			if (screen instanceof com.oblavio.iweatherfree.setting.Disclaimer) {
				screen.findViewById(R.id.btnAgree).performClick();
			} else if (screen instanceof com.oblavio.iweatherfree.setting.HelpActivity) {
				screen.findViewById(R.id.btnCancel).performClick();
			}
		}
		// The grid's controller is copied here because every later open overwrites the controller
		// field. Without the copy, the pause/resume below would act on the search screen instead
		// of the grid.
		ActivityController<? extends Activity> gridController = controller;
		final DraggableGridView grid = (DraggableGridView) screen;
		final ScrollLayout tiles = (ScrollLayout) grid.findViewById(R.id.container);

		// Two cities added through the search screen: a pull-down on the grid, then its add tile.
		for (String keyword : new String[]{"par", "tok"}) {
			// "par" comes in by a pull-down: DOWN at y=10, then UP at y=300 40 ms later, a
			// 290-pixel downward drag. "tok" comes in by the add button on the container's last
			// child.
			if (keyword.equals("par")) {
				long now = android.os.SystemClock.uptimeMillis();
				tiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
				tiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100, 300, 0));
			} else {
				tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.add_button).performClick();
			}
			// Both gestures are expected to start the search screen from the grid.
			final Activity search = open(shadowOf(grid).getNextStartedActivity());
			((EditText) search.findViewById(R.id.edtSearch)).setText(keyword);
			search.findViewById(R.id.btnSearch).performClick();
			final ListView results = (ListView) search.findViewById(R.id.listview);
			AppTestSupport.waitFor("places", 10000, new Callable<Boolean>() {
				public Boolean call() {
					return results.getAdapter() != null && results.getCount() > 0;
				}
			});
			show(search);
			// Clicks the first result row, using a view freshly built by the adapter.
			results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
			// The search screen finishing is the signal that the picked city has been stored.
			AppTestSupport.waitFor("the city stored", 10000, new Callable<Boolean>() {
				public Boolean call() {
					return search.isFinishing();
				}
			});
			// Pausing and resuming the grid makes it take up the newly stored city. It has to go
			// through gridController, because controller now holds the search screen.
			gridController.pause().resume();
		}
		// Up to 20 s is allowed for "Tokyo, JP", the second city, to appear in the visible text
		// that text() collects from the tiles.
		AppTestSupport.waitFor("the grid's weather", 20000, new Callable<Boolean>() {
			public Boolean call() {
				return text(tiles).contains("Tokyo, JP");
			}
		});
		show(grid);

		// A tap on a tile opens its detail; its map control opens the map; back returns to the grid.
		tiles.getChildAt(2).performClick();
		// The tile's detail is shot through the grid itself, and the map control is then found in
		// the grid's own views.
		show(grid);
		grid.findViewById(R.id.img_map).performClick();
		// The map screen is opened and drawn but not kept. onBackPressed then goes to the grid,
		// which remains the screen for the next shot.
		open(shadowOf(grid).getNextStartedActivity());
		grid.onBackPressed();
		show(grid);

		// The settings button opens Settings; its more-apps row opens the promo page.
		grid.findViewById(R.id.btnSetting).performClick();
		Activity settings = open(shadowOf(grid).getNextStartedActivity());
		settings.findViewById(R.id.ll_moreApp).performClick();
		final Activity moreApps = open(shadowOf(settings).getNextStartedActivity());
		// The promo page counts as loaded once pb_velrevik is no longer visible; only then is the
		// page drawn.
		AppTestSupport.waitFor("the promo page", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return moreApps.findViewById(R.id.pb_velrevik).getVisibility() != View.VISIBLE;
			}
		});
		show(moreApps);
	}

	/**
	 * Controller of the activity most recently built by open. It is replaced on every call, so
	 * callers that need an older screen's controller must copy it first.
	 */
	private ActivityController<? extends Activity> controller;

	/**
	 * Loads the class named by the intent's component and sets it up with the intent, so the
	 * intent's extras reach the new screen. An intent without a component throws a
	 * NullPointerException, and a class that is not an Activity makes asSubclass throw a
	 * ClassCastException.
	 */
	private Activity open(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		show(controller.get());
		return controller.get();
	}

	private void show(Activity activity) throws Exception {
		// Idling the main looper first runs any posted work, so the tree reflects it before it is
		// measured.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// An exact measure and layout at the display size gives the tree the same bounds as the
		// bitmap below. Without it, the drawing could come out empty or clipped.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + text(root));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Produces names such as 03-DraggableGridView.png: the counter padded to two digits, then
		// the simple class name.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   -> " + file);
	}

	/** The visible texts of a view tree, one per line. */
	static String text(View view) {
		StringBuilder b = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			b.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				b.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
