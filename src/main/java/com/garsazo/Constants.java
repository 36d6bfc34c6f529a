/*
 * Maps full US state names, plus the District of Columbia, to their two-letter postal codes. The
 * static block fills the map once, when the class is first loaded.
 */
package com.garsazo;

import java.util.HashMap;
import java.util.Map;

/**
 * The map is a plain HashMap behind a static final reference, so final fixes only the reference
 * and not the entries.
 */
public class Constants {

	/**
	 * US state (and District of Columbia) names, as a geocoder's admin area gives them, to their
	 * two-letter postal abbreviations.
	 */
	public static final Map<String, String> US_STATE_ABBREVIATIONS_REV = new HashMap<String, String>();

	static {
		// Lookups must match the name exactly, including case and spaces. A name that is not here,
		// such as a territory or a lowercase name, makes get return null.
		US_STATE_ABBREVIATIONS_REV.put("Alabama", "AL");
		US_STATE_ABBREVIATIONS_REV.put("Alaska", "AK");
		US_STATE_ABBREVIATIONS_REV.put("Arizona", "AZ");
		US_STATE_ABBREVIATIONS_REV.put("Arkansas", "AR");
		US_STATE_ABBREVIATIONS_REV.put("California", "CA");
		US_STATE_ABBREVIATIONS_REV.put("Colorado", "CO");
		US_STATE_ABBREVIATIONS_REV.put("Connecticut", "CT");
		US_STATE_ABBREVIATIONS_REV.put("Delaware", "DE");
		US_STATE_ABBREVIATIONS_REV.put("District of Columbia", "DC");
		US_STATE_ABBREVIATIONS_REV.put("Florida", "FL");
		US_STATE_ABBREVIATIONS_REV.put("Georgia", "GA");
		US_STATE_ABBREVIATIONS_REV.put("Hawaii", "HI");
		US_STATE_ABBREVIATIONS_REV.put("Idaho", "ID");
		US_STATE_ABBREVIATIONS_REV.put("Illinois", "IL");
		US_STATE_ABBREVIATIONS_REV.put("Indiana", "IN");
		US_STATE_ABBREVIATIONS_REV.put("Iowa", "IA");
		US_STATE_ABBREVIATIONS_REV.put("Kansas", "KS");
		US_STATE_ABBREVIATIONS_REV.put("Kentucky", "KY");
		US_STATE_ABBREVIATIONS_REV.put("Louisiana", "LA");
		US_STATE_ABBREVIATIONS_REV.put("Maine", "ME");
		US_STATE_ABBREVIATIONS_REV.put("Maryland", "MD");
		US_STATE_ABBREVIATIONS_REV.put("Massachusetts", "MA");
		US_STATE_ABBREVIATIONS_REV.put("Michigan", "MI");
		US_STATE_ABBREVIATIONS_REV.put("Minnesota", "MN");
		US_STATE_ABBREVIATIONS_REV.put("Mississippi", "MS");
		US_STATE_ABBREVIATIONS_REV.put("Missouri", "MO");
		US_STATE_ABBREVIATIONS_REV.put("Montana", "MT");
		US_STATE_ABBREVIATIONS_REV.put("Nebraska", "NE");
		US_STATE_ABBREVIATIONS_REV.put("Nevada", "NV");
		US_STATE_ABBREVIATIONS_REV.put("New Hampshire", "NH");
		US_STATE_ABBREVIATIONS_REV.put("New Jersey", "NJ");
		US_STATE_ABBREVIATIONS_REV.put("New Mexico", "NM");
		US_STATE_ABBREVIATIONS_REV.put("New York", "NY");
		US_STATE_ABBREVIATIONS_REV.put("North Carolina", "NC");
		US_STATE_ABBREVIATIONS_REV.put("North Dakota", "ND");
		US_STATE_ABBREVIATIONS_REV.put("Ohio", "OH");
		US_STATE_ABBREVIATIONS_REV.put("Oklahoma", "OK");
		US_STATE_ABBREVIATIONS_REV.put("Oregon", "OR");
		US_STATE_ABBREVIATIONS_REV.put("Pennsylvania", "PA");
		US_STATE_ABBREVIATIONS_REV.put("Rhode Island", "RI");
		US_STATE_ABBREVIATIONS_REV.put("South Carolina", "SC");
		US_STATE_ABBREVIATIONS_REV.put("South Dakota", "SD");
		US_STATE_ABBREVIATIONS_REV.put("Tennessee", "TN");
		US_STATE_ABBREVIATIONS_REV.put("Texas", "TX");
		US_STATE_ABBREVIATIONS_REV.put("Utah", "UT");
		US_STATE_ABBREVIATIONS_REV.put("Vermont", "VT");
		US_STATE_ABBREVIATIONS_REV.put("Virginia", "VA");
		US_STATE_ABBREVIATIONS_REV.put("Washington", "WA");
		US_STATE_ABBREVIATIONS_REV.put("West Virginia", "WV");
		US_STATE_ABBREVIATIONS_REV.put("Wisconsin", "WI");
		// 51 entries in all: the 50 states and the District of Columbia.
		US_STATE_ABBREVIATIONS_REV.put("Wyoming", "WY");
	}
}
