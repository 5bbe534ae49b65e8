// Stand-in for the map SDK's LatLngBounds (no registry serves that SDK): the southwest and northeast corners.
package com.tencent.mapsdk.raster.model;

public class LatLngBounds {
	private LatLng southwest, northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getSouthwest() {
		return southwest;
	}

	public LatLng getNortheast() {
		return northeast;
	}
}
