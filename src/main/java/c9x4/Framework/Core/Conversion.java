package c9x4.Framework.Core;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iParameter;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.UI.IDomain;

import java.util.Base64;

public abstract class Conversion
{
	/**
	 * The MIME decoder tolerates line breaks. Any decoding failure, including null input, gives an
	 * empty array rather than an exception.
	 */
	public static byte[] base64Decode(String data)
	{
		byte[] bs;
		try
		{
			bs = Base64.getMimeDecoder().decode(data);
		}
		catch (Exception e)
		{
			bs = new byte[0];
		}
		return bs;
	}

	/**
	 * Turns the bytes into text with the platform default charset, whereas base64EncodeString
	 * encodes as UTF-8.
	 */
	public static String base64DecodeString(String data)
	{
		return new String(base64Decode(data));
	}
	
	public static String base64Encode(byte[] bytes)
	{
		String result = "";
		try
		{
			// Wraps output into lines of 76 characters separated by a bare '\n'. A failure, such
			// as null bytes, leaves "".
			result = Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(bytes);
		}
		catch (Exception e) {}
		return result;
	}
	
	public static String base64EncodeString(String value)
	{
		String result = "";
		try
		{
			result = base64Encode(value.getBytes("UTF-8"));
		}
		catch (Exception e) {}
		return result;
	}

	public static String fromUrl(String value)
	{
		return fromUrl(value, "");
	}
	
	/**
	 * Trims, URL-decodes through Format.URLDecode, then turns underscores into spaces. Blank input
	 * returns defaultValue.
	 */
	public static String fromUrl(String value, String defaultValue)
	{
		return ((!Common.empty(value))? Format.URLDecode((value.trim())).replaceAll("_", " "):(defaultValue));
	}
	
	/**
	 * A null or empty input gives a new zero-length array, never null.
	 */
	public static String[] toArray(int[] values)
	{
		String[] rv;
		if ((values != null) && (values.length >= 1))
		{
			rv = new String[values.length];
			for (int i = 0; i < values.length; i++)
				rv[i] = "" + values[i];
		}
		else
			rv = new String[0];
		return rv;
	}

	public static String[] toArray(iList<String> values)
	{
		String[] rv = new String[values.length()];
		for (int i = 0; i < values.length(); i++)
			rv[i] = values.get(i);
		return rv;
	}
	
	/**
	 * Each Integer element is unboxed into the int array.
	 */
	public static int[] toArray_2(iList<Integer> values)
	{
		int[] rv = new int[values.length()];
		for (int i = 0; i < values.length(); i++)
			rv[i] = values.get(i);
		return rv;
	}
	
	public static boolean[] toBoolArray(String[] values)
	{
		boolean[] rv;
		if ((values != null) && (values.length >= 1))
		{
			rv = new boolean[values.length];
			for (int i = 0; i < values.length; i++)
				rv[i] = toBool(values[i]);
		}
		else
			rv = new boolean[0];
		return rv;
	}
	
	public static double[] toDoubleArray(String[] values)
	{
		double[] rv;
		if ((values != null) && (values.length >= 1))
		{
			rv = new double[values.length];
			for (int i = 0; i < values.length; i++)
				rv[i] = toDouble(values[i]);
		}
		else
			rv = new double[0];
		return rv;
	}
	
	public static int[] toIntArray(String[] values)
	{
		int[] rv;
		if ((values != null) && (values.length >= 1))
		{
			rv = new int[values.length];
			for (int i = 0; i < values.length; i++)
				rv[i] = toInt(values[i]);
		}
		else
			rv = new int[0];
		return rv;
	}
	
	/**
	 * True for "yes" or "true" (trimmed, any case) or for text whose number is above zero.
	 * Examples: "2" is true, while "0", "-1" and "no" are false.
	 */
	public static boolean toBool(String value)
	{
		return ((Common.same(value, "yes")) || (Common.same(value, "true")) || (toDouble(value) > 0));
	}
	
	public static boolean toBool(int value)
	{
		return (value > 0);
	}
	
	public static int toInt(String value)
	{
		int i = 0;
		try
		{
			i = (int)toDouble(value);
		}
		catch (Exception e) {}
		return i;
	}

	public static int toInt(boolean value)
	{
		return (value)?(1):(0);
	}
	
	public static int toInt(double value)
	{
		return (int)value;
	}
	
	/**
	 * A null value or failing toString gives 0.
	 */
	public static int toInt(Object value)
	{
		int i = 0;
		try
		{
			i = toInt(value.toString());
		}
		catch (Exception e) {}
		return i;
	}
	
	/**
	 * Removes every "$" and "," literally before parsing, so formatted currency is accepted.
	 * Example: "$1,234.50" gives 1234.5. Null or unparsable text gives 0.
	 */
	public static double toDouble(String value)
	{
		double d = 0;
		try
		{
			d = Double.parseDouble(Common.replace(Common.replace(value, "$", ""), ",", "").trim());
		}
		catch (Exception e) {}
		return d;
	}

	public static double toDouble(int value)
	{
		return value;
	}
	
	public static String toString(String[] values)
	{
		return toString(values, ",");
	}
	
