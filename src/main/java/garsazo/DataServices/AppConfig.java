/*
 * Gathers settings shared across the app as static fields: image and video sizes, logo and avatar
 * defaults, search radius defaults, device codes, friend status codes, event tag strings and
 * service ids. The final fields are fixed at compile time. The other static fields can be changed
 * while the program runs, and the String fields with no value start as null.
 */
package garsazo.DataServices;

import c9x4.Framework.FrameworkConfig;

public abstract class AppConfig extends FrameworkConfig
{
	public static final int defaultLogoWidth = 125;
	public static final int defaultLogoHeight = 125;
	public static final String defaultProfileImage = "style/images/avatar-standard.png";
	public static final String defaultProfileMaleImage = "style/images/avatar-m-standard.png";
	public static final String defaultProfileFemaleImage = "style/images/avatar-w-standard.png";

	public static boolean indexBuilding = false;
	public static boolean solrSearch = true;

	public static int defaultSearchMiles = 20;
	public static int defaultCountrySearchMiles = 300;
	public static int defaultStateSearchMiles = 100;
	public static int defaultSearchExpandMiles = 10;
	public static int defaultSearchBoundaryLimit = 150;
	
	public static final int smallImageWidth = 48, smallImageHeight = 48;
	public static final int mediumImageWidth = 300;
	public static final int mediumImageHeight = 300;
	public static final int originalImageWidth = 600;
	public static final int originalImageHeight = 400;
	public static final int videoWidth = 320;
	public static final int videoHeight = 240;

	/**
	 * These device codes are not final, so their values can be changed at run time.
	 */
	public static int WEB = 1;
	public static int IPHONE = 2;
	public static int ANDROID = 3;
	
	public static final int ServiceStoryLimit = 50;
	
	/**
	 * Builds the limit clause for a query, with a leading space. For example, 25 gives " limit
	 * 25", while 0 or any negative value gives an empty string, so the query has no limit.
	 */
	public static String sqlLimit(int limit) { return (limit > 0) ? " limit " + limit : ""; }
	
	public static String FaceboookAppId;
	public static String TwitterAppId;
	public static String serviceWebUrl; //#set the path

	public static String userSessionCart = "GarsazoUserSessionCart";
	
	/**
	 * Friend status codes: 1 means accepted, 2 pending and 3 rejected.
	 */
	public static final int FriendPending = 2;
	public static final int FriendAccepted = 1;
	public static final int FriendRejected = 3;
	
	public static boolean ZencoderTestMode = false;
	
	public static final String TAG_NAMM = "namm", TAG_SUM_41 = "sum-41", TAG_MAYHEM_TOUR = "mayhem-tour", TAG_WARPED_TOUR = "warped-tour",
			TAG_FEED_OUR_CHILDREN_NOW = "feed-our-children-now", TAG_WILLIE_NELSON_TOUR = "willie-nelson-tour";
}
