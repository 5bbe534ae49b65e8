// Stand-in for the map SDK's LatLngBounds (no registry serves that SDK): c_2 names it only as a parameter's type.
package com.tencent.mapsdk.raster.model;

public class LatLngBounds {
}
