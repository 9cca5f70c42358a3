/*
 * Tests what the splash does on first and later runs with rows placed straight into the city
 * table, and that leaving the splash early delays its routing. Also covers the disclaimer's two
 * modes and the help tour's timed paging, dots and Cancel routing. nextAfterSplash starts a fresh
 * splash each call, so one test can check two runs. addOldCity writes rows without going through
 * the DAO. selectedDot reads which dot shows the pagedown drawable.
 */
package com.oblavio.iweatherfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.setting.Disclaimer;
import com.oblavio.iweatherfree.setting.HelpActivity;
import com.oblavio.iweatherfree.storage.DatabaseUtil;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash routing, the disclaimer and the help tour.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Builds and resumes a new splash, waits up to 10 s for it to start something, and returns
	 * that intent, consuming it.
	 */
	private static Intent nextAfterSplash() throws Exception {
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppTestSupport.waitFor("splash", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * Inserts with bound parameters into Intu_Weather_Table, giving every row lat "1", lng "2",
	 * timezone "UTC" and current "0".
	 */
	private static void addOldCity(String name, String country) {
		DatabaseUtil.getDatabaseInstance().execSQL("INSERT INTO Intu_Weather_Table (cityName,lat,lng,country,timezone,current)"
				+ " VALUES (?,?,?,?,?,?)", new Object[]{name, "1", "2", country, "UTC", "0"});
	}

	@Test
	public void firstRunOpensDisclaimerAndLaterRunsTheGridCopyingOldCities() throws Exception {
		addOldCity("Oslo", "NO");
		addOldCity("Rome", "IT");
		assertEquals(Disclaimer.class.getName(), nextAfterSplash().getComponent().getClassName());
		// Three rows are expected at this point, with Rome at index 2, while getCityData is
		// expected to be empty.
		assertEquals(3, IntuWeatherDAO.getCityLatLng().size());
		assertEquals("Rome", IntuWeatherDAO.getCityLatLng().get(2).get("cityName"));
		assertEquals(0, IntuWeatherDAO.getCityData().size());
		// The first run is expected to clear show_disclaimer, so the second splash below starts
		// with the flag false.
		assertFalse(SharedPreferenceUtil.getBoolean("show_disclaimer", true));

		// Exactly four old cities: the first of them is not copied.
		for (String name : new String[]{"A", "B", "C", "D"}) {
			addOldCity(name, "XX");
		}
		// With the flag cleared and four more rows inserted, the splash is expected to open the
		// grid.
		assertEquals(DraggableGridView.class.getName(), nextAfterSplash().getComponent().getClassName());
		assertEquals(6, IntuWeatherDAO.getCityLatLng().size());
		// getCity returns false for a stored city, as StorageTest shows, so B is expected to be
		// present and A to be absent.
		assertFalse(IntuWeatherDAO.getCity("B"));
		assertTrue(IntuWeatherDAO.getCity("A"));
	}

	@Test
	public void leavingDuringTheSplashOpensNothingAndComingBackWaitsAgain() throws Exception {
		addOldCity("Oslo", "NO");
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		final SplashActivity splash = controller.get();
		// Pausing and stopping right after setup, then sleeping 2 s and idling, checks that a
		// stopped splash starts nothing, does not finish, and keeps its one getCityData row.
		controller.pause().stop();
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());
		assertEquals(1, IntuWeatherDAO.getCityData().size());

		// Once the splash is restarted and resumed, it is expected to wait again, open the
		// disclaimer, and leave getCityData empty.
		controller.restart().resume();
		AppTestSupport.waitFor("splash", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		assertEquals(Disclaimer.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, IntuWeatherDAO.getCityData().size());
	}

	@Test
	public void disclaimerAgreeOpensHelpAndCloseModeOnlyCloses() {
		Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class).setup().get();
		// BACK must return false and leave the disclaimer open, so back alone never skips it.
		assertFalse(disclaimer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(disclaimer.isFinishing());
		disclaimer.findViewById(R.id.btnAgree).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(disclaimer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(disclaimer.isFinishing());

		// With the "close" extra set, the button reads "Close" and only finishes the screen,
		// starting nothing.
		Intent closeMode = new Intent().putExtra("close", true);
		Disclaimer viewOnly = Robolectric.buildActivity(Disclaimer.class, closeMode).setup().get();
		Button close = (Button) viewOnly.findViewById(R.id.btnAgree);
		assertEquals("Close", close.getText().toString());
		close.performClick();
		assertTrue(viewOnly.isFinishing());
		assertNull(shadowOf(viewOnly).getNextStartedActivity());
	}

	@Test
	public void helpMovesOnEveryFiveSecondsWrapsAndCancelOpensGridForOneCity() throws Exception {
		final HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		final android.support.v4.view.ViewPager pager =
				(android.support.v4.view.ViewPager) help.findViewById(R.id.dashboardpager);
		assertEquals(6, pager.getAdapter().getCount());
		// The 7 s wait leaves 2 s of slack over the five-second advance to page index 1.
		AppTestSupport.waitFor("page 2", 7000, new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 1;
			}
		});
		assertEquals(1, selectedDot(help));
		// Jumps to the last of the six pages without animation, so the next tick is expected to
		// wrap to page 0.
		pager.setCurrentItem(5, false);
		AppTestSupport.waitFor("wrap", 7000, new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 0;
			}
		});
		// With no city added yet, Cancel is expected to open the grid.
		help.findViewById(R.id.btnCancel).performClick();
		assertEquals(DraggableGridView.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		// After a city is added, Cancel is expected only to finish help and start nothing.
		AppTestSupport.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris");
		HelpActivity fromSettings = Robolectric.buildActivity(HelpActivity.class).setup().get();
		fromSettings.findViewById(R.id.btnCancel).performClick();
		assertTrue(fromSettings.isFinishing());
		assertNull(shadowOf(fromSettings).getNextStartedActivity());
	}

	/** The index of the help tour's one selected dot, or -1. */
	private static int selectedDot(Activity help) {
		ViewGroup dots = (ViewGroup) ((ViewGroup) help.findViewById(R.id.ll_pagecontainer)).getChildAt(0);
		assertEquals(6, dots.getChildCount());
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.pagedown) {
				assertEquals(-1, selected);
				selected = i;
			}
		}
		return selected;
	}

	@Test
	public void helpDotsFollowASwipeAndATapOnADotTurnsThePage() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		View pager = help.findViewById(R.id.dashboardpager);
		assertEquals(0, selectedDot(help));
		// The height is divided as an int before being widened to float, so y sits at the pager's
		// middle rounded down.
		float y = pager.getHeight() / 2;
		// Sends six events 20 ms apart: DOWN at 90% of the width, MOVEs at 75%, 60%, 45% and 30%,
		// then UP at 15%. That is a right-to-left drag of 75% of the width, expected to turn to
		// page 1.
		for (int i = 0; i < 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, pager.getWidth() * (0.9f - i * 0.15f), y, 0));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, selectedDot(help));

		((ViewGroup) ((ViewGroup) help.findViewById(R.id.ll_pagecontainer)).getChildAt(0)).getChildAt(4).performClick();
		assertEquals(4, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
		assertEquals(4, selectedDot(help));
	}
}
