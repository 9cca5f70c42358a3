/*
 * A FrameLayout that, on construction, reads an API key and a test-mode flag from the app's
 * manifest meta-data. If a key is found, the device is online, and test mode is off, it starts two
 * background POST requests. One sends the key and package name; the other adds OS, device, SIM
 * country and device-id details. Replies arrive through HttpCallback.onResponse, tagged with
 * action code 4 or 2. Only the code-2 reply is parsed, and its "status" sets the shared
 * AppUtil.registerDevice flag.
 */
package com.velrevik;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velrevik.http.HttpCallback;
import com.velrevik.http.HttpPostRequest;
import com.velrevik.util.AppUtil;
import com.oblavio.iweatherfree.util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotr extends FrameLayout implements HttpCallback
{
  /**
   * Stays empty unless init finds a key in the meta-data.
   */
  private String secretKey = "";
  private boolean test_mode = false;
  private String pname;
  private Context context;

  public Promotr( Context context )
  {
    super( context );
    this.context=context;
    init( context );
  }

  private void init( Context context)
  {
    try{
      // The meta-data names come from the api_key and test_mode string resources. If the app
      // declares no meta-data, an empty bundle stands in, so the missing key is logged below.
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = ai.metaData != null ? ai.metaData : new Bundle();

      String myAPIKey = bundle.getString(getResources().getString(R.string.api_key));
      System.out.println("API KEY : "+(myAPIKey!=null ? "found" : "not found"));

      // Bundle.getBoolean returns false for an absent key, so leaving the flag out of the manifest
      // means both requests are sent.
      test_mode = bundle.getBoolean(getResources().getString(R.string.test_mode));
      if(test_mode==true){
        System.out.println("test mode : "+test_mode);
      }
      else{
        System.out.println("test mode : "+test_mode);
      }

      if(myAPIKey!=null){
        pname = context.getPackageName();
        secretKey=myAPIKey;
        // When offline, the toast is the only effect and neither request is sent.
        if(NetworkUtil.isOnline( context )==true ){
          if(test_mode==false){
            // Each request runs on its own thread, so the two replies may arrive in either order.
            sendRequestForSaveAnalytics( context,pname,secretKey );
            sendRequestForOSAnalytics( context,pname,secretKey );
          }
        }
        else{
          Toast.makeText( context, "Internet connection is not available", Toast.LENGTH_SHORT ).show();
        }
      }
      else{
        Log.e( "VelreVik", "No velreVik_API_key found in AndroidManifest.xml.Please re-check it again." );
      }
    }
    catch( PackageManager.NameNotFoundException e ){
    }catch (NullPointerException npe)
    {

    }
  }

  // sending os version analytics to server
  private void sendRequestForOSAnalytics(Context ctx,String pname,String secretKey)
  {
    String osVersion = Build.VERSION.RELEASE;
    HashMap<String, String> params = new HashMap<String, String>();

    params.put( "secret_key", secretKey );
    params.put( "app_id", pname );
    params.put( "os_type", "android" );
    params.put( "os_version", "" + osVersion );
    params.put( "model_number", Build.MODEL);
    params.put( "brand_name", Build.MANUFACTURER );
    params.put( "os_download", "1" );

    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);  
    // getSimCountryIso gives the SIM provider's ISO country code, and an empty string when none is
    // available.
    String countryCode = tm.getSimCountryIso();
    params.put( "app_country", countryCode);

    String android_id = Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
    params.put( "device_id",android_id);

    // Action code 2 routes this reply to the status-parsing branch of onResponse. The URL is the
    // base string resource followed by the endpoint resource.
    HttpPostRequest httpPostRequest = new HttpPostRequest( ctx.getString( R.string.base ) + ctx.getString( R.string.os_version_analytics ), params, 2, this );
    new Thread( httpPostRequest ).start();
  }

  public void sendRequestForSaveAnalytics(Context ctx,String pname,String secretKey)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put( "secret_key", secretKey);
    params.put( "app_id", pname);
    params.put( "os_type", "android" );
    params.put( "app_display", "1" );
    // Action code 4 marks this reply, which onResponse only logs.
    HttpPostRequest httpPostRequest = new HttpPostRequest( ctx.getString( R.string.base ) + ctx.getString( R.string.save_analytics ), params, 4 , this);
    new Thread( httpPostRequest ).start();
  }

  @Override
  public void onResponse(String response, int actionCode, boolean isException)
  {
    // When isException is true, neither branch runs, so registerDevice keeps whatever value it
    // had.
    if( actionCode == 4 && isException==false )
    {
      Log.e( "", "Response " + response );
    }

    if( actionCode == 2 && isException==false )
    {
      Log.e( "", "Response " + response );
      try {
        JSONObject jObj = new JSONObject(response);

        // A status of 1 sets registerDevice true, and any other integer such as 0 sets it false. A
        // missing status or non-JSON text throws JSONException, which leaves the flag unchanged.
        if(jObj.getInt("status")== 1){
          AppUtil.registerDevice=true;
        }
        else{
          AppUtil.registerDevice=false;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
		
  }


}
