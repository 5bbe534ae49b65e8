/*
 * Clicking the home header's city name starts ActivitySelectCity for result with request code 1.
 * The test picks list position 1 and hands that result back to MainActivity itself. It then checks
 * the shown name, the longitude in Constant and the latitude in the logininfo preferences. A
 * second city screen, opened from the same intent and left by its back icon, finishes with
 * RESULT_CANCELED.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.MainActivity;
import com.winxiang.locationselect.ActivitySelectCity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The home header's city name: pick a city, MainActivity shows and keeps it; back picks nothing. */
public class SelectCityTest extends AppTest {

	@Test
	public void pickedCityIsShownAndSaved() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.city_name);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		ActivitySelectCity cities = open(ActivitySelectCity.class, request.intent);
		ListView list = (ListView) cities.findViewById(R.id.list_view);
		assertTrue(list.getCount() >= 12);
		list.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		// The result reaches MainActivity only through receiveResult with the same request intent,
		// so onActivityResult runs here and not on its own.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("北京∨", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
		assertEquals("116.40", Constant.Longitude);
		assertEquals("39.90", main.getSharedPreferences("logininfo", 0).getString("latitude", null));

		ActivitySelectCity back = open(ActivitySelectCity.class, request.intent);
		click(back, R.id.imgback);
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}
}
