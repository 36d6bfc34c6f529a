/*
 * Carries one search request with its resolved location: the inputs, the search type set while
 * parsing, the states the area touches, and the city, state, zip and coordinates inherited from
 * GeoBoundary, plus display and URL forms of the location.
 */
package c9x4.Framework.Search;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.Search.Location.GeoBoundary;

public class SearchQuery extends GeoBoundary {
	/*	Enumerators		*/
	public enum SearchTypes {
		BoundarySearch,
		CityState,
		LatitudeLongitude,
		State,
		Zip
	}

	/*	Members		*/
	protected String location = null;
	protected String keyword = null;
	protected int category = 0;
	/**
	 * Values below 1 are replaced by the configured default during parsing.
	 */
	protected int miles = 0;
	protected iList<String> states = new iList<String>();
	/**
	 * True when a city name matched several states and no location was resolved; states then holds
	 * the candidates.
	 */
	protected boolean foundStates = false;

	/**
	 * Null means the location text has not been parsed yet.
	 */
	protected SearchQuery.SearchTypes searchType = null;

	/*	Constructors	*/
	protected SearchQuery() {}

	/*	Public Methods	*/
	public String getDisplayLocation() {
		return buildLocation(true);
	}
	public String getUrlLocation() {
		return buildLocation(false);
	}
	/**
	 * Uses the fullest combination present: city "Austin", state "tx", zip "78701" display as
	 * "Austin, TX 78701", and the URL form joins the toUrl parts with hyphens; a zip alone is
	 * returned unchanged in both forms.
	 */
	private String buildLocation(boolean display) {
		if(!Common.empty(city) && !Common.empty(state) && !Common.empty(zip)) {
			return display ? city + ", " + state.toUpperCase() + " " + zip : Conversion.toUrl(city) + "-" + Conversion.toUrl(state) + "-" + zip;
		} else if(!Common.empty(city) && !Common.empty(state)) {
			return display ? city + ", " + state.toUpperCase() : Conversion.toUrl(city) + "-" + Conversion.toUrl(state);
		} else if(!Common.empty(state)) {
			return display ? state.toUpperCase() : Conversion.toUrl(state);
		} else if(!Common.empty(zip)) {
			return zip;
		} else if(!Common.empty(city)) {
			return display ? city.toUpperCase() : Conversion.toUrl(city);
		} else {
			return "";
		}
	}

	public int getCategory() {
		return category;
	}
	public String getKeyword() {
		return keyword;
	}
	public String getLocation() {
		return location;
	}
	public int getMiles() {
		return miles;
	}
	public iList<String> getStates() {
		return states;
	}
	public SearchQuery.SearchTypes getSearchType() {
		return searchType;
	}
	public boolean isFoundStates() {
		return foundStates;
	}
}
