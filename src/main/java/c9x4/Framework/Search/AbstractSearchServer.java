/*
 * Resolves location input (free text, a point or a box) into a SearchQuery holding a matched city,
 * state or zip, a center point, a latitude/longitude boundary and the list of states that area
 * touches, using SQL lookups on the configured zip table. Subclasses supply the actual search. The
 * parseQuery overloads fill a new SearchQuery and call parseLocation, which parses the text only
 * when no search type is set yet, defaults miles, then picks one location parse method. Each
 * location parse method queries rows with citytype 'D' first, retries without that filter, copies
 * the first row through loadZipResult and then calls attachBoundary to fill the boundary and
 * states. Each method that issues a query closes its result and commits the shared connection in a
 * finally block.
 */
package c9x4.Framework.Search;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.FrameworkSearchConfig;
import c9x4.Framework.Search.Location.GeoBoundary;
import c9x4.Framework.Search.Location.GeoLocator;
import c9x4.Framework.Search.SearchQuery.SearchTypes;
import c9x4.Framework.Search.Support.SearchSupport;
import c9x4.Framework.Search.Support.Stemmer;
import c9x4.Framework.Search.Support.StopWord;
import c9x4.Framework.UI.ProviderBase;

/**
 * Subclasses must implement the paged search; everything else here only fills in the SearchQuery
 * passed through it.
 */
abstract class AbstractSearchServer extends ProviderBase {
	
	/*	Members		*/
	protected iSqlConnection cn;
	
	/*	Constructor	*/
	protected AbstractSearchServer(iSqlConnection cn) {
		this.cn = cn;
	}

	/*	Public Methods	*/
	public SearchQuery parseLocationOnly(String location) throws Exception {
		SearchQuery sq = new SearchQuery();
		sq.location = location;

		this.loadLocation(sq);

		return sq;
	}

	/**
	 * searchType is left null, so parseLocation parses the location text first; a miles value
	 * below 1 is replaced by the configured default.
	 */
	public SearchQuery parseQuery(String location, String keyword, int category, int miles) throws Exception {
		SearchQuery sq = new SearchQuery();
		sq.location = location;
		sq.keyword = keyword;
		sq.category = category;
		sq.miles = miles;

		this.parseLocation(sq);

		return sq;
	}
	/**
	 * Setting the type before parseLocation skips text parsing and routes to
	 * parseLatitudeLongitude, which swaps the given point for the coordinates of the matching zip
	 * row.
	 */
	public SearchQuery parseQuery(String keyword, int category, double latitude, double longitude, int miles) throws Exception {
		SearchQuery sq = new SearchQuery();
		sq.keyword = keyword;
		sq.category = category;
		sq.miles = miles;
		sq.latitude = latitude;
		sq.longitude = longitude;
		sq.searchType = SearchTypes.LatitudeLongitude;

		this.parseLocation(sq);

		return sq;
	}
	/**
	 * miles stays 0 here, so parseLocation replaces it with the default before attachBoundary
	 * passes it to loadStatesForBoundary.
	 */
	public SearchQuery parseQuery(String keyword, int category, GeoBoundary boundary) throws Exception {
		SearchQuery sq = new SearchQuery();
		sq.keyword = keyword;
		sq.category = category;
		sq.minLatitude = boundary.minLatitude;
		sq.minLongitude = boundary.minLongitude;
		sq.maxLatitude = boundary.maxLatitude;
		sq.maxLongitude = boundary.maxLongitude;
		sq.searchType = SearchTypes.BoundarySearch;
		
		this.parseLocation(sq);

		return sq;
	}

	public abstract void search(SearchQuery sq, iPager pg) throws Exception;
	/**
	 * Wraps the limit in a pager fixed at page 1, so only the first limit records are asked for.
	 */
	public void search(SearchQuery sq, int limit) throws Exception {
		iPager pg = new iPager();
		pg.setRecordsPerPage(limit);
		pg.setPageNumber(1);

		this.search(sq, pg);
	}
	
