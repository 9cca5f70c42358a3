/*
 * Lists city names as rows of a popup list for the settings screen, drawing the saved city's row
 * darker than the rest. The caller's list object is kept, not copied.
 */
package com.oblavio.iweatherfree.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> dataList = new ArrayList<String>();

	public NotificationAdapter(SettingsActivity settingsActivity, ArrayList<String> city) {
		this.context = settingsActivity;
		this.dataList = city;
		inflater = LayoutInflater.from(settingsActivity);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {

		return dataList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * A recycled row reuses the holder stored in its tag, and the holder made first is then
	 * discarded.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.listitem_popup_window, null);
			holder.txtLanguage = (TextView) convertView.findViewById(R.id.txtLanguage);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Highlights the currently selected city
		if (SharedPreferenceUtil.getString("cityName", "").contains(dataList.get(position))) {
			// This is a substring test on the stored name: with "New York" saved, a "York" row
			// also turns black. An empty default matches only an empty row.
			holder.txtLanguage.setTextColor(Color.parseColor("#000000"));
		} else {
			holder.txtLanguage.setTextColor(Color.parseColor("#848484"));

		}

		holder.txtLanguage.setText(dataList.get(position));

		return convertView;

	}

	public class ViewHolder {
		TextView txtLanguage;

	}

}
