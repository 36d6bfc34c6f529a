package c9x4.Framework.UI;

import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.FrameworkConfig;

/**
 * Base of the data providers: whether they run their inline statements or stored procedures,
 * and paging of a statement's rows.
 */
public abstract class ProviderBase {

  /** True: providers run their inline SQL; false: the stored procedures. */
  protected boolean defaultProviderStatements = true;

  protected ProviderBase() {
  }

  /**
   * Sets the pager's total from the count statement (its first column), then returns the rows of
   * the pager's current page of the statement.
   */
  protected iSqlResult pageRecords(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
    pager.setTotalRecords(cn.getReturn(countStatement));
    pager.calculate();
    int offset = Math.max(pager.getStartRecord() - 1, 0);
    if (cn.getType() == FrameworkConfig.DatabaseTypes.Oracle) {
      return cn.getResult(statement + " offset " + offset + " rows fetch next " + pager.getRecordsPerPage() + " rows only");
    }
    return cn.getResult(statement + " limit " + pager.getRecordsPerPage() + " offset " + offset);
  }
}
