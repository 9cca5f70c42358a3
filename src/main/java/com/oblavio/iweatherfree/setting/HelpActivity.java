/*
 * Runs a paged help tour of six bundled images, with a row of dots beneath it. The pager and the
 * dot row keep each other in step: selecting a page lights its dot, and tapping a dot turns the
 * pager. A timer flips to the next page every five seconds until the activity is destroyed.
 * Leaving by the cancel button or by any key may first open the city grid, depending on how many
 * saved city locations the data store returns.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.velrevik.viewpager.VelreVikViewPager;
import com.oblavio.iweatherfree.DraggableGridView;
import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.util.CrashReportHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HelpActivity extends Activity {

	/**
	 * Drawable ids of the help pages, in display order; the size of this list sets the page count.
	 */
	private ArrayList<Integer> list = new ArrayList<Integer>();

	private TextView btnCancel;

	private VelreVikViewPager dashboardPager;
	private PageControl pageControl;
	/**
	 * Copied from the list size in DashboardControl and returned by the adapter's getCount.
	 */
	private int pageCount;
	private LayoutInflater inflater;

	/**
	 * Created during field setup on the thread that builds the activity, so runnables posted to it
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	private Timer timer;
	private TimerTask timerTask;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashbord_help);
		setCrashLogHandler();

		inflater = LayoutInflater.from(this);

		list.clear();

		list.add(R.drawable.help1);
		list.add(R.drawable.help2);
		list.add(R.drawable.help3);
		list.add(R.drawable.help4);
		list.add(R.drawable.help5);
		list.add(R.drawable.help6);

		DashboardControl();
	}

	private void DashboardControl() {
		// pageCount must be set before setAdapter, because the pager asks the adapter for its
		// count.
		pageCount = list.size();
		btnCancel = (TextView) findViewById(R.id.btnCancel);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.weight = 1.0f;
		DashboardPagerAdapter dashboardAdapter = new DashboardPagerAdapter();
		dashboardPager = (VelreVikViewPager) findViewById(R.id.dashboardpager);
		dashboardPager.setScrollDurationFactor(3);
		// valueOf throws IllegalArgumentException if the enum has no constant with exactly this
		// name.
		VelreVikViewPager.TransitionEffect effect = VelreVikViewPager.TransitionEffect.valueOf("Accordion");
		dashboardPager.setTransitionEffect(effect);
		dashboardPager.setPageMargin(2);

		dashboardPager.setAdapter(dashboardAdapter);
		dashboardPager.setOnPageChangeListener(new TabPageChangeListener());

		// One dot a page; a tap on a dot turns the pager to that page.
		pageControl = (PageControl) findViewById(R.id.ll_pagecontainer);
		pageControl.setTotalPages(pageCount);
		// Lights the first dot to match the pager's starting page 0.
		pageControl.setPageTo(0);
		pageControl.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageChange(int pageNo) {
				dashboardPager.setCurrentItem(pageNo, true);
			}
		});

		// Advances to the next help page every 5 seconds, wrapping around at the end
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// A TimerTask runs on the Timer's own thread, so the page change is posted to the
				// handler and the view is touched on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dashboardPager.getAdapter() != null) {
							int page = dashboardPager.getCurrentItem();

							// With six pages, the last page 5 wraps to 0, while page 2 moves to 3.
							if (page == dashboardPager.getAdapter().getCount() - 1) {
								page = 0;
							} else {

								page = page + 1;
							}
							Log.d(getClass().getName(), "Curent Page  " + page);
							dashboardPager.setCurrentItem(page, true);
						}

					}
				});
			}
		};
		// The first flip comes after 5000 ms, then one every 5000 ms.
		timer.schedule(timerTask, 5000, 5000);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With exactly one saved city location, cancel opens the city grid before closing;
				// otherwise it only closes.
				if (IntuWeatherDAO.getCityLatLng().size() == 1) {
					startActivity(new Intent(HelpActivity.this, DraggableGridView.class));
					finish();
				} else {
					finish();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			// Cancelling both the timer and the task stops further posts after destroy, and
			// nulling them makes a second call skip this block.
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}

	public static class DecodeImage {

		/**
		 * Decodes with dithering off and a 32 KB scratch buffer; the purgeable and shareable flags
		 * let older Android versions drop the pixel memory and decode it again.
		 */
		public static Bitmap decode(Resources res, int resId) {

			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inDither = false;
			bfOptions.inPurgeable = true;
			bfOptions.inInputShareable = true;
			bfOptions.inTempStorage = new byte[32 * 1024];

			return BitmapFactory.decodeResource(res, resId, bfOptions);
		}
	}

	private class DashboardPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Each page inflates a fresh view and decodes its image anew; nothing is cached
			// between visits.
			View dashgrid = inflater.inflate(R.layout.listitem_help, null);
			ImageView imageView = (ImageView) dashgrid.findViewById(R.id.imgView);

			imageView.setImageBitmap(DecodeImage.decode(getResources(), list.get(position)));
			((ViewPager) collection).addView(dashgrid, 0);
			// The page's own view is returned as its key, which is what lets isViewFromObject
			// match pages by identity.
			return dashgrid;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int pagePosition) {
			// Keeps the dots in step whether the page changed by swipe, by the timer or by a dot
			// tap.
			pageControl.setPageTo(pagePosition);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, closes the screen; with no saved city locations it first opens
		// the city grid.
		if (IntuWeatherDAO.getCityLatLng().size() == 0) {
			startActivity(new Intent(HelpActivity.this, DraggableGridView.class));
			finish();
		} else {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	public void setCrashLogHandler() {
		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}
}
