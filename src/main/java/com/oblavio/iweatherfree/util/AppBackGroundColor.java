/*
 * Chooses time-of-day visuals for a time zone: a full-screen drawable, a widget drawable, or a
 * list of opaque gradient colors, plus helpers that produce the zone's current time.
 * backgroundColor works from the zone's hour in three-hour steps. The widget and gradient pickers
 * instead compare getCurrentTimeInDate against fixed boundary times from getStaticTimeInLong,
 * testing ranges in order. Several methods read the "Format" preference to pick 12- or 24-hour
 * patterns, and the only shared state is the gradient array.
 */
package com.oblavio.iweatherfree.util;

import android.graphics.Color;
import android.util.Log;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class AppBackGroundColor {
	/**
	 * Holds the array from the latest getGradianBackgorund call; each call builds a new array, so
	 * one returned earlier is not changed.
	 */
	private int[] gradientColors = null;

	/**
	 * Formats now in the zone, parses it back, then reads the hour (0 to 23) in the same zone to
	 * pick one drawable per three-hour block; an ID TimeZone doesn't recognise gives GMT. Example:
	 * 14:20 in the zone gives hour 14, which falls in 12 to 14 and returns bg3; if the parse fails
	 * the hour stays 0 and bg7 is returned.
	 */
	public int backgroundColor(String timeZoneValue) {
		int background = R.drawable.bg1;
		TimeZone tz = TimeZone.getTimeZone(timeZoneValue);
		int hour = 0;
		String currentDate = "";
		Date date = new Date();
		// Neither pattern sets a locale, but format and parse use the same default one, so the
		// round trip keeps the same value.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		dateFormat.setTimeZone(tz);
		currentDate = dateFormat.format(new Date().getTime());
		SimpleDateFormat hourformat = new SimpleDateFormat("HH");
		hourformat.setTimeZone(tz);
		try {
			date = dateFormat.parse(currentDate);
			hour = Integer.parseInt(hourformat.format(date));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.e("", "hour >> " + hour);
		if (hour >= 0 && hour < 3) {
			background = R.drawable.bg7;
		} else if (hour >= 3 && hour < 6) {
			background = R.drawable.bg8;
		} else if (hour >= 6 && hour < 9) {
			background = R.drawable.bg1;
		} else if (hour >= 9 && hour < 12) {
			background = R.drawable.bg2;
		} else if (hour >= 12 && hour < 15) {
			background = R.drawable.bg3;
		} else if (hour >= 15 && hour < 18) {
			background = R.drawable.bg4;
		} else if (hour >= 18 && hour < 21) {
			background = R.drawable.bg5;
		} else if (hour >= 21 && hour < 24) {
			background = R.drawable.bg6;
		} else {
			background = R.drawable.bg1;
		}
		return background;
	}

	/**
	 * Returns one of eight widget drawables by testing the zone's current minute against each
	 * range in turn, first match winning. Bounds are inclusive and every range ends at :59, so
	 * together they cover each minute from 00:00 to 23:59 without overlap; for example 16:30 falls
	 * in 04:00 pm to 05:59 pm and gives widget_5. Note that 12:00 pm to 03:59 pm maps to
	 * widget9_bg.
	 */
	public int backgroundColorWidget(String timeZoneValue) {

		int background = R.drawable.widget_1;

		String range1Start, range1End, range2Start, range2End, range3Start, range3End, range4Start, range4End;

		range1Start = "05:00 am";
		range1End = "06:59 am";
		range2Start = "07:00 am";
		range2End = "08:59 am";
		range3Start = "09:00 am";
		range3End = "11:59 am";
		range4Start = "12:00 pm";
		range4End = "03:59 pm";

		// Both sides are millisecond times on 1 January 1970 in the zone, so a plain numeric
		// comparison orders them by time of day.
		if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong(
				range1Start, timeZoneValue)
				&& getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong(
						range1End, timeZoneValue)) {
			Log.e("", "Range 1");
			background = R.drawable.widget_1;
		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong(
				range2Start, timeZoneValue)
				&& getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong(
						range2End, timeZoneValue)) {

			Log.e("", "Range 2");
			background = R.drawable.widget_2;
		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong(
				range3Start, timeZoneValue)
				&& getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong(
						range3End, timeZoneValue)) {
			Log.e("", "Range 3");
			background = R.drawable.widget_3;
		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong(
				range4Start, timeZoneValue)
				&& getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong(
						range4End, timeZoneValue)) {

			Log.e("", "Range 4");
			background = R.drawable.widget9_bg;
		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong( "04:00 pm", timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong("05:59 pm", timeZoneValue)) {
			Log.e("", "Range 5");

			background = R.drawable.widget_5;
		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong( "06:00 pm", timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong("07:59 pm", timeZoneValue)) {
			Log.e("", "Range 6");

			background = R.drawable.widget_6;
		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong("08:00 pm", timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong("11:59 pm", timeZoneValue)) {
			Log.e("", "Range 7");

			background = R.drawable.widget_7;
		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong("12:00 am", timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong("04:59 am", timeZoneValue)) {
			Log.e("", "Range 8");

			background = R.drawable.widget_8;
		} else {
			
			Log.e("", "OUT OF Range");
			Log.e("",
					"Current Time "
							+ getCurrentTimeInDate(timeZoneValue).getTime());
			Log.e("", "12 Time " + getStaticTimeInLong("12:00 am", timeZoneValue));

		}
		return background;
	}

	/**
	 * Formats now with the default locale's full date-and-time style in the zone, parses that text
	 * back, and reformats it as the zone's time alone. A "Format" of "OFF" (any case) gives
	 * 12-hour text such as "02:30 PM"; any other value, including unset, gives "14:30". Returns an
	 * empty string if the full text can't be parsed back.
	 */
	public String getCurrentTime(String timezone) {
	    String dateAndtime="";
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.FULL);
		df.setTimeZone(TimeZone.getTimeZone(timezone));
		dateAndtime = df.format(new Date());
		
		try {
			Date date = df.parse(dateAndtime);
			SimpleDateFormat sdf;
		    if (SharedPreferenceUtil.getString("Format","").equalsIgnoreCase("OFF")) {
			   sdf = new SimpleDateFormat("hh:mm a",Locale.US);
		    }
		    else {
			   sdf = new SimpleDateFormat("HH:mm",Locale.US);
		    }
			sdf.setTimeZone(TimeZone.getTimeZone(timezone));
			return sdf.format(date.getTime());
		} catch (ParseException e) { 
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the zone's time of day: the UTC minute shifted by the zone's current offsets, on
	 * 1 January 1970 in UTC. Returns 0 if a parse fails. A non-numeric dstSavings token throws
	 * NumberFormatException, which is not caught here.
	 */
	public long getEpochTime(String timeZone) {
		try {
			SimpleDateFormat sdf;
			if (SharedPreferenceUtil.getString("Format","").equalsIgnoreCase("OFF")) {
				 sdf = new SimpleDateFormat("hh:mm a",Locale.US);
			}
			else {
				 sdf = new SimpleDateFormat("HH:mm",Locale.US);
			}
			// Reduces now to its UTC hours and minutes, dropping the date and seconds.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String t=sdf.format(System.currentTimeMillis());
			// Example: a UTC time of 10:15:42 becomes 36900000 ms, i.e. 10:15 on that date.
			Date currentTime =  sdf.parse(t);
			
			// The second round trip in the same zone and pattern returns the same value.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			t=sdf.format(currentTime);
			currentTime=sdf.parse(t);
			long newTime=currentTime.getTime();
			
			// The zone's offsets below are added to the UTC minute, which is formatted back in
			// UTC; a null or empty ID adds no offset, since the block below needs length > 1.
				
		
			Long dstOffsetValue = 0l;
			long hourOffset = 0l;
		    
			if(timeZone != null && !timeZone.equalsIgnoreCase("") && timeZone.length() > 1)
			{
				TimeZone zone = TimeZone.getTimeZone(timeZone);
				// dstSavings is read from the TimeZone's toString() output
				String dsStDateTime = String.valueOf(zone);
				if(dsStDateTime.split("dstSavings").length > 1) {
				     String dsStDateTimeMiliSec = dsStDateTime.split("dstSavings")[1];
				     if(dsStDateTimeMiliSec.length() > 1) {
				    	 // If the text after "dstSavings" reads "=3600000,rest", splitting at "="
				    	 // then "," leaves the token 3600000.
				    	 dsStDateTimeMiliSec = dsStDateTimeMiliSec.split("=")[1];
				    	 String dsStDateTimeOffset = dsStDateTimeMiliSec.split(",")[0];
			             dstOffsetValue =  Long.valueOf(dsStDateTimeOffset);
				   }
				}
				final Calendar cal2 = new GregorianCalendar( Locale.US );
				cal2.setTimeZone(TimeZone.getTimeZone(timeZone));
				// The DST amount, in ms, counts only while the zone observes it now.
				dstOffsetValue = zone.inDaylightTime(cal2.getTime()) ? dstOffsetValue : 0;
				int rawOffset = zone.getRawOffset(); 
				// Raw offset plus any active DST gives the zone's total shift; e.g. raw 3600000
				// with 3600000 DST gives 7200000.
				dstOffsetValue = dstOffsetValue +(rawOffset);
			}
			// Formatting in UTC drops the date, so the sum wraps into one day: UTC 10:15 with
			// 7200000 gives 12:15, i.e. 44100000 ms, and UTC 00:30 with a -18000000 offset gives
			// 19:30, i.e. 70200000.
			t = sdf.format(newTime +(dstOffsetValue) + hourOffset);
			Date epochTime = sdf.parse(t);
			return epochTime.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0l;
		}
	}
	
	/**
	 * Formats now as the zone's wall-clock minute and parses it in the same zone, giving 1 January
	 * 1970 at that time there, e.g. 14:05 in the zone becomes 1970-01-01 14:05 in that zone. This
	 * matches getStaticTimeInLong's scale, unlike getEpochTime, which uses UTC's date. Seconds are
	 * dropped, either preference pattern round-trips to the same minute, and null is returned if
	 * the parse fails.
	 */
	public Date getCurrentTimeInDate(String timeZone) {
		try {
			SimpleDateFormat sdf;
			if (SharedPreferenceUtil.getString("Format","").equalsIgnoreCase("OFF")) {
				 sdf = new SimpleDateFormat("hh:mm a",Locale.US);
			}
			else {
				 sdf = new SimpleDateFormat("HH:mm",Locale.US);
			}
				
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			String t=sdf.format(System.currentTimeMillis());
			return sdf.parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Parses a fixed "hh:mm a" time in the zone. The US locale means "am"/"pm" must be used. The
	 * result is then re-parsed in the same zone using the chosen format, so it lies on the scale of
	 * getCurrentTimeInDate whatever the device's zone. Here "ON" selects
	 * 24-hour and anything else 12-hour, the reverse of getCurrentTimeInDate's default when the
	 * preference is unset. Returns 0 on a parse failure.
	 */
	public long getStaticTimeInLong(String timeValue,String timeZone){
		String timeNew = "";
		
		
		SimpleDateFormat curFormater = new SimpleDateFormat("hh:mm a",Locale.US);
		Date date;
		try {
			curFormater.setTimeZone(TimeZone.getTimeZone(timeZone));
			  // "12:00 am" parses to 00:00 and "12:00 pm" to noon, so "11:59 pm" is the day's last
			  // minute.
			  date = curFormater.parse(timeValue);
			  SimpleDateFormat dateFormatNeedTime; 
			  if(SharedPreferenceUtil.getString("Format" ,"").equalsIgnoreCase("ON")){
			   dateFormatNeedTime = new SimpleDateFormat("HH:mm",Locale.US);
			  }else{
			   dateFormatNeedTime = new SimpleDateFormat("hh:mm a",Locale.US);
			  }
			  dateFormatNeedTime.setTimeZone(TimeZone.getTimeZone(timeZone));
			  timeNew = dateFormatNeedTime.format(date);
			 
			 return dateFormatNeedTime.parse(timeNew).getTime(); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Returns between three and eight opaque colors for the zone's current time, tested against
	 * eight ranges in order with the first match winning. Unlike the widget picker, adjacent
	 * ranges share their boundary minute, so that minute goes to the earlier range: 07:00 gets the
	 * three-color range 1, and 07:01 the six-color range 2. Range 8 is reached only for 00:00 to
	 * 04:59, since 05:00 already matched range 1. The array is also stored in gradientColors.
	 */
	public int[] getGradianBackgorund(String timeZoneValue) {
		
		String range1Start, range1End, range2Start, range2End, range3Start, range3End, range4Start, range4End;

		range1Start = "05:00 am";
		range1End = "07:00 am";

		range2Start = "07:00 am";
		range2End = "09:00 am";

		range3Start = "09:00 am";
		range3End = "12:00 pm";

		range4Start = "12:00 pm";
		range4End = "04:00 pm";

		if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong( range1Start,timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong(range1End, timeZoneValue)) {
			Log.d("", " Range 1");

			/*
			 *   193	230	 227
			 *   148 211 253
			 *   20     92  173 
			 */
			
			gradientColors = new int[3];
			// Each entry packs alpha 255 with the red, green and blue listed in the comment above
			// into one ARGB int.
			gradientColors[0] = Color.argb(255, 193, 230, 227);
			gradientColors[1] = Color.argb(255, 148, 211, 253);
			gradientColors[2] = Color.argb(255, 20, 92, 173);
			

		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong(range2Start, timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong(range2End, timeZoneValue)) {
			Log.d("", " Range 2");

			/*
			 * 185	23	0
				255	63	1
				252	200	37
				254	206	95
				232	200	171
				201	181	172
			 */
			
			gradientColors = new int[6];
			
			gradientColors[0] = Color.argb(255, 185,23,0); 
			gradientColors[1] = Color.argb(255, 255,63,1);
			gradientColors[2] = Color.argb(255, 252,200,37);
			gradientColors[3] = Color.argb(255, 254,206,95);
			gradientColors[4] = Color.argb(255, 232,200,171);
			gradientColors[5] = Color.argb(255, 201,181,172);


		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong(range3Start, timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong(range3End, timeZoneValue)) {
			Log.d("", " Range 3");

			/*
			 * 210	82	11
				254	197	20
				248	214	90
				195	208	163
				46	201	219
			 */
			
			gradientColors = new int[5];
			gradientColors[0] = Color.argb(255, 210,82,11);
			gradientColors[1] = Color.argb(255, 254,197,20);
			gradientColors[2] = Color.argb(255, 248,214,90);
			gradientColors[3] =Color.argb(255, 195,208,163);
			gradientColors[4] = Color.argb(255, 46,201,219);



		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong( range4Start,timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong(range4End, timeZoneValue)) {
			Log.d("", " Range 4");

			/*
			 * 228	98	19
				249	153	22
				255	209	31
				255	247	118
				255	235	75
				246	195	64
				219	160	61
			 */
			
			
			gradientColors = new int[7];
			gradientColors[0] = Color.argb(255, 228,98,19);
			gradientColors[1] = Color.argb(255, 249,153,22);
			gradientColors[2] = Color.argb(255, 255,209,31);
			gradientColors[3] = Color.argb(255, 255,247,118);
			gradientColors[4] = Color.argb(255, 255,235,75);
			gradientColors[5] = Color.argb(255, 246,195,64);
			gradientColors[6] = Color.argb(255, 219,160,61);


		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong( "04:00 pm",timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong("06:00 pm", timeZoneValue)) {
			Log.d("", " Range 5");

			/*
			 * 212	83	2
				254	190	0
				255	253	108
				248	187	79
				176	161	139
				56	111	178
				19	52	121
			 */
			
			gradientColors = new int[7];
			gradientColors[0] =Color.argb(255, 212,83,2) ;
			gradientColors[1] = Color.argb(255, 254,190,0);
			gradientColors[2] = Color.argb(255, 255,253,108);
			gradientColors[3] = Color.argb(255, 248,187,79);
			gradientColors[4] = Color.argb(255, 176,161,139);
			gradientColors[5] = Color.argb(255, 56,111,178);
			gradientColors[6] =  Color.argb(255, 19,52,121);
	

		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong("06:00 pm", timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong( "08:00 pm",timeZoneValue)) {
			Log.d("", " Range 6");

			/*
			 * 255	67	21
				255	120	41
				194	138	88
				138	127	119
				66	67	87
				42	43	63
				31	32	50
				17	16	32

			 */
			
			gradientColors = new int[8];
			gradientColors[0] = Color.argb(255, 255,67,21);
			gradientColors[1] = Color.argb(255, 255,120,41);
			gradientColors[2] = Color.argb(255, 194,138,88);
			gradientColors[3] = Color.argb(255, 138,127,119);
			gradientColors[4] = Color.argb(255, 66,67,87);
			gradientColors[5] = Color.argb(255, 42,43,63);
			gradientColors[6] =  Color.argb(255, 31,32,50);
			gradientColors[7] =  Color.argb(255, 17,16,32);
		

		} else if (getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong( "08:00 pm",timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong("11:59 pm", timeZoneValue)) {
			Log.d("", " Range 7");

			/*
			 * 52	124	209
				31	70	138
				20	39	79
				13	24	44
				10	16	28
				9	12	19
				7	8	12
			 */
			
			gradientColors = new int[7];
			gradientColors[0] =Color.argb(255, 52,124,209);
			gradientColors[1] = Color.argb(255, 31,70,138);
			gradientColors[2] = Color.argb(255, 20,39,79);
			gradientColors[3] = Color.argb(255, 13,24,44);
			gradientColors[4] = Color.argb(255, 10,16,28);
			gradientColors[5] = Color.argb(255, 9,12,19);
			gradientColors[6] = Color.argb(255, 7,8,12);
			

		} else if (getCurrentTimeInDate(timeZoneValue).getTime() <= getStaticTimeInLong( "05:00 am",timeZoneValue) && getCurrentTimeInDate(timeZoneValue).getTime() >= getStaticTimeInLong("12:00 am", timeZoneValue)) {
			Log.d("", " Range 8");

			/*
			 * 15	23	68
				9	43	130
				2	22	90
				1	12	60
				0	0	12
			 */
			
			gradientColors = new int[5];
			gradientColors[0] = Color.argb(255, 15,23,68);
			gradientColors[1] = Color.argb(255, 9,43,130);
			gradientColors[2] = Color.argb(255, 2,22,90);
			gradientColors[3] = Color.argb(255, 1,12,60);
			gradientColors[4] = Color.argb(255, 0,0,12);
			

		} else {
			Log.d("", " Out of range");
			// Uses the same five colors as range 8.
			gradientColors = new int[5];
			gradientColors[0] = Color.argb(255, 15,23,68);
			gradientColors[1] = Color.argb(255, 9,43,130);
			gradientColors[2] = Color.argb(255, 2,22,90);
			gradientColors[3] = Color.argb(255, 1,12,60);
			gradientColors[4] = Color.argb(255, 0,0,12);
		}
		return gradientColors;
	}

	
}
