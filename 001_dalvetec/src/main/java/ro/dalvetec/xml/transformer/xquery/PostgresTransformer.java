package ro.dalvetec.xml.transformer.xquery;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the query of a scenario on a PostgreSQL connection: an SQL statement, whose XML work is
 * done by PostgreSQL's SQL/XML functions (<code>xpath</code>, <code>xmlelement</code>, ...); the
 * values of <code>xml</code> columns come as their text.
 */
public class PostgresTransformer extends JDBCTransformer {

  /**
   * Constructor.
   *
   * @param querySource The query.
   * @param connectionInfo The connection.
   * @param errorListener The error listener, may be <code>null</code>.
   * @param errorsReporter <code>true</code> when the errors are reported to the listener.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  public PostgresTransformer(Source querySource, DBConnectionInfo connectionInfo, ErrorListener errorListener,
      boolean errorsReporter) throws TransformerConfigurationException {
    super(querySource, connectionInfo, errorListener, errorsReporter);
  }
}
