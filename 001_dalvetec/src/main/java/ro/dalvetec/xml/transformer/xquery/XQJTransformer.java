package ro.dalvetec.xml.transformer.xquery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.nxd.NativeXmlSession;
import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the XQuery of a scenario on an XQuery API for Java (XQJ) engine, through the session of the
 * connection (part 054's <code>XQJSession</code>: the data source class is the one the connection's
 * driver names, set up with the connection's properties); the parameters are the query's external
 * variables, by their Clark name. Each item of the result is serialized.
 */
public class XQJTransformer extends JDBCTransformer {

  /** The location of the query, against which it resolves what it imports. */
  private final String querySystemId;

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
    querySystemId = querySource == null || querySource.getSystemId() == null ? "" : querySource.getSystemId();
  }

  /**
   * @see ro.dalvetec.xml.transformer.JDBCTransformer#run(java.lang.String, javax.xml.transform.Result)
   */
  @Override
  protected void run(String queryText, Result result) throws TransformerException {
    JdbcSession session;
    try {
      session = DataSourceSessions.getInstance().getSession(connectionInfo.getSessionName(), null);
    } catch (SQLException e) {
      throw new TransformerException(e.getMessage(), e);
    }
    if (!(session instanceof NativeXmlSession)) {
      throw new TransformerException("The connection " + connectionInfo.getSessionName() + " runs no XQuery.");
    }
    HashMap<ParamDescriptor, String> variables = new HashMap<>();
    for (Map.Entry<String, Object> p : parameters.entrySet()) {
      variables.put(new ParamDescriptor(p.getKey()), String.valueOf(p.getValue()));
    }
    NXDResultSet resultSet = ((NativeXmlSession) session).evaluateXQueryAsResultSet(queryText, querySystemId,
        variables, (String) null, null, false, null);
    List<String> items = new ArrayList<>();
    try {
      while (resultSet.next()) {
        items.add(resultSet.getItem());
      }
    } catch (XQueryExecutionException e) {
      throw new TransformerException(e.getMessage(), e);
    } finally {
      resultSet.close();
    }
    writeItems(result, items);
  }
}
