package ro.dalvetec.xml.transformer.xquery;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the XQuery of a scenario on an eXist connection, through the session of the connection
 * (<code>ro.dalvetec.db.nxd.exist.ExistSession</code>, over the XML:DB API of the eXist client), in the
 * collection the connection starts in: its URL (<code>xmldb:exist://host:port/exist/xmlrpc</code>)
 * followed by its database (<code>/db</code>); the parameters are the query's external variables.
 * Each item of the result is serialized.
 */
public class ExistTransformer extends JDBCTransformer {

  /**
   * Constructor.
   *
   * @param querySource The query.
   * @param connectionInfo The connection.
   * @param errorListener The error listener, may be <code>null</code>.
   * @param errorsReporter <code>true</code> when the errors are reported to the listener.
   * @param scenarioParameters The values of the scenario's parameters by name, when it is a map.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  public ExistTransformer(Source querySource, DBConnectionInfo connectionInfo, ErrorListener errorListener,
      boolean errorsReporter, Object scenarioParameters) throws TransformerConfigurationException {
    super(querySource, connectionInfo, errorListener, errorsReporter);
    setParameters(scenarioParameters);
  }
}