	/**
	 * Rebuilds the box around the current center at the given radius; the states list is not
	 * refreshed.
	 */
	public void expandSearchBoundary(SearchQuery sq, double miles) {
		this.loadBoundary(sq, miles);
	}
	
	/*	Protected Methods	*/
	protected void parseCityorState(SearchQuery sq) throws Exception {
		String value = "";
		// When city is empty the state text is used, and that single value is then tried both as a
		// state and as a city.
		if(Common.empty(sq.city)) value = sq.state;
		else value = sq.city;

		iSqlResult sr = null;
		try {
			// Try state first
			sr = this.cn.getResult(SearchSupport.zipStatement + " where (state = " + SearchSupport.formatSQL(value) + " or statename = " + SearchSupport.formatSQL(value) + ") and citytype = 'D'  ");
			// The search type must be set before loadZipResult, whose switch on it decides which
			// columns are copied into the query.
			sq.searchType = SearchTypes.State;

			// Attempt to load
			if(this.loadZipResult(sr, sq)) {
				this.attachBoundary(sq);
				return;
			}

			// Try state without city type
			sr.close(); sr = null;
			sr = this.cn.getResult(SearchSupport.zipStatement + " where (state = " + SearchSupport.formatSQL(value) + " or statename = " + SearchSupport.formatSQL(value) + ")  ");
			sq.searchType = SearchTypes.State;

			// Attempt to load
			if(this.loadZipResult(sr, sq)) {
				this.attachBoundary(sq);
				return;
			}

			// Find states having this city
			sr.close(); sr = null;
			sr = this.cn.getResult("select distinct statename from " + FrameworkSearchConfig.zip_table + " where city = " + SearchSupport.formatSQL(value) +  " " + " and citytype = 'D' order by statename");

			while(sr.next()) {
				sq.states.add(sr.get(0).toLowerCase());
			}

			// Exactly one matching state turns the value into a city and state resolved by
			// parseCityState; several set foundStates and return with no coordinates or boundary,
			// leaving sq.states as the candidates.
			if(!sq.states.empty()) {
				if(sq.states.length() == 1) {
					sq.city = value;
					sq.state = sq.states.get(0);
					sq.states.clear();
					
					this.parseCityState(sq);
					return;
				} else {
					sq.foundStates = true;
					return;
				}
			}

			// Find states having this city, without city type
			sr.close(); sr = null;
			sr = this.cn.getResult("select distinct statename from " + FrameworkSearchConfig.zip_table + " where city = " + SearchSupport.formatSQL(value) + " order by statename");
			
			while(sr.next()) {
				sq.states.add(sr.get(0));
			}

			if(!sq.states.empty()) {
				if(sq.states.length() == 1) {
					sq.city = value;
					sq.state = sq.states.get(0);
					sq.states.clear();
					
					this.parseCityState(sq);
					return;
				} else {
					sq.foundStates = true;
					return;
				}
			}
			
			// Try city
			sr.close(); sr = null;
			sr = this.cn.getResult(SearchSupport.zipStatement + " where city = " + SearchSupport.formatSQL(value) + " and citytype = 'D'  ");
			sq.searchType = SearchTypes.CityState;

			// Attempt to load
			if(this.loadZipResult(sr, sq)) {
				this.attachBoundary(sq);
				return;
			}
			
			// Try city without city type
			sr.close(); sr = null;
			sr = this.cn.getResult(SearchSupport.zipStatement + " where city = " + SearchSupport.formatSQL(value) + " ");
			sq.searchType = SearchTypes.CityState;

			// Attempt to load
			if(!this.loadZipResult(sr, sq)) {
				sr.close(); sr = null;
				// Reached only after all six lookups fail; the finally block still commits.
				throw new Exception("Unable to find location " + value);
			}

			this.attachBoundary(sq);
		} finally {
			// Close recordset if not done
			if(sr != null) sr.close();

			// Commit
			this.cn.commit();
		}
	}
	/**
	 * Matches the city together with a state given as either code or name, first with citytype 'D'
	 * and then without, throwing when neither finds a row.
	 */
	protected void parseCityState(SearchQuery sq) throws Exception {
		iSqlResult sr = null;
		try {
			// Try tight city first
			sr = this.cn.getResult(SearchSupport.zipStatement + "where city = " + SearchSupport.formatSQL(sq.city) + " and (state = " + SearchSupport.formatSQL(sq.state) + " or statename = " + SearchSupport.formatSQL(sq.state) + ") and citytype = 'D'");
			sq.searchType = SearchTypes.CityState;

			// Attempt to load
			if(!this.loadZipResult(sr, sq)) {
				// Try city without city type
				sr.close(); sr = null;
				sr = this.cn.getResult(SearchSupport.zipStatement + "where city = " + SearchSupport.formatSQL(sq.city) + " and (state = " + SearchSupport.formatSQL(sq.state) + " or statename = " + SearchSupport.formatSQL(sq.state) + ") ");
				
				// Attempt to load
				if(!this.loadZipResult(sr, sq)) throw new Exception("Unable to find location " + sq.city + " " + sq.state);
			}

			// Commit
			this.cn.commit();
			
			// Attach boundary
			this.attachBoundary(sq);
		} finally {
			// Close recordset if not done
			if(sr != null) sr.close();

			// Commit
			this.cn.commit();
		}
	}
	/**
	 * sq.keyword must not be null, since it is lower-cased first; text left empty once stop words
	 * are removed throws, and each space-separated word yields one singular/plural pair.
	 */
	public iList<SearchKeyword> parseKeyword(SearchQuery sq) throws Exception {
		String original = StopWord.removeStops(sq.keyword.toLowerCase()).trim();

		if(Common.empty(original)) throw new Exception("Empty Keyword");

		String[] keywords = Common.split(original, " ");
		
		iList<SearchKeyword> list = new iList<SearchKeyword>();
		
		for (String kw : keywords) {
			SearchKeyword sk = new SearchKeyword();
			// A plural word keeps its own text as pluralValue and its stem as singularValue; any
			// other word keeps its text as singleValue and gets a pluralized form.
			if(Stemmer.isPlural(kw)) {
				sk.singleValue = Stemmer.stem(kw);
				sk.pluralValue = kw;
			} else {
				sk.singleValue = kw;
				sk.pluralValue = Stemmer.pluralize(kw);
			}
			list.add(sk);
		}

		return list;
	}
	/**
	 * Looks for a zip row within 0.0001 degrees of the given point, bounds exclusive: latitude
	 * 40.0 searches between 39.9999 and 40.0001.
	 */
	protected void parseLatitudeLongitude(SearchQuery sq) throws Exception {
		iSqlResult sr = null;
		try {
			double startLatitude = sq.latitude - 0.0001;
			double endLatitude = sq.latitude + 0.0001;
			double startLongitude = sq.longitude - 0.0001;
			double endLongitude = sq.longitude + 0.0001;
		
			// Try tight match first
			sr = this.cn.getResult(SearchSupport.zipStatement + 
			"where latitude > " + SearchSupport.formatSQL(startLatitude) + " and latitude < " + SearchSupport.formatSQL(endLatitude) +
			" and longitude > " + SearchSupport.formatSQL(startLongitude) + " and longitude < " + SearchSupport.formatSQL(endLongitude) + " and citytype = 'D'");
			sq.searchType = SearchTypes.LatitudeLongitude;

			// Attempt to load
			if(!this.loadZipResult(sr, sq)) {
				// Retry without city type
				sr.close(); sr = null;
				sr = this.cn.getResult(SearchSupport.zipStatement +
				"where latitude > " + SearchSupport.formatSQL(startLatitude) + " and latitude < " + SearchSupport.formatSQL(endLatitude) +
				" and longitude > " + SearchSupport.formatSQL(startLongitude) + " and longitude < " + SearchSupport.formatSQL(endLongitude) + " ");
				
				// Attempt to load
				if(!this.loadZipResult(sr, sq)) throw new Exception("Unable to find location " + sq.zip);
			}

			// Commit
			this.cn.commit();

			// Attach boundary
			this.attachBoundary(sq);
		} finally {
			// Close recordset if not done
			if(sr != null) sr.close();

			// Commit
			this.cn.commit();
		}
	}
	/**
	 * Order matters: explicit point or box types win, then a zip, then city plus state, and
	 * anything else goes to the single-value lookup.
	 */
	protected void parseLocation(SearchQuery sq) throws Exception {
		// Check missing connection
		if(this.cn == null) throw new Exception("Disconnected");

		// Parse out location if no search type is set
		if(sq.searchType == null) this.loadLocation(sq);

		// Default miles if empty
		if(sq.miles < 1) sq.miles = FrameworkSearchConfig.default_miles;

		// Parse out location specifics
		if(sq.searchType == SearchTypes.LatitudeLongitude) this.parseLatitudeLongitude(sq);
		else if(sq.searchType == SearchTypes.BoundarySearch) this.parseBoundingBox(sq);
		else if(!Common.empty(sq.zip)) this.parseZip(sq);
		else if(!Common.empty(sq.city) && !Common.empty(sq.state)) this.parseCityState(sq);
		else this.parseCityorState(sq);
	}
	protected void parseZip(SearchQuery sq) throws Exception {
		iSqlResult sr = null;

		try {
			// Try tight match first
			sr = this.cn.getResult(SearchSupport.zipStatement + "where zipcode = " + SearchSupport.formatSQL(sq.zip) + " and citytype = 'D'");
			sq.searchType = SearchTypes.Zip;

			// Attempt to load
			if(!this.loadZipResult(sr, sq)) {
				// Retry without city type
				sr.close(); sr = null;
				sr = this.cn.getResult(SearchSupport.zipStatement + "where zipcode = " + SearchSupport.formatSQL(sq.zip) + " ");
				
				// Attempt to load
				if(!this.loadZipResult(sr, sq)) throw new Exception("Unable to find location " + sq.zip);
			}

			// Commit
			this.cn.commit();

			// Attach boundary
			this.attachBoundary(sq);
		} finally {
			// Close recordset if not done
			if(sr != null) sr.close();

			// Commit
			this.cn.commit();
		}
	}
	/**
	 * Finds a zip row strictly inside the caller's box, first with citytype 'D', then without,
	 * then in a wider box.
	 */
	protected void parseBoundingBox(SearchQuery sq) throws Exception {
		iSqlResult sr = null;

		try {
			double startLatitude = sq.minLatitude;
			double endLatitude = sq.maxLatitude;
			double startLongitude = sq.minLongitude;
			double endLongitude = sq.maxLongitude;
		
			// Try tight match first
			sr = this.cn.getResult(SearchSupport.zipStatement + 
			"where latitude > " + SearchSupport.formatSQL(startLatitude) + " and latitude < " + SearchSupport.formatSQL(endLatitude) +
			" and longitude > " + SearchSupport.formatSQL(startLongitude) + " and longitude < " + SearchSupport.formatSQL(endLongitude) + " and citytype = 'D'");
			sq.searchType = SearchTypes.BoundarySearch;

			// Attempt to load
			if(!this.loadZipResult(sr, sq)) {
				// Retry without city type
				sr.close(); sr = null;
				sr = this.cn.getResult(SearchSupport.zipStatement +
				"where latitude > " + SearchSupport.formatSQL(startLatitude) + " and latitude < " + SearchSupport.formatSQL(endLatitude) +
				" and longitude > " + SearchSupport.formatSQL(startLongitude) + " and longitude < " + SearchSupport.formatSQL(endLongitude) + " ");
				
				// Attempt to load
				if(!this.loadZipResult(sr, sq)) {
					// Adjust boundary slightly to load locations
					GeoBoundary gb = GeoLocator.calculateBoundary(startLatitude, startLongitude, GeoLocator.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude) + 3);
					
					startLatitude = gb.minLatitude;
					endLatitude = gb.maxLatitude;
					startLongitude = gb.minLongitude;
					endLongitude = gb.maxLongitude;
					
					sr.close(); sr = null;
					sr = this.cn.getResult(SearchSupport.zipStatement +
					"where latitude > " + SearchSupport.formatSQL(startLatitude) + " and latitude < " + SearchSupport.formatSQL(endLatitude) +
					" and longitude > " + SearchSupport.formatSQL(startLongitude) + " and longitude < " + SearchSupport.formatSQL(endLongitude) + " ");
	
					// Attempt to load
					if(!this.loadZipResult(sr, sq)) throw new Exception("Unable to find location for bounding box");
				}
			}

			// Commit
			this.cn.commit();

			// Attach boundary
			this.attachBoundary(sq);
		} finally {
			// Close recordset if not done
			if(sr != null) sr.close();

			// Commit
			this.cn.commit();
		}
	}

	/**
	 * Appends "singular separator plural" to rv and returns the singular form, for example a
	 * plural kw yields its stem, the separator, then kw itself.
	 */
	protected String appendKeyword(StringBuffer rv, String kw) {
		String value;
		if(Stemmer.isPlural(kw)) {
			value = Stemmer.stem(kw);
			rv.append(value);
			rv.append(" ").append(FrameworkSearchConfig.keyword_separator).append(" ");
			rv.append(kw);
		} else {
			value = kw;
			rv.append(kw);
			rv.append(" ").append(FrameworkSearchConfig.keyword_separator).append(" ");
			rv.append(Stemmer.pluralize(kw));
		}

		return value;
	}
	/**
	 * Fills the boundary and states by type: State only adds its own state, while the others look
	 * up states near sq.latitude/longitude.
	 */
	protected void attachBoundary(SearchQuery sq) throws Exception {
		// Attach to boundary
		switch(sq.searchType) {
			case State:
				// Add to state list
				sq.states.add(sq.state);
				break;
			case CityState:
				this.loadBoundary(sq);

				double miles = GeoLocator.distanceBetween(sq.minLatitude, sq.minLongitude, sq.maxLatitude, sq.maxLongitude);

				// See what action to take
				if(miles > FrameworkSearchConfig.minimum_miles_for_city || miles > sq.miles) {
					// Just attach the state
					sq.states.add(sq.state);
				} else {
					// Expand out for miles and get all states
					miles = Math.max(FrameworkSearchConfig.minimum_miles_for_city, sq.miles);
					this.loadBoundary(sq, miles);
					this.loadStatesForBoundary(sq, Conversion.toInt(miles));
				}
				break;

			case BoundarySearch:
				// The caller's box is kept; states are gathered within sq.miles of the matched
				// row's point.
				this.loadStatesForBoundary(sq, sq.miles);
				break;
			case LatitudeLongitude:
			case Zip:
				// Expand out by miles and get all states
				this.loadBoundary(sq, sq.miles);
				this.loadStatesForBoundary(sq, sq.miles);
		}
	}
	/**
	 * Midpoint of the box: latitudes 40 and 42 give a center of 41.
	 */
	protected void calculateCenter(SearchQuery sq) {
		sq.latitude = ((sq.maxLatitude - sq.minLatitude) / 2.0) + sq.minLatitude;
		sq.longitude = ((sq.maxLongitude - sq.minLongitude) / 2.0) + sq.minLongitude;
	}
	/**
	 * Takes min/max latitude and longitude over all rows of the city in that state, or of the
	 * whole state when city is empty, with no citytype filter; state is matched only by its code
	 * column here.
	 */
	protected void loadBoundary(SearchQuery sq) throws Exception {
		// Load min/max latitude/longitude from database
		iSqlResult sr = null;

		try {
			if(!Common.empty(sq.city)) {
				sr = this.cn.getResult("select min(latitude), max(latitude), min(longitude), max(longitude) from " + FrameworkSearchConfig.zip_table + " where city = " + SearchSupport.formatSQL(sq.city) + " and state = " + SearchSupport.formatSQL(sq.state));
			} else {
				sr = this.cn.getResult("select min(latitude), max(latitude), min(longitude), max(longitude) from " + FrameworkSearchConfig.zip_table + " where state = " + SearchSupport.formatSQL(sq.state));
			}

			if(sr.next() == false) throw new Exception("Unable to load boundary for " + sq.city + " " + sq.state);

			sq.minLatitude = sr.getDouble(0);
			sq.maxLatitude = sr.getDouble(1);
			sq.minLongitude = sr.getDouble(2);
			sq.maxLongitude = sr.getDouble(3);
		} finally {
			if(sr != null) sr.close();
			this.cn.commit();
		}
	}
	/**
	 * Overwrites the box with calculateBoundary around the current center, so latitude and
	 * longitude must already be set.
	 */
	protected void loadBoundary(SearchQuery sq, double miles) {
		GeoBoundary gb = GeoLocator.calculateBoundary(sq.latitude, sq.longitude, miles);
		sq.minLatitude = gb.minLatitude;
		sq.maxLatitude = gb.maxLatitude;
		sq.minLongitude = gb.minLongitude;
		sq.maxLongitude = gb.maxLongitude;
	}
	/**
	 * Splits location text into zip, city and state fields without touching the database through
	 * cn; a zip found anywhere ends parsing at once.
	 */
	protected void loadLocation(SearchQuery sq) throws Exception {
		// Check empty
		if(Common.empty(sq.location) || Common.startswith(sq.location, "city,")) throw new Exception("Unable to parse empty location");

		// Periods are dropped so "st. louis, mo" becomes "st louis, mo" before splitting on the
		// comma.
		String location = Common.replace(sq.location, ".", "");
		int index = location.indexOf(',');

		// Check for hardcoded values
		if(!SearchSupport.checkHardcodedValues(sq, location)) {
  			if(Common.numeric(location)) {
				// Zip
				sq.zip = location.trim();
			} else if(index > -1) {
				// City/State
				String city = location.substring(0,index).trim();
				String state = "";

				// Parse states
				String st = location.substring(index + 1).trim();
				String[] ar = Common.split(st, ' ');

				for (String l : ar) {
					// Check for zip
					if(Common.numeric(l)) {
						sq.zip = l.trim();
						return;
					}

					// Append to state
					state += l + " ";
				}

				sq.city = city.toLowerCase().trim();
				sq.state = state.trim();

				//Format city & state
				SearchSupport.formatCity(sq);
				SearchSupport.formatState(sq);
			} else {
				// Try simple state
				String locationStateTest = location.trim();
				// A single word accepted by isState becomes the state with an empty city.
				if(locationStateTest.contains(" ") == false && SearchSupport.isState(locationStateTest)) {
					sq.city = "";
					sq.state = locationStateTest;
				} else {
					// City/State or CityState
					String city = "";
					String state = "";

					boolean citydone = false;
					boolean statedone = false;

					// Replace abbreviations
					location = SearchSupport.replaceAbbreviations(location);

					// Search for state
					String sc = SearchSupport.findStateWithSpace(location);
					// A state found by findStateWithSpace is cut from the text and stateIndex
					// stays -1, so every remaining word goes to the city.
					if(sc != null ) {
						state = sc;
						statedone = true;

						// Remove search state
						location = Common.replace(location.toLowerCase(),sc.toLowerCase());
					}

					String[] ar = Common.split(location, ' ');

					int stateIndex = -1;
					// Look for state
					if(!statedone) {
						// Scans from the end so the last word accepted by isState is taken as the
						// state and skipped below: if isState accepts "mo", "kansas city mo" gives
						// city "kansas city", state "mo".
						for(int i = ar.length - 1; i > -1; i--) {
							String line = ar[i].trim();
							//find matched state
							if(!Common.empty(line)) {

								if(SearchSupport.isState(line)) {
									state = line;
									statedone = true;
									stateIndex = i;
									break;
								}
							}
						}
					}

					// Search for zip or city
					for (int i = 0; i < ar.length; i++) {
						String line = ar[i].trim();

						if(!Common.empty(line) && stateIndex != i) {
							// Check for zip
							if(Common.numeric(line)) {
								sq.zip = line;
								return;
							}

							// Once a city is fixed, the words after it form the state; with no
							// state found yet, a word with underscores such as "san_jose" becomes
							// the city "san jose".
							if(citydone) {
								// Continue appending state
								state += line + " ";
							} else if(statedone) {
								// Append to city
								city += line + " ";
							} else {
								// No City or State Yet
								if(Common.contains(line,"_")) {
									city = line.replaceAll("_", " ");
									citydone = true;
								} else {
									city += line + " ";
								}
							}
						}
					}

					sq.city = city.trim().toLowerCase();
					sq.state = state.trim().toLowerCase();

					//Format City & State
					SearchSupport.formatCity(sq);
					SearchSupport.formatState(sq);
				}
			}
		}
	}
	/**
	 * Collects distinct state values of rows within miles of sq.latitude/longitude, using 69.1
	 * miles per degree of latitude and 53 per degree of longitude, so a point one degree of
	 * latitude away counts as 69.1 miles; rows are added to whatever sq.states already holds, and
	 * no row throws.
	 */
	protected void loadStatesForBoundary(SearchQuery sq, int miles) throws Exception {
		iSqlResult sr = null;

		try {
			sr = this.cn.getResult("select distinct state from " + FrameworkSearchConfig.zip_table
					+ " where (sqrt(69.1*(latitude - " + SearchSupport.formatSQL(sq.latitude) + ")*69.1*(latitude - " + SearchSupport.formatSQL(sq.latitude)
					+ ") + 53*(longitude - " + SearchSupport.formatSQL(sq.longitude) + ")*53*(longitude - " + SearchSupport.formatSQL(sq.longitude) + ")) <= " + miles + ")");

			if(sr.next() == false) throw new Exception("Unable to load states for boundary");

			// The first row is already current
			do sq.states.add(sr.get(0)); while(sr.next());

			sr.close();
			sr = null;
		} finally {
			if(sr != null) sr.close();
			this.cn.commit();
		}
	}
	/**
	 * Reads only the first row, using columns 1 zip, 2 city, 3 state, 5 latitude and 6 longitude;
	 * it closes sr only on success, and on false the caller must close it.
	 */
	protected boolean loadZipResult(iSqlResult sr, SearchQuery sq) {
		if(sr.next()) {
			// Grab data based on search type
			switch(sq.searchType) {
				case LatitudeLongitude:
				case BoundarySearch:
				case Zip:
					sq.city = Format.formatCase(sr.get(2));
					sq.state = sr.get(3);
					sq.latitude = sr.getDouble(5);
					sq.longitude = sr.getDouble(6);
					sq.zip = sr.get(1);
					break;
				// CityState leaves the zip as it was and State also leaves the city, so only the
				// fields the lookup matched are replaced.
				case CityState:
					sq.city = Format.formatCase(sr.get(2));
					sq.state = sr.get(3);
					sq.latitude = sr.getDouble(5);
					sq.longitude = sr.getDouble(6);
					break;
				case State:
					sq.state = sr.get(3);
					sq.latitude = sr.getDouble(5);
					sq.longitude = sr.getDouble(6);
					break;
			}

			sr.close();
			return true;
		} else {
			return false;
		}
	}
}
