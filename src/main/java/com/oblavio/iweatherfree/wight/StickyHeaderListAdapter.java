/*
 * Supplies forecast rows to a sticky-header list: each row reads one map from the list under the
 * keys "dt", "main", "icon", "pressure" and "speed" and fills a recycled row layout through a
 * ViewHolder. getView turns the "dt" epoch seconds into an uppercase weekday in the given time
 * zone, maps the icon code to a drawable name with getIcon, and shows wind in mph or km/h
 * according to the stored "Speed" setting. getHeaderId returns 0 for every position, so all rows
 * fall under one header that getHeaderView labels "FORECAST".
 */
package com.oblavio.iweatherfree.wight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyHeaderListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private Context context;
	/**
	 * date and baseDateFormat are overwritten on each getView call.
	 */
	private Date date;
	private SimpleDateFormat baseDateFormat;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private LayoutInflater inflater;
	/**
	 * Time zone ID; TimeZone.getTimeZone falls back to GMT for an unknown ID.
	 */
	private String timezone;

	public StickyHeaderListAdapter(Context applicationContext,
			ArrayList<HashMap<String, String>> list, String timeZone) {
		this.context = applicationContext;
		// The list is stored by reference, so changes to it show after notifyDataSetChanged.
		this.dataList = list;
		inflater = LayoutInflater.from(applicationContext);
		this.timezone = timeZone;
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This fresh holder is replaced by the tagged one when a row is recycled.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_weather_detail_new,
					null);
			holder.txtDay = (TextView) convertView.findViewById(R.id.txtDay);
			holder.txtPressure = (TextView) convertView
					.findViewById(R.id.txt_item_pressure);
			holder.txtPressureValue = (TextView) convertView
					.findViewById(R.id.txt_item_pressure_value);
			holder.txtWeatherCondition = (TextView) convertView
					.findViewById(R.id.txt_weather_condition);
			holder.txtWind = (TextView) convertView
					.findViewById(R.id.txt_item_wind);
			holder.txtWindValue = (TextView) convertView
					.findViewById(R.id.txt_item_wind_value);
			holder.imgWeather = (ImageView) convertView
					.findViewById(R.id.img_weather1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any failure here, such as a non-numeric "dt" or an empty date string, is printed and
		// skips the remaining fields, so a recycled row keeps what it showed before.
		try {
			TimeZone tz = TimeZone.getTimeZone(timezone);
			baseDateFormat = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm:ss", Locale.US);
			baseDateFormat.setTimeZone(tz);
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.US);
			//and convert it
			dateFormat.setTimeZone(tz);
			// dt is formatted in the zone and parsed back with the same format and zone, giving
			// the same instant; "EEE" then yields the weekday, e.g. dt 0 in UTC is 01/01/1970
			// 00:00:00, a Thursday, shown as "THU".
			date = baseDateFormat.parse(getDateOfCurrentTimeZone(tz,
					Integer.parseInt(dataList.get(position).get("dt"))));
			holder.txtDay.setText(dateFormat.format(date)
					.toUpperCase());

			holder.txtWeatherCondition.setText(dataList.get(position).get(
					"main"));
			// The "N-A" code gets a fixed drawable; other codes go through getIcon and a lookup by
			// name, where an empty name finds no drawable and getIdentifier gives 0.
			if (!dataList.get(position).get("icon").equalsIgnoreCase("N-A")) {
				String icon = getIcon(dataList.get(position).get("icon"));
				int resid = context.getResources()
						.getIdentifier(icon, "drawable",
								context.getPackageName());

				holder.imgWeather.setImageResource(resid);
			} else
				holder.imgWeather.setImageResource(R.drawable.not_applicable);
			holder.txtPressureValue.setText(dataList.get(position).get(
					"pressure"));
			holder.txtPressure.setText("mb");
			// Any setting other than "MPH", including the empty default, converts the stored mph
			// to km/h.
			if (!SharedPreferenceUtil.getString("Speed", "")
					.equalsIgnoreCase("MPH")) {
				holder.txtWindValue.setText(mphToKmph(dataList.get(position)
						.get("speed")));
				holder.txtWind.setText("kmph");
			} else {
				holder.txtWindValue.setText(dataList.get(position).get("speed"));
				holder.txtWind.setText("mph");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private String getDateOfCurrentTimeZone(TimeZone tz, int unixSeconds) {
		SimpleDateFormat destFormat = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss", Locale.US);
		destFormat.setTimeZone(tz);

		String result = "";

		// On failure the empty result makes the parse in getView throw, which getView's catch
		// handles.
		try {
			Calendar calendar = Calendar.getInstance();
			// The 1000L makes the multiplication long: 1,700,000,000 seconds times 1000 exceeds
			// the int range.
			calendar.setTimeInMillis(unixSeconds * 1000L);
			Date dateTime = calendar.getTime();
			destFormat.format(dateTime);
			result = destFormat.format(dateTime);

		} catch (Exception e) {
		}
		return result;  
	}

	private String mphToKmph(String mph) {
		String valueInKm;
		try {
			DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
			df.setMaximumFractionDigits(2);
			// "10" gives 16.0934, formatted as "16.09" and then rounded to "16"; a non-numeric
			// input comes back unchanged.
			valueInKm = df.format(Double.parseDouble(mph) * 1.60934);
			try {
				long roundedValue = Math.round(Double.parseDouble(valueInKm));
				valueInKm = String.valueOf((int) roundedValue);
			} catch (Exception e) {
			}

		} catch (Exception e) {
			return mph;
		}
		return valueInKm;
	}

	class ViewHolder {
		TextView txtDay, txtWeatherCondition, txtWindValue, txtPressureValue,
				txtWind, txtPressure;
		ImageView imgWeather;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			// Inflating against parent without attaching lets the header take the parent's layout
			// params.
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.text.setText("FORECAST");
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// One header id for every position means one section and one header for the whole list.
		return 0;
	}

	class HeaderViewHolder {
		TextView text;
	}

	/**
	 * Returns the uppercase abbreviation of the first day name found in the text, checking "Fri"
	 * first; text with none of the seven gives "Today".
	 */
	private CharSequence getDay(String day) {
		if (day.contains("Fri"))
			return "FRI";
		else if (day.contains("Sat"))
			return "SAT";
		else if (day.contains("Sun"))
			return "SUN";
		else if (day.contains("Mon"))
			return "MON";
		else if (day.contains("Tue"))
			return "TUE";
		else if (day.contains("Wed"))
			return "WED";
		else if (day.contains("Thu"))
			return "THU";
		else
			return "Today";
	}

	/**
	 * Maps weather codes (digits with a d/n day-night suffix, plus a few letter codes) to drawable
	 * names. Night variants mostly start with "n". Unmatched codes return an empty name, which no
	 * drawable has.
	 */
	private String getIcon(String iconhint) {
		// Case is ignored, and several codes share a drawable: "10d" and "r" both give "ra", and
		// "13d" and "sn50" both give "sn".
		String icon = "";
		if (iconhint.equalsIgnoreCase("01d"))
			icon = "skc";
		else if (iconhint.equalsIgnoreCase("01n"))
			icon = "nskc";
		else if (iconhint.equalsIgnoreCase("02d"))
			icon = "few";
		else if (iconhint.equalsIgnoreCase("02n"))
			icon = "nfew";
		else if (iconhint.equalsIgnoreCase("03d"))
			icon = "mcloudy";
		else if (iconhint.equalsIgnoreCase("03n"))
			icon = "mcloudyn";
		else if (iconhint.equalsIgnoreCase("04d"))
			icon = "ovc";
		else if (iconhint.equalsIgnoreCase("04n"))
			icon = "novc";
		else if (iconhint.equalsIgnoreCase("09d"))
			icon = "hi_shwrs";
		else if (iconhint.equalsIgnoreCase("09n"))
			icon = "hi_nshwrs";
		else if (iconhint.equalsIgnoreCase("10d"))
			icon = "ra";
		else if (iconhint.equalsIgnoreCase("10n"))
			icon = "nra";
		else if (iconhint.equalsIgnoreCase("11d"))
			icon = "tsra";
		else if (iconhint.equalsIgnoreCase("11n"))
			icon = "ntsra";
		else if (iconhint.equalsIgnoreCase("13d"))
			icon = "sn";
		else if (iconhint.equalsIgnoreCase("13n"))
			icon = "nsn";
		else if (iconhint.equalsIgnoreCase("50d"))
			icon = "fg";
		else if (iconhint.equalsIgnoreCase("50n"))
			icon = "nfg";
		else if (iconhint.equalsIgnoreCase("r"))
			icon = "ra";
		else if (iconhint.equalsIgnoreCase("sn50"))
			icon = "sn";
		else if (iconhint.equalsIgnoreCase("t50"))
			icon = "scttsra";
		else if (iconhint.equalsIgnoreCase("w50"))
			icon = "wind";
		return icon;
	}
}
