package c9x4.Framework.Search;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

/**
 * base class for all sql based search engines
 */
public abstract class SqlSearch extends AbstractSearchServer implements ISearchServer {

  protected SqlSearch(iSqlConnection cn) {
    super(cn);
  }
  
  /**
   * Holds no resource of its own, so there is nothing to release.
   */
  public void close() {}
}
