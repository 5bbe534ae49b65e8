/*
 * Checks two map screens reached from the app's flows. The Active tab's location icon must start
 * DemoMapActivity. That screen, opened after Constant.Latitude and Longitude are set, centres on
 * that point, reports it with the map mode in its status line, and switches mode from the
 * satellite and street checkboxes. A discussion opened with longitude and latitude extras must
 * start PanoramaFragActivity with its street view at that point.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mylocation.map.DemoMapActivity;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.DiscussActivity;
import com.solvofen.app.ui.MainActivity;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.view.MapView;
import com.tencent.mapsdk.raster.view.StreetViewView;
import com.tencnet.streetsdkdemo.PanoramaFragActivity;

import org.junit.Test;

/** The activity map from the Active tab's location icon, and the street view from a discussion's address. */
public class MapScreensTest extends AppTest {

	@Test
	public void activeTabMapShowsPickedCityAndSwitchesMode() {
		MainActivity main = open(MainActivity.class);
		((RadioButton) main.findViewById(R.id.tab_rbo_active)).setChecked(true);
		// The Active fragment's view exists only after the tab change has run.
		waitFor(() -> main.findViewById(R.id.active_loction_pic) != null);
		click(main, R.id.active_loction_pic);
		Intent intent = started(main, DemoMapActivity.class);
		// Set after the intent was recorded and before the map opens, so the centre checked below
		// must come from Constant.
		Constant.Latitude = "31.23";
		Constant.Longitude = "121.47";
		DemoMapActivity map = open(DemoMapActivity.class, intent);
		LatLng center = ((MapView) map.findViewById(R.id.mapviewOverlay)).getCenter();
		// Delta 0: the exact values set above must come back.
		assertEquals(31.23, center.getLatitude(), 0);
		assertEquals(121.47, center.getLongitude(), 0);
		TextView status = (TextView) map.findViewById(R.id.status);
		// Uses the status text as the failure message, so a mismatch shows what was displayed.
		assertTrue(status.getText().toString(), status.getText().toString().startsWith("我的位置："));
		assertTrue(status.getText().toString().contains("31.23, 121.47 平面图"));
		((CheckBox) map.findViewById(R.id.cb_satelite)).setChecked(true);
		((CheckBox) map.findViewById(R.id.cb_streetmap)).setChecked(true);
		// Satellite mode must reach the map view itself, not only the status text.
		assertTrue(((MapView) map.findViewById(R.id.mapviewOverlay)).isSatellite());
		assertTrue(status.getText().toString().endsWith("卫星图 街道图"));
	}

	@Test
	public void discussionAddressOpensStreetViewThere() {
		// The coordinates are passed as string extras, and the latitude and longitude extras cross
		// over to the street view below.
		DiscussActivity discuss = open(DiscussActivity.class, new Intent().putExtra("ID", "1")
				.putExtra("Status", "1").putExtra("longitude", "119.6").putExtra("latitude", "39.93"));
		click(discuss, R.id.disc_act_addr_tv);
		Intent intent = started(discuss, PanoramaFragActivity.class);
		LatLng position = ((StreetViewView) open(PanoramaFragActivity.class, intent)
				.findViewById(R.id.panorama_fragment)).getPosition();
		// Must match the latitude and longitude extras exactly.
		assertEquals(39.93, position.getLatitude(), 0);
		assertEquals(119.6, position.getLongitude(), 0);
	}
}
