/*
 * Fills forecast rows from a list of string maps, one row per map, each showing a day name, two
 * temperatures, two condition texts and two icons. Each icon is looked up as a drawable by its
 * file name without .png. Temperatures pass through getTemp, which converts Fahrenheit to Celsius
 * when the Feh preference is Cel. The map's type decides which temperature field goes to which
 * view, and row 0 also compares both against currentTemp.
 */
package com.oblavio.iweatherfree;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class USCityWeatherListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> dataList=new ArrayList<HashMap<String, String>>();
	private LayoutInflater inflater; 

	public USCityWeatherListAdapter(Context context,ArrayList<HashMap<String, String>> weatherData)
	{    
		this.context = context;
		// Stores the caller's list itself, not a copy, so later changes to it show up in the count
		// and the rows.
		this.dataList = weatherData;  
		inflater=LayoutInflater.from(context);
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

	public View getView(int position, View convertview, ViewGroup parent) {

		// A new holder is made on each call, but it is replaced by the recycled row's tag when
		// convertview is reused.
		ViewHolder holder=new ViewHolder();
		if (convertview==null)
		{   
			convertview=inflater.inflate(R.layout.listitem_weather_detail, null); 
			holder.txtDay = (TextView)convertview.findViewById(R.id.txtDay);
			holder.txtTemp1 = (TextView)convertview.findViewById(R.id.txtTemp1);
			holder.txtTemp2 = (TextView)convertview.findViewById(R.id.txtTemp2);
			holder.txtWeather1 = (TextView)convertview.findViewById(R.id.txtWeather1); 
			holder.txtWeather2 = (TextView)convertview.findViewById(R.id.txtWeather2);
			holder.img_weather1 = (ImageView)convertview.findViewById(R.id.img_weather1);
			holder.img_weather2 = (ImageView)convertview.findViewById(R.id.img_weather2);
			holder.listitem1 = (LinearLayout)convertview.findViewById(R.id.listitem1); 
			convertview.setTag(holder);
		}
		else
		{
			holder=(ViewHolder) convertview.getTag();
		}
		try{

			// Today rows put tempature1 in txtTemp2 and tempature2 in txtTemp1; other rows do the
			// reverse.
			if (dataList.get(position).get("type").equalsIgnoreCase("Today"))
			{

				if(position==0) {
					holder.txtDay.setText(getDay(dataList.get(position).get("day"))); 
					// Row 0 is limited by currentTemp: txtTemp2 gets the smaller of tempature1 and
					// currentTemp, txtTemp1 the larger of tempature2 and currentTemp, so 70, 50
					// and 75 show 70 and 75.
					if(Integer.parseInt(getTemp(dataList.get(0).get("tempature1")))>Integer.parseInt(getTemp(dataList.get(0).get("currentTemp"))))
					{
						holder.txtTemp2.setText(getTemp(dataList.get(0).get("currentTemp")) + "°");
					}
					else
					{
						holder.txtTemp2.setText(getTemp(dataList.get(0).get("tempature1")) + "°");
					}  

					if(Integer.parseInt(getTemp(dataList.get(0).get("tempature2")))<Integer.parseInt(getTemp(dataList.get(0).get("currentTemp"))))
					{
						holder.txtTemp1.setText(getTemp(dataList.get(0).get("currentTemp")) + "°");
					}
					else
					{
						holder.txtTemp1.setText(getTemp(dataList.get(0).get("tempature2")) + "°"); 
					}
				} 
				else {
					holder.txtTemp2.setText(getTemp(dataList.get(position).get("tempature1")) + "°");
					holder.txtTemp1.setText(getTemp(dataList.get(position).get("tempature2")) + "°");
					holder.txtDay.setText(getDay(dataList.get(position).get("day"))); 
				}

				holder.txtWeather1.setText(dataList.get(position).get("weather1"));
				holder.txtWeather2.setText(dataList.get(position).get("weather2"));

				// getIdentifier returns 0 when no drawable has that name.
				int resid1 = context.getResources().getIdentifier(dataList.get(position).get("iconLink1").replace(".png", ""), "drawable", context.getPackageName());
				int resid2 = context.getResources().getIdentifier(dataList.get(position).get("iconLink2").replace(".png", ""), "drawable", context.getPackageName());

				Log.e("", "image1 "+dataList.get(position).get("iconLink1"));
				Log.e("", "image2 "+ dataList.get(position).get("iconLink2"));

				holder.img_weather1.setImageResource(resid1);  
				holder.img_weather2.setImageResource(resid2); 
			}
			else
			{

				if(position==0) {
					holder.txtDay.setText(getDay(dataList.get(position).get("day"))); 
					// In a non-Today row 0, txtTemp1 gets the larger of tempature1 and
					// currentTemp, and txtTemp2 the smaller of tempature2 and currentTemp.
					if(Integer.parseInt(getTemp(dataList.get(0).get("tempature1")))<Integer.parseInt(getTemp(dataList.get(0).get("currentTemp"))))
					{
						holder.txtTemp1.setText(getTemp(dataList.get(0).get("currentTemp")) + "°");
					}
					else
					{
						holder.txtTemp1.setText(getTemp(dataList.get(0).get("tempature1")) + "°");
					}  

					if(Integer.parseInt(getTemp(dataList.get(0).get("tempature2")))>Integer.parseInt(getTemp(dataList.get(0).get("currentTemp"))))
					{
						holder.txtTemp2.setText(getTemp(dataList.get(0).get("currentTemp")) + "°");
					}
					else
					{
						holder.txtTemp2.setText(getTemp(dataList.get(0).get("tempature2")) + "°"); 
					}
				} 
				else {
					holder.txtTemp2.setText(getTemp(dataList.get(position).get("tempature2")) + "°");
					holder.txtTemp1.setText(getTemp(dataList.get(position).get("tempature1")) + "°");
					holder.txtDay.setText(getDay(dataList.get(position).get("day"))); 
				}

				holder.txtWeather1.setText(dataList.get(position).get("weather1"));
				holder.txtWeather2.setText(dataList.get(position).get("weather2"));

				int resid1 = context.getResources().getIdentifier(dataList.get(position).get("iconLink1").replace(".png", ""), "drawable", context.getPackageName());
				int resid2 = context.getResources().getIdentifier(dataList.get(position).get("iconLink2").replace(".png", ""), "drawable", context.getPackageName());

				holder.img_weather1.setImageResource(resid1);  
				holder.img_weather2.setImageResource(resid2); 

			}

		} catch (Exception e) {
			// Any failure, such as a missing key or a temperature that is not an integer, stops
			// filling the row partway; views not yet set keep whatever a recycled row showed.
			e.printStackTrace();
		}  

		return convertview;
	}

	/**
	 * Holds a row's child views in its tag so that reused rows skip the findViewById lookups.
	 */
	public class ViewHolder{
		TextView txtDay,txtTemp1,txtTemp2,txtWeather1,txtWeather2;
		ImageView img_weather1,img_weather2; 
		LinearLayout listitem1; 
	}   

	/**
	 * Returns the input unchanged unless the Cel setting is on and the input parses as an integer.
	 */
	private String getTemp(String tempature) {
		try {
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			if(SharedPreferenceUtil.getString("Feh","").equalsIgnoreCase("Cel")) { 

				// Integer arithmetic truncates toward zero: 75 gives 215/9 = 23 and 30 gives -10/9
				// = -1, so the format adds no fraction.
				tempature = df.format((((Integer.parseInt(tempature)-32)*5)/9));
			}
		}
		catch(Exception e) { } 
		return tempature;
	}

	/**
	 * Matches substrings in this order and is case-sensitive: Tue gives Tuesday, and text with
	 * none of the abbreviations, even empty text, gives Today; null throws.
	 */
	private CharSequence getDay(String day) {
		return day.contains("Fri") ? "Friday" :
			day.contains("Sat") ? "Saturday" :  
				day.contains("Sun") ? "Sunday" :
					day.contains("Mon") ? "Monday" :
						day.contains("Tue") ? "Tuesday" :
							day.contains("Wed") ? "Wednesday" :
								day.contains("Thu") ? "Thursday" : "Today";
	}
}
