/*
 * Lists the city names from R.string.citys and returns the tapped one to its caller as a result.
 * Example: the entry "A,1.5,2.5" shows as A, returns lngCityName A, longitude "1.5" and latitude
 * "2.5", then finishes. The back button finishes with no result set.
 */
package com.winxiang.locationselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvofen.app.R;

/**
 * 选择城市：城市和经纬度来自R.string.citys（"城市,经度,纬度"，用分号隔开），选中后返回给MainActivity
 */
public class ActivitySelectCity extends Activity {

	private String[] citys;
	private ListView list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);

		citys = getString(R.string.citys).split(";");
		String[] names = new String[citys.length];
		// Only the name field is shown, in the same order as citys, so the click position indexes
		// citys directly.
		for (int i = 0; i < citys.length; i++) {
			names[i] = citys[i].split(",")[0];
		}
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.name, names));

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Each entry needs three comma fields; a shorter one throws here.
				String[] city = citys[arg2].split(",");
				Intent intent = new Intent();
				intent.putExtra("lngCityName", city[0]);
				intent.putExtra("longitude", city[1]);	// 经度
				intent.putExtra("latitude", city[2]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	// 点击事件
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.imgback:
			finish();
			break;

		default:
			break;
		}
	}
}
