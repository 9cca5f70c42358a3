/*
 * Robolectric tests of the promotion code: launch analytics, the more-apps screen in each display
 * mode, how a server reply picks the mode and the page transition, and the font streams the row
 * adapters open. Most tests go through the local PromoStub, whose recorded forms are read with
 * received(endpoint). setUp clears PromoStub and resets AppUtil.registerDevice. Tests that need
 * replies of their own build a MoreAppsFunctionlity whose own request the server refuses, then
 * feed JSON to its onResponse and idle the main looper so the posted UI work has run before the
 * checks.
 */
package com.velrevik;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavio.iweatherfree.AppTestSupport;
import com.oblavio.iweatherfree.SplashActivity;
import com.oblavio.iweatherfree.setting.MoreApp;
import com.velrevik.coverflow.CoverFlow;
import com.velrevik.more_apps_list_grid_view.MoreAppGridView;
import com.velrevik.more_apps_list_grid_view.MoreAppListView;
import com.velrevik.util.AppUtil;
import com.velrevik.viewpager.VelreVikViewPager;
import com.velrevik.viewpager.VelreVikViewPager.TransitionEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.PromoStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

	private static final String PKG = "com.oblavio.iweatherfree";
	private static final String[] NAMES = {"Tide Table", "Star Chart", "Trail Notes"};
	/**
	 * PAGE is a format string. The first %s is the animation name, and the second is an optional
	 * fragment ending in a comma, placed before title_text.
	 */
	private static final String PAGE = "{\"animation\":\"%s\",\"app_bundle_id\":\"" + PKG + "\",%s\"title_text\":\"T\","
			+ "\"font_color\":\"00FF00\",\"bck_color\":\"000000\",\"font_family\":\"Courier\"}";
	/**
	 * APPS starts with a comma and closes the outer object. Together with
	 * "{\"status\":1,\"data\":" and PAGE it forms one reply carrying two apps.
	 */
	private static final String APPS = ",\"more_data\":[{\"more_app_id\":\"7\",\"more_app_name\":\"A\",\"more_app_imgs\":\"http://127.0.0.1:1/a\","
			+ "\"more_app_logo\":\"http://127.0.0.1:1/a\",\"more_app_store_lnk\":\"market://a\"},{\"more_app_id\":\"8\",\"more_app_name\":\"B\","
			+ "\"more_app_imgs\":\"http://127.0.0.1:1/b\",\"more_app_logo\":\"http://127.0.0.1:1/b\",\"more_app_store_lnk\":\"market://b\"}]}";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startStubs();
		PromoStub.clear();
		// Reset because registration sets it, and several tests wait on its value.
		AppUtil.registerDevice = false;
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		AppTestSupport.waitFor(what, 10000, condition);
	}

	private static boolean hasImage(View row, int id) {
		return ((ImageView) row.findViewById(id)).getDrawable() != null;
	}

	@Test
	public void launchPostsInstallAndOsAnalytics() throws Exception {
		// Launching the splash screen must send both the install post and the OS post.
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor("launch analytics", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the registration flag and exactly one install post. The OS post is
				// then read without a wait of its own.
				return AppUtil.registerDevice && PromoStub.received("save_analytics").size() == 1;
			}
		});
		Map<String, String> install = PromoStub.received("save_analytics").get(0);
		Map<String, String> os = PromoStub.received("os_version_analytics").get(0);
		// Both posts must carry the same key, app id and OS type.
		for (Map<String, String> form : new Map[] {install, os}) {
			assertEquals("local-promo-key", form.get("secret_key"));
			assertEquals(PKG, form.get("app_id"));
			assertEquals("android", form.get("os_type"));
		}
		assertEquals("1", install.get("app_display"));
		assertEquals("1", os.get("os_download"));
	}

	@Test
	public void moreAppsShowsServedAppsInEveryModeAndOpensTheTappedOne() throws Exception {
		String[] modes = {"Grid", "List", "Scroll", "Cube"};
		for (int m = 0; m < modes.length; m++) {
			// The server's reply for the next MoreApp screen uses this animation name.
			PromoStub.animation = modes[m];
			final Activity activity = Robolectric.buildActivity(MoreApp.class).setup().get();
			final VelreVikViewPager pager = (VelreVikViewPager) activity.findViewById(R.id.velrevik_viewpager);
			waitFor(modes[m], new Callable<Boolean>() {
				public Boolean call() {
					// A visible pager with its first page built means the reply has been applied.
					return pager.getVisibility() == View.VISIBLE && pager.findViewFromObject(0) != null;
				}
			});
			TextView header = (TextView) activity.findViewById(R.id.txtHeader);
			assertEquals("More Apps", header.getText().toString());
			assertEquals(Color.parseColor("#FFD200"), header.getCurrentTextColor());
			assertEquals(View.VISIBLE, header.getVisibility());
			// the served font (a TextView has no typeface until one is set)
			assertNotNull(header.getTypeface());
			assertEquals(Color.parseColor("#1E2A44"), ((ColorDrawable) activity.findViewById(R.id.container).getBackground()).getColor());

			final View page = pager.findViewFromObject(0);
			// the cover flow shows the first two of its three images on this screen
			final int tapped = new int[] {0, 2, 1, 0}[m];
			// Only the cover flow in Scroll mode shows two images; the grid and the list show
			// three rows.
			final int rows = m == 2 ? 2 : 3;
			if (m < 3) {
				final ViewGroup holder = (ViewGroup) page.findViewById(R.id.moreAppsView);
				waitFor(modes[m] + " images", new Callable<Boolean>() {
					public Boolean call() {
						// The mode's view is either moreAppsView itself or its first child.
						AdapterView<?> list = (AdapterView<?>) (holder instanceof AdapterView ? holder : holder.getChildAt(0));
						if (list == null || list.getChildCount() < rows) {
							return false;
						}
						for (int i = 0; i < rows; i++) {
							View row = list.getChildAt(i);
							// A cover-flow child is itself an ImageView, while grid and list rows
							// hold an imgAppLogo.
							if (row instanceof ImageView ? ((ImageView) row).getDrawable() == null : !hasImage(row, R.id.imgAppLogo)) {
								return false;
							}
						}
						return true;
					}
				});
				AdapterView<?> list = (AdapterView<?>) (holder instanceof AdapterView ? holder : holder.getChildAt(0));
				assertEquals(new Class[] {MoreAppGridView.class, MoreAppListView.class, CoverFlow.class}[m], list.getClass());
				if (m < 2) {
					for (int i = 0; i < 3; i++) {
						TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txtAppName);
						assertEquals(NAMES[i], name.getText().toString());
						assertEquals(Color.parseColor("#FFD200"), name.getCurrentTextColor());
					}
				}
				list.performItemClick(list.getChildAt(tapped), tapped, tapped);
			} else {
				// In Cube mode the pager has one page per app, three here, and the first page's
				// image is tapped.
				assertEquals(3, pager.getAdapter().getCount());
				waitFor("page image", new Callable<Boolean>() {
					public Boolean call() {
						return hasImage(page, R.id.imageView);
					}
				});
				page.findViewById(R.id.imageView).performClick();
			}
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			// The market link is built from the tapped app's name, lowercased with spaces removed.
			// For example, "Star Chart" gives example.starchart.
			assertEquals("market://details?id=example." + NAMES[tapped].toLowerCase().replace(" ", ""), intent.getDataString());
			// Each pass adds one click post, so after mode m there are m + 1 of them.
			final int visits = m + 1;
			waitFor("click analytics", new Callable<Boolean>() {
				public Boolean call() {
					return PromoStub.received("save_more_apps_analytics").size() == visits;
				}
			});
			// App ids run from 101 to 103, one past the tapped index. For example, tapped 2 gives
			// "103".
			assertEquals("10" + (tapped + 1), PromoStub.received("save_more_apps_analytics").get(m).get("more_app_id"));
		}
	}

	/**
	 * A view whose own request the stand-in refuses, so only the replies given here act on it; a
	 * registered device sends no OS analytics, whose reply would hide the progress bar.
	 */
	private MoreAppsFunctionlity refusedView() throws Exception {
		AppUtil.registerDevice = true;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Replacing the API key in the app's metadata makes the server refuse the view's own
		// request.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.metaData
				.putString("velrevik_api_key", "unknown-key");
		MoreAppsFunctionlity view = new MoreAppsFunctionlity(activity);
		activity.setContentView(view);
		return view;
	}

	private static void reply(MoreAppsFunctionlity view, String json) {
		// Calls the response handler directly with action 1 and status false. Idling the main
		// looper then runs the queued UI work before the caller checks anything.
		view.onResponse(json, 1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void animationNameChoosesModeAndTransition() throws Exception {
		MoreAppsFunctionlity view = refusedView();
		VelreVikViewPager pager = (VelreVikViewPager) view.findViewById(R.id.velrevik_viewpager);
		// Names are matched ignoring case, as "list" shows. Grid, List and Scroll show every app
		// on one page with the Standard effect. Any other name pages through one image per app
		// with its own effect, and Fade also uses Standard.
		Object[][] cases = {
			{"Grid", MoreAppGridView.class, TransitionEffect.Standard}, {"list", MoreAppListView.class, TransitionEffect.Standard},
			{"Scroll", CoverFlow.class, TransitionEffect.Standard}, {"Fade", ImageView.class, TransitionEffect.Standard},
			{"Cube", ImageView.class, TransitionEffect.CubeIn}, {"Flip", ImageView.class, TransitionEffect.FlipHorizontal},
			{"Accordian", ImageView.class, TransitionEffect.Accordion}, {"Stack", ImageView.class, TransitionEffect.Stack},
			{"Wheel", ImageView.class, TransitionEffect.RotateDown},
		};
		for (Object[] c : cases) {
			reply(view, "{\"status\":1,\"data\":" + String.format(PAGE, c[0], "\"company_logo_flag\":\"no\",") + APPS);
			boolean onePage = c[1] != ImageView.class;
			// Image modes give one page per app, two here because APPS has two.
			assertEquals(c[0] + " pages", onePage ? 1 : 2, pager.getAdapter().getCount());
			View page = pager.findViewFromObject(0);
			View shown = onePage ? page.findViewById(R.id.moreAppsView) : page.findViewById(R.id.imageView);
			if (c[1] == CoverFlow.class) {
				// The cover flow sits inside moreAppsView rather than being that view.
				shown = ((ViewGroup) shown).getChildAt(0);
			}
			assertTrue(c[0] + " view", ((Class<?>) c[1]).isInstance(shown));
			assertEquals(c[0] + " effect", c[2], pager.getTransitionEffect());
		}
	}

	@Test
	public void statusAndCompanyLogoFlag() throws Exception {
		MoreAppsFunctionlity view = refusedView();
		VelreVikViewPager pager = (VelreVikViewPager) view.findViewById(R.id.velrevik_viewpager);
		final ImageView logo = (ImageView) view.findViewById(R.id.velrevik_img_company_logo);
		// a refused reply and a page without company_logo_flag leave the progress bar up
		reply(view, "{\"status\":0,\"message\":\"unknown secret_key\"}");
		// Until a usable reply arrives, the pager has no adapter and stays invisible.
		reply(view, "{\"status\":1,\"data\":" + String.format(PAGE, "Grid", "") + APPS);
		assertNull(pager.getAdapter());
		assertEquals(View.VISIBLE, view.findViewById(R.id.pb_velrevik).getVisibility());
		assertEquals(View.INVISIBLE, pager.getVisibility());
		// flag "no" with no company_logo shows the apps and no logo; "yes" loads the logo
		reply(view, "{\"status\":1,\"data\":" + String.format(PAGE, "Grid", "\"company_logo_flag\":\"No\",") + APPS);
		// "No" counts as no, so the flag is matched ignoring case. The header must be gone in this
		// case.
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertNull(logo.getDrawable());
		assertEquals(View.GONE, view.findViewById(R.id.txtHeader).getVisibility());
		final String served = "http://localhost:18080/promo/img/company_logo.png";
		// The logo address points at the local server, so the image can actually load.
		reply(view, "{\"status\":1,\"data\":" + String.format(PAGE, "Grid", "\"company_logo_flag\":\"yes\",\"company_logo\":\"" + served + "\",") + APPS);
		waitFor("company logo", new Callable<Boolean>() {
			public Boolean call() {
				return logo.getDrawable() != null;
			}
		});
		// the stand-in refuses an unknown key: the launch's OS analytics leave the device unregistered
		new Promotr(view.getContext());
		// With the refused key, the registration flag must be false and no install post may be
		// recorded.
		waitFor("refused registration", new Callable<Boolean>() {
			public Boolean call() {
				return !AppUtil.registerDevice;
			}
		});
		assertTrue(PromoStub.received("save_analytics").isEmpty());
	}

	@Test
	public void promoViewsBuildWithTheApplicationContext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Both are built on the application context rather than an activity. The view must still
		// inflate, and it must show the apps once the reply arrives.
		new Promotr(app);
		final MoreAppsFunctionlity view = new MoreAppsFunctionlity(app);
		waitFor("install analytics and apps", new Callable<Boolean>() {
			public Boolean call() {
				return PromoStub.received("save_analytics").size() == 1
						&& view.findViewById(R.id.velrevik_viewpager).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(PKG, PromoStub.received("save_analytics").get(0).get("app_id"));
	}

	/** Counts the raw resource streams opened through it and the closes they get. */
	private static class StreamCounter extends ContextWrapper {
		/**
		 * opened counts openRawResource calls and closed counts close calls on the returned
		 * streams. Equal counts mean no stream was left open.
		 */
		int opened, closed;
		private final Resources res;

		StreamCounter(Context base) {
			super(base);
			final Resources r = base.getResources();
			// A Resources subclass built on the same assets, metrics and configuration, so lookups
			// behave as in the base context while raw opens are counted.
			res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
				@Override
				public InputStream openRawResource(int id) {
					opened++;
					// The wrapper counts the close first, then passes it on to the real stream.
					return new FilterInputStream(r.openRawResource(id)) {
						@Override
						public void close() throws IOException {
							closed++;
							super.close();
						}
					};
				}
			};
		}

		@Override
		public Resources getResources() {
			return res;
		}
	}

	@Test
	public void gridAndListRowsCloseTheFontStream() throws Exception {
		HashMap<String, String> app = new HashMap<String, String>();
		app.put("more_app_name", "A");
		app.put("more_app_logo", "http://127.0.0.1:1/a");
		app.put("font_color", "00FF00");
		app.put("font_family", "Courier");
		ArrayList<HashMap<String, String>> apps = new ArrayList<HashMap<String, String>>();
		apps.add(app);
		StreamCounter grid = new StreamCounter(RuntimeEnvironment.getApplication());
		StreamCounter list = new StreamCounter(RuntimeEnvironment.getApplication());
		// getView with no convertView builds a fresh row, which loads the font once per adapter.
		TextView gridName = (TextView) new MoreAppGridAdapter(grid, apps).getView(0, null, null).findViewById(R.id.txtAppName);
		TextView listName = (TextView) new MoreAppListAdapter(list, apps).getView(0, null, null).findViewById(R.id.txtAppName);
		assertNotNull(gridName.getTypeface());
		assertNotNull(listName.getTypeface());
		// Each adapter must open exactly one stream and close that same one.
		assertEquals("grid", 1, grid.opened);
		assertEquals("grid", 1, grid.closed);
		assertEquals("list", 1, list.opened);
		assertEquals("list", 1, list.closed);
	}
}
