/*
 * Fills a list of daily forecast rows, one per map in the list, using the keys "max", "min",
 * "main" and "icon". getView inflates a new row or reuses an old one. It then writes the
 * temperatures through getTemp, the weekday through getNextDay and getDay, the condition text, and
 * an icon name picked by getIcon. Row 0 is labelled Today, and its high and low are widened to
 * take in the current temperature given to the constructor. Any exception while a row is being
 * filled is printed, and the row is returned with whatever was set before the failure.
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
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's own list, not a copy, so getCount and
     * getView always read the caller's current contents.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    /**
     * Both temperature strings are raw text that getTemp turns into whole numbers for display.
     * timezone is a time zone ID and is used only to work out weekday names.
     */
    private String currentTemp, timezone;

    public WeatherListAdapter(Context context, ArrayList<HashMap<String, String>> weatherData, String temp, String timezone) {
        this.context = context;
        this.dataList = weatherData;
        inflater = LayoutInflater.from(context);
        currentTemp = temp;
        this.timezone = timezone;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A freshly inflated row looks up its child views once and stores them as its tag; a
        // recycled row gets them back from that tag.
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.listitem_weather_detail, null);
            holder.txtDay = (TextView) convertview.findViewById(R.id.txtDay);
            holder.txtTemp1 = (TextView) convertview.findViewById(R.id.txtTemp1);
            holder.txtTemp2 = (TextView) convertview.findViewById(R.id.txtTemp2);
            holder.txtWeather1 = (TextView) convertview.findViewById(R.id.txtWeather1);
            holder.txtWeather2 = (TextView) convertview.findViewById(R.id.txtWeather2);
            holder.img_weather1 = (ImageView) convertview.findViewById(R.id.img_weather1);
            holder.img_weather2 = (ImageView) convertview.findViewById(R.id.img_weather2);
            holder.listitem1 = (LinearLayout) convertview.findViewById(R.id.listitem1);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        try {

            // Row 0 shows the larger of the forecast max and the current value, and the smaller of
            // the forecast min and the current value. For example, with max 70, min 55 and current
            // 74, it shows 74 and 55.
            if (position == 0) {
                // If the current temperature is empty, neither temperature view of row 0 is set
                // here. If it is null, the call throws and is caught below.
                if (currentTemp.length() > 0) {
                    // Both sides are compared after getTemp, so they are in the same display unit
                    // and already rounded. A value that getTemp cannot turn into a number makes
                    // parseInt throw, which skips the rest of the row.
                    if (Integer.parseInt(getTemp(dataList.get(position).get("max"))) > Integer.parseInt(getTemp(currentTemp))) {
                        holder.txtTemp1.setText(getTemp(dataList.get(position).get("max")));
                    } else {
                        holder.txtTemp1.setText(getTemp(currentTemp));
                    }
                    if (Integer.parseInt(getTemp(dataList.get(position).get("min"))) > Integer.parseInt(getTemp(currentTemp))) {
                        holder.txtTemp2.setText(getTemp(currentTemp));
                    } else {
                        holder.txtTemp2.setText(getTemp(dataList.get(position).get("min")));
                    }
                }
                holder.txtDay.setText(" Today ");
            } else {
                holder.txtTemp1.setText(getTemp(dataList.get(position).get("max")));
                holder.txtTemp2.setText(getTemp(dataList.get(position).get("min")));
                // position counts days from today. getNextDay returns a short name such as "Thu",
                // which getDay expands to "Thursday". If getNextDay fails it returns "", and the
                // row then reads "Today".
                holder.txtDay.setText(getDay(getNextDay(position,timezone)));
            }
            // The same condition text, and below the same icon, goes into both halves of the row.
            holder.txtWeather1.setText(dataList.get(position).get("main"));
            holder.txtWeather2.setText(dataList.get(position).get("main"));
            // "N-A" marks a missing icon and gets the not_applicable drawable. A null icon value
            // throws here instead.
            if (!dataList.get(position).get("icon").equalsIgnoreCase("N-A")) {
                String icon = getIcon(dataList.get(position).get("icon"));

                // The drawable is looked up by the name getIcon returns. An unmapped code gives an
                // empty name, and getIdentifier returns 0 when it finds no match.
                int resid = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());

                holder.img_weather1.setImageResource(resid);
                holder.img_weather2.setImageResource(resid);
            } else {
                Log.e("","icon 2 ==> "+dataList.get(position).get("icon"));
                holder.img_weather1.setImageResource(R.drawable.not_applicable);
                holder.img_weather2.setImageResource(R.drawable.not_applicable);
            }
        } catch (Exception e) {

            // Any failure stops filling the row at that point. Views not yet written keep whatever
            // a recycled row showed before.
            e.printStackTrace();

        }

        return convertview;
    }

    /**
     * Matches by substring, checking Fri through Thu in that order, so the input only needs to
     * contain an English three-letter abbreviation. Anything else, including "", gives "Today".
     */
    private CharSequence getDay(String day) {
        if (day.contains("Fri")) {
            return "Friday";
        } else if (day.contains("Sat")) {
            return "Saturday";
        } else if (day.contains("Sun")) {
            return "Sunday";
        } else if (day.contains("Mon")) {
            return "Monday";
        } else if (day.contains("Tue")) {
            return "Tuesday";
        } else if (day.contains("Wed")) {
            return "Wednesday";
        } else if (day.contains("Thu")) {
            return "Thursday";
        } else {
            return "Today";
        }
    }

    /**
     * Returns the English abbreviation of the weekday that comes dayCounter days after today in
     * the given zone. An unknown zone ID falls back to GMT in TimeZone.getTimeZone. Locale.US
     * keeps the names in the form getDay matches.
     */
    private String getNextDay(int dayCounter, String timezone) {

        SimpleDateFormat dayFormat_NextDay = new SimpleDateFormat("EEE",
                Locale.US);
        String nextDay = "";
        // Today's weekday is taken in the city's zone, not the device's.
        dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone(timezone));
        try {
            // Formatting to "EEE" and parsing back keeps only the weekday in the Date. Each later
            // round trip uses the same pattern and zone, so the weekday stays the same.
            Date currentDay = dayFormat_NextDay.parse(dayFormat_NextDay
                    .format(System.currentTimeMillis()));
            dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone(timezone));
            long utcTimeinLong = dayFormat_NextDay.parse(
                    dayFormat_NextDay.format(currentDay)).getTime();

            dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone(timezone));
            Date dayGMTFormat = dayFormat_NextDay.parse(dayFormat_NextDay
                    .format(utcTimeinLong));

            // Adds dayCounter whole days in milliseconds. For example, a parsed "Tue" plus 2 ×
            // 86,400,000 ms formats as "Thu".
            Date nextDate = new Date(dayGMTFormat.getTime() + (1000 * 60 * 60 * 24 * dayCounter));

            // The "EEE" pattern has no space, so split returns the whole abbreviation.
            nextDay = dayFormat_NextDay.format(nextDate).split(" ")[0];

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDay;
    }

    /**
     * Returns a whole-number string. If the stored "Feh" setting is anything other than "Cel"
     * (case ignored), the input is simply rounded: "72.6" becomes "73". With "Cel", the input is
     * taken as Fahrenheit and converted to Celsius. If the input is not numeric or is null, it
     * comes back unchanged.
     */
    private String getTemp(String tempature) {

        try {
            // The US symbols guarantee a '.' decimal separator, so the formatted result can be
            // parsed back by parseDouble below.
            DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(2);

            if (!SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("Cel")) {
                int x = (int) Math.round(Double.parseDouble(tempature));
                return String.valueOf(x);
            }

            // For example, "72.6" gives (72.6 − 32) × 5 / 9 = 22.555…, which formats as "22.56"
            // and then rounds to "23".
            tempature = df.format(((Float.parseFloat(tempature) - 32) * 5) / 9);

            try {
                int x = (int) Math.round(Double.parseDouble(tempature));
                tempature = String.valueOf(x);

            } catch (Exception E) {

            }

        } catch (Exception e) {

        }

        return tempature;
    }

    /**
     * Maps the "NNd"/"NNn" day and night condition codes and a few short codes to drawable names.
     * Any other code gives an empty name, which no drawable has.
     */
    private String getIcon(String iconhint) {

        String icon = "";


        if (iconhint.equalsIgnoreCase("01d")) {
            icon = "skc";
        } else if (iconhint.equalsIgnoreCase("01n")) {
            icon = "nskc";
        } else if (iconhint.equalsIgnoreCase("02d")) {
            icon = "few";
        } else if (iconhint.equalsIgnoreCase("02n")) {
            icon = "nfew";
        } else if (iconhint.equalsIgnoreCase("03d")) {
            icon = "mcloudy";
        } else if (iconhint.equalsIgnoreCase("03n")) {
            icon = "mcloudyn";
        } else if (iconhint.equalsIgnoreCase("04d")) {
            icon = "ovc";
        } else if (iconhint.equalsIgnoreCase("04n")) {
            icon = "novc";
        } else if (iconhint.equalsIgnoreCase("09d")) {
            icon = "hi_shwrs";
        } else if (iconhint.equalsIgnoreCase("09n")) {
            icon = "hi_nshwrs";
        } else if (iconhint.equalsIgnoreCase("10d")) {
            icon = "ra";
        } else if (iconhint.equalsIgnoreCase("10n")) {
            icon = "nra";
        } else if (iconhint.equalsIgnoreCase("11d")) {
            icon = "tsra";
        } else if (iconhint.equalsIgnoreCase("11n")) {
            icon = "ntsra";
        } else if (iconhint.equalsIgnoreCase("13d")) {
            icon = "sn";
        } else if (iconhint.equalsIgnoreCase("13n")) {
            icon = "nsn";
        } else if (iconhint.equalsIgnoreCase("50d")) {
            icon = "fg";
        } else if (iconhint.equalsIgnoreCase("50n")) {
            icon = "nfg";
        } else if (iconhint
                .equalsIgnoreCase("r")) {
            icon = "ra";
        } else if (iconhint.equalsIgnoreCase("sn50")) {
            icon = "sn";
        } else if (iconhint.equalsIgnoreCase("t50")) {
            icon = "scttsra";
        } else if (iconhint.equalsIgnoreCase("w50")) {
            icon = "wind";
        }


        return icon;
    }

    /**
     * Holds the child views of one inflated row, so that reused rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {

        TextView txtDay;
        TextView txtTemp1;
        TextView txtTemp2;
        TextView txtWeather1;
        TextView txtWeather2;
        ImageView img_weather1;
        ImageView img_weather2;
        LinearLayout listitem1;
    }
}
