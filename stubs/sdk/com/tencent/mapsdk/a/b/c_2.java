// Stand-in for the map SDK's projected point (no registry serves that SDK): spherical-Mercator metres.
package com.tencent.mapsdk.a.b;

public class c_2 {
	private double y, x;

	public c_2(double y, double x) {
		this.y = y;
		this.x = x;
	}

	// Northing
	public double a() {
		return y;
	}

	// Easting
	public double b() {
		return x;
	}
}
