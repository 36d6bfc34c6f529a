/*
 * Base for search engines backed by Solr: it opens a SolrConnection from a configured or given
 * URL, and close releases it.
 */
package c9x4.Framework.Search;

import c9x4.Framework.Core.Format;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.SolrConnection;
import c9x4.Framework.FrameworkConfig;

/**
 * base class for all solr based search engines
 */
public abstract class SolrSearch extends AbstractSearchServer implements ISearchServer { 

  protected SolrConnection sc;
  
  protected SolrSearch(iSqlConnection cn) {
    this(cn,FrameworkConfig.solrUrl);
  }

  protected SolrSearch(iSqlConnection cn,String url) {
    super(cn);
    sc = new SolrConnection(Format.formatFolder(url));
  }
  /**
   * sc is set to null after closing, so a second close does nothing.
   */
  public void close() {
    if (sc != null) {
      sc.close();
      sc = null;
    }
  }
}
