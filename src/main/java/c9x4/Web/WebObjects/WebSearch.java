package c9x4.Web.WebObjects;

/**
 * A visitor's search: the category chosen (0 for all) and the point searched around.
 */
public class WebSearch {

	private int category = 0;
	private double latitude = 0;
	private double longitude = 0;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
