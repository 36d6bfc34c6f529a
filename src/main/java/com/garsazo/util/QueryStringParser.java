package com.garsazo.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the parameters of a URL query string such as "oauth_token=a&oauth_verifier=b".
 */
public class QueryStringParser {

	private final Map<String, String> params = new HashMap<String, String>();

	public QueryStringParser(String query) {
		for (String pair : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]) : "");
		}
	}

	/**
	 * The decoded value of the parameter, or null when the query has none.
	 */
	public String getQueryParamValue(String name) {
		return params.get(name);
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
