/*
 * Shows a rotating sun for 1.5 seconds, routes the user once, then finishes. A background thread
 * sleeps and then posts the routing to the main thread through handler. The first launch
 * (show_disclaimer unset or true) clears that flag and opens the disclaimer; later launches open
 * the grid. In both cases, any cities from IntuWeatherDAO.getCityData are copied with addCity
 * before deleteIntuWeather runs. onStop and onDestroy interrupt the sleep, and onRestart starts it
 * again with the same runnable.
 */
package com.oblavio.iweatherfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.velrevik.Promotr;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.setting.Disclaimer;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.util.CrashReportHandler;

import java.util.HashMap;

public class SplashActivity extends Activity {

	private Button btnSun;
	/**
	 * Created while the activity is constructed on the main thread, so the posted routing runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler() ;
	private Thread thread;
	/**
	 * The wait and the routing after it; onRestart runs it again when onStop cut it short.
	 */
	private Runnable splashWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);

		btnSun = (Button) findViewById(R.id.sun);

		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		btnSun.startAnimation(rotation);

		setCrashLogHandler();

		new Promotr(SplashActivity.this);
		
		thread = new Thread(splashWait = new Runnable() {
			public void run() {
				try {
					Thread.sleep(1500);
					// Only the sleep can be interrupted; once this post is made, the routing runs
					// even if the activity stops afterwards.
					handler.post(new Runnable() {
						public void run() {
							if(SharedPreferenceUtil.getBoolean("show_disclaimer", true)){
								// Saved before routing, so the disclaimer opens only after the
								// first completed wait.
								SharedPreferenceUtil.putValue("show_disclaimer", false);
								SharedPreferenceUtil.save();
								
								if(IntuWeatherDAO.getCityData().size() > 0){

									for(int i=0;i<IntuWeatherDAO.getCityData().size();i++)
									{
										
										// Skips index 0 only when there are exactly four cities:
										// four entries copy indices 1 to 3, while three entries
										// copy all of them.
										if( !(i==0 && IntuWeatherDAO.getCityData().size()==4)){
											
										HashMap<String, String> data = IntuWeatherDAO.getCityData().get(i);
									
										IntuWeatherDAO.addCity(data.get("cityName"),
												data.get("lat"),data.get("lng"),
												data.get("country"),data.get("timezone"),
												"0");
										}
									}

									// Called after the loop, never before or during the copies.
									IntuWeatherDAO.deleteIntuWeather();
									startActivity(new Intent(SplashActivity.this,Disclaimer.class));
									finish();
								}
								else{
									startActivity(new Intent(SplashActivity.this,Disclaimer.class));
									finish();
								}

							}
							else{
								if(IntuWeatherDAO.getCityData().size() > 0){
									
									for(int i=0;i<IntuWeatherDAO.getCityData().size();i++)
									{
										
										if( !(i==0 && IntuWeatherDAO.getCityData().size()==4)){
											
										HashMap<String, String> data = IntuWeatherDAO.getCityData().get(i);
									
										IntuWeatherDAO.addCity(data.get("cityName"),
												data.get("lat"),data.get("lng"),
												data.get("country"),data.get("timezone"),
												"0");
										}
									}

									IntuWeatherDAO.deleteIntuWeather();
									startActivity(new Intent(SplashActivity.this,DraggableGridView.class));
									finish();
								}
								else{
									startActivity(new Intent(SplashActivity.this,DraggableGridView.class));
									finish();
								}
							}
						}
					});

				}
				catch (InterruptedException e) {
					// Reached when onStop or onDestroy interrupts the sleep, that is when the user
					// leaves: nothing is copied and no screen opens; onRestart waits again.
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A Thread cannot be started twice, so a new one wraps the same runnable.
		thread = new Thread(splashWait);
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(thread != null) {
			// The interrupt ends the sleep with InterruptedException, so no routing happens while
			// the activity is stopped.
			thread.interrupt();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(thread != null) {
			thread.interrupt();
		}
	}

	 /**
	  * Attaches the crash handler on a separate thread, passing the application context rather
	  * than the activity.
	  */
	 public void setCrashLogHandler(){
		 new Thread(new Runnable() {
			 public void run() {
				 CrashReportHandler.attach(SplashActivity.this.getApplicationContext());
			 }
		 }).start();
	 }
}
