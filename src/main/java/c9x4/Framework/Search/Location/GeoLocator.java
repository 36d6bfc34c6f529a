/*
 * Computes a latitude/longitude bounding box around a point for a radius, and the great-circle
 * distance between two points using a spherical-Earth formula. It also scans a text response from
 * the netgeo service for city and state lines. All methods are static and keep no state, so calls
 * can come in any order.
 */
package c9x4.Framework.Search.Location;

import c9x4.Framework.Core.Common;
import c9x4.Framework.DataServices.HtmlRequest;

public abstract class GeoLocator {

	/**
	 * The north and south bearings give the latitude limits. The east and west bearings are run
	 * from the edge latitude farther from the equator, where the box is widest.
	 */
	public static GeoBoundary calculateBoundary(double lat, double lng,double miles) {
    GeoBoundary boundary = new GeoBoundary();
    double lat1 = Math.toRadians(lat);
    double lon1 = Math.toRadians(lng);
    // angular distance in radians
    double d = Math.PI * miles / 12428.41803865426;

    double minLat, maxLat, minLon, maxLon;

    //0 for north
    double brng = Math.toRadians(0);
    //northern edge
    double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
    maxLat = Math.toDegrees(lat2);

    // tlat holds an edge latitude in radians. For lat 40 it is the northern edge, and for lat 0 or
    // below it is the southern edge.
    double tlat = 0;
    if (lat > 0)
      tlat = lat2; //northern edge
    //180 degrees from north for south
    brng = Math.toRadians(180);

    //southern edge
    lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
    minLat = Math.toDegrees(lat2);

    if (lat <= 0)
      tlat = lat2; //southern edge

    //90 degrees from north for east
    brng = Math.toRadians(90);

    // With a bearing of ±90°, ldon is the longitude offset reached at distance d from latitude
    // tlat.
    lat2 = Math.asin(Math.sin(tlat) * Math.cos(d) + Math.cos(tlat) * Math.sin(d) * Math.cos(brng));
    double ldon = Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(tlat), Math.cos(d) - Math.sin(tlat) * Math.sin(lat2));

    // The east bearing gives a positive ldon, so subtracting it gives the smaller longitude. The π
    // shifts around the 2π remainder keep the result in longitude range.
    double lon2 = ((lon1 - ldon + Math.PI) % (2 * Math.PI)) - Math.PI;
    minLon = Math.toDegrees(lon2);

    //-90 degrees from north for west
    brng = Math.toRadians(-90);

    lat2 = Math.asin(Math.sin(tlat) * Math.cos(d) + Math.cos(tlat) * Math.sin(d) * Math.cos(brng));
    ldon = Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(tlat), Math.cos(d) - Math.sin(tlat) * Math.sin(lat2));

    // The west bearing makes ldon negative, so lon1 - ldon is the larger longitude.
    lon2 = ((lon1 - ldon + Math.PI) % (2 * Math.PI)) - Math.PI;
    maxLon = Math.toDegrees(lon2);
    boundary.minLatitude = minLat;
    boundary.maxLatitude = maxLat;
    boundary.minLongitude = minLon;
    boundary.maxLongitude = maxLon;

    return boundary;
  }

	public static double distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
    double x = Math.PI * startLatitude / 180;
    double y = Math.PI * endLatitude / 180;
    // z is the cosine of the central angle between the two points, from the spherical law of
    // cosines.
    double z = Math.sin(x) * Math.sin(y) + Math.cos(x) * Math.cos(y) * Math.cos(Math.PI * endLongitude / 180 - Math.PI * startLongitude / 180);
    // When z is 1 or above, as for identical points after rounding, sqrt(1 - z*z) would be zero or
    // NaN. The distance is set to 0 instead.
    if (z >= 1)
      z = 0;
    else
      z = 3963 * (-1 * Math.atan(z / Math.sqrt(1 - z * z)) + Math.PI / 2);
    return z;
  }

	public static boolean locateByIp(String ipaddress) throws Exception {
    // The response is split into lines, and each line is checked for a "city:" marker first, then
    // for "state:".
    String s = new HtmlRequest().get("http://netgeo.caida.org/perl/netgeo.cgi?target=" + ipaddress);
    String[] ss = Common.split(s, '\n');
    for (String t : ss) {
      int index = t.toLowerCase().indexOf("city:");
      if (index > -1) {
        String city = "";
        for (int ii = index + 1; ii < t.length(); ii++) {
          char c = t.charAt(ii);
          if (c == ' ' || c == '<' || c == '/')
            break;
          city += c;
        }
        city.trim();
      } else {
        index = t.toLowerCase().indexOf("state:");
        if (index > -1) {
          String state = "";
          for (int ii = index + 1; ii < t.length(); ii++) {
            char c = t.charAt(ii);
            if (c == ' ' || c == '<' || c == '/')
              break;
            state += c;
          }
          state.trim();
          // The scan stops at the first line that holds a state marker.
          return true;
        }
      }
    }
    return true;
  }
}
