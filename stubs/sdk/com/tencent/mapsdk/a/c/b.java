// Stand-in for the map SDK's bounds camera update (no registry serves that SDK): bounds, view width, height, padding.
package com.tencent.mapsdk.a.c;

import com.tencent.mapsdk.raster.model.LatLngBounds;

public class b extends a {
	LatLngBounds bounds;
	int width, height, padding;

	public void a(LatLngBounds l) {
		bounds = l;
	}

	public void c(int i) {
		padding = i;
	}

	public void a(int i) {
		width = i;
	}

	public void b(int i) {
		height = i;
	}
}
