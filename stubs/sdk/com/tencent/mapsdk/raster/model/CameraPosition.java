// Stand-in for the map SDK's CameraPosition (no registry serves that SDK): the camera's target and zoom level.
package com.tencent.mapsdk.raster.model;

public class CameraPosition {
	private LatLng target;
	private float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}
}
