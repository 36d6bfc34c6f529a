/*
 * Static string helpers that shape values for display, HTML, JSON, SQL literals, file paths, phone
 * and SSN layouts, and a reversible base64 token. Most methods return an empty or placeholder
 * string on empty input and build on one another: formatHtml runs removeCurseWords before
 * escaping, formatPadding and formatDisplayHtml sit on formatHtml, formatScript sits on
 * formatDisplay, and every formatSQL overload converts its value to text and ends in
 * formatSQL(String, boolean). The only shared mutable state is the word list in curses, filled on
 * first use.
 */
package c9x4.Framework.Core;

import c9x4.Framework.CoreObjects.iDate;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class Format {

	/**
	 * Lowercase letters plus space; formatCharactersOnly keeps these after lowercasing its input.
	 */
	private static final String _valid = "abcdefghijklmnopqrstuvwxyz ";

	private static String[] curses;
	/**
	 * Characters formatFileName keeps beyond letters, digits and space, so path separators,
	 * hyphens, dots and underscores survive.
	 */
	private static final char[] _safe_for_files = new char[] { '/', '-', '.', '_' };

	/**
	 * Lowercases and trims the input, then capitalises the first character and each character
	 * after a separator. For example, "HELLO_world" becomes "Hello World".
	 */
	public static String formatCase(String value) {
		String rv = "";
		boolean shouldUpper = true;
		String s = value.toLowerCase().trim();

		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);

			// Underscores and spaces both become a single space and make the next character
			// uppercase.
			if (ch == '_' || ch == ' ') {
				rv += " ";
				shouldUpper = true;
			} else if (shouldUpper) {
				rv += String.valueOf(ch).toUpperCase();
				shouldUpper = false;
			} else {
				rv += ch;
			}
		}

		return rv;
	}

	public static String formatCData(String value) {
		return "<![CDATA[" + value + "]]>";
	}

	public static String formatCharactersOnly(String value) {
		return formatCharactersOnly(value, new char[] {});
	}

	/**
	 * Lowercases the value, then keeps letters, space and digits plus any character listed in
	 * exceptions. For example, "A.b!" with exceptions {'.'} becomes "a.b". Character.isDigit also
	 * accepts non-ASCII digits.
	 */
	public static String formatCharactersOnly(String value, char[] exceptions) {
		if (!Common.empty(value)) {
			value = value.toLowerCase();
			StringBuffer str = new StringBuffer();
			int total = exceptions.length;
			for (char c : value.toCharArray()) {
				if (_valid.indexOf(c) > -1 || Character.isDigit(c)) {
					str.append(c);
				} else if (total > 0) {
					for (char ex : exceptions) {
						if (ex == c) {
							str.append(c);
						}
					}
				}
			}
			value = str.toString();
		}

		return value;
	}

	public static String formatDisplay(String value, int length) {
		try {
			if (Common.empty(value)) {
				value = "";
			} else {
				// Opening and closing anchor tags are removed in either letter case, but their
				// inner text is kept. Truncation runs after the tags are gone, so the length limit
				// counts visible text only.
				value = value.replaceAll("<a.*?>", "");
				value = value.replaceAll("<A.*?>", "");
				value = value.replaceAll("<\\/a.*?>", "");
				value = value.replaceAll("<\\/A.*?>", "");
				value = formatLength(value, length);
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static String formatDisplayHtml(String value, int length) {
		return formatHtml(formatDisplay(value, length));
	}

	public static String formatFile(String file) {
		if (Common.empty(file)) {
			return "";
		} else {
			// Normalises to forward slashes and removes one trailing slash, whereas formatFolder
			// makes sure there is one.
			file = file.replace('\\', '/');
			if (file.endsWith("/")) {
				file = Common.strip(file, 1);
			}
		}

		return file;
	}

	/**
	 * Backslashes become slashes and spaces become hyphens before filtering, so "My File.txt"
	 * becomes "my-file.txt".
	 */
	public static String formatFileName(String file) {
		if (!Common.empty(file)) {
			file = file.replace('\\', '/');
			file = file.replaceAll(" ", "-");
			file = formatCharactersOnly(file, _safe_for_files).toLowerCase();
		}

		return file;
	}

	public static String formatFolder(String file) {
		if (Common.empty(file)) {
			return "";
		} else {
			file = file.replace('\\', '/');
			if (!file.endsWith("/")) {
				file += "/";
			}
		}

		return file;
	}

	public static String formatHidden(String value) {
		if (Common.empty(value)) {
			return "";
		} else {
			// Only double quotes and newlines are changed, which leaves the value usable inside a
			// quoted HTML attribute.
			return Common.replace(value, "\"", "&quot;").replaceAll("\n", "<br> ");
		}
	}

	public static String formatHtml(String value) {
		if (Common.empty(value)) {
			return "&nbsp;";
		} else {
			// Curse words are masked before escaping, because removeCurseWords splits on spaces
			// and rejoins the words with single spaces. Carriage returns are dropped so that
			// "\r\n" yields exactly one break, and each tab becomes four non-breaking spaces.
			return removeCurseWords(value).replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\r", "").replaceAll("\"", "&quot;")
					.replaceAll("\n", "<br />\n").replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
		}
	}

	public static String formatJson(int value) {
		return Integer.toString(value);
	}

	public static String formatJson(double value) {
		// The root locale keeps the decimal separator as a dot whatever the default locale is. For
		// example, 2.5 gives "2.500000".
		return String.format(java.util.Locale.ROOT, "%.6f", value);
	}

	public static String formatJson(boolean value) {
		return Boolean.toString(value);
	}

	public static String formatJson(iDate value) {
		// A missing or invalid date becomes an empty JSON string, not null.
		if (value != null && value.validDate()) {
			return "\"" + value.toUTC() + "\"";
		} else {
			return "\"\"";
		}
	}

	public static String formatJson(String value) {
		return formatJson(value, false);
	}

	public static String formatJson(String value, boolean returnNull) {
		if (Common.empty(value)) {
			if (returnNull) {
				return "null";
			} else {
				return "\"\"";
			}
		} else {
			// The result is wrapped in quotes with quotes, tabs, newlines, backspace and form feed
			// escaped. Carriage returns go through the two-argument Common.replace.
			return "\"" + Common.replace(Common.replace(Common.replace(Common.replace(Common.replace(Common.replace(value, "\"", "\\\""), "\r"), "\t", "\\t"), "\n", "\\n"), "\b", "\\b"), "\f", "\\f") + "\"";
		}
	}

	public static void formatLower(String[] value) {
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// The array is changed in place, and each element must be non-null.
				value[i] = value[i].toLowerCase();
			}
		}
	}

	public static String formatLength(String value, int max) {
		// A max of zero or less means no limit.
		if (!Common.empty(value) && max > 0 && value.length() > max) {
			value = value.substring(0, max);
		}

		return value;
	}

	public static String formatLink(String value) {
		// Double quotes and line breaks are removed and single quotes become backticks, so the
		// value can sit inside a quoted href or script string.
		return value.replaceAll("\"", "").replaceAll("'", "`").replaceAll("\n", "").replaceAll("\r", "").trim();
	}

	public static String formatMoney(String value) {
		return formatMoney(Conversion.toDouble(value));
	}

	public static String formatMoney(double value) {
		return "$" + formatNumber(value, 2);
	}

	/**
	 * Zero gives an empty string, and negatives use accounting parentheses. For example, -12.5
	 * gives "($12.50)".
	 */
	public static String formatMoneyString(double value) {
		if (value == 0) {
			return "";
		} else if (value < 0) {
			return "(" + formatMoney(Math.abs(value)) + ")";
		} else {
			return formatMoney(value);
		}
	}

	public static String formatNumber(int value) {
		// Pads to two digits: 7 gives "07" and 12 gives "12". systemEncode relies on this for its
		// suffix width.
		return value > 9 ? Conversion.toString(value) : "0" + value;
	}

	public static String formatNumber(double value) {
		return formatNumber(value, 0);
	}

	/**
	 * Uses the default locale, so grouping separators appear. For example, 1234.5 with 2 decimals
	 * gives "1,234.50" where comma grouping applies. Any exception yields an empty string.
	 */
	public static String formatNumber(double value, int decimals) {
		String s = "";

		try {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(decimals);
			nf.setMaximumFractionDigits(decimals);
			s = nf.format(value);
		} catch (Exception e) {
		}

		return s;
	}

	public static String formatNumberPretty(double value) {
		// Grouping pattern with no fraction digits, so 1234567.8 rounds to "1,234,568".
		DecimalFormat formatter = new DecimalFormat("#,###,###");
		return formatter.format(value);
	}

	public static String formatNumbersOnly(String value) {
		return formatNumbersOnly(value, new char[] {});
	}

	public static String formatNumbersOnly(String value, char[] exceptions) {
		if (!Common.empty(value)) {
			value = value.toLowerCase();
			StringBuffer str = new StringBuffer();
			int total = exceptions.length;
			for (char c : value.toCharArray()) {
				if (Character.isDigit(c)) {
					str.append(c);
				} else if (total > 0) {
					for (char ex : exceptions) {
						if (ex == c) {
							str.append(c);
						}
					}
				}
			}
			value = str.toString();
		}

		return value;
	}

	public static String formatOracleDate(iDate d) {
		return "TO_DATE('" + d.getSqlDate() + "', 'YYYY-MM-DD')";
	}

	public static String formatPadding(String value, int lines) {
		String s = formatHtml(value);
		int total = 0;

		if (!Common.empty(s)) {
			int index = s.indexOf("<br />");
			while (index > -1) {
				total++;
				index = s.indexOf("<br />", index + 1);
			}
		}

		for (int i = 0; i < (lines - total); i++) {
			s += "<br />\n";
		}

		return s;
	}

	public static String formatPhone(String value) {
		return formatPhone(value, false);
	}

	public static String formatPhone(String value, boolean numbersOnly) {
		if (Common.empty(value)) {
			return "";
		}

		value = formatNumbersOnly(value);

		// drop a leading country code
		if (!value.isEmpty() && value.charAt(0) == '1') {
			value = value.substring(1);
		}

		if (!numbersOnly) {
			// After digits are extracted and a leading 1 is dropped, "1 555 123 4567 x89" becomes
			// "555123456789". That is more than ten digits, so the result is "(555) 123-4567 ext.
			// 89". Values under ten digits are returned as bare digits.
			if (value.length() > 10) {
				value = "(" + value.substring(0, 3) + ") " + value.substring(3, 6) + "-" + value.substring(6, 10) + " ext. " + value.substring(10).trim();
			} else if (value.length() > 9) {
				value = "(" + value.substring(0, 3) + ") " + value.substring(3, 6) + "-" + value.substring(6, 10);
			}
		}

		return value;
	}

	public static String formatPlural(String value) {
		// Words ending in "rs" are left as they are. Words ending in s or x add "es" (box →
		// boxes), those ending in y take "ies" (city → cities), and all others add "s".
		if (!value.toLowerCase().endsWith("rs")) {
			if (value.toLowerCase().endsWith("s") || value.toLowerCase().endsWith("x")) {
				value += "es";
			} else {
				if (value.toLowerCase().endsWith("y")) {
					value = value.substring(0, (value.length() - 1)) + "ies";
				} else {
					value += "s";
				}
			}
		}

		return value;
	}

	public static String formatScript(String value) {
		return formatScript(value, 0);
	}

	public static String formatScript(String value, int limit) {
		if (Common.empty(value)) {
			return "";
		} else {
			// Single quotes are escaped and line breaks are passed to Common.replace, so the text
			// fits inside a single-quoted script string.
			return Common.replace(Common.replace(Common.replace(formatDisplay(value, limit), "'", "\\'"), "\n"), "\r");
		}
	}

	public static String formatString(String value, int limit) {
		try {
			// A null value throws inside the try and comes back as an empty string.
			if (value.length() > limit) {
				value = value.substring(0, limit) + " ...";
			}
		} catch (Exception e) {
			value = "";
		}

		return value;
	}

	public static String formatSQL(boolean val) {
		return formatSQL(val, true);
	}

	public static String formatSQL(int val) {
		return formatSQL(val, true);
	}

	public static String formatSQL(String val) {
		return formatSQL(val, true);
	}

	public static String formatSQL(double val) {
		return formatSQL(val, 2, true);
	}

	public static String formatSQL(double val, int decimals) {
		return formatSQL(val, decimals, true);
	}

	public static String formatSQL(double val, boolean useQuotes) {
		return formatSQL(val, 2, useQuotes);
	}

	public static String formatSQL(double val, int decimals, boolean useQuotes) {
		// Grouping commas from formatNumber are stripped so the number is a valid SQL literal. For
		// example, 1234.5 becomes "1234.50".
		return formatSQL(formatNumber(val, decimals).replaceAll(",", ""), useQuotes);
	}

	public static String formatSQL(boolean val, boolean useQuotes) {
		return formatSQL(Conversion.toInt(val), useQuotes);
	}

	public static String formatSQL(int val, boolean useQuotes) {
		return formatSQL(Conversion.toString(val), useQuotes);
	}

	public static String formatSQL(iDate date) {
		return formatSQL(date.getSqlDate(), true);
	}

	/**
	 * Empty input gives an empty quoted literal, and the text "null" gives an unquoted NULL.
	 * Anything else has its single quotes doubled, so "O'Brien" becomes " 'O''Brien' " with
	 * surrounding spaces for concatenation.
	 */
	public static String formatSQL(String val, boolean useQuotes) {
		if (Common.empty(val)) {
			return useQuotes ? " '' " : " ";
		} else if (Common.same(val, "null")) {
			return "NULL";
		} else {
			return useQuotes ? " '" + val.replaceAll("'", "''") + "' " : val.replaceAll("'", "''");
		}
	}

	/**
	 * Builds a comma-separated list of quoted literals, suitable for an IN clause.
	 */
	public static String formatSQL(String[] val) {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < val.length; i++) {
			if (i > 0) {
				str.append(", ");
			}
			str.append(formatSQL(val[i]));
		}
		return str.toString();
	}

	public static String formatSSN(String value) {
		if (!Common.empty(value)) {
			value = value.replaceAll("-", "");
			// Hyphens are removed first, and only the first nine characters are regrouped as
			// 3-2-4. Shorter values are returned without their hyphens.
			if (value.length() >= 9) {
				value = value.substring(0, 3) + "-" + value.substring(3, 5) + "-" + value.substring(5, 9);
			}
		}

		return value;
	}

	public static String formatYesNo(String value) {
		return formatYesNo(Conversion.toBool(value));
	}

	public static String formatYesNo(boolean value) {
		return value ? "Yes" : "No";
	}

	public static String removeCurseWords(String value) {
		// The list is created on first call and reused after that.
		if (curses == null) {
			curses = new String[] { "pussy", "bitch", "shit", "bullshit", "fuck", "motherfuck", "motherfucker", "motherfuckin", "motherfucking", "fucking", "bitches",
					"bitchs", "bitching", "dickhead", "tits", "cunt", "cocksucker", "faggot", "twat", "asshole", "boner", "bastard", "dildo", "douchebag", "jizz",
					"lesbo", "skank", "whore", "blowjob", "wanker" };
		}

		StringBuffer str = new StringBuffer();
		// Each space-separated word that Common.contains matches against the list is replaced by a
		// fixed mask, and the output is rejoined with single spaces.
		String[] words = Common.split(value, ' ');

		for (String word : words) {
			if (Common.contains(word, curses)) {
				str.append("#!@%");
			} else {
				str.append(word);
			}
			str.append(" ");
		}

		return str.toString().trim();
	}

	public static String systemDecode(String value) {
		// Inputs shorter than five characters cannot hold an encoded value plus its suffix, so
		// they return empty.
		if (Common.empty(value) || (value.trim().length() < 5)) {
			return "";
		} else {
			// strip the seconds-and-letter suffix appended by systemEncode
			return Conversion.base64DecodeString(value.substring(0, (value.length() - 3)));
		}
	}

	public static String systemEncode(String value) {
		if (Common.empty(value)) {
			return "";
		} else {
			// After the base64 text come the current seconds as two digits and a letter chosen by
			// ten-second band. For example, 35 seconds appends "35l". For seconds from 0 to 99 the
			// suffix is three characters, which systemDecode cuts off.
			String rv = Conversion.base64EncodeString(value);
			int seconds = DateFunctions.nowSeconds();
			rv += formatNumber(seconds);
			rv += seconds < 11 ? "m" : seconds < 21 ? "c" : seconds < 31 ? "g" : seconds < 41 ? "l" : seconds < 51 ? "a" : "s";

			return rv;
		}
	}

	public static String URLDecode(String value) {
		try {
			// If decoding fails, the input is returned unchanged; URLEncode behaves the same way.
			value = URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
		}

		return value;
	}

	public static String URLEncode(String value) {
		try {
			value = URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
		}

		return value;
	}
}
