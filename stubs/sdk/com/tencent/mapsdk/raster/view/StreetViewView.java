// Stand-in for the map SDK's street-view panorama (no registry serves that SDK; its renderer is not rebuilt): keeps the
// position and draws a plain placeholder with it.
package com.tencent.mapsdk.raster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;

public class StreetViewView extends View {
	private LatLng position;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StreetViewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setPosition(LatLng latLng) {
		position = latLng;
		invalidate();
	}

	public LatLng getPosition() {
		return position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(70, 90, 120));
		if (position != null) {
			canvas.drawText("street view  " + position.getLatitude() + ", " + position.getLongitude(),
					getWidth() / 2f, getHeight() / 2f, paint);
		}
	}
}
