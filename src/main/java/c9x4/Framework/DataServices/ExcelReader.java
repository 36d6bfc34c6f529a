package c9x4.Framework.DataServices;

import c9x4.Framework.Core.Conversion;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * The ExcelReader class is for reading Excel Files in read-only mode.
 * <p>
 *  * Relies on the HSSF classes that are not including in this framework.
 * </p>
 * <p>
 * <h1>Examples</h1>
 * <ul>
 * <li>See Data folder example.xls for additional tips.</li>
 * <li>Load a file and save values to a DB. Be sure to close the connection.</li>
 * <pre class="brush: java">
 *  ExcelReader xls = new ExcelReader();
 *  DataSet db = null;
 *  try {
 *  db = new DataSet(FrameworkConfig.connection);
 *  xls.loadFile("./src/main/java/c9x4/Data/example.xls");
 *  String sql = "insert into TMP_EXAMPLE(" +
 *  "firstName, lastNmae, emaill, phone) " +
 *  "values (?, ?, ?, ?)";
 *  for (int ii = 2; ii <= xls.getTotalRows(); ii++) {
 *  db.clear();
 *  db.add("firstName", xls.getValue(0, ii));
 * db.add("lastName", xls.getValue(1, ii));
 * db.add("email", xls.getValue(2, ii));
 * db.add("phone", xls.getValue(3, ii));
 * db.execute(sql);
 * }
 * }
 * finally {
 * if (xls != null) {
 * xls.close();
 * xls = null;
 * }
 * if (db != null) {
 * db.close();
 * db = null;
 * }
 * }
 * </pre>
 *
 *  <li>Load a file, read the values and output to console.</li>
 *
 * <pre class="brush: java">
 *  ExcelReader xls = null;
 *  try {
 *  xls = new ExcelReader();
 *  xls.loadFile("./src/main/java/c9x4/Data/example.xls");
 *  for (int ii = 2; ii <= xls.getTotalRows(); ii++) {
 *  System.out.println(xls.getValue(0, ii));
 * System.out.println(xls.getValue(1, ii));
 * System.out.println(xls.getValue(2, ii));
 * System.out.println(xls.getValue(3, ii));
 * }
 * }
 * finally {
 * if (xls != null) {
 * xls.close();
 * xls = null;
 * }
 * }
 *  </pre>
 *
 * </ul>
 * </p>
 */
public class ExcelReader {

    /**
     * The workbook and sheet stay in memory after loadFile closes the stream, so every cell read
     * comes from this copy and not from the file.
     */
    private HSSFWorkbook workbook;
    private int totalRows = 0;
    private HSSFSheet sheet;
    private InputStream xls;

    public ExcelReader() {}

    /**
     * Exceptions are swallowed, so this can be called from a finally block and called more than
     * once.
     */
    public void close() {
        try {
            if (xls != null) {
                xls.close();
                xls = null;
            }
            sheet = null;
            workbook = null;
        }
        catch (Exception e) {}
    }

    public void loadFile(String file) throws Exception {
        loadFile(file, 0);
    }

    /**
     * On any failure, all state is reset before the original exception is rethrown. After that,
     * getTotalRows returns 0 and getValue returns "".
     */
    public void loadFile(String file, int sheetNum) throws Exception {

        try {
            xls = new FileInputStream(file);
            workbook = new HSSFWorkbook(xls);
            sheet = workbook.getSheetAt(sheetNum);
            // This is the zero-based index of the last row. A sheet using rows 0 to 10 gives 10,
            // which is why callers loop with <= rather than <.
            totalRows = sheet.getLastRowNum();
            // The workbook has already been built from the stream, so the stream is closed here
            // while the sheet stays usable.
            xls.close();
            xls = null;
        }
        catch(Exception e) {
            if (xls != null) {
                try { xls.close(); }
                catch (Exception ex) {}
            }
            xls = null;
            totalRows = 0;
            workbook = null;
            sheet = null;
            throw e;
        }
    }

    public int getTotalRows() { return totalRows; }


    /**
     * Returns the value at the cell as text, or an empty string if it cannot be read.
     */
    public String getValue(int col, int row) {
        String value = "";
        try {
            // A missing row or cell throws inside this line and leaves the empty string. col is
            // narrowed to short, so only 0 to 32767 address distinct columns.
            value = (workbook == null || sheet == null) ? "" : sheet.getRow(row).getCell((short)col).toString();
        }
        catch(Exception e) {}
        return value;
    }

    /**
     * These parse the text from getValue, so a missing cell reaches Conversion as an empty string.
     */
    public boolean getBoolValue(int col, int row) { return Conversion.toBool(getValue(col, row)); }
    public double getDoubleValue(int col, int row) { return Conversion.toDouble(getValue(col, row)); }
    public int getIntValue(int col, int row) { return Conversion.toInt(getValue(col, row)); }


    /**
     * Returns the complete cell value regardless of the cellType.  Some times Excel has all numbers in numberic.
     */
    protected String getCellValue(HSSFCell cell) {

        String value = "";
        try {
            switch(cell.getCellType()) {
                case HSSFCell.CELL_TYPE_FORMULA:
                    value = cell.getRichStringCellValue().getString();
                    break;

                case HSSFCell.CELL_TYPE_NUMERIC:
                    value = Conversion.toString(cell.getNumericCellValue());
                    break;

                case HSSFCell.CELL_TYPE_STRING:
                    value = cell.getRichStringCellValue().getString();
                    break;

                case HSSFCell.CELL_TYPE_BLANK:
                    value = "";
                    break;

                case HSSFCell.CELL_TYPE_BOOLEAN:
                    value = Conversion.toString(cell.getBooleanCellValue());
                    break;

                case HSSFCell.CELL_TYPE_ERROR:
                    byte[] tmp = new byte[1];
                    tmp[0] = cell.getErrorCellValue();
                    value = new String(tmp);
                    break;

                default:
                    value = cell.getRichStringCellValue().getString();
            }
        }
        catch(Exception e) {}
        return value;
    }

}
