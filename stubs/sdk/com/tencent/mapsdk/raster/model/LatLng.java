// Stand-in for the map SDK's LatLng (no registry serves that SDK): a latitude/longitude pair in degrees.
package com.tencent.mapsdk.raster.model;

public class LatLng {
	private double lat, lng;

	public LatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}
}
