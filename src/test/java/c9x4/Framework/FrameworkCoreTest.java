/*
 * Checks the framework's static helpers: date parsing and formatting in iDate, iCalendar and
 * DateFunctions, country and state lookup by code, reversible string encryption, line-wrapped
 * Base64, and the bounding box GeoLocator builds around a point. Each test stands alone and shares
 * no state with the others.
 */
package c9x4.Framework;

import static org.junit.Assert.*;

import c9x4.Framework.Core.Collection;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.CoreObjects.iCalendar;
import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.Search.Location.GeoBoundary;
import c9x4.Framework.Search.Location.GeoLocator;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class FrameworkCoreTest {

  @Test
  public void datesParseFromDatabaseAndDisplayText() {
    // The database form carries a fractional second, which parsing drops; the SQL output writes
    // the month without a leading zero, and 29 February 2024 fell on a Thursday.
    iDate fromSql = new iDate("2024-02-29 13:05:09.0");
    assertEquals("02/29/2024 13:05:09", fromSql.getDateTime());
    assertEquals("2024-2-29 13:05:09", fromSql.getSqlDateTime());
    assertEquals(Calendar.THURSDAY, fromSql.getWeekday());
    assertEquals("February 29, 2024", fromSql.getFullDate());

    iDate fromDisplay = new iDate(fromSql.getDateTime());
    assertEquals(fromSql.getDateTime(), fromDisplay.getDateTime());
    // 12-hour input converts, 10:30 PM giving 22:30, with missing seconds read as 00; the next
    // line reads the ISO form with a T separator.
    assertEquals("01/05/2024 22:30:00", new iDate("1/5/2024 10:30 PM").getDateTime());
    assertEquals("01/05/2024 10:00:00", new iDate("2024-01-05T10:00").getDateTime());

    // 2023 is no leap year, so its 29 February is invalid; below, 2000 passes as a multiple of 400
    // while 1900, a multiple of 100 only, fails.
    assertFalse(new iDate("2023-02-29").validDate());
    assertFalse(new iDate("not a date").validDate());
    assertFalse(new iDate(13, 1, 2024).validDate());
    assertTrue(DateFunctions.validDate(2, 29, 2000));
    assertFalse(DateFunctions.validDate(2, 29, 1900));
    // Hours run from 0 to 23, so 24:00 is refused.
    assertFalse(DateFunctions.validTime(24, 0));
  }

  @Test
  public void calendarParsesAndUtcRoundTrips() {
    iCalendar cal = new iCalendar();
    assertTrue(cal.parse("12/31/2023 23:59:58"));
    assertEquals("12/31/2023 23:59:58", cal.getDateTime());
    assertEquals("Dec", cal.getMonthStringShort());
    assertEquals("Sunday", cal.getWeekdayString());

    // clear() zeroes every field, milliseconds included, so the UTC string below is exact.
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    c.clear();
    c.set(2024, Calendar.JUNE, 1, 8, 30, 0);
    assertEquals("2024-06-01T08:30:00Z", DateFunctions.toUTC(c));
    iDate back = new iDate(false);
    // The unconverted UTC text, parsed back, must give the same wall-clock time of 08:30.
    DateFunctions.parseUTC(DateFunctions.toUTCNOConversion(c), back);
    assertEquals("06/01/2024 08:30:00", back.getDateTime());
  }

  @Test
  public void countriesAndStatesAreLookedUpByCode() {
    assertEquals("United States", Collection.getCountry("US"));
    // Codes match regardless of case, unknown codes give an empty string, and getState takes only
    // a code, not a full name.
    assertEquals("Germany", Collection.getCountry("de"));
    assertEquals("", Collection.getCountry("XX"));
    assertEquals(249, Collection.getCountries().length());
    assertEquals("Texas", Collection.getState("TX"));
    assertEquals("", Collection.getState("Texas"));
  }

  @Test
  public void encryptionIsDeterministicAndReversible() {
    // The same input encrypts to the same text, and decrypt returns an empty string for text it
    // can't read instead of throwing.
    String once = FrameworkServices.encrypt("s3cret pass");
    assertEquals(once, FrameworkServices.encrypt("s3cret pass"));
    assertNotEquals("s3cret pass", once);
    assertEquals("s3cret pass", FrameworkServices.decrypt(once));
    assertEquals("", FrameworkServices.decrypt("not encrypted"));
  }

  @Test
  public void base64WrapsAndDecodesAcrossLines() {
    byte[] data = new byte[100];
    for (int i = 0; i < data.length; i++) data[i] = (byte) i;
    // 100 bytes make 136 Base64 characters (4 per 3 bytes, rounded up), so the text breaks after
    // its first 76 and decoding must skip the break.
    String text = Conversion.base64Encode(data);
    assertEquals(76, text.indexOf('\n'));
    assertArrayEquals(data, Conversion.base64Decode(text));
  }

  @Test
  public void boundaryBoxSurroundsThePoint() {
    // A 20-mile box around 40, -75 must enclose the point, with the point at the box's latitude
    // midpoint to within 0.01 degrees.
    GeoBoundary b = GeoLocator.calculateBoundary(40.0, -75.0, 20);
    assertTrue(b.getMinLatitude() < 40.0 && b.getMaxLatitude() > 40.0);
    assertTrue(b.getMinLongitude() < -75.0 && b.getMaxLongitude() > -75.0);
    assertEquals(40.0, (b.getMinLatitude() + b.getMaxLatitude()) / 2, 0.01);
  }
}
