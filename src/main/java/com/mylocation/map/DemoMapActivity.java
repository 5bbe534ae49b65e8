/*
 * Shows a map centred on the coordinates in Constant.Latitude and Constant.Longitude, with a
 * marker there and two check boxes that turn the satellite and street layers on or off. Each
 * change is applied to the MapView first. showStatus then reads the map's own state back into the
 * status line, so the text always follows what the map reports.
 */
package com.mylocation.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvofen.app.R;
import com.solvofen.app.config.Constant;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.view.MapView;

/**
 * 活动的地图界面：以所选城市为中心，标出“我的位置”，可切换卫星图和街道图
 */
public class DemoMapActivity extends Activity {
	MapView mapView;
	CheckBox cb_satelite;
	CheckBox cb_streetmap;
	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_map);
		mapView = (MapView) findViewById(R.id.mapviewOverlay);
		cb_satelite = (CheckBox) findViewById(R.id.cb_satelite);
		cb_streetmap = (CheckBox) findViewById(R.id.cb_streetmap);
		status = (TextView) findViewById(R.id.status);

		// 所选城市的经纬度
		LatLng latLng = new LatLng(Double.parseDouble(Constant.Latitude), Double.parseDouble(Constant.Longitude));
		// The same point is both the centre and the marker. Both strings must parse as doubles, or
		// parseDouble throws before the map is set up.
		mapView.setCenter(latLng);
		mapView.setZoom(12);
		mapView.addMarker(latLng, getString(R.string.my_location));

		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both boxes are read instead of isChecked, so this one listener serves either box
				// and the map always gets both layers' current state.
				mapView.setSatellite(cb_satelite.isChecked());
				mapView.setStreetMap(cb_streetmap.isChecked());
				showStatus();
			}
		};
		cb_satelite.setOnCheckedChangeListener(listener);
		cb_streetmap.setOnCheckedChangeListener(listener);
		showStatus();
	}

	/**
	 * 显示地图当前显示的内容
	 */
	private void showStatus() {
		// Example text: the my_location string and the city name, then the centre as latitude,
		// longitude, then 卫星图 or 平面图, with 街道图 added when the street layer is on.
		LatLng center = mapView.getCenter();
		status.setText(getString(R.string.my_location) + "：" + Constant.CityName + " " + center.getLatitude() + ", "
				+ center.getLongitude() + (mapView.isSatellite() ? " 卫星图" : " 平面图")
				+ (mapView.isStreetMap() ? " 街道图" : ""));
	}
}
