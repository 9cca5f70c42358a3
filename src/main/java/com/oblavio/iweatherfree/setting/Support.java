/*
 * Collects a name, email and message on the support screen and posts them to the support URL on a
 * background thread. Send runs Validate, then the network check, then shows the progress dialog
 * before the request starts. onResponse goes through the handler to dismiss that dialog, open
 * SettingsActivity and finish this screen. Cancel and the back key finish the activity without
 * sending, and a crash handler is attached from a separate thread at creation.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.http.HttpCallback;
import com.oblavio.iweatherfree.http.HttpPostRequest;
import com.oblavio.iweatherfree.util.CrashReportHandler;
import com.oblavio.iweatherfree.util.NetworkUtil;
import com.oblavio.iweatherfree.util.ValidationUtil;

import java.util.HashMap;

public class Support extends Activity implements HttpCallback {

	private EditText edtEmail, edtname, edtMessage;
	private Button btnSend;
	private TextView txtCancel;
	private Context context;
	private ProgressDialog pd;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * onResponse uses it to reach the UI from the request's thread.
	 */
	private Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_support);

		setCrashLogHandler();
		
		context = this;

		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtname = (EditText) findViewById(R.id.edtName);
		edtMessage = (EditText) findViewById(R.id.edtMessage);
		btnSend = (Button) findViewById(R.id.btnSend);
		txtCancel = (TextView) findViewById(R.id.txtCancel);

		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Support.this.finish();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first failed check: Validate has already shown its toast, and
				// offline shows another, so no dialog or request is made.
				if (Validate()) {
					if (NetworkUtil.isOnline(context)) {
						ShowProgress();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("name", edtname.getText().toString());
						params.put("email", edtEmail.getText().toString());
						// The app name and OS are appended to the body, e.g. "Hi" becomes "Hi \n
						// APP : <app name>\n OS : Android".
						params.put("message", edtMessage.getText().toString()
								+ " \n APP : " + getString(R.string.app_name)
								+ "\n OS : Android");
								
						HttpPostRequest request = new HttpPostRequest(
								getString(R.string.support_url), params, 1, 0,
								"", Support.this);
						new Thread(request).start();
					} else {
						Toast.makeText(context,
								getString(R.string.internet_not_available), Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});

	}

	protected void ShowProgress() {
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		pd.show();
	}

	/**
	 * pd stays null until ShowProgress has run, hence the check.
	 */
	private void stopPregress() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes first, then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Support.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks the name, then email presence, then email format, and toasts only the first failure;
	 * the message itself may be empty.
	 */
	protected boolean Validate() {
		boolean ret = false;
		if (edtname.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.enter_name), Toast.LENGTH_LONG).show();
		} else if (edtEmail.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.enter_email), Toast.LENGTH_LONG).show();
		} else if(!ValidationUtil.isEmailvalid(edtEmail.getText().toString())){
			Toast.makeText(this, getString(R.string.enter_correct_email), Toast.LENGTH_LONG).show();
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onResponse(String response, int action,
			boolean checkException, String cityName, int cityNo) {
		
		// None of the callback's arguments are read, so every response takes this success path.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				stopPregress();
				startActivity(new Intent(Support.this,SettingsActivity.class));
				Support.this.finish();
				Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
				
			}
		});

	}
	
	public void setCrashLogHandler() {
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
				
			}
		});
		thread.start();
	}
	
}
