/*
 * Sets the cover-flow layout as its screen and attaches the crash report handler on a background
 * thread; onCreate does nothing else.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblavio.iweatherfree.R;
import com.velrevik.MoreAppsCoverFlowAdapter;
import com.velrevik.coverflow.CoverFlow;
import com.oblavio.iweatherfree.util.CrashReportHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreApp extends Activity {
	private CoverFlow coverFlow;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private MoreAppsCoverFlowAdapter adapter;
	private Button btnback;
	private ProgressDialog pd;
	private LinearLayout llCoverFlow;
	private LayoutInflater inflater;
	private View view;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coverflow);
		setCrashLogHandler();

	}

	/**
	 * Runs the attach on a new thread so onCreate returns at once; the thread is not joined, and
	 * nothing waits for it to finish.
	 */
	public void setCrashLogHandler() {
		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}
}
