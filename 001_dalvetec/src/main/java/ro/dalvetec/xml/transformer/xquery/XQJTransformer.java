package ro.dalvetec.xml.transformer.xquery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQDataSource;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the XQuery of a scenario on an XQuery API for Java (XQJ) engine: the data source class is
 * the one the connection's driver names, set up with the connection's properties; the parameters
 * are the query's external variables, by their Clark name. Each item of the result is serialized.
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

  /**
   * @see ro.dalvetec.xml.transformer.JDBCTransformer#run(java.lang.String, javax.xml.transform.Result)
   */
  @Override
  protected void run(String queryText, Result result) throws TransformerException {
    DBSourceDriverInfo driver = DbUtil.getDriverInfo(connectionInfo.getDriverName());
    if (driver == null || driver.getDriverClassName() == null) {
      throw new TransformerException("No XQJ data source class for " + connectionInfo.getDriverName());
    }
    try {
      XQDataSource dataSource = (XQDataSource) Class.forName(driver.getDriverClassName())
          .getDeclaredConstructor().newInstance();
      if (connectionInfo.getProperties() != null) {
        for (Map.Entry<String, String> p : connectionInfo.getProperties().entrySet()) {
          dataSource.setProperty(p.getKey(), p.getValue());
        }
      }
      XQConnection connection = connectionInfo.getUsername() == null ? dataSource.getConnection()
          : dataSource.getConnection(connectionInfo.getUsername(), connectionInfo.getPassword());
      try {
        XQPreparedExpression expression = connection.prepareExpression(queryText);
        for (Map.Entry<String, Object> p : parameters.entrySet()) {
          expression.bindString(QName.valueOf(p.getKey()), String.valueOf(p.getValue()), null);
        }
        List<String> items = new ArrayList<>();
        XQResultSequence sequence = expression.executeQuery();
        while (sequence.next()) {
          items.add(sequence.getItemAsString(null));
        }
        expression.close();
        writeItems(result, items);
      } finally {
        connection.close();
      }
    } catch (XQException | ReflectiveOperationException | ClassCastException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }
}
