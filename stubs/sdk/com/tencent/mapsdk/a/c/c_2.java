// Stand-in for the map SDK's camera-position update (no registry serves that SDK): the position to move to.
package com.tencent.mapsdk.a.c;

import com.tencent.mapsdk.raster.model.CameraPosition;

public class c_2 extends a {
	CameraPosition position;

	public void a(CameraPosition p) {
		position = p;
	}
}