	/**
	 * Joins with sep and no trailing separator. A null array gives "".
	 */
	public static String toString(String[] values, String sep)
	{
		StringBuffer str = new StringBuffer();
		if (values != null)
		{
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					str.append(sep);
				str.append(values[i]);
			}
		}
		return str.toString();
	}
	
	/**
	 * The list overload defaults to a newline separator, whereas the array overloads default to a
	 * comma.
	 */
	public static String toString(iList<String> ar)
	{
		return toString(ar, "\n");
	}
	
	public static String toString(iList<String> ar, String sep)
	{
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < ar.length(); i++)
		{
			if (i > 0)
				str.append(sep);
			str.append(ar.get(i));
		}
		return str.toString();
	}
	
	public static String toString(IDomain[] values)
	{
		return toString(values, ",");
	}
	
	public static String toString(IDomain[] values, String sep)
	{
		StringBuffer str = new StringBuffer();
		if (values != null)
		{
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					str.append(sep);
				str.append(values[i].toString());
			}
		}
		return str.toString();
	}
	
	public static String toString(int[] values)
	{
		return toString(values, ",");
	}
	
	public static String toString(int[] values, String sep)
	{
		StringBuffer str = new StringBuffer();
		if (values != null)
		{
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					str.append(sep);
				str.append(values[i]);
			}
		}
		return str.toString();
	}
	
	public static String toString(boolean value)
	{
		return Boolean.toString(value);
	}
	
	/**
	 * Decodes with the platform default charset. Null gives "".
	 */
	public static String toString(byte[] value)
	{
		String result = "";
		try
		{
			result = new String(value);
		}
		catch (Exception e) {}
		return result;
	}

	public static String toString(double value)
	{
		return Double.toString(value);
	}
	
	public static String toString(int value)
	{
		return Integer.toString(value);
	}
	
	public static String toString(Object value)
	{
		String result = "";
		try
		{
			result = value.toString();
		}
		catch (Exception e) {}
		return result;
	}
	
	/**
	 * Builds a lowercase slug. Hyphens become spaces first, each run of spaces becomes one '-',
	 * letters and digits are kept, and other characters are dropped. Example: "Hello, World - 2"
	 * gives "hello-world-2".
	 */
	public static String toUrl(String value)
	{
		String result;
		if (Common.empty(value))
			result = "";
		else
		{
			String s1 = Common.replace(value, "-", " ").trim();
			StringBuffer str = new StringBuffer();
			boolean lastSpace = false;
			for (char c: s1.toCharArray())
			{
				if (c == ' ')
				{
					if (!lastSpace)
						str.append('-');
					lastSpace = true;
				}
				else
				{
					lastSpace = false;
					if (Character.isDigit(c) || Character.isLetter(c))
					{
						if (Character.isUpperCase(c))
							c = Character.toLowerCase(c);
						str.append(c);
					}
				}
			}
			result = str.toString();
			// The input was trimmed, so only a trailing hyphen can remain, left when the text ends
			// in dropped characters after a space.
			if (result.endsWith("-"))
				result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	
	/**
	 * The first written parameter gets "?" and later ones "&", so an empty set gives "". Each
	 * type's empty value is skipped, and names are appended unencoded. Example: a true Boolean
	 * "a", an Int "b" of 0 and a String "c" of "x" give "?a=1&c=x".
	 */
	public static String toUrlString(iParameters params)
	{
		StringBuffer str = new StringBuffer();
		boolean added = false;
		for (iParameter prm: params)
		{
			switch (prm.getType())
			{
				// A Boolean appears only when true, as "1", so false is expressed by leaving it
				// out.
				case Boolean:
					if (prm.isBoolValue())
					{
						if (!added)
						{
							str.append("?").append(prm.getName()).append("=");
							added = true;
						}
						else
							str.append("&").append(prm.getName()).append("=");
						str.append("1");
					}
					break;
					
				case Date:
					if (prm.getDateValue().validDate())
					{
						if (!added)
						{
							str.append("?").append(prm.getName()).append("=");
							added = true;
						}
						else
							str.append("&").append(prm.getName()).append("=");
						// The date is sent in its SQL form, URL-encoded.
						str.append(Format.URLEncode(prm.getDateValue().getSqlDate()));
					}
					break;
					
				case Double:
					if (prm.getDoubleValue() != 0.0)
					{
						if (!added)
						{
							str.append("?").append(prm.getName()).append("=");
							added = true;
						}
						else
							str.append("&").append(prm.getName()).append("=");
						// Formatted through Format.formatNumber with 6 before URL encoding.
						str.append(Format.URLEncode(Format.formatNumber(prm.getDoubleValue(), 6)));
					}
					break;
					
				case Int:
					if (prm.getIntValue() != 0)
					{
						if (!added)
						{
							str.append("?").append(prm.getName()).append("=");
							added = true;
						}
						else
							str.append("&").append(prm.getName()).append("=");
						str.append(prm.getIntValue());
					}
					break;

				default:
					if (!Common.empty(prm.getValue()))
					{
						if (!added)
						{
							str.append("?").append(prm.getName()).append("=");
							added = true;
						}
						else
							str.append("&").append(prm.getName()).append("=");
						str.append(Format.URLEncode(prm.getValue()));
					}
					break;
			}
		}
		return str.toString();
	}
	
	/**
	 * webDecode and webEncode are plain Base64 through the methods above, so they share the
	 * charset difference between decoding and encoding.
	 */
	public static String webDecode(String value)
	{
		return base64DecodeString(value);
	}
	
	public static String webEncode(String value)
	{
		return base64EncodeString(value);
	}
}
