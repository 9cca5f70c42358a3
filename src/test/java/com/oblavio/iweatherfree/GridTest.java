package com.oblavio.iweatherfree;

import android.view.View;
import android.widget.TextView;

import com.oblavio.iweatherfree.wight.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startStubs();
	}

	private static String tileText(ScrollLayout grid, int position, int id) {
		View tile = grid.getChildAt(position);
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	@Test
	public void gridShowsStoredCitiesWeather() throws Exception {
		AppTestSupport.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris");
		AppTestSupport.addCity("Tokyo", "35.6762", "139.6503", "JP", "Asia/Tokyo");
		ActivityController<DraggableGridView> controller = Robolectric.buildActivity(DraggableGridView.class).setup();
		final ScrollLayout grid = (ScrollLayout) controller.get().findViewById(R.id.container);
		AppTestSupport.waitFor("weather", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 4 && tileText(grid, 2, R.id.txtCityName).length() > 0;
			}
		});
		assertEquals("Paris, FR", tileText(grid, 1, R.id.txtCityName));
		assertEquals("Tokyo, JP", tileText(grid, 2, R.id.txtCityName));
	}
}
