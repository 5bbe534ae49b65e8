/*
 * Centers the StreetViewView on the latitude and longitude intent extras. Both arrive as strings
 * and must be present and numeric, as Double.parseDouble throws on null or other text; LatLng
 * takes latitude first.
 */
package com.tencnet.streetsdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvofen.app.R;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.view.StreetViewView;

/**
 * 全景图界面：显示活动地址经纬度处的街景
 */
public class PanoramaFragActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pana_frag_activity);
		Intent intent = getIntent();
		StreetViewView panorama = (StreetViewView) findViewById(R.id.panorama_fragment);
		panorama.setPosition(new LatLng(Double.parseDouble(intent.getStringExtra("latitude")),
				Double.parseDouble(intent.getStringExtra("longitude"))));
	}
}
