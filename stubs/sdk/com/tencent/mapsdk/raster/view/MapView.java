// Stand-in for the map SDK's map view (no registry serves that SDK; its renderer is not rebuilt): keeps centre, zoom,
// satellite and street-map modes and titled markers, and draws a plain placeholder of them.
package com.tencent.mapsdk.raster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mapsdk.a.c_2;
import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private LatLng center = new LatLng(0, 0);
	private int zoom = 10;
	private boolean satellite, streetMap;
	private List<LatLng> markers = new ArrayList<LatLng>();
	private List<String> titles = new ArrayList<String>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setCenter(LatLng latLng) {
		center = latLng;
		invalidate();
	}

	public LatLng getCenter() {
		return center;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		invalidate();
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setStreetMap(boolean on) {
		streetMap = on;
		invalidate();
	}

	public boolean isStreetMap() {
		return streetMap;
	}

	public void addMarker(LatLng latLng, String title) {
		markers.add(latLng);
		titles.add(title);
		invalidate();
	}

	// A solid background for the mode, a dot and title for each marker at its Mercator offset from the centre, and a
	// line of text with the mode and centre
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(46, 74, 52) : Color.rgb(236, 232, 220));
		float density = getResources().getDisplayMetrics().density;
		float metresPerPixel = new com.tencent.mapsdk.a.b.a(zoom).d() / density;
		com.tencent.mapsdk.a.b.c_2 c = c_2.a(center);
		for (int i = 0; i < markers.size(); i++) {
			com.tencent.mapsdk.a.b.c_2 p = c_2.a(markers.get(i));
			float x = getWidth() / 2f + (float) ((p.b() - c.b()) / metresPerPixel);
			float y = getHeight() / 2f - (float) ((p.a() - c.a()) / metresPerPixel);
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, 6 * density, paint);
			paint.setColor(satellite ? Color.WHITE : Color.DKGRAY);
			canvas.drawText(titles.get(i), x + 10 * density, y + 5 * density, paint);
		}
		paint.setColor(satellite ? Color.WHITE : Color.DKGRAY);
		canvas.drawText((satellite ? "satellite" : "map") + (streetMap ? " + street map" : "") + "  "
				+ center.getLatitude() + ", " + center.getLongitude() + "  zoom " + zoom, 8 * density,
				getHeight() - 8 * density, paint);
	}
}
