package ro.dalvetec.xml.transformer.xquery;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the query of a scenario on an Oracle connection: an SQL statement as it is, an XQuery
 * through Oracle XML DB's <code>XMLQuery</code>, each item of its result serialized as a row.
 */
public class OracleTransformer extends JDBCTransformer {

  /**
   * Constructor.
   *
   * @param querySource The query.
   * @param connectionInfo The connection.
   * @param errorListener The error listener, may be <code>null</code>.
   * @param errorsReporter <code>true</code> when the errors are reported to the listener.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  public OracleTransformer(Source querySource, DBConnectionInfo connectionInfo, ErrorListener errorListener,
      boolean errorsReporter) throws TransformerConfigurationException {
    super(querySource, connectionInfo, errorListener, errorsReporter);
  }

  /**
   * @see ro.dalvetec.xml.transformer.JDBCTransformer#toStatement(java.lang.String)
   */
  @Override
  protected String toStatement(String queryText) {
    if (isSql(queryText)) {
      return queryText;
    }
    return "SELECT XMLSerialize(CONTENT COLUMN_VALUE AS CLOB) FROM XMLTable('"
        + queryText.replace("'", "''") + "')";
  }
}
