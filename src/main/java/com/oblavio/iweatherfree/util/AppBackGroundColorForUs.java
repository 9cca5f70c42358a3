/*
 * Picks a time-of-day background for a location: a drawable resource from eight three-hour slots,
 * or a set of gradient colors from eight ranges of unequal length. Both choosers compare the
 * location's current clock minute, built by getCurrentTimeInDate, with fixed clock strings turned
 * into millis by getStaticTimeInLong. Both values are read on 1 January 1970 in the zone "GMT-"
 * plus offsetVal, or GMT when timezone is empty, so only hour and minute decide the slot.
 * getCurrentTime and getEpochTime repeat the same clock steps and return the result as text or as
 * millis. The current-time methods take their 12- or 24-hour pattern from the "Format" shared
 * preference.
 */
package com.oblavio.iweatherfree.util;

import android.graphics.Color;
import android.util.Log;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class AppBackGroundColorForUs {

	/**
	 * Holds the array built by the latest gradientBackground call, which is also what that call
	 * returns; each call assigns a new array, so an array a caller kept from an earlier call is
	 * not changed by later calls.
	 */
	private int[] gradientColors = null;

	/**
	 * Slots are tested in order, and each bound is inclusive at minute precision, so 08:59 stays
	 * in the first slot and 09:00 starts the next; for example 14:30 lies between "12:00 pm" and
	 * "2:59 pm" and gives bg3. Every comparison calls getCurrentTimeInDate again, which reads the
	 * clock again, so a call made just as the minute changes can test the two bounds of one slot
	 * against different minutes.
	 */
	public int backgroundColor(String offsetVal, String timezone) {
		int resID = R.drawable.bg1;

		Log.e("US", "getCurrentTimeInDate(offset , timezone).getTime() >> "
				+ getCurrentTimeInDate(offsetVal, timezone).getTime());
		if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"06:00 am", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"08:59 am", offsetVal, timezone)) {
			// keeps the default background
		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"09:00 am", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"11:59 am", offsetVal, timezone)) {
			resID = R.drawable.bg2;
		} else if ((getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"12:00 pm", offsetVal, timezone) && getCurrentTimeInDate(
				offsetVal, timezone).getTime() <= getStaticTimeInLong(
				"2:59 pm", offsetVal, timezone))) {
			resID = R.drawable.bg3;
		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"03:00 pm", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"05:59 pm", offsetVal, timezone)) {
			resID = R.drawable.bg4;
		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"06:00 pm", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"08:59 pm", offsetVal, timezone)) {
			resID = R.drawable.bg5;
		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"09:00 pm", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"11:59 pm", offsetVal, timezone)) {
			resID = R.drawable.bg6;
		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"12:00 am", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"02:59 am", offsetVal, timezone)) {
			resID = R.drawable.bg7;
		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"03:00 am", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"05:59 am", offsetVal, timezone)) {
			resID = R.drawable.bg8;
		} else {
			// Reached only when no slot test matched; it gives the same drawable as the 06:00 to
			// 08:59 slot.
			resID = R.drawable.bg1;
		}

		return resID;
	}

	/**
	 * Returns the location's current time as text in the preference's pattern, for example "07:05
	 * PM" when "Format" is "OFF" and "19:05" otherwise, or an empty string if a parse fails. The
	 * steps match getCurrentTimeInDate, except that here any non-empty timezone, even one
	 * character long, enters the DST block.
	 */
	public String getCurrentTime(String offsetVal, String timezone) {

		try {

			SimpleDateFormat sdfFinal;
			// Any value other than "OFF" (case ignored), including the empty default, selects the
			// 24-hour pattern.
			if (SharedPreferenceUtil.getString("Format", "").equalsIgnoreCase("OFF")) {
				sdfFinal = new SimpleDateFormat("hh:mm a", Locale.US);
			} else {
				sdfFinal = new SimpleDateFormat("HH:mm", Locale.US);
			}
			// Formatting in UTC then parsing drops the date and seconds, leaving the current UTC
			// minute placed on 1 January 1970, whatever the device zone's daylight saving.
			sdfFinal.setTimeZone(TimeZone.getTimeZone("UTC"));
			String str = sdfFinal.format(System.currentTimeMillis());
			Date date = sdfFinal.parse(str); // convert current time to date

			// Reading that instant's text back as UTC keeps it on the epoch day.
			sdfFinal.setTimeZone(TimeZone.getTimeZone("UTC"));
			str = sdfFinal.format(date);
			long time = sdfFinal.parse(str).getTime(); // now convert that utc
														// date to epoch

			// now convert that UTC epoch time to your time zone.
			if (timezone != null && timezone.length() != 0) {
				// offsetVal is appended after "GMT-", so "5" gives GMT-05:00; an ID that Java
				// cannot read falls back to GMT. The final format and parse both use this zone, so
				// it sets the wall clock and the 1970 day of the result.
				sdfFinal.setTimeZone(TimeZone.getTimeZone("GMT-" + offsetVal));
			} else {
				sdfFinal.setTimeZone(TimeZone.getTimeZone("GMT"));
			}

			// After the block below, daylight_saving holds the zone's raw offset, plus its DST
			// amount while DST is in effect now, both in ms; saving_offset stays 0 in this method.
			Long daylight_saving = 0l;
			long saving_offset = 0;

			if (timezone != null && timezone.length() != 0) {

				// An unknown ID gives GMT, whose raw offset and DST amount are both 0, so nothing
				// is added.
				TimeZone tz = TimeZone.getTimeZone(timezone);
				// Reads the DST amount from the zone's toString text: for text containing
				// "dstSavings=3600000,useDaylight=true", the part after "dstSavings" splits on "="
				// into "", "3600000,useDaylight", ..., and the piece before the first comma,
				// 3600000, is kept. Text without "dstSavings" leaves the amount at 0.
				String[] str_arr = String.valueOf(tz).split("dstSavings");

				if (str_arr.length > 1) {
					String dst_offset = String.valueOf(tz).split("dstSavings")[1];
					if (dst_offset.length() > 1) {
						String[] sd = dst_offset.split("=");
						String[] sf = sd[1].split(",");
						daylight_saving = Long.valueOf(sf[0]);
					}
				}

				// mCal holds the current moment, so the DST test below asks about now, not about
				// the 1970 date being built.
				Calendar mCal = new GregorianCalendar(Locale.US);
				mCal.setTimeZone(TimeZone.getTimeZone(timezone));
				// The DST amount, in ms, counts only while the zone observes it now.
				daylight_saving = tz.inDaylightTime(mCal.getTime()) ? daylight_saving : 0;

				// For a zone with a raw offset of -5 h that is in DST now, this gives 3600000 -
				// 18000000 = -14400000 ms.
				daylight_saving = daylight_saving + tz.getRawOffset();
			}

			// time is the current UTC minute on the epoch day: 14:30 UTC is 52200000, and adding
			// -14400000 gives 37800000, which is 10:30 UTC.
			long updated_time = time + daylight_saving + saving_offset; // now
																		// add
																		// offset
																		// of
																		// your
																		// time
																		// zone
																		// to
																		// above
																		// epoch
							
			Date correctDate = sdfFinal.parse(sdfFinal.format(updated_time)); // updated
																				// epoch
																				// time
																				// to
																				// date
			return sdfFinal.format(correctDate.getTime());
			
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Ranges are checked in order with inclusive bounds, so a shared edge goes to the earlier
	 * range: exactly 07:00 am gets range 1's three colors, not range 2's six. The arrays hold 3 to
	 * 8 colors, all with alpha 255. As in backgroundColor, every test reads the clock again.
	 */
	public int[] gradientBackground(String offsetVal, String timezone) {

		if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"05:00 am", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"07:00 am", offsetVal, timezone)) {
			
			Log.d("", " Range 1");
			gradientColors = new int[3];
			gradientColors[0] = Color.argb(255, 193, 230, 227);
			gradientColors[1] = Color.argb(255, 148, 211, 253);
			gradientColors[2] = Color.argb(255, 20, 92, 173);

		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"07:00 am", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"09:00 am", offsetVal, timezone)) {
			
			Log.d("", " Range 2");
			gradientColors = new int[6];
			gradientColors[0] = Color.argb(255, 185, 23, 0);
			gradientColors[1] = Color.argb(255, 255, 63, 1);
			gradientColors[2] = Color.argb(255, 252, 200, 37);
			gradientColors[3] = Color.argb(255, 254, 206, 95);
			gradientColors[4] = Color.argb(255, 232, 200, 171);
			gradientColors[5] = Color.argb(255, 201, 181, 172);

		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"09:00 am", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"12:00 pm", offsetVal, timezone)) {
			
			Log.d("", " Range 3");
			gradientColors = new int[5];
			gradientColors[0] = Color.argb(255, 210, 82, 11);
			gradientColors[1] = Color.argb(255, 254, 197, 20);
			gradientColors[2] = Color.argb(255, 248, 214, 90);
			gradientColors[3] = Color.argb(255, 195, 208, 163);
			gradientColors[4] = Color.argb(255, 46, 201, 219);

		} else if ((getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"12:00 pm", offsetVal, timezone) && getCurrentTimeInDate(
				offsetVal, timezone).getTime() <= getStaticTimeInLong(
				"04:00 pm", offsetVal, timezone))) {
			
			Log.d("", " Range 4");
			gradientColors = new int[7];
			gradientColors[0] = Color.argb(255, 228, 98, 19);
			gradientColors[1] = Color.argb(255, 249, 153, 22);
			gradientColors[2] = Color.argb(255, 255, 209, 31);
			gradientColors[3] = Color.argb(255, 255, 247, 118);
			gradientColors[4] = Color.argb(255, 255, 235, 75);
			gradientColors[5] = Color.argb(255, 246, 195, 64);
			gradientColors[6] = Color.argb(255, 219, 160, 61);

		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"04:00 pm", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"06:00 pm", offsetVal, timezone)) {
			
			Log.d("", " Range 5");
			gradientColors = new int[7];
			gradientColors[0] = Color.argb(255, 212, 83, 2);
			gradientColors[1] = Color.argb(255, 254, 190, 0);
			gradientColors[2] = Color.argb(255, 255, 253, 108);
			gradientColors[3] = Color.argb(255, 248, 187, 79);

			gradientColors[4] = Color.argb(255, 176, 161, 139);
			gradientColors[5] = Color.argb(255, 56, 111, 178);
			gradientColors[6] = Color.argb(255, 19, 52, 121);

		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"06:00 pm", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"08:00 pm", offsetVal, timezone)) {
			
			Log.d("", " Range 6");
			gradientColors = new int[8];
			gradientColors[0] = Color.argb(255, 255, 67, 21);
			gradientColors[1] = Color.argb(255, 255, 120, 41);
			gradientColors[2] = Color.argb(255, 194, 138, 88);
			gradientColors[3] = Color.argb(255, 138, 127, 119);
			gradientColors[4] = Color.argb(255, 66, 67, 87);
			gradientColors[5] = Color.argb(255, 42, 43, 63);
			gradientColors[6] = Color.argb(255, 31, 32, 50);
			gradientColors[7] = Color.argb(255, 17, 16, 32);

		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
				"08:00 pm", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
						"11:59 pm", offsetVal, timezone)) {
			
			Log.d("", " Range 7");
			gradientColors = new int[7];
			gradientColors[0] = Color.argb(255, 52, 124, 209);
			gradientColors[1] = Color.argb(255, 31, 70, 138);
			gradientColors[2] = Color.argb(255, 20, 39, 79);
			gradientColors[3] = Color.argb(255, 13, 24, 44);
			gradientColors[4] = Color.argb(255, 10, 16, 28);
			gradientColors[5] = Color.argb(255, 9, 12, 19);
			gradientColors[6] = Color.argb(255, 7, 8, 12);

		} else if (getCurrentTimeInDate(offsetVal, timezone).getTime() <= getStaticTimeInLong(
				"05:00 am", offsetVal, timezone)
				&& getCurrentTimeInDate(offsetVal, timezone).getTime() >= getStaticTimeInLong(
						"12:00 am", offsetVal, timezone)) {
			
			// Covers 12:00 am through 05:00 am, though 05:00 am itself has already matched range
			// 1; the fallback below uses the same five colors, so a minute that no range claims
			// still gets this night gradient.
			Log.d("", " Range 8");
			gradientColors = new int[5];
			gradientColors[0] = Color.argb(255, 15, 23, 68);
			gradientColors[1] = Color.argb(255, 9, 43, 130);
			gradientColors[2] = Color.argb(255, 2, 22, 90);
			gradientColors[3] = Color.argb(255, 1, 12, 60);
			gradientColors[4] = Color.argb(255, 0, 0, 12);

		}else{
			Log.d("", " Out of range");
			gradientColors = new int[5];
			gradientColors[0] = Color.argb(255, 15, 23, 68);
			gradientColors[1] = Color.argb(255, 9, 43, 130);
			gradientColors[2] = Color.argb(255, 2, 22, 90);
			gradientColors[3] = Color.argb(255, 1, 12, 60);
			gradientColors[4] = Color.argb(255, 0, 0, 12);
		}
		return gradientColors;
	}

	/**
	 * Returns the same instant that getCurrentTimeInDate yields, as millis on the epoch day, or 0
	 * if a parse fails.
	 */
	public long getEpochTime(String offsetVal, String timezone) {

		try {

			SimpleDateFormat sdfFinal;
			if (SharedPreferenceUtil.getString("Format", "").equalsIgnoreCase("OFF")) {
				sdfFinal = new SimpleDateFormat("hh:mm a", Locale.US);
			} else {
				sdfFinal = new SimpleDateFormat("HH:mm", Locale.US);
			}
			// The current UTC minute on 1 January 1970, whatever the device zone's daylight saving.
			sdfFinal.setTimeZone(TimeZone.getTimeZone("UTC"));
			String str = sdfFinal.format(System.currentTimeMillis());
			Date date = sdfFinal.parse(str); // convert current time to date

			sdfFinal.setTimeZone(TimeZone.getTimeZone("UTC"));
			str = sdfFinal.format(date);
			long time = sdfFinal.parse(str).getTime(); // now convert that utc
														// date to epoch

			// now convert that UTC epoch time to your time zone.
			if (timezone != null && !timezone.equalsIgnoreCase("") && timezone.length() != 0) {
				sdfFinal.setTimeZone(TimeZone.getTimeZone("GMT-" + offsetVal));
			} else {
				sdfFinal.setTimeZone(TimeZone.getTimeZone("GMT"));
			}

			Long daylight_saving = 0l;
			long saving_offset = 0;

			// A one-character timezone passes the zone test above but not this one, so it gets the
			// GMT- zone with no raw or DST offset added.
			if (timezone != null && !timezone.equalsIgnoreCase("") && timezone.length() > 1) {

				TimeZone tz = TimeZone.getTimeZone(timezone);
				String[] str_arr = String.valueOf(tz).split("dstSavings");

				if (str_arr.length > 1) {
					String dst_offset = String.valueOf(tz).split("dstSavings")[1];
					if (dst_offset.length() > 1) {
						String[] sd = dst_offset.split("=");
						String[] sf = sd[1].split(",");
						daylight_saving = Long.valueOf(sf[0]);
					}
				}

				Calendar mCal = new GregorianCalendar(Locale.US);
				mCal.setTimeZone(TimeZone.getTimeZone(timezone));
				// The DST amount, in ms, counts only while the zone observes it now.
				daylight_saving = tz.inDaylightTime(mCal.getTime()) ? daylight_saving : 0;

				daylight_saving = daylight_saving + tz.getRawOffset();
			}

			// The final format then parse in the zone set above keeps only the wall-clock minute
			// in that zone and places it again on that zone's 1 January 1970.
			long updated_time = time + daylight_saving + saving_offset; // now add
			// offset of your time zone
			// to above epoch
			return sdfFinal.parse(sdfFinal.format(updated_time)).getTime(); // updated epoch time to date

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}

	
	
	/**
	 * Feeds every slot test in backgroundColor and gradientBackground. Both sides of those tests
	 * are epoch-day instants read in the same zone, so comparing millis compares wall-clock
	 * minutes. Returns null if a parse fails.
	 */
	public Date getCurrentTimeInDate(String offsetVal, String timezone) {

		try {

			SimpleDateFormat sdfFinal;
			if (SharedPreferenceUtil.getString("Format", "").equalsIgnoreCase("OFF")) {
				sdfFinal = new SimpleDateFormat("hh:mm a", Locale.US);
			} else {
				sdfFinal = new SimpleDateFormat("HH:mm", Locale.US);
			}
			// The current UTC minute on 1 January 1970, whatever the device zone's daylight saving.
			sdfFinal.setTimeZone(TimeZone.getTimeZone("UTC"));
			String str = sdfFinal.format(System.currentTimeMillis());
			Date date = sdfFinal.parse(str); // convert current time to date

			// The second UTC round trip gives back the same minute, since the text already came
			// from UTC.
			sdfFinal.setTimeZone(TimeZone.getTimeZone("UTC"));
			str = sdfFinal.format(date);
			long time = sdfFinal.parse(str).getTime(); // now convert that utc
														// date to epoch

			// now convert that UTC epoch time to your time zone.
			if (timezone != null && !timezone.equalsIgnoreCase("") && timezone.length() != 0) {
				sdfFinal.setTimeZone(TimeZone.getTimeZone("GMT-" + offsetVal));
			} else {
				sdfFinal.setTimeZone(TimeZone.getTimeZone("GMT"));
			}

			Long daylight_saving = 0l;
			long saving_offset = 0;

			if (timezone != null && !timezone.equalsIgnoreCase("") && timezone.length() > 1) {

				TimeZone tz = TimeZone.getTimeZone(timezone);
				String[] str_arr = String.valueOf(tz).split("dstSavings");

				if (str_arr.length > 1) {
					String dst_offset = String.valueOf(tz).split("dstSavings")[1];
					if (dst_offset.length() > 1) {
						String[] sd = dst_offset.split("=");
						String[] sf = sd[1].split(",");
						daylight_saving = Long.valueOf(sf[0]);
					}
				}

				Calendar mCal = new GregorianCalendar(Locale.US);
				mCal.setTimeZone(TimeZone.getTimeZone(timezone));
				// The DST amount, in ms, counts only while the zone observes it now.
				daylight_saving = tz.inDaylightTime(mCal.getTime()) ? daylight_saving : 0;

				daylight_saving = daylight_saving + tz.getRawOffset();
			}

			long updated_time = time + daylight_saving + saving_offset; // now add
			// offset of your time zone
			// to above epoch
			return sdfFinal.parse(sdfFinal.format(updated_time)); // updated epoch time to date

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Turns a clock string of the form "hh:mm a" into millis on 1 January 1970 in the zone chosen
	 * below, for use as a slot bound. The value returned depends only on time, offsetVal and
	 * whether timezone is empty: "06:00 am" gives 21600000 under GMT and 39600000 under GMT-5
	 * (offsetVal "5"). "12:00 am" maps to hour 0 and "12:00 pm" to noon.
	 */
	public long getStaticTimeInLong(String time, String offsetVal,
			String timezone) {
		// Uses the 12-hour pattern whatever the "Format" preference says, so every bound string
		// must carry am or pm.
		SimpleDateFormat sdfFinal = new SimpleDateFormat("hh:mm a", Locale.US);
		try {

			String str = sdfFinal.format(System.currentTimeMillis());
			Date date = sdfFinal.parse(str); // convert current time to date

			sdfFinal.setTimeZone(TimeZone.getTimeZone("UTC"));
			str = sdfFinal.format(date);
			long utcTime = sdfFinal.parse(str).getTime(); // now convert that utc
														// date to epoch
			
			if (timezone != null && !timezone.equalsIgnoreCase("") && timezone.length() != 0) {
				// This is the same zone choice as in getCurrentTimeInDate, so the bounds and the
				// current minute are read in one zone.
				sdfFinal.setTimeZone(TimeZone.getTimeZone("GMT-" + offsetVal));
			} else {
				sdfFinal.setTimeZone(TimeZone.getTimeZone("GMT"));
			}

			Long daylight_saving = 0l;
			long saving_offset = 0;
			if (timezone != null && !timezone.equalsIgnoreCase("") && timezone.length() > 1) {

				TimeZone tz = TimeZone.getTimeZone(timezone);
				String[] str_arr = String.valueOf(tz).split("dstSavings");

				if (str_arr.length > 1) {
					String dst_offset = String.valueOf(tz).split("dstSavings")[1];
					if (dst_offset.length() > 1) {
						String[] sd = dst_offset.split("=");
						String[] sf = sd[1].split(",");
						daylight_saving = Long.valueOf(sf[0]);
					}
				}

				Calendar mCal = new GregorianCalendar(Locale.US);
				mCal.setTimeZone(TimeZone.getTimeZone(timezone));
				daylight_saving = daylight_saving / 1000 / 60 / 60;

				daylight_saving = daylight_saving + tz.getRawOffset();
				saving_offset = 1 * 60 * 60 * 1000;
			}

			long updated_time = utcTime + daylight_saving + saving_offset; // now
			// add
			// offset
			// of
			// your
			// time
			// zone
			// to
			// above
			// epoch
			sdfFinal.parse(sdfFinal.format(updated_time));

			// Parsing accepts a one-digit hour, as in "2:59 pm"; text that does not fit the
			// pattern throws, and the method then returns 0.
			return sdfFinal.parse(time).getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}

}
