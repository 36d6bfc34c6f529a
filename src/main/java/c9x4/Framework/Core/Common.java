/*
 * Static, null-tolerant helpers for string comparison, bounds-checked array reads, numeric checks,
 * splitting plain and quoted delimited text, and escaping or stripping markup in user-supplied
 * text. Most string methods pass their inputs through realValue or empty first, so a null or blank
 * string behaves like "" instead of throwing. Typed readers such as getInt or getDate fetch
 * through get, so a missing index yields "" before conversion. The only shared state is the lazily
 * built tag list used by stripRichParam.
 */
package c9x4.Framework.Core;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.UI.IDomain;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class Common
{
	/**
	 * Tag names whose opening and closing tags stripRichParam removes; built on that method's
	 * first call with a non-blank value and reused afterwards.
	 */
	private static String[] rich;
	public static final double Double = 0;

	/**
	 * Replaces angle brackets and both quote characters with HTML entities, then deletes every
	 * "%3" and "%2" sequence, so "%3Cb" becomes "Cb"; none of the inserted entities contain "%",
	 * so the later removals cannot damage them.
	 */
	public static String cleanParameter(String value)
	{
		if (value.indexOf(">") > -1)
			value = Common.replace(value, ">", "&gt;");
		if (value.indexOf("<") > -1)
			value = Common.replace(value, "<", "&lt;");
		if (value.indexOf("\"") > -1)
			value = Common.replace(value, "\"", "&quot;");
		if (value.indexOf("'") > -1)
			value = Common.replace(value, "'", "&#39;");
		if (value.indexOf("%3") > -1)
			value = Common.replace(value, "%3");
		if (value.indexOf("%2") > -1)
			value = Common.replace(value, "%2");
		return value;
	}
	
	public static boolean contains(int value, int[] values)
	{
		boolean found = false;
		if (values != null)
		{
			for (int v: values)
			{
				if (v == value)
					return true;
			}
		}
		return found;
	}
	
	/**
	 * Both sides become "" when null or blank, so an empty search term matches any value;
	 * otherwise it matches when the trimmed, lower-cased value contains the trimmed, lower-cased
	 * term.
	 */
	public static boolean contains(String value, String search)
	{
		String text = realValue(value);
		String term = realValue(search);
		return (same(text, term) || (text.trim().toLowerCase().indexOf(term.trim().toLowerCase()) > -1));
	}
	
	public static boolean contains(String value, String[] search)
	{
		boolean found = false;
		if (search != null)
		{
			for (String v: search)
			{
				if (contains(value, v))
					return true;
			}
		}
		return found;
	}
	
	/**
	 * A zero divisor yields 0 instead of an ArithmeticException, so callers get 0 for, say, an
	 * average over no items.
	 */
	public static int divide(int value, int value2)
	{
		if (value2 == 0)
			return 0;
		return value / value2;
	}
	
	public static double divide(double value, double value2)
	{
		if (value2 == 0)
			return 0;
		return value / value2;
	}
	
	/**
	 * Whitespace-only strings count as empty, so "  " is empty just like null.
	 */
	public static boolean empty(String value)
	{
		return ((value == null) || (value.trim().length() < 1));
	}
	
	public static boolean empty(IDomain[] value)
	{
		return ((value == null) || (value.length < 1) || ((value.length == 1) && (value[0] == null)));
	}
	
	/**
	 * A single zero element also counts as empty, so {0} is treated the same as an array with no
	 * elements.
	 */
	public static boolean empty(int[] value)
	{
		return ((value == null) || (value.length < 1) || ((value.length == 1) && (value[0] == 0)));
	}
	
	/**
	 * A one-element array holding "" counts as empty, but {" "} does not, because this check does
	 * not trim.
	 */
	public static boolean empty(String[] value)
	{
		return ((value == null) || (value.length < 1) || ((value.length == 1) && (value[0].length() < 1)));
	}
	
	/**
	 * Dispatches on the runtime type to decide emptiness: a Boolean is never empty, numbers are
	 * empty only when zero, dates only when not valid, and any other type falls back to testing
	 * its toString text.
	 */
	public static boolean emptyValue(Object value)
	{
		boolean result = true;
		if (value != null)
		{
			if (value instanceof String[])
				result = empty((String[])value);
			else if (value instanceof IDomain[])
				result = empty((IDomain[])value);
			else if (value instanceof iList<?>)
				result = ((iList<?>)value).empty();
			else if (value instanceof iDate)
			{
				if (((iDate)value).validDate())
					result = false;
			}
			else if (value instanceof Integer)
			{
				if (((Integer)value) != 0)
					result = false;
			}
			else if (value instanceof Double)
			{
				if (((Double)value) != 0)
					result = false;
			}
			else if (value instanceof Boolean)
				result = false;
			else if (value instanceof IDomain)
			{
				// Only an id of 1 or more counts as set, so 0 and negative ids are treated as
				// empty.
				if (((IDomain)value).getId() >= 1)
					result = false;
			}
			else
				result = empty(value.toString());
		}
		return result;
	}
	
	/**
	 * Compares lower-cased values without trimming, so a trailing space in the value prevents a
	 * match; a null or blank search term always matches.
	 */
	public static boolean endswith(String value, String search)
	{
		String text = realValue(value);
		String term = realValue(search);
		return (text.toLowerCase().endsWith(term.toLowerCase()));
	}
	
	public static boolean endswith(String value, String[] search)
	{
		boolean found = false;
		if (search != null)
		{
			for (String v: search)
			{
				if (endswith(value, v))
					return true;
			}
		}
		return found;
	}
	
	/**
	 * Returns "" for a null array or an index outside 0..length-1; the numeric and boolean
	 * overloads return 0 or false in the same cases.
	 */
	public static String get(String[] array, int index)
	{
		if (array == null)
			return "";
		if ((index > -1) && (index < array.length))
			return array[index];
		return "";
	}
	
	public static double get(double[] array, int index)
	{
		if ((array != null) && (index > -1) && (index < array.length))
			return array[index];
		return 0;
	}
	
	public static int get(int[] array, int index)
	{
		if ((array != null) && (index > -1) && (index < array.length))
			return array[index];
		return 0;
	}
	
	public static boolean get(boolean[] array, int index)
	{
		if ((array != null) && (index > -1) && (index < array.length))
			return array[index];
		return false;
	}
	
	public static boolean getBool(String[] array, int index)
	{
		return Conversion.toBool(get(array, index));
	}
	
	public static boolean getBool(iList<String> array, int index)
	{
		return Conversion.toBool(array.get(index));
	}
	
	/**
	 * Builds a fresh date and fills it from the string at the index; an out-of-range index passes
	 * "" to the copy.
	 */
	public static iDate getDate(String[] array, int index)
	{
		iDate d = new iDate(false);
		DateFunctions.copyDate(get(array, index), d);
		return d;
	}
	
	public static int getInt(String[] array, int index)
	{
		return Conversion.toInt(get(array, index));
	}
	
	public static int getInt(iList<String> array, int index)
	{
		return Conversion.toInt(array.get(index));
	}
	
	public static double getDouble(String[] array, int index)
	{
		return Conversion.toDouble(get(array, index));
	}
	
	public static double getDouble(iList<String> array, int index)
	{
		return Conversion.toDouble(array.get(index));
	}
	
	/**
	 * Returns -1 only for null; an empty array and a one-element array both give 0.
	 */
	public static int getLast(String[] array)
	{
		if (array  == null)
			return -1;
		return Math.max(array.length - 1, 0);
	}
	
	public static String getNumbers(String[] array, int index)
	{
		return Format.formatNumbersOnly(get(array, index));
	}
	
	public static String getStackTrace(Exception e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String value = sw.toString();
		return value;
	}
	
	public static void fillDate(iDate d, String[] array, int index)
	{
		DateFunctions.copyDate(get(array, index), d);
	}
	
	/**
	 * Any exception from substring, such as a negative count or one longer than the string, is
	 * swallowed and "" is returned, so left("abc", 5) gives "".
	 */
	public static String left(String value, int spaces)
	{
		String result = "";
		try
		{
			result = (value.substring(0, spaces));
		}
		catch (Exception e) {}
		return result;
	}
	
	/**
	 * Trims before measuring, so maxLength("  abcdef ", 3) gives "abc"; null or blank input gives
	 * "".
	 */
	public static String maxLength(String value, int max)
	{
		String value1;
		if (Common.empty(value))
			value1 = "";
		else
		{
			value1 = value.trim();
			if (value1.length() >= max)
				value1 = value1.substring(0, max);
		}
		return value1;
	}
	
	/**
	 * Accepts an optional leading minus, at most one period and the digits 0-9 (codes 48-57); a
	 * second period or any other character ends the check with false.
	 */
	public static boolean numeric(String value)
	{
		boolean result = false;
		if (!Common.empty(value))
		{
			String trimmed = value.trim();
			int periodCount = 0,
				start = 0;
			if (trimmed.charAt(0) == '-')
				start = 1;
			// The loop does not require any digit, so a lone "-" or "." also passes.
			for (int i = start; i < trimmed.length(); i++)
			{
				int letter = trimmed.charAt(i);
				if (letter == 46)
				{
					++periodCount;
					if (periodCount > 1)
						return result;
				}
				else if ((letter < 48) || (letter > 57))
						return result;
			}
			result = true;
		}
		return result;
	}

	public static int percent(int total, int value)
	{
		return (int)(((double)value/(double)total) * 100);
	}
	
	public static int percent(double total, double value)
	{
		return (int)((value/total) * 100);
	}
	
	public static String realValue(String value)
	{
		return realValue(value, "");
	}
	
	public static String realValue(String value, String defaultValue)
	{
		return (!empty(value))?(value):(defaultValue);
	}
	
	public static String replace(String str, String pattern)
	{
		return replace(str, pattern, "");
	}
	
	public static String replace(String str, String pattern, String replace)
	{
		return replace(str, pattern, replace, false);
	}
	
	/**
	 * Replaces every occurrence of the pattern, optionally ignoring case; a null or blank input
	 * string is returned unchanged.
	 */
	public static String replace(String str, String pattern, String replace, boolean nocase)
	{
		if (!empty(str) && (pattern != null))
		{
	        int s = 0;
	        int e = 0;
	        String strL,
	        	patternL;
	        if (nocase)
	        	strL = str.toLowerCase();
	        else
	        	strL = str;
	        if (nocase)
	        	patternL = pattern.toLowerCase();
	        else
	        	patternL = pattern;
            StringBuffer result = new StringBuffer();
            // Positions are found in the possibly lower-cased copy but text is copied from the
            // original, so the parts that do not match keep their original case; e.g.
            // replace("AbAB", "ab", "x", true) gives "xx".
            while ((e = strL.indexOf(patternL, s)) >= 0)
            {
                result.append(str.substring(s, e));
                result.append(replace);
                s = e+pattern.length();
            }
            result.append(str.substring(s));
            str = result.toString();
		}
        return str;
	}
	
	/**
	 * Returns the last `spaces` characters; a count larger than the string makes substring throw,
	 * which is caught and gives "".
	 */
	public static String right(String value, int spaces)
	{
		String result = "";
		try
		{
			result = (value.substring((value.length() - spaces)));
		}
		catch (Exception e) {}
		return result;
	}

	/**
	 * Null and blank both become "", so same(null, "  ") is true; otherwise it compares trimmed
	 * text, ignoring case.
	 */
	public static boolean same(String value, String value2)
	{
		String text = realValue(value);
		String other = realValue(value2);
		return (text.trim().equalsIgnoreCase(other.trim()));
	}
	
	public static boolean same(String value, String[] value2)
	{
		boolean found = false;
		if (value2 != null)
		{
			for (String v: value2)
			{
				if (same(value, v))
					return true;
			}
		}
		return found;
	}
	
	public static String[] split(String value)
	{
		return split(value, ',');
	}
	
	/**
	 * Consecutive separators collapse, because an empty word is never added: "a,,b" gives
	 * {"a","b"}. A blank input gives a one-element array holding "".
	 */
	public static String[] split(String value, char sep)
	{
		String text = value.trim();
		String[] parts;
		if (empty(text))
			parts = new String[]{text};
		else if (text.indexOf(sep) < 0)
			parts = new String[]{text};
		else
		{
			// Dropping one leading and one trailing separator first can leave no separator at all,
			// e.g. ",a,", which the next check returns as a single part.
			if (text.endsWith("" + sep))
				text = strip(text, 1);
			if (text.startsWith("" + sep))
				text = text.substring(1);
			if (text.indexOf(sep) < 0)
				parts = new String[]{text};
			else
			{
				iList<String> list = new iList<String>();
				StringBuffer word = new StringBuffer();
				for (char c: text.toCharArray())
				{
					if (c == sep)
					{
						if (word.length() > 0)
						{
							list.add(word.toString());
							word.delete(0, word.length());
						}
					}
					else
						word.append(c);
				}
				if (word.length() > 0)
				{
					list.add(word.toString());
					word.delete(0, word.length());
				}
				parts = Conversion.toArray(list);
			}
		}
		return parts;
	}

	/**
	 * Unlike the char overload, empty fields between separators are kept: "a;;b" split on ";"
	 * gives {"a","","b"}. String.split then drops any empty fields left at the end.
	 */
	public static String[] split(String value, String sep)
	{
		String[] parts;
		try
		{
			value = value.trim();
			if (empty(value))
				parts = new String[]{value};
			else
			{
				if (value.endsWith(sep))
					value = strip(value, sep.length());
				// Each separator is swapped for a fixed marker before String.split, so a separator
				// containing regex metacharacters, such as ".", is matched literally.
				value = Common.replace(value, sep, "--sep--");
				parts = value.split("--sep--");
			}
		}
		catch (Exception e)
		{
			// Any exception, including a null value, yields a single-element array holding the
			// value.
			parts = new String[]{value};
		}
		return parts;
	}

	public static int[] splitInt(String value)
	{
		return Conversion.toIntArray(split(value));
	}
	
	public static int[] splitInt(String value, char sep)
	{
		return Conversion.toIntArray(split(value, sep));
	}
	
	public static int[] splitInt(String value, String sep)
	{
		return Conversion.toIntArray(split(value, sep));
	}
	
	public static void splitCsv(String value, iList<String> array)
	{
		splitCsv(value, ',', array);
	}
	
	/**
	 * Clears the caller's list and fills it with the fields; double quotes toggle a quoted region
	 * in which separators are kept as text, and the quote characters themselves are dropped.
	 */
	public static void splitCsv(String value, char sep, iList<String> array)
	{
		array.clear();
		String text = value.trim();
		if (!empty(text))
		{
			if (text.endsWith("" + sep))
				text = strip(text, 1);
			// A space is inserted after every separator. Outside quotes it is removed when each
			// field is trimmed; inside quotes the skip below removes it. So `a,"b,c",d` yields
			// "a", "b,c" and "d".
			text = replace(text, "" + sep, sep + " ");
			StringBuffer str = new StringBuffer();
			boolean inQuote = false;
			for (int i = 0; i < text.length(); i++)
			{
				char ch = text.charAt(i);
				if (ch == '"')
				{
					if (!inQuote)
						inQuote = true;
					else
						inQuote = false;
				}
				else
				{
					if (inQuote)
					{
						str.append(ch);
						// Skips the space inserted after this separator so the quoted text keeps
						// its original form.
						if (ch == sep)
							i++;
					}
					else
					{
						if (ch == sep)
						{
							// Empty fields are kept: "a,,b" gives "a", "" and "b".
							array.add(str.toString().trim());
							str.delete(0, str.length());
						}
						else
							str.append(ch);
					}
				}
			}
			if (str.length() > 0)
				array.add(str.toString().trim());
		}
	}
	
	public static void splitCsvIgnoreQuotes(String value, iList<String> array)
	{
		splitCsvIgnoreQuotes(value, ',', array);
	}
	
	/**
	 * Same splitting as splitCsv, but quote characters are ordinary text, so `"b,c"` splits into
	 * `"b` and `c"`.
	 */
	public static void splitCsvIgnoreQuotes(String value, char sep, iList<String> array)
	{
		array.clear();
		String text = value.trim();
		if (!empty(text))
		{
			if (text.endsWith("" + sep))
				text = strip(text, 1);
			text = replace(text, "" + sep, sep + " ");
			StringBuffer str = new StringBuffer();
			for (int i = 0; i < text.length(); i++)
			{
				char ch = text.charAt(i);
				if (ch == sep)
				{
					array.add(str.toString().trim());
					str.delete(0, str.length());
				}
				else
					str.append(ch);
			}
			if (str.length() > 0)
				array.add(str.toString().trim());
		}
	}
	
	public static boolean startswith(String value, String search)
	{
		String text = realValue(value);
		String term = realValue(search);
		return (text.toLowerCase().startsWith(term.toLowerCase()));
	}
	
	public static boolean startswith(String value, String[] search)
	{
		boolean found = false;
		if (search != null)
		{
			for (String v: search)
			{
				if (startswith(value, v))
					return true;
			}
		}
		return found;
	}
	
	/**
	 * Removes the last `spaces` characters; a count larger than the string is caught and gives "".
	 */
	public static String strip(String value, int spaces)
	{
		String result = "";
		try
		{
			result = (value.substring(0, (value.length() - spaces)));
		}
		catch (Exception e) {}
		return result;
	}
	
	/**
	 * Strips the listed formatting tags and inline event attributes, reduces list, paragraph and
	 * table tags to bare forms, drops one outer paragraph wrapper and removes HTML comments; null
	 * or blank input is returned unchanged.
	 */
	public static String stripRichParam(String value)
	{
		if (!empty(value))
		{
			value = value.trim();
			if (rich == null)
				rich = new String[]
					{
						"font",
						"img",
						"font",
						"h1",
						"h2",
						"h3",
						"span",
						"div",
						"script"
					};
			for (String rpl: rich)
			{
				// The non-greedy match stops at the first ">", so only the tag is removed and its
				// inner text stays: "<span class=x>hi</span>" becomes "hi".
				value = value.replaceAll("(?i)<" + rpl + ".*?>", "");
				value = value.replaceAll("(?i)<\\/" + rpl + ".*?>", "");
			}
			// Remove event attributes (onclick, onload ...) from the tags that stay
			value = value.replaceAll("(?i)\\s+on\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)(?=[^<]*>)", "");
			// Attributes on these tags are discarded by rewriting the whole opening tag; each
			// table tag becomes a table with border="0".
			value = value.replaceAll("<li.*?>", "<li>")
				.replaceAll("<LI.*?>", "<li>")
				.replaceAll("<ul.*?>", "<ul>")
				.replaceAll("<UL.*?>", "<UL>")
				.replaceAll("<ol.*?>", "<ol>")
				.replaceAll("<OL.*?>", "<OL>")
				.replaceAll("<p.*?>", "<p>")
				.replaceAll("<P.*?>", "<P>")
				.replaceAll("<table.*?>", "<table border=\"0\">")
				.replaceAll("<TABLE.*?>", "<table border=\"0\">");
			// startswith and endswith ignore case, so "<P>" and "</P>" wrappers are removed as
			// well.
			if (startswith(value, "<p>"))
				value = value.substring(3);
			if (endswith(value, "</p>"))
				value = strip(value, 4);
			// Remove HTML comments
			StringBuffer str = new StringBuffer(value);
			// Each pass deletes text from "<!-" through the next "->" and then searches again from
			// the start, because the buffer has changed.
			int index = str.indexOf("<!-");
			while (index > -1)
			{
				int end = str.indexOf("->", index);
				str.replace(index, end + 2, "");
				index = str.indexOf("<!-");
			}
			value = str.toString();
		}
		return value;
	}
}
