/*
 * Gives the Robolectric tests three shared helpers: starting StubServer before an activity makes
 * requests, polling the main looper until an asynchronous condition holds, and storing a city row
 * through IntuWeatherDAO. It also holds a Geocoder shadow whose answers a test sets through a
 * static field, so that a simulated location resolves to a chosen place.
 */
package com.oblavio.iweatherfree;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.oblavio.iweatherfree.dao.IntuWeatherDAO;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: boots the stand-in servers and runs the main looper until a condition holds.
 */
public class AppTestSupport {

	public static void startStubs() throws Exception {
		StubServer.start();
	}

	/** Idles the main looper until condition is true; fails after timeoutMs. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		// The deadline is fixed once, and it is checked only after an idle and a try, so even a
		// timeout of 0 gets one attempt.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Runs the tasks queued on the paused main looper, such as results posted back from
			// background work; without it they would never run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Gives background threads 20 ms to progress between polls.
			Thread.sleep(20);
		}
	}

	/** Stores a city as the search screen does. */
	public static void addCity(String name, String lat, String lng, String country, String timezone) {
		// Passes "0" as the last argument, where the current-location row in MapTest passes "1".
		IntuWeatherDAO.addCity(name, lat, lng, country, timezone, "0");
	}

	/** A Geocoder for @Config(shadows = ...): every instance answers the addresses set here. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {

		/**
		 * Static, so one list answers for every shadowed Geocoder; it stays null until a test sets
		 * it, and null is then what getFromLocation returns.
		 */
		public static List<Address> addresses;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The coordinates and maxResults are ignored.
			return addresses;
		}
	}
}
