// Stand-in for the map SDK's zoom-by camera update (no registry serves that SDK): the amount and the focus point.
package com.tencent.mapsdk.a.c;

import android.graphics.Point;

public class e extends a {
	float amount;
	Point focus;

	public void a(float f) {
		amount = f;
	}

	public void a(Point p) {
		focus = p;
	}
}
