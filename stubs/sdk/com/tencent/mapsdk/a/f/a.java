// Stand-in for the map SDK's file helper (no registry serves that SDK): the SDK's directory.
package com.tencent.mapsdk.a.f;

import java.io.File;

public class a {
	// Created under java.io.tmpdir when first asked for; null when it cannot be made
	public static String c() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "mapsdk");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir.getPath();
	}
}
