package ro.dalvetec.xml.transformer.xquery;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the query of a scenario on a DB2 connection: an SQL statement as it is, an XQuery (over
 * <code>db2-fn:xmlcolumn</code> or <code>db2-fn:sqlquery</code>) as DB2 takes it through JDBC,
 * after the <code>XQUERY</code> keyword.
 */
public class DB2Transformer extends JDBCTransformer {

  /**
   * Constructor.
   *
   * @param querySource The query.
   * @param connectionInfo The connection.
   * @param errorListener The error listener, may be <code>null</code>.
   * @param errorsReporter <code>true</code> when the errors are reported to the listener.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  public DB2Transformer(Source querySource, DBConnectionInfo connectionInfo, ErrorListener errorListener,
      boolean errorsReporter) throws TransformerConfigurationException {
    super(querySource, connectionInfo, errorListener, errorsReporter);
  }

  /**
   * @see ro.dalvetec.xml.transformer.JDBCTransformer#toStatement(java.lang.String)
   */
  @Override
  protected String toStatement(String queryText) {
    boolean xquery = !isSql(queryText) && !queryText.trim().toUpperCase(java.util.Locale.ENGLISH).startsWith("XQUERY");
    return xquery ? "XQUERY " + queryText : queryText;
  }
}
