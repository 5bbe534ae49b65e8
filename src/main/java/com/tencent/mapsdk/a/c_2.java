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
	private static c_2 c;
	private String a_3 = "firllq.dat";
	/**
	 * Written before and after each long. A read whose two markers differ returns -1.
	 */
	private int b = 0xC5C;
	private int d = 0;
	/**
	 * Each record takes 4+8+4 = 16 bytes, so the slots at 0 and 20 don't overlap.
	 */
	private int e = 20;

	public final void a(long j) {
		a(d, j);
	}

	public final long b() {
		return a(d);
	}

	public final void b(long j) {
		a(e, j);
	}

	public final long c() {
		return a(e);
	}

	// Stores the value at the given offset, framed by the marker int on both sides
	private void a(int i, long j) {
		String str = a.c();
		if (str != null) {
			str = String.valueOf(str) + File.separator + a_3;
			try {
				RandomAccessFile randomAccessFile = new RandomAccessFile(str,
						"rw");
				// "rw" creates the file if absent, and writing past the end grows it. Any I/O
				// failure is dropped silently.
				randomAccessFile.seek((long) i);
				randomAccessFile.writeInt(b);
				randomAccessFile.writeLong(j);
				randomAccessFile.writeInt(b);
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
		double sin = Math.sin(longitude);
		double sin2 = Math.sin(latitude);
		double cos = Math.cos(longitude);
		double cos2 = Math.cos(latitude);
		double sin3 = Math.sin(longitude2);
		double sin4 = Math.sin(latitude2);
		double cos3 = Math.cos(longitude2);
		latitude2 = Math.cos(latitude2);
		double[] vec1 = new double[3];
		double[] vec2 = new double[3];
		vec1[0] = cos2 * cos;
		vec1[1] = cos2 * sin;
		vec1[2] = sin2;
		vec2[0] = latitude2 * cos3;
		vec2[1] = latitude2 * sin3;
		vec2[2] = sin4;
		// chord/2 is the sine of half the central angle, so the factor is Earth's diameter in
		// meters. Example: for antipodes, chord 2 gives asin(1)=π/2, about 2.0015e7 m.
		return Math.asin((Math
				.sqrt((((vec1[0] - vec2[0]) * (vec1[0] - vec2[0])) + ((vec1[1] - vec2[1]) * (vec1[1] - vec2[1]))) + ((vec1[2] - vec2[2]) * (vec1[2] - vec2[2]))) / 2.0d)) * 1.27420015798544E07d;
	}

	// Reads the value at the given offset; -1 if missing or the markers don't match
	private long a(int i) {
		// -1 is also returned when the directory is null or the file ends before offset+16, since
		// the reads throw; the file is closed either way.
		long j = -1;
		String dir = a.c();
		if (dir != null) {
			String str = String.valueOf(dir) + File.separator + a_3;
			try (RandomAccessFile randomAccessFile = new RandomAccessFile(str,
						"rw")) {
				randomAccessFile.seek((long) i);
				int readInt = randomAccessFile.readInt();
				long readLong = randomAccessFile.readLong();
				int readInt2 = randomAccessFile.readInt();
				if (readInt == readInt2) {
					j = readLong;
				}
			} catch (Exception e) {
			}
		}
		return j;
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
		double log = ((Math
				.log(Math.tan((90.0d + latitude) * Math.PI / 360.0d)) / 0.017453292519943295d) * 20037508.34d) / 180.0d;
		// The constructor takes (y, x): a() is northing, b() is easting.
		return new com.tencent.mapsdk.a.b.c_2(log, x);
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

	public static com.tencent.mapsdk.a.c.a a(float f, Point point) {
		e update = new e();
		update.a(f);
		update.a(point);
		return update;
	}

	public static com.tencent.mapsdk.a.c.a a(CameraPosition cameraPosition) {
		com.tencent.mapsdk.a.c.c_2 update = new com.tencent.mapsdk.a.c.c_2();
		update.a(cameraPosition);
		return update;
	}

	public static com.tencent.mapsdk.a.c.a a(LatLngBounds latLngBounds, int i, int i2, int i3) {
		b update = new b();
		update.a(latLngBounds);
		update.c(i3);
		update.a(i);
		update.b(i2);
		return update;
	}

	public static c_2 a() {
		// Created on first call. Later calls return the same instance.
		if (c == null) {
			c = new c_2();
		}
		return c;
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
