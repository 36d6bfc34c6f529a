// Stand-in for Google Maps v1 (see GeoPoint): one marked point of an ItemizedOverlay.
package com.google.android.maps;

/**
 * Unlike the library class, this stub has no getTitle, getSnippet or marker methods.
 */
public class OverlayItem {

    private final GeoPoint point;
    protected final String title;
    protected final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
