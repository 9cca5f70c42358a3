package com.oblavio.iweatherfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavio.iweatherfree.dao.IntuWeatherDAO;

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

	private int shot = 0;

	@Test
	public void start() throws Exception {
		AppTestSupport.startStubs();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(screen);
		while (true) {
			final Activity from = screen;
			AppTestSupport.waitFor("next screen", 15000, new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(from).peekNextStartedActivity() != null || from instanceof DraggableGridView;
				}
			});
			if (screen instanceof DraggableGridView) {
				break;
			}
			screen = open(shadowOf(from).getNextStartedActivity());
			if (screen instanceof com.oblavio.iweatherfree.setting.Disclaimer) {
				screen.findViewById(R.id.btnAgree).performClick();
			} else if (screen instanceof com.oblavio.iweatherfree.setting.HelpActivity) {
				screen.findViewById(R.id.btnCancel).performClick();
			}
		}
		// Two cities stored as the search screen stores them; the grid reloads on resume.
		IntuWeatherDAO.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris", "0");
		IntuWeatherDAO.addCity("Tokyo", "35.6762", "139.6503", "JP", "Asia/Tokyo", "0");
		controller.pause().resume();
		final View grid = screen.findViewById(R.id.container);
		AppTestSupport.waitFor("the grid's weather", 20000, new Callable<Boolean>() {
			public Boolean call() {
				return text(grid).contains("Tokyo, JP");
			}
		});
		show(screen);
	}

	private ActivityController<? extends Activity> controller;

	private Activity open(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		show(controller.get());
		return controller.get();
	}

	private void show(Activity activity) throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + text(root));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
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
