// Stand-in for the map SDK's map state (no registry serves that SDK): a zoom level and its metres per screen pixel.
package com.tencent.mapsdk.a.b;

public class a {
	private float zoom;

	public a(float zoom) {
		this.zoom = zoom;
	}

	// Metres per pixel: the 256 px world tile at zoom 0 spans the equator's 40075016.68 m
	public float d() {
		return (float) (40075016.68d / (256 * Math.pow(2, zoom)));
	}
}
