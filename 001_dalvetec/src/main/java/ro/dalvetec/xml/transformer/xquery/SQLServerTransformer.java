package ro.dalvetec.xml.transformer.xquery;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the query of a scenario on a SQL Server connection: a Transact-SQL statement, whose XQuery
 * runs through the methods of the <code>xml</code> type (<code>query()</code>,
 * <code>value()</code>, <code>nodes()</code>) or <code>FOR XML</code>.
 */
public class SQLServerTransformer extends JDBCTransformer {

  /**
   * Constructor.
   *
   * @param querySource The query.
   * @param connectionInfo The connection.
   * @param errorListener The error listener, may be <code>null</code>.
   * @param errorsReporter <code>true</code> when the errors are reported to the listener.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  public SQLServerTransformer(Source querySource, DBConnectionInfo connectionInfo, ErrorListener errorListener,
      boolean errorsReporter) throws TransformerConfigurationException {
    super(querySource, connectionInfo, errorListener, errorsReporter);
  }
}
