/*
 * Shows a "more apps" panel whose content comes from a server. Construction reads an API key from
 * the manifest meta-data and, only if it is present, inflates the layout and starts a background
 * POST for the app list. Outside test mode it also starts a device-analytics POST. Each request
 * reports back through onResponse with an operation code (1 list, 2 device analytics, 3 click
 * analytics) that selects the handling branch. A successful list response fills the shared appList
 * and settingsList, picks a MainAdapter page type from the "animation" setting, and posts the view
 * updates through handler. Tapping any app sends click analytics and opens its store link.
 */
package com.velrevik;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevik.coverflow.CoverFlow;
import com.velrevik.http.HttpCallback;
import com.velrevik.http.HttpPostRequest;
import com.velrevik.imageutil.ImageLoader;
import com.velrevik.more_apps_list_grid_view.MoreAppGridView;
import com.velrevik.more_apps_list_grid_view.MoreAppListView;
import com.velrevik.util.AppUtil;
import com.oblavio.iweatherfree.util.NetworkUtil;
import com.velrevik.viewpager.VelreVikViewPager;
import com.velrevik.viewpager.OutlineContainer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This Class shows the more apps list of your application in a ViewPager
 * 
 *
 */
public class MoreAppsFunctionlity extends FrameLayout implements HttpCallback
{

	/**
	 * Context given to the constructor; used for network checks, requests, toasts and the
	 * adapters, alongside the view's own getContext().
	 */
	private Context context1;
	private VelreVikViewPager mViewPager;
	private MainAdapter adapter;
	/**
	 * Holds at most one map of page settings (title, colours, font, logo), rebuilt on each
	 * successful list response and read at index 0 by the UI runnable.
	 */
	private ArrayList<HashMap<String, String>> settingsList =new ArrayList<HashMap<String,String>>();
	/**
	 * One map per app from the "more_data" array. The same list instance is cleared and refilled
	 * and handed to every adapter, so adapters see its latest contents.
	 */
	private ArrayList<HashMap<String, String>> appList = new ArrayList<HashMap<String,String>>();
	private ProgressBar pb_velrevik;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the view and exists before the constructor starts any request.
	 */
	private Handler handler = new Handler();
	/**
	 * Set from the manifest key in getApiKey and sent as "secret_key" with every request; it stays
	 * empty when no key is found, and then no request is made.
	 */
	private String secretKey="";
	private TextView txtHeader;
	/**
	 * Read from XML attributes in the two-argument constructor; at response time they decide
	 * whether the header text is shown and whether the container gets the server background
	 * colour.
	 */
	private boolean background_enable= false, title_enable=false;
	private LinearLayout ll_footer;
	private ImageView velrevik_img_company_logo;
	private ImageLoader imageLoader;
	private RelativeLayout continer;
	private MoreAppGridAdapter gridAdapter;
	private MoreAppListAdapter listAdapter;
	private String pname;
	
	/**
	 * Code-only constructor: both flags keep their false defaults, so the header stays hidden and
	 * the background is never coloured.
	 */
	public MoreAppsFunctionlity(Context context) {
		super(context);
		context1=context;	
		getApiKey(context);
	}
	public MoreAppsFunctionlity(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		context1=context;	
		if (attrs != null) 
		{
			// Both attributes default to false when absent from the XML, and the styled array is
			// recycled once they are read.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Velrevik, 0, 0);
			title_enable = a.getBoolean(R.styleable.Velrevik_title_enable, false); 		// return false 
			// if  not found....
			background_enable = a.getBoolean(R.styleable.Velrevik_background_enable, false); // return false 
			// if not found....
			a.recycle();
		}
		getApiKey(context);

	}
	/**
	 * Field initializers run before the constructor body, so this false is assigned before
	 * getApiKey runs and cannot overwrite the value read from the manifest.
	 */
	boolean test_mode=false;

