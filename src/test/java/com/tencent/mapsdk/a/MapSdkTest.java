/*
 * Each test checks c_2's results against worked numbers; only the third touches the disk, and it
 * first deletes firllq.dat so that no earlier run's values remain.
 */
package com.tencent.mapsdk.a;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.tencent.mapsdk.raster.model.LatLng;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;

/** c_2's calls: great-circle distance, Mercator and its screen shift, and the two longs kept in firllq.dat. */
public class MapSdkTest {

	@Test
	public void distanceInMetres() {
		// One degree along the equator, and half the globe.
		assertEquals(111195, c_2.a(new LatLng(0, 0), new LatLng(0, 1)), 1);
		// Both figures fit a sphere of about 6371 km: 6371000 × π / 180 ≈ 111195 m per degree, and
		// 180 × 111195 ≈ 20015100 m, which is inside the 1000 m allowed.
		assertEquals(2.0015e7, c_2.a(new LatLng(0, 0), new LatLng(0, 180)), 1e3);
	}

	@Test
	public void mercatorRoundTripAndShift() {
		com.tencent.mapsdk.a.b.c_2 p = c_2.a(new LatLng(39.9, 116.4));
		// Easting grows linearly with longitude, with 180° giving 20037508.34 m, so 116.4° expects
		// about 12957589 m.
		assertEquals(20037508.34 * 116.4 / 180, p.b(), 1e-6);
		LatLng back = c_2.a(p);
		assertEquals(39.9, back.getLatitude(), 1e-4);
		assertEquals(116.4, back.getLongitude(), 1e-4);
		// 10 px right and 10 px down: east and south by 10 pixels' metres.
		com.tencent.mapsdk.a.b.a state = new com.tencent.mapsdk.a.b.a(16);
		com.tencent.mapsdk.a.b.c_2 q = c_2.a(new PointF(110, 110), p, new PointF(100, 100), state);
		assertEquals(p.a() - 10 * state.d(), q.a(), 1e-6);
		assertEquals(p.b() + 10 * state.d(), q.b(), 1e-6);
	}

	@Test
	public void keepsTwoLongsAndGivesMinusOneOtherwise() throws Exception {
		File file = new File(com.tencent.mapsdk.a.f.a.c(), "firllq.dat");
		file.delete();
		c_2 store = c_2.a();
		assertEquals(-1, store.b());
		store.a(1234567890123L);
		store.b(-7L);
		assertEquals(1234567890123L, store.b());
		assertEquals(-7L, store.c());
		// A differing second marker spoils the first value only.
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(12);
			raf.writeInt(0);
		}
		assertEquals(-1, store.b());
		assertEquals(-7L, store.c());
	}
}
