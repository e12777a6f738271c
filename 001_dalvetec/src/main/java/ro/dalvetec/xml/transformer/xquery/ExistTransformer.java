package ro.dalvetec.xml.transformer.xquery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XQueryService;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the XQuery of a scenario on an eXist connection, through the XML:DB API of the eXist
 * client, in the collection that the connection's URL names (<code>xmldb:exist://host:port/exist/xmlrpc/db</code>);
 * the parameters are the query's external variables. Each item of the result is serialized.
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

  /**
   * @see ro.dalvetec.xml.transformer.JDBCTransformer#run(java.lang.String, javax.xml.transform.Result)
   */
  @Override
  protected void run(String queryText, Result result) throws TransformerException {
    try {
      registerDatabase();
      Collection collection = DatabaseManager.getCollection(connectionInfo.getURL(), connectionInfo.getUsername(),
          connectionInfo.getPassword());
      if (collection == null) {
        throw new TransformerException("No collection at " + connectionInfo.getURL());
      }
      try {
        XQueryService service = (XQueryService) collection.getService("XQueryService", "1.0");
        for (Map.Entry<String, Object> p : parameters.entrySet()) {
          service.declareVariable(p.getKey(), p.getValue());
        }
        ResourceSet resources = service.query(queryText);
        List<String> items = new ArrayList<>();
        for (ResourceIterator it = resources.getIterator(); it.hasMoreResources();) {
          items.add(String.valueOf(it.nextResource().getContent()));
        }
        writeItems(result, items);
      } finally {
        collection.close();
      }
    } catch (XMLDBException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * Registers the eXist client with the XML:DB database manager, once.
   *
   * @throws XMLDBException The client cannot be registered.
   */
  private static synchronized void registerDatabase() throws XMLDBException {
    for (org.xmldb.api.base.Database database : DatabaseManager.getDatabases()) {
      if (database instanceof org.exist.xmldb.DatabaseImpl) {
        return;
      }
    }
    DatabaseManager.registerDatabase(new org.exist.xmldb.DatabaseImpl());
  }
}
