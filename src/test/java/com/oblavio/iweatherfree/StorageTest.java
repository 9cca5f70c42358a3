/*
 * Checks IntuWeatherDAO's rules on a new database in each test: the default rows, re-adding a
 * city, updating the first row, and removing a city. getCity returns true when a name is not
 * stored and false once it is, so the asserts read it as "free to add".
 */
package com.oblavio.iweatherfree;

import com.oblavio.iweatherfree.dao.IntuWeatherDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The DAO's table rules on a new database.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void newDatabaseHoldsTheDefaultRows() {
		assertEquals(1, IntuWeatherDAO.getCityLatLng().size());
		assertEquals("NA", IntuWeatherDAO.getCityLatLng().get(0).get("cityName"));
		// The single default row, "NA", is the one marked current "1". The util row starts with
		// inApp "0", and the in-app status reads "UnSuccess".
		assertEquals("1", IntuWeatherDAO.getCityLatLng().get(0).get("current"));
		assertEquals("0", IntuWeatherDAO.getUtil().get(0).get("inApp"));
		assertEquals("UnSuccess", IntuWeatherDAO.getInAPPStatus());
	}

	@Test
	public void reAddedCityReplacesItsRowAndTheSameNameInAnotherCountryIsKept() {
		assertTrue(IntuWeatherDAO.getCity("Paris"));
		IntuWeatherDAO.addCity("Paris", "48.85", "2.35", "FR", "Europe/Paris", "0");
		IntuWeatherDAO.addCity("Paris", "33.66", "-95.55", "US", "America/Chicago", "0");
		IntuWeatherDAO.addCity("Paris", "48.86", "2.36", "FR", "Europe/Paris", "0");
		// Three rows are expected: the default, Paris US, and one Paris FR. Its lat 48.86 at index
		// 2 shows the second FR add replaced the first and now sits last.
		assertEquals(3, IntuWeatherDAO.getCityLatLng().size());
		assertEquals("48.86", IntuWeatherDAO.getCityLatLng().get(2).get("lat"));
		assertFalse(IntuWeatherDAO.getCity("Paris"));
		// A null name is refused with false.
		assertFalse(IntuWeatherDAO.addCity(null, "1", "2", "FR", "UTC", "0"));
	}

	@Test
	public void firstCityUpdateFillsOnlyTheCurrentLocationRowEvenWithAStoredPlace() {
		IntuWeatherDAO.addCity("London", "51.5", "-0.12", "GB", "Europe/London", "0");
		// Only row 0 is rewritten. The stored London row at index 1 keeps its lat of 51.5.
		IntuWeatherDAO.updateFirstCity("London", "51.51", "-0.13", "GB", "Europe/London", "1");
		assertEquals("London", IntuWeatherDAO.getCityLatLng().get(0).get("cityName"));
		assertEquals("51.5", IntuWeatherDAO.getCityLatLng().get(1).get("lat"));
	}

	@Test
	public void aHeldCityListKeepsItsRowsAndRemoveCityDeletesAnAddedCity() {
		IntuWeatherDAO.addCity("Oslo", "59.91", "10.75", "NO", "Europe/Oslo", "0");
		List<HashMap<String, String>> cities = IntuWeatherDAO.getCityLatLng();
		// A query run after getCityLatLng must not change the list already held.
		IntuWeatherDAO.getUtil();
		assertEquals(2, cities.size());
		assertEquals("Oslo", cities.get(1).get("cityName"));

		// The _id comes from the held list. Afterwards only the default row remains, and Oslo is
		// free to add again.
		IntuWeatherDAO.removeCity("Oslo", "NO", cities.get(1).get("_id"));
		assertEquals(1, IntuWeatherDAO.getCityLatLng().size());
		assertTrue(IntuWeatherDAO.getCity("Oslo"));
	}
}
