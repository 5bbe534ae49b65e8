package com.tencent.mapsdk.a;

import android.graphics.Point;
import android.graphics.PointF;

import com.tencent.mapsdk.a.c.b;
import com.tencent.mapsdk.a.c.e;
import com.tencent.mapsdk.a.f.a;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Singleton that keeps two longs in firllq.dat under the directory from a.c(). It also has
 * coordinate helpers.
 */
public class c_2 {
	private static c_2 instance;
	private String fileName = "firllq.dat";
	/**
	 * Written before and after each long. A read whose two markers differ returns -1.
	 */
	private int marker = 0xC5C;
	private int firstOffset = 0;
	/**
	 * Each record takes 4+8+4 = 16 bytes, so the slots at 0 and 20 don't overlap.
	 */
	private int secondOffset = 20;

	public final void a(long value) {
		a(firstOffset, value);
	}

	public final long b() {
		return a(firstOffset);
	}

	public final void b(long value) {
		a(secondOffset, value);
	}

	public final long c() {
		return a(secondOffset);
	}

	// Stores the value at the given offset, framed by the marker int on both sides
	private void a(int offset, long value) {
		String dir = a.c();
		if (dir != null) {
			String path = dir + File.separator + fileName;
			try {
				RandomAccessFile randomAccessFile = new RandomAccessFile(path,
						"rw");
				// "rw" creates the file if absent, and writing past the end grows it. Any I/O
				// failure is dropped silently.
				randomAccessFile.seek(offset);
				randomAccessFile.writeInt(marker);
				randomAccessFile.writeLong(value);
				randomAccessFile.writeInt(marker);
				randomAccessFile.close();
			} catch (Exception e) {
			}
		}
	}

	// Great-circle distance in meters, computed from the chord between the two unit vectors
	public static double a(LatLng latLng, LatLng latLng2) {
		double longitude = latLng.getLongitude();
		double latitude = latLng.getLatitude();
		double longitude2 = latLng2.getLongitude();
		double latitude2 = latLng2.getLatitude();
		// Degrees to radians.
		longitude *= 0.01745329251994329d;
		latitude *= 0.01745329251994329d;
		longitude2 *= 0.01745329251994329d;
		latitude2 *= 0.01745329251994329d;
		double sinLng1 = Math.sin(longitude);
		double sinLat1 = Math.sin(latitude);
		double cosLng1 = Math.cos(longitude);
		double cosLat1 = Math.cos(latitude);
		double sinLng2 = Math.sin(longitude2);
		double sinLat2 = Math.sin(latitude2);
		double cosLng2 = Math.cos(longitude2);
		double cosLat2 = Math.cos(latitude2);
		double[] vec1 = new double[3];
		double[] vec2 = new double[3];
		vec1[0] = cosLat1 * cosLng1;
		vec1[1] = cosLat1 * sinLng1;
		vec1[2] = sinLat1;
		vec2[0] = cosLat2 * cosLng2;
		vec2[1] = cosLat2 * sinLng2;
		vec2[2] = sinLat2;
		// chord/2 is the sine of half the central angle, so the factor is Earth's diameter in
		// meters. Example: for antipodes, chord 2 gives asin(1)=π/2, about 2.0015e7 m.
		return Math.asin((Math
				.sqrt((((vec1[0] - vec2[0]) * (vec1[0] - vec2[0])) + ((vec1[1] - vec2[1]) * (vec1[1] - vec2[1]))) + ((vec1[2] - vec2[2]) * (vec1[2] - vec2[2]))) / 2.0d)) * 1.27420015798544E07d;
	}

	// Reads the value at the given offset; -1 if missing or the markers don't match
	private long a(int offset) {
		// -1 is also returned when the directory is null or the file ends before offset+16, since
		// the reads throw; the file is closed either way.
		long value = -1;
		String dir = a.c();
		if (dir != null) {
			String path = dir + File.separator + fileName;
			try (RandomAccessFile randomAccessFile = new RandomAccessFile(path,
						"rw")) {
				randomAccessFile.seek(offset);
				int startMarker = randomAccessFile.readInt();
				long stored = randomAccessFile.readLong();
				int endMarker = randomAccessFile.readInt();
				if (startMarker == endMarker) {
					value = stored;
				}
			} catch (Exception e) {
			}
		}
		return value;
	}

	// Converts a geographic coordinate to spherical Mercator meters
	public static com.tencent.mapsdk.a.b.c_2 a(LatLng latLng) {
		if (latLng == null) {
			return null;
		}
		double latitude = latLng.getLatitude();
		double longitude = latLng.getLongitude();
		// Longitude 180 maps to x 20037508.34, half the equator length. Latitude 0 gives y 0, and
		// ±90 gives infinity.
		double x = (longitude * 20037508.34d) / 180.0d;
		double y = ((Math
				.log(Math.tan((90.0d + latitude) * Math.PI / 360.0d)) / 0.017453292519943295d) * 20037508.34d) / 180.0d;
		// The constructor takes (y, x): a() is northing, b() is easting.
		return new com.tencent.mapsdk.a.b.c_2(y, x);
	}

	// Converts spherical Mercator meters back to a geographic coordinate
	public static LatLng a(com.tencent.mapsdk.a.b.c_2 point) {
		// Values pass through float, so only about seven significant digits survive.
		float longitude = (float) ((point.b() * 180.0d) / 20037508.34d);
		return new LatLng((float) (57.29577951308232d * ((Math.atan(Math
				.exp(((float) ((point.a() * 180.0d) / 20037508.34d))
						* Math.PI / 180.0d)) * 2.0d) - 1.5707963267948966d)),
				longitude);
	}

	public static com.tencent.mapsdk.a.c.a a(float amount, Point point) {
		e update = new e();
		update.a(amount);
		update.a(point);
		return update;
	}

	public static com.tencent.mapsdk.a.c.a a(CameraPosition cameraPosition) {
		com.tencent.mapsdk.a.c.c_2 update = new com.tencent.mapsdk.a.c.c_2();
		update.a(cameraPosition);
		return update;
	}

	public static com.tencent.mapsdk.a.c.a a(LatLngBounds latLngBounds, int width, int height, int padding) {
		b update = new b();
		update.a(latLngBounds);
		update.c(padding);
		update.a(width);
		update.b(height);
		return update;
	}

	public static c_2 a() {
		// Created on first call. Later calls return the same instance.
		if (instance == null) {
			instance = new c_2();
		}
		return instance;
	}

	// Shifts a Mercator point by the screen offset between two points, scaled by the state's factor
	public static com.tencent.mapsdk.a.b.c_2 a(PointF pointF, com.tencent.mapsdk.a.b.c_2 point, PointF pointF2,
			com.tencent.mapsdk.a.b.a state) {
		// Screen y grows downward while northing grows upward, hence the subtraction. Example:
		// with d() 2, a 10 px x offset moves x by 20.
		return new com.tencent.mapsdk.a.b.c_2(point.a() - ((pointF.y - pointF2.y) * state.d()),
				point.b() + ((pointF.x - pointF2.x) * state.d()));
	}
}