	/**
	 * This method is used to take API Key from MetaData of AndroidManifest.xml
	 * 
	 * @param context
	 * */
	private void getApiKey(Context context)
	{
		// All setup hangs on the key: without it nothing is inflated, mViewPager and the other
		// views stay null, and no request is sent. Name-lookup and null-pointer failures are
		// caught and leave the view empty.
		ApplicationInfo appInfo;
		try 
		{
			// Missing manifest meta-data leaves metaData null. An empty bundle stands in, so the
			// missing key is logged below.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData != null ? appInfo.metaData : new Bundle();
			// The meta-data key name itself comes from a string resource, so the manifest entry
			// must use exactly that name.
			String myAPIKey = bundle.getString(getResources().getString(R.string.api_key));
			System.out.println("API KEY : "+ (myAPIKey != null ? "found" : "missing"));
			// Bundle.getBoolean returns false for an absent key, so test mode is off unless the
			// manifest sets it.
			test_mode=bundle.getBoolean(getResources().getString(R.string.test_mode));

			if (myAPIKey!=null) {
				Log.e("", "API KEY ============= found");
				pname = context.getPackageName();
				secretKey=myAPIKey;
				LayoutInflater inflater = LayoutInflater.from(context);
				// Inflating with this as root attaches the layout to this FrameLayout and returns
				// this, so the lookups below search the new children.
				View v = inflater.inflate(R.layout.layout_moreapps, this);
				mViewPager = (VelreVikViewPager)v.findViewById(R.id.velrevik_viewpager);
				pb_velrevik=(ProgressBar) v.findViewById(R.id.pb_velrevik);
				continer=(RelativeLayout) v.findViewById(R.id.container);
				txtHeader=(TextView)v.findViewById(R.id.txtHeader);
				velrevik_img_company_logo=(ImageView)v.findViewById(R.id.velrevik_img_company_logo);
				ll_footer=(LinearLayout)v.findViewById(R.id.bottom);
				imageLoader = new ImageLoader(context);
				ll_footer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://www.vendor.example"));
						context.startActivity(intent);
					}
				});
				// Connectivity is checked only here; when offline a toast is shown and nothing in
				// this class retries the request later.
				if(NetworkUtil.isOnline(context1))
				{
					// The list request uses operation 1 and the device-analytics request uses 2.
					// Each runs on its own thread, so their responses can arrive in either order.
					sendRequest(context1,pname,secretKey);
					if(test_mode==false)
					{
						// AppUtil.registerDevice is shared by all instances; once an operation 2
						// reply with status 1 sets it, later instances skip the device-analytics
						// request.
						if(AppUtil.registerDevice==false)
						{
							sendRequestForOSAnalytics(context1, pname, secretKey);
						}
					}
				}
				else
					Toast.makeText(context1,"Internet connection is not available" ,Toast.LENGTH_SHORT).show();
			} 
			else
			{
				Log.e("VelreVik", "No velreVik_API_key found in AndroidManifest.xml.Please re-check it again.");
			}
		} 
		catch (PackageManager.NameNotFoundException e) 
		{

		} 
		catch (NullPointerException e) 
		{

		}
	}

	/**
	 * This method is used to send request for more_app_click_analytics to our server
	 * 
	 * @param context
	 * @param packageName
	 * @param secretKey
	 * @param more_app_id
	 * */
	private void sendRequestForClickAnalytics(Context context,
			String packageName, String secretKey, String more_app_id) 
	{
		// Operation code 3 routes the reply to the branch of onResponse that only logs it and
		// hides the progress bar. The URL is the base string resource followed by the endpoint
		// resource.
		HttpPostRequest postRequest;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("secret_key", secretKey);
		params.put("app_id", packageName);
		params.put("os_type","android");
		params.put("more_app_visit","1");
		params.put("more_app_id", more_app_id);
		postRequest = new HttpPostRequest(context.getString(R.string.base)+context.getString(R.string.save_more_apps_analytics), params, 3, this);
		new Thread(postRequest).start();
	}

	/**
	 * This method is used to send request to our server for application OS analytics
	 * 
	 * @param context
	 * @param packageName
	 * @param secretKey
	 * */
	private void sendRequestForOSAnalytics(Context context,
			String packageName, String secretKey) 
	{
		// Device details go out under operation 2, and the reply's status then sets
		// AppUtil.registerDevice.
		HttpPostRequest postRequest;
		String osVersion=Build.VERSION.RELEASE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("secret_key", secretKey);
		params.put("app_id", packageName);
		params.put("os_type","android");
		params.put("os_version", ""+osVersion);
		params.put("model_number", Build.MODEL);
		params.put("brand_name", Build.MANUFACTURER);
		params.put("os_download","1");
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The country sent is the SIM's ISO country as reported by TelephonyManager, not the
		// device locale.
		String countryCode = tm.getSimCountryIso();
		params.put("app_country", countryCode);
		params.put("device_id", Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID));
		postRequest = new HttpPostRequest(context.getString(R.string.base)+context.getString(R.string.os_version_analytics), params, 2, this);
		new Thread(postRequest).start();
	}

	/**
	 * This method is used to send request to server  to get more_app_data list of other application
	 * 
	 * @param context
	 * @param packageName
	 * @param secretKey
	 * */
	private void sendRequest(Context context, String packageName,
			String secretKey) 
	{
		// Only the key and package name are sent; the reply, parsed under operation 1, carries
		// both the page settings and the app list.
		HttpPostRequest postRequest;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("secret_key", secretKey);
		params.put("app_id", packageName);
		postRequest = new HttpPostRequest(context.getString(R.string.base)+context.getString(R.string.more_apps), params, 1, this);
		new Thread(postRequest).start();
	}

	/**
	 * This class builds the pager pages for the Grid, List, Scroll and paged image layouts
	 *
	 */
	private class MainAdapter extends PagerAdapter 
	{
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, String>> dataList =new ArrayList<HashMap<String,String>>();		
		/**
		 * Cover-flow adapter. Inside this class the name adapter means this field, which shadows
		 * the outer adapter field holding the MainAdapter.
		 */
		private MoreAppsCoverFlowAdapter adapter;
		private String type;
		/**
		 * Shadows the outer imageLoader: per-app page images load through this instance, while the
		 * company logo uses the outer one.
		 */
		private ImageLoader imageLoader;

		public MainAdapter(Context context,ArrayList<HashMap<String, String>> dataList,String type) 
		{
			this.context=context;
			this.dataList=dataList;
			this.type=type;
			inflater = LayoutInflater.from(this.context);
			imageLoader = new ImageLoader(this.context);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) 
		{
			// Every branch inflates a page, adds it at index 0 of the pager and registers it with
			// mViewPager.setObjectForPosition, so destroyItem can find it by position. imgView is
			// used only by the per-app image branch.
			View imageLayout=null;
			ImageView imgView = null;

			if (type.equalsIgnoreCase("Grid")) 
			{
				imageLayout = inflater.inflate(R.layout.layout_moreapps_grid, null);
				MoreAppGridView  moreAppsView= (MoreAppGridView) imageLayout.findViewById(R.id.moreAppsView);
				// Two columns, so eight apps fill four rows.
				moreAppsView.setNumColumns(2);
				// This adapter is built on appList while the click handler reads dataList. When
				// built from onResponse they are the same list, so positions match.
				gridAdapter = new MoreAppGridAdapter(context1,appList);
				moreAppsView.setAdapter(gridAdapter);
				((ViewPager)view).addView(imageLayout, 0);
				moreAppsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						// Click analytics is sent only when online and outside test mode, but the
						// store link opens in every case. Here position is the tapped grid cell,
						// not the pager position.
						if (NetworkUtil.isOnline(context1)) 
						{
							if (test_mode==false) 
							{
								sendRequestForClickAnalytics(context1, pname,secretKey, dataList.get(position).get("more_app_id"));
							}
						}

						Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(dataList.get(position).get("more_app_store_lnk")));
						context.startActivity(viewIntent);

					}
				});
				mViewPager.setObjectForPosition(imageLayout, position);

			}
			else if (type.equalsIgnoreCase("List")) 
			{
				imageLayout = inflater.inflate(R.layout.layout_moreapps_list, null);
				MoreAppListView  moreAppsView= (MoreAppListView) imageLayout.findViewById(R.id.moreAppsView);
				// A zero divider height leaves no gap line between the rows.
				moreAppsView.setDividerHeight(0);
				listAdapter= new MoreAppListAdapter(context1,appList);
				moreAppsView.setAdapter(listAdapter);
				moreAppsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (NetworkUtil.isOnline(context1)) {
							if (test_mode==false) {
								sendRequestForClickAnalytics(context1, pname,secretKey, dataList.get(position).get("more_app_id"));
							}
						}

						Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(dataList.get(position).get("more_app_store_lnk")));
						context.startActivity(viewIntent);
					}
				});
				((ViewPager)view).addView(imageLayout, 0);
				mViewPager.setObjectForPosition(imageLayout, position);
			}
			else if (type.equalsIgnoreCase("Scroll")) 
			{
				imageLayout = inflater.inflate(R.layout.layout_moreapps_coverflow, null);
				final LinearLayout moreAppsView= (LinearLayout) imageLayout.findViewById(R.id.moreAppsView);
				// The cover flow is configured with spacing 60, starting selection index 6 and
				// animation duration 1000.
				final CoverFlow coverFlow = new CoverFlow(context);
				coverFlow.setSpacing(60);
				coverFlow.setSelection(6, true);
				coverFlow.setAnimationDuration(1000);
				adapter = new MoreAppsCoverFlowAdapter(context,dataList);
				// Setting the adapter and attaching the cover flow are queued on handler, so they
				// run in a later message on the handler's thread, after this page has been added
				// to the pager.
				handler.post(new Runnable() 
				{

					@Override
					public void run() 
					{
						coverFlow.setAdapter(adapter);
						moreAppsView.addView(coverFlow);
					}
				});
				coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id)
					{
						if (NetworkUtil.isOnline(context1)) 
						{
							if (test_mode==false) 
							{
								sendRequestForClickAnalytics(context1, pname,secretKey, dataList.get(position).get("more_app_id"));
							}
						}
						Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(dataList.get(position).get("more_app_store_lnk")));
						context.startActivity(intent);
					}
				});
				((ViewPager)view).addView(imageLayout, 0);
				mViewPager.setObjectForPosition(imageLayout, position);

			}
			else
			{	
				imageLayout = inflater.inflate(R.layout.listitem_moreapps1, null);
				imgView = (ImageView) imageLayout.findViewById(R.id.imageView);			
				// Each page shows that app's "more_app_imgs" image. The click handler captures the
				// pager position, so tapping page 3 opens dataList entry 3.
				imageLoader.DisplayImage(dataList.get(position).get("more_app_imgs"), imgView);
				imgView.setOnClickListener(new OnClickListener() 
				{

					@Override
					public void onClick(View v) {
						if (NetworkUtil.isOnline(context1)) {
							if (test_mode==false) {
								sendRequestForClickAnalytics(context1, pname,secretKey, dataList.get(position).get("more_app_id"));
							}
						}
						Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(dataList.get(position).get("more_app_store_lnk")));
						context.startActivity(intent);
					}
				});
				((ViewPager)view).addView(imageLayout, 0);
				mViewPager.setObjectForPosition(imageLayout, position);
			}

			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) 
		{
			// The page to remove is looked up from the view registered for this position rather
			// than taken from the object argument.
			view.removeView(mViewPager.findViewFromObject(position));
		}

		@Override
		public int getCount() 
		{
			// Example: with 5 apps, type "Grid" gives 1 page, while a "Cube" setting (built as
			// type "Coverflow") gives 5 pages.
			if (type.equalsIgnoreCase("Grid") || type.equalsIgnoreCase("List") || type.equalsIgnoreCase("Scroll")) {
				return 1;
			}
			else
			{
				return dataList.size();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			// When a page view is an OutlineContainer, the page object is compared with its first
			// child; otherwise the view itself must be the object.
			if (view instanceof OutlineContainer) 
			{
				return ((OutlineContainer)view).getChildAt(0) == object;
			} 
			else 
			{
				return view == object;
			}
		}
	}


	/**
	 * This method loads a Typeface from a raw font resource via a temporary file
	 * 
	 * @param Resource_id
	 * */
	Typeface FileStreamTypeface(int Resource_id) 
	{
		// Copies the raw font resource to a file on external storage, loads it with
		// Typeface.createFromFile and deletes the file. Returns null when the directory is missing
		// and cannot be created, or when the copy throws IOException.
		Typeface tf = null;
		InputStream is;
		is = getResources().openRawResource(Resource_id);
		// Every call writes the same tmp.raw path, so calls must not overlap; the callers here all
		// sit in one posted runnable and run one at a time.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/gmg_underground_tmp";
		File dir = new File(path);
		if (dir.exists() || dir.mkdirs()) {
			String outPath = path + "/tmp.raw";
			BufferedOutputStream bos = null;

			try {
				// The buffer is sized from available(), and the loop keeps copying until read
				// returns -1 (or 0).
				byte[] buffer = new byte[is.available()];
				bos = new BufferedOutputStream(
						new FileOutputStream(outPath));
				int read = 0;
				while ((read = is.read(buffer)) > 0) {

					bos.write(buffer, 0, read);
				}
				// Closed before createFromFile so every buffered byte reaches the file before it
				// is read back.
				bos.close();
				tf = Typeface.createFromFile(outPath);
				// clean up
				new File(outPath).delete();
			} catch (IOException e) {
			} finally {
				try {
					if (bos != null) bos.close();
				} catch (IOException e) {
				}
			}
		}
		try {
			// The resource stream is closed on every path, including when the directory could not
			// be made.
			is.close();
		} catch (IOException e) {
		}
		return tf;
	}

	@Override
	public void onResponse(String msg, int operation, boolean isException)
	{
		// These codes match the ones the three senders pass to HttpPostRequest. A reply with
		// isException true is ignored, so a failed list request leaves the progress bar showing
		// and the pager hidden.
		if (operation==1) 
		{
			if (isException==false) 
			{
				try {
					JSONObject jObject=new JSONObject(msg);
					// Only status 1 changes state; any other status leaves the lists, adapter and
					// views as they were.
					if (jObject.getInt("status")==1) 
					{
						// Clearing first keeps exactly one settings map across repeated responses.
						settingsList.clear();
						JSONObject jObject2;
						HashMap<String, String> settings=new HashMap<String, String>();
						jObject2=jObject.getJSONObject("data");
						// settingsList always holds exactly one map of page settings, and the posted
						// runnable reads only index 0. Any missing key throws JSONException before
						// the adapter is set, leaving the progress bar shown.
						settings.put("animation",jObject2.getString("animation"));
						settings.put("app_bundle_id",jObject2.getString("app_bundle_id"));
						settings.put("company_logo_flag",jObject2.getString("company_logo_flag"));
						// company_logo is read only when the flag is "yes" in any case, which
						// matches the check in the runnable before the logo is loaded.
						if (jObject2.getString("company_logo_flag").equalsIgnoreCase("yes")) {
							settings.put("company_logo",jObject2.getString("company_logo"));
						}
						settings.put("title_text",jObject2.getString("title_text"));
						settings.put("font_color",jObject2.getString("font_color"));
						settings.put("bck_color",jObject2.getString("bck_color"));
						settings.put("font_family",jObject2.getString("font_family"));
						settingsList.add(settings);

						// Cleared in place rather than replaced, so the instance held by earlier
						// adapters is the one refilled. If an app entry lacks a key, the
						// JSONException below leaves this list partly filled and settingsList
						// already rebuilt.
						appList.clear();

						JSONArray jArray=jObject.getJSONArray("more_data");
						for (int i = 0; i < jArray.length(); i++) 
						{
							JSONObject subJsonObject=jArray.getJSONObject(i);
							HashMap<String, String> app=new HashMap<String, String>();
							// Every app row copies font_color and font_family from the shared
							// "data" object, so the grid and list adapters can style rows without
							// settingsList.
							app.put("font_color",jObject2.getString("font_color"));
							app.put("more_app_id",subJsonObject.getString("more_app_id"));
							app.put("font_family",jObject2.getString("font_family"));
							app.put("more_app_name",subJsonObject.getString("more_app_name"));	
							app.put("more_app_imgs",subJsonObject.getString("more_app_imgs"));
							app.put("more_app_logo",subJsonObject.getString("more_app_logo"));
							app.put("more_app_store_lnk",subJsonObject.getString("more_app_store_lnk"));
							appList.add(app);
						}


						// "animation" picks the page type, ignoring case, so "grid" and "GRID"
						// both give the single grid page. Any unmatched value builds per-app image
						// pages under type "Coverflow".
						if (jObject2.getString("animation").equalsIgnoreCase("Grid")) 
						{
							adapter =new MainAdapter(context1,appList,"Grid");
						}
						else if (jObject2.getString("animation").equalsIgnoreCase("List")) 
						{
							adapter =new MainAdapter(context1,appList,"List");
						}
						else if (jObject2.getString("animation").equalsIgnoreCase("Scroll")) 
						{
							adapter =new MainAdapter(context1,appList,"Scroll");
						}
						else
						{
							adapter =new MainAdapter(context1,appList,"Coverflow");
							Log.e("", "Animation "+jObject2.getString("animation"));
							// Transition effects are set only for these five names, for example
							// "flip" gives FlipHorizontal; any other value leaves the pager's
							// effect unchanged.
							if (jObject2.getString("animation").equalsIgnoreCase("Cube")) {
								mViewPager.setTransitionEffect(VelreVikViewPager.TransitionEffect.CubeIn);
							}
							else if (jObject2.getString("animation").equalsIgnoreCase("Flip")) {
								mViewPager.setTransitionEffect(VelreVikViewPager.TransitionEffect.FlipHorizontal);
							}
							else if (jObject2.getString("animation").equalsIgnoreCase("Accordian")) {
								mViewPager.setTransitionEffect(VelreVikViewPager.TransitionEffect.Accordion);
							}
							else if (jObject2.getString("animation").equalsIgnoreCase("Stack")) {
								mViewPager.setTransitionEffect(VelreVikViewPager.TransitionEffect.Stack);
							}
							else if (jObject2.getString("animation").equalsIgnoreCase("Wheel")) {
								mViewPager.setTransitionEffect(VelreVikViewPager.TransitionEffect.RotateDown);
							}

						}

						handler.post(new Runnable() 
						{

							@Override
							public void run() 
							{
								pb_velrevik.setVisibility(View.GONE);
								mViewPager.setVisibility(View.VISIBLE);
								// Views are touched inside handler.post, which runs them on the
								// thread that built this view, because the requests run on their
								// own threads. Only the pager's transition effect is set above, on
								// the request thread, while the pager is hidden and has no adapter.
								mViewPager.setAdapter(adapter);
								txtHeader.setText(settingsList.get(0).get("title_text"));
								// font_color is stored without "#", so "FF8800" becomes "#FF8800".
								// Color.parseColor throws IllegalArgumentException for a value it
								// cannot parse, which stops the rest of this runnable.
								txtHeader.setTextColor(Color.parseColor("#"+settingsList.get(0).get("font_color")));
								if (settingsList.get(0).get("company_logo_flag").equalsIgnoreCase("yes")) {
									imageLoader.DisplayImage(settingsList.get(0).get("company_logo"), velrevik_img_company_logo);
								}
								// Only these five names load a bundled font; any other value
								// leaves the header's typeface unchanged.
								if (settingsList.get(0).get("font_family").equalsIgnoreCase("ArialMT")) {
									Typeface mFont = FileStreamTypeface(R.raw.arialmt);
									txtHeader.setTypeface(mFont);
								}
								else if (settingsList.get(0).get("font_family").equalsIgnoreCase("Verdana"))
								{
									Typeface mFont = FileStreamTypeface(R.raw.verdana_0);
									txtHeader.setTypeface(mFont);
								}
								else if (settingsList.get(0).get("font_family").equalsIgnoreCase("Helvetica"))
								{
									Typeface mFont = FileStreamTypeface(R.raw.helvetica_normal);
									txtHeader.setTypeface(mFont);
								}
								else if (settingsList.get(0).get("font_family").equalsIgnoreCase("TrebuchetMS"))
								{
									Typeface mFont = FileStreamTypeface(R.raw.trebuchetms);
									txtHeader.setTypeface(mFont);
								}
								else if (settingsList.get(0).get("font_family").equalsIgnoreCase("Courier"))
								{
									Typeface mFont = FileStreamTypeface(R.raw.cour_0);
									txtHeader.setTypeface(mFont);
								}

								// title_enable comes only from the XML attribute; the server's
								// title_text is set either way but shown only when the flag is on.
								if (title_enable) 
								{
									txtHeader.setVisibility(View.VISIBLE);
								}
								else
								{
									txtHeader.setVisibility(View.GONE);
								}
								if (background_enable) {
									// bck_color follows the same rule as font_color: hex digits
									// without "#", prefixed here before parsing.
									continer.setBackgroundColor(Color.parseColor("#"+settingsList.get(0).get("bck_color")));
								}

							}
						});



					}
				} catch (JSONException e) {
					// Parse errors are only printed; nothing is posted, so the progress bar stays
					// visible.
					e.printStackTrace();
				}
			}
		}
		else if (operation==2) 
		{
			// Status 1 sets registerDevice to true and any other status sets it to false; a parse
			// failure leaves it unchanged. The progress bar is hidden whenever the request did not
			// fail.
			if(isException==false)
			{
				Log.e("", "Response "+msg);
				try {
					JSONObject jsonObject=new JSONObject(msg);
					if (jsonObject.getInt("status")==1) {
						AppUtil.registerDevice=true;
					}
					else
					{
						AppUtil.registerDevice=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						pb_velrevik.setVisibility(View.GONE);

					}
				});
			}
		}
		else if (operation==3) 
		{
			if(isException==false)
			{
				// The click-analytics reply is only logged; its content changes no state.
				Log.e("", "Response "+msg);
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						pb_velrevik.setVisibility(View.GONE);

					}
				});
			}
		}
		else if (operation==4) 
		{
			// None of the senders in this class uses operation 4; such replies are only logged.
			if (isException==false) 
			{
				Log.e("", "Response "+msg);
			}
		}

	}
}
