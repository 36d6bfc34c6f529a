/*
 * Round-trip tests for the framework's data formats. Each test builds data on one side (XmlWriter,
 * Apache POI, JsonBuffer) and checks what the matching reader returns.
 */
package c9x4.Framework.DataServices;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.Json.JsonBuffer;
import c9x4.Framework.DataServices.Json.JsonObject;
import c9x4.Framework.DataServices.Xml.XmlReader;
import c9x4.Framework.DataServices.Xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/** The XML, Excel and JSON jobs: what one side writes, the framework reads back. */
public class DataFormatsTest {

  @Test
  public void xmlWrittenIsReadBack() throws Exception {
    XmlWriter xml = new XmlWriter();
    xml.setRoot("order");
    // The tag name has a space and the value has XML special characters. The reader finds the tag
    // as customer_name and returns the value unescaped.
    xml.add("Customer Name", "Hat & <Coat>");
    xml.add("qty", 3);
    // A nested tag, reached on the reading side through a chain of getTag calls.
    xml.openTag("item");
    xml.add("sku", "A1");
    xml.closeTag("item");

    XmlReader reader = new XmlReader();
    reader.parse(xml.export());
    assertEquals("Hat & <Coat>", reader.getTag("customer_name").getValue());
    assertEquals(3, reader.getTag("qty").getInt());
    assertEquals("A1", reader.getTag("item").getTag("sku").getValue());
  }

  @Test
  public void excelSheetIsReadByCell() throws Exception {
    File file = File.createTempFile("c9x4", ".xls");
    try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
      HSSFSheet sheet = book.createSheet("people");
      // Rows 1 and 2 are written and row 0 is left out, so the reader counts 2 rows.
      HSSFRow row = sheet.createRow(1);
      row.createCell(0).setCellValue("Ann");
      row.createCell(1).setCellValue(42);
      sheet.createRow(2).createCell(0).setCellValue(true);
      book.write(out);
    }
    ExcelReader xls = new ExcelReader();
    try {
      xls.loadFile(file.getPath());
      assertEquals(2, xls.getTotalRows());
      // Arguments are column first, then row: column 0 of row 1 is "Ann".
      assertEquals("Ann", xls.getValue(0, 1));
      assertEquals(42, xls.getIntValue(1, 1));
      assertTrue(xls.getBoolValue(0, 2));
      // Column 5 of row 1 was never written and reads as an empty string rather than failing.
      assertEquals("", xls.getValue(5, 1));
    } finally {
      xls.close();
      file.delete();
    }
  }

  @Test
  public void jsonBuiltIsParsedBackWithLargeNumbers() throws Exception {
    JsonBuffer item = new JsonBuffer();
    item.add("name", "hat");
    iList<JsonBuffer> items = new iList<>();
    items.add(item);
    JsonBuffer order = new JsonBuffer();
    order.add("total", 1234.5);
    order.add("qty", 1500);
    order.add("items", items);
    // The double is written with six decimals and the int with no separators. The builder
    // preserves insertion order, so the text starts this way.
    assertTrue(order.toString(), order.toString().startsWith("{\"total\":1234.500000,\"qty\":1500,"));

    JsonObject parsed = new JsonObject();
    parsed.parse(order.toString());
    assertEquals(1234.5, parsed.getDouble("total"), 0);
    assertEquals(1500, parsed.getInt("qty"));
    // The items array is reached by name, then by index.
    assertEquals("hat", parsed.getObject("items").getObject(0).get("name"));

    parsed = new JsonObject();
    parsed.parse("{\"city\": \"Austin\"}");
    // Spaces after the colon are accepted by the parser.
    assertEquals("Austin", parsed.get("city"));
  }
}
