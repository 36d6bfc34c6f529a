// Stand-in for Google Maps v1 (see GeoPoint): converts between screen pixels of a MapView and points.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Unlike the library interface, this stub has no metersToEquatorPixels.
 */
public interface Projection {

    GeoPoint fromPixels(int x, int y);

    Point toPixels(GeoPoint in, Point out);
}
