package ro.dalvetec.xml.transformer.xquery;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the XQuery of a scenario on an XQuery API for Java (XQJ) engine, through the session of the
 * connection (<code>ro.dalvetec.db.nxd.xqj.XQJSession</code>: the data source class is the one the connection's
 * driver names, set up with the connection's properties); the parameters are the query's external
 * variables, by their Clark name. Each item of the result is serialized.
 */
public class XQJTransformer extends JDBCTransformer {

  /**
   * Constructor.
   *
   * @param querySource The query.
   * @param connectionInfo The connection.
   * @param errorListener The error listener, may be <code>null</code>.
   * @param errorsReporter <code>true</code> when the errors are reported to the listener.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  public XQJTransformer(Source querySource, DBConnectionInfo connectionInfo, ErrorListener errorListener,
      boolean errorsReporter) throws TransformerConfigurationException {
    super(querySource, connectionInfo, errorListener, errorsReporter);
  }
}
