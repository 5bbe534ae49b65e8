// Stand-in for the map SDK's camera update (no registry serves that SDK): what a map is told to do with its camera.
package com.tencent.mapsdk.a.c;

public abstract class a {
}
