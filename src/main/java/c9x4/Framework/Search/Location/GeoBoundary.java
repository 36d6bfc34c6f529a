package c9x4.Framework.Search.Location;

/**
 * A point with the box around it (min/max latitude and longitude), and the place it names.
 */
public class GeoBoundary {

	public double latitude = 0;
	public double longitude = 0;
	public double minLatitude = 0;
	public double maxLatitude = 0;
	public double minLongitude = 0;
	public double maxLongitude = 0;
	public String city = "";
	public String state = "";
	public String zip = "";

	public GeoBoundary() {
	}

	public double getMinLatitude() {
		return minLatitude;
	}

	public double getMaxLatitude() {
		return maxLatitude;
	}

	public double getMinLongitude() {
		return minLongitude;
	}

	public double getMaxLongitude() {
		return maxLongitude;
	}
}
