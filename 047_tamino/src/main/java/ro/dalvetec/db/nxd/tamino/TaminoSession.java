package ro.dalvetec.db.nxd.tamino;

import com.softwareag.common.instrumentation.contract.ViolatedPrecondition;
import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TAccessor;
import com.softwareag.tamino.db.api.accessor.TAccessorException;
import com.softwareag.tamino.db.api.accessor.TDefineException;
import com.softwareag.tamino.db.api.accessor.TDefineMode;
import com.softwareag.tamino.db.api.accessor.TInsertException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TSchemaDefinition3Accessor;
import com.softwareag.tamino.db.api.accessor.TStreamAccessor;
import com.softwareag.tamino.db.api.accessor.TUpdateException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TXQTypeException;
import com.softwareag.tamino.db.api.accessor.TXQuery;
import com.softwareag.tamino.db.api.accessor.TXQueryException;
import com.softwareag.tamino.db.api.common.TDatabase;
import com.softwareag.tamino.db.api.common.TException;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.connection.TConnectionCloseException;
import com.softwareag.tamino.db.api.connection.TConnectionFactory;
import com.softwareag.tamino.db.api.connection.TIsolationDegree;
import com.softwareag.tamino.db.api.connection.TLocalTransaction;
import com.softwareag.tamino.db.api.connection.TLockMode;
import com.softwareag.tamino.db.api.connection.TServerNotAvailableException;
import com.softwareag.tamino.db.api.connection.TTransactionException;
import com.softwareag.tamino.db.api.connection.TTransactionModeChangeException;
import com.softwareag.tamino.db.api.io.TInputStream;
import com.softwareag.tamino.db.api.io.TStreamReadException;
import com.softwareag.tamino.db.api.io.TStreamWriteException;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectFactory;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;
import com.softwareag.tamino.db.api.response.TResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.apache.commons.httpclient.HttpException;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.LocatorUtil;
import ro.dalvetec.db.SqlEvaluationException;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.DefineSchemaActionType;
import ro.dalvetec.db.actions.HiddenActionType;
import ro.dalvetec.db.actions.ReadOnlyActionType;
import ro.dalvetec.db.base.DbException;
import ro.dalvetec.db.base.DefaultCollectionState;
import ro.dalvetec.db.connection.ConnectionManager;
import ro.dalvetec.db.core.ActionContext;
import ro.dalvetec.db.core.ActionException;
import ro.dalvetec.db.core.ProblemMessage;
import ro.dalvetec.db.dav.DavRootNode;
import ro.dalvetec.db.nxd.ContainerHandler;
import ro.dalvetec.db.nxd.NodeLocator;
import ro.dalvetec.db.nxd.NxdDataSource;
import ro.dalvetec.db.nxd.SchemaLocator;
import ro.dalvetec.db.nxd.TaminoXmlNode;
import ro.dalvetec.db.nxd.result.ResultSet;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.resource.EditorEntry;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.schema.SchemaDescriptor;
import ro.dalvetec.io.ByteArrayOutput;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.query.resolve.QueryResolver;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.webdav.DavNodes;
import ro.dalvetec.webdav.DavTreeModel;
import ro.dalvetec.xml.transformer.DefaultCollectionProvider;

/**
 * Data source for Software AG's Tamino connector.
 * 
 *
 */
public class TaminoSession extends NxdDataSource implements DefaultCollectionProvider, ContainerHandler {

  /**
   * Logger for logging.
   */
  private static Logger log = Logger.getLogger(TaminoSession.class.getName());

  /**
   * Built in function completion provider for Tamino.
   */
  private TaminoFunctionCompletions builtInFunctionProvider = null;

  /** Default collection used for queries. */
  private String defaultCollectionName = "ino:etc";

  /**
   * Tamino connection object.
   */
  TConnection connection;

  /**
   * Built-in WebDAV root.
   */
  private DavRootNode davRoot;

  /**
   * Browse connection.
   */
  private TConnection browseConnection;

  /**
   * Transaction related to browse connection.
   */
  private TLocalTransaction browseTransaction;

  /**
   * Map for keeping files' mimetype.
   */
  private static HashMap<String, String> extensionMimeTypes =
    new HashMap<String, String>();

  /** Empty collection descriptor  */
  private String emptyCollectionSchemaXml =
    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
    "<tsd:collection xmlns:ino=\"http://namespaces.softwareag.com/tamino/response2\"" +
    " xmlns:tsd=\"http://namespaces.softwareag.com/tamino/TaminoSchemaDefinition\" " +
    " name=\"temp\"><tsd:schema use=\"optional\"/></tsd:collection>";

  static String collectionTag = "tsd:collection";

  static String schemaTag = "tsd:schema";

  static String nameAttribute = "name";

  static String useAttribute = "use";

  /** Opened query cursors. */
  Map cursors;

  {
    cursors = new Hashtable();
  }

  /**
   * Create a new TaminoSession object based on a datasource entity and connection manager
   * @param di    ds
   * @param cm     connection manager from the environment
   */
  public TaminoSession(DBConnectionInfo di, ConnectionManager cm)
          throws DbException {
    super(di, cm);
    ensureConnection();
  }

  /**
   * Get a resource based on a locator.
   * 
   * @param locator
   *          Resource identifier.
   * @return Resource instance.
   * @throws DbException
   */
  public Object getResource(NodeLocator locator) throws DbException {
    // there is a collection path
    String collectionName = (String) locator.pathSegments.get(0);
    String collectionPath = (String) locator.pathSegments.get(1);
    String resType = (String) locator.pathSegments.get(2);
    String id = null;
    if (locator.pathSegments.size() > 3) {
      id = (String) locator.pathSegments.get(3);
    }
    // For a schema the locator name is the schema name, looked up in the collection; only the
    // first object of the response is returned.
    if (resType.equals("schema")) {
      TSchemaDefinition3Accessor defAcc =
        connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
      try {
        TResponse queryResponse = defAcc.getSchema(
          collectionName,
          LocatorUtil.decode(locator.name));
        TXMLObject xmlObject = queryResponse.getFirstXMLObject();
        return xmlObject;
      } catch (TQueryException e) {
        throw new DbException(e, this);
      }
    } else {
      // A name starting with '@' selects the object by ino:id; for "@42" the query becomes
      // doctype[@ino:id="42"]. Otherwise ino:docname is matched, and an id segment, when present,
      // must match as well.
      boolean byId = locator.name.startsWith("@");
      String docName = LocatorUtil.decode(locator.name);
      StringBuffer query = new StringBuffer();
      String xqueryDoctype = collectionPath;
      query.append(xqueryDoctype).append("[@");
      if (byId) {
        // find by id
        query.append("ino:id=\"").append(docName.substring(1)).append("\"");
      } else {
        // find by docname && id
        if (id != null) {
          query.append("ino:id=\"").append(id).append("\" and @");
        }
        query.append("ino:docname=\"").append(docName).append("\"");
      }
      query.append("]");
      if (resType.equals("XML")) {
        TXMLObjectAccessor queryObjAccessor =
          connection.newXMLObjectAccessor(
            TAccessLocation.newInstance(collectionName),
            TDOMObjectModel.getInstance());
        TResponse queryResponse;
        try {
          queryResponse = queryObjAccessor.query(TQuery.newInstance(query
                  .toString()));
          TXMLObject firstXMLObject = queryResponse.getFirstXMLObject();
          return firstXMLObject;
        } catch (TQueryException e) {
          throw new DbException(e, this);
        }
      } else if (resType.equals("nonXML")) {
        TNonXMLObjectAccessor queryObjAccessor =
          connection.newNonXMLObjectAccessor(TAccessLocation
                  .newInstance(collectionName));
        TResponse queryResponse;
        try {
          queryResponse = queryObjAccessor.query(TQuery.newInstance(query
                  .toString()));
          TNonXMLObject firstXMLObject = queryResponse.getFirstNonXMLObject();
          return firstXMLObject;
        } catch (TQueryException e) {
          throw new DbException(e, this);
        }
      }
    }
    // Resource types other than "schema", "XML" and "nonXML" give null.
    return null;
  }

  /**
   * 
   * The connection is not checked by this connector.
   * 
   * @param something
   *          Object suitable for identifying the object.
   * @throws DbException
   */
  public void checkRawConnection(Object something) throws DbException {
  }

  /**
   * Create a connection with the Tamino server. 
   */
  private void ensureConnection() throws DbException {
    if (connection == null) {
      connection = createConnection();
    }
  }

  /**
   * @return A read-only connection used to load the collection.
   * @throws DbException When creating the connection fails.
   */
  public TConnection getBrowseConnection() throws DbException {
    if (browseConnection == null) {
      browseConnection = createConnection();
    }
    // The browse connection is switched once to a local transaction with no isolation and
    // unprotected locks, so browsing neither takes nor waits for locks; the durations are in
    // seconds, 10800 being three hours and 3600 one hour.
    if (!browseConnection.usesLocalTransactionMode()) {
      try {
        browseConnection.setMaximumTransactionDuration(10800);
        browseConnection.setNonActivityTimeout(3600);
        browseTransaction = browseConnection.useLocalTransactionMode();
        browseConnection.setIsolationDegree(TIsolationDegree.NONE);
        browseConnection.setLockMode(TLockMode.UNPROTECTED);
      } catch (TTransactionModeChangeException e) {
        // A failed mode change is only logged; the connection is still returned in its current
        // mode.
        log.error("Unable to set local transaction mode");
        log.error(e, e);
      }
    }
    return browseConnection;
  }

  /**
   * Create a connection to the Tamino server.
   * 
   * @return Connection instance.
   * @throws DbException
   *           Processing failed.
   */
  private TConnection createConnection() throws DbException {
    String url = getSessionInfo().getURL();
    String username = getSessionInfo().getUsername();
    String password = getSessionInfo().getPassword();
    if (password == null) {
      password = "";
    }
    String initialDatabase = getSessionInfo().getInitialDatabase();
    if (url == null || "".equals(url)) {
      throw new DbException("Tamino database server URI not set.",
        "configure-tamino-connection");
    }
    if (initialDatabase == null || "".equals(initialDatabase)) {
      throw new DbException("Tamino database name not set.",
        "configure-tamino-connection");
    }
    boolean foundDatabase = false;
    TDatabase database = null;
    // TDatabase - database representative for the accessor framework.
    // TConnection - connection handle for a database within a transaction.

    TConnectionFactory connectionFactory = TConnectionFactory.getInstance();
    try {
      // validate the URL, then find the right database
      new URL(url);

      // User info already in the URL is replaced by the configured username and password before
      // the database list is asked for.
      url = URLUtil.attachUserInfo(URLUtil.clearUserInfo(url), username,
        password.toCharArray(), true).toString();
      Set<TDatabase> databasesSet = connectionFactory.getDatabases(url,
        username, password);

      for (TDatabase curentDb : databasesSet) {
        if (curentDb.getName().equals(initialDatabase)) {
          foundDatabase = true;
          // found database requested
          database = curentDb;
          break;
        }
      }

      // The configured database name must match a name reported by the server exactly, case
      // included.
      if (!foundDatabase) {
        throw new DbException(
          "Failed to initialize database driver.Database name unknown: "
                  + initialDatabase, "configure-tamino-connection");
      }
      // The local variable hides the field, so this method never changes the session's own
      // connection.
      TConnection connection =
        connectionFactory.newConnection(database, username, password);
      if (log.isDebugEnabled()) {
        log.debug("Create new Connection " + connection);
      }
      return connection;
    } catch (TServerNotAvailableException e) {
      e.printStackTrace();
      throw new DbException(
        "Failed to initialize database driver. "
                + describeServerError(e), "configure-tamino-datasource");
    } catch (MalformedURLException e) {
      throw new DbException(
        "Failed to initialize database driver. " + e.getMessage(),
        "configure-tamino-datasource");
    }
  }

  /**
   * Describe a server connection error.
   * 
   * @param exc
   *          Exception to describe.
   * @return Description.
   */
  private String describeServerError(TServerNotAvailableException exc) {
    StringBuffer buf = new StringBuffer(exc.getMessage());
    if (exc.getRootCause() != null) {
      buf.append(exc.getRootCause().getMessage());
    }
    return buf.toString();
  }

  /**
   * Obtain the list of collections.
   * 
   * @param hidden
   *          Not used.
   * @return List of collections.
   * @throws DbException
   * @throws ActionException
   */
  public List getInternalList(boolean hidden) throws DbException,
          ActionException {
    ensureConnection();
    List nodes = new ArrayList();
    TSchemaDefinition3Accessor sda =
      connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
    try {
      Iterator collectionsIter = sda.getCollectionNames();
      while (collectionsIter.hasNext()) {
        String collectionName = (String) collectionsIter.next();
        // the WebDAV collection is represented by the WebDAV root node
        if (collectionName.equals("ino:dav")) {
          nodes.add(getDavRoot());
        } else {
          boolean showHiddenCollections = getSessionInfo().isAdditionalCheck();
          boolean showHiddenNodes =
            showHiddenCollections
                || !isHiddenCollection((String) collectionName);
          if (showHiddenNodes) {
            TaminoCollectionNode be =
              new TaminoCollectionNode(this, connection, collectionName);
            be.setDataSource(this);
            nodes.add(be);
          }
        }
      }
    } catch (TQueryException e) {
      // A failed listing is shown as a problem message and the collections read so far are still
      // returned.
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      presentMessage(new ProblemMessage(e, null));
    }

    return nodes;
  }

  /**
   * Get the WebDAV root connected to the same URL and database as the DB root.
   * 
   * @return The entry point in the WebDAV archive.
   */
  private DavRootNode getDavRoot() {
    if (davRoot == null) {
      try {
        String url = getSessionInfo().getURL();
        // WebDAV entry point of the Tamino database
        String suffixInternal = "ino:dav";
        String wdDatabase =
          url + "/" + getSessionInfo().getInitialDatabase() + "/"
                  + suffixInternal + "/" + suffixInternal;

        String password = getSessionInfo().getPassword();
        if (password == null) {
          password = "";
        }

        URL davURL =
          URLUtil.attachUserInfo(new URL(wdDatabase),
            getSessionInfo().getUsername(), password.toCharArray(), true);

        final DavTreeModel tamDAVTreeModel =
          new DavTreeModel(davURL, true);
        // Build the DAV hierarchy corresponding to the Tamino collection to
        // which this data source connects
        davRoot =
          new DavRootNode(this, tamDAVTreeModel,
            (DavNodes.FolderNode) tamDAVTreeModel.getRoot()) {
            @Override
            public Action getAction(Class actionType) {
              // Read-only and hidden actions are not offered on the WebDAV root
              Action action;
              if (ReadOnlyActionType.class.equals(actionType)
                      || HiddenActionType.class.equals(actionType)) {
                action = null;
              } else {
                action = super.getAction(actionType);
              }
              return action;
            }
          };
      } catch (MalformedURLException e) {
        if (log.isDebugEnabled()) {
          log.debug(e, e);
        }
        getDBMessagePresenter().presentProblem(new ProblemMessage(e, null), true);
      }
    }
    return davRoot;
  }

  /**
   * Evaluate (execute) an SQL statement. Not supported by this connector.
   * 
   * @param select
   *          Select statement.
   * @param baseURI
   *          Context base URI.
   * @param parameterValues
   *          Parameter values map, <key:parameter namespace+local name,
   *          value:object>.
   * @return Always null.
   * @throws TransformerException
   */
  public Object evaluateSQL(String select, String baseURI,
          HashMap parameterValues) throws TransformerException, SqlEvaluationException {
    return null;
  }

  /**
   * Validate a query by preparing it on the server.
   * 
   * @see ro.dalvetec.db.nxd.NxdDataSource#validateQuery(java.lang.String,
   *      java.lang.String)
   */
  public boolean validateQuery(String query, String baseURI)
          throws ErrorListException {
    boolean validated = true;

    ArrayList<DocumentPositionedInfo> errors =
      new ArrayList<DocumentPositionedInfo>();

    TLocalTransaction queryTransaction = null;
    try {
      ensureConnection();
      TStreamAccessor queryObjAccessor =
        connection.newStreamAccessor(TAccessLocation
                .newInstance(defaultCollectionName));

      // The query is prepared inside a local transaction that the finally block always rolls back,
      // after which the connection goes back to auto-commit, so validation never commits anything.
      queryTransaction = connection.useLocalTransactionMode();

      TXQuery xquery = connection.prepareQuery(query);
      TInputStream responseStream = queryObjAccessor.prepare(xquery);
      if (responseStream.hasFailureException()) {
        DocumentPositionedInfo err =
          createErrorInfo(
            responseStream.getFailureException().getMessage(),
            baseURI);
        errors.add(err);
      }
    } catch (TXQueryException e) {
      DocumentPositionedInfo err = createErrorInfo(e.getMessage(), baseURI);
      errors.add(err);
    } catch (TTransactionModeChangeException e) {
      DocumentPositionedInfo err =
        new DocumentPositionedInfo(2, e.getMessage());
      errors.add(err);
    } catch (DbException dbEx) {
      // A connection failure is only presented as a message and the method still returns true.
      presentMessage(new ProblemMessage(dbEx, getXPathExpression()));
    } finally {
      if (queryTransaction != null) {
        try {
          queryTransaction.rollback();
        } catch (TTransactionException e) {
          log.error(e, e);
        }
        try {
          connection.useAutoCommitMode();
        } catch (TTransactionModeChangeException e) {
          log.error(e, e);
        }
      }
    }

    if (!errors.isEmpty()) {
      throw new ErrorListException(errors);
    }
    return validated;
  }

  /**
   * made for consumers that need the entire contents of a document in a DOM
   * tree
   * 
   * @see ro.dalvetec.db.nxd.NxdDataSource#getInputStream(ro.dalvetec.db.nxd.NodeLocator)
   */
  public InputStream getInputStream(NodeLocator locator) throws IOException {
    InputStream toReturn;
    try {
      Object resource = getResource(locator);
      if (resource instanceof TXMLObject) {
        TXMLObject nativeObj = (TXMLObject) resource;
        Object e = nativeObj.getElement();

        ((Element) e).removeAttribute("ino:id");
        ((Element) e).removeAttribute("ino:docname");
        ((Element) e).removeAttribute("xmlns:ino");
        ByteArrayOutput osw = new ByteArrayOutput();
        nativeObj.writeTo(osw);
        toReturn = osw.toInputStream();
        return toReturn;
      } else if (resource instanceof TNonXMLObject) {
        TNonXMLObject nativeObj = (TNonXMLObject) resource;
        ByteArrayOutput osw = new ByteArrayOutput();
        nativeObj.writeTo(osw);
        toReturn = osw.toInputStream();
        return toReturn;
      }
    } catch (DbException e) {
      throw new IOException(e.getMessage());
    } catch (TStreamWriteException e) {
      throw new IOException(e.getMessage());
    }
    // Reached when getResource returns null or an unknown object type.
    throw new IOException("Resource not found :" + locator.getLocation());
  }

  /**
   * Get an OutputStream the contents of a resource can be written to.
   * 
   * @see ro.dalvetec.db.nxd.NxdDataSource#getOutputStream(ro.dalvetec.db.nxd.NodeLocator)
   */
  public OutputStream getOutputStream(NodeLocator locator) throws IOException {
    return new ResourceOutputStream(locator);
  }

  /**
   * @return true if the connection is still open.
   * @see ro.dalvetec.db.nxd.NxdDataSource#isConnected()
   */
  public boolean isConnected() {
    return !connection.isClosed();
  }

  /**
   * Bind a parameter to the query.
   * 
   * @param query
   *          Query to bind to.
   * @param varDef
   *          Variable to bind as parameter.
   * @param paramValue
   *          Value for the parameter.
   * @throws TXQTypeException
   */
  private void bindParameter(TXQuery query, ParamDescriptor varDef,
          String paramValue) throws TXQTypeException {
    QName qname = null;
    if (varDef.getNamespace() != null) {
      if (varDef.getPrefix() != null) {
        qname =
          new QName(varDef.getNamespace(),
            varDef.getLocalName(), varDef.getPrefix());
      } else {
        qname = new QName(varDef.getNamespace(), varDef.getLocalName());
      }
    } else {
      qname = new QName(varDef.getLocalName());
    }

    // Values are bound with the narrowest type that holds them exactly: "true" or "false" as boolean, then
    // int, long, float, double, and string last. "7" binds as int, "3000000000" as long, "1.5" as
    // float.
    if ("true".equals(paramValue) || "false".equals(paramValue)) {
      query.bindBoolean(qname, Boolean.valueOf(paramValue));
    } else {
      try {
        // Try first as an int
        query.bindInt(qname, Integer.parseInt(paramValue));
      } catch (NumberFormatException e) {
        try {
          // Try as a long
          query.bindLong(qname, Long.parseLong(paramValue));
        } catch (NumberFormatException e1) {
          try {
            // Try as a float
            float floatValue = Float.parseFloat(paramValue);
            if (floatValue != Double.parseDouble(paramValue)) {
              throw new NumberFormatException(paramValue);
            }
            query.bindFloat(qname, floatValue);
          } catch (NumberFormatException e2) {
            try {
              // Try as a double
              query.bindDouble(qname, Double.parseDouble(paramValue));
            } catch (NumberFormatException e3) {
              // Else bind it as string
              query.bindString(qname, paramValue);
            }
          }
        }
      }
    }
  }

  /**
   * Close the connection.
   */
  @Override
  public void closeConnector() {
    removeAllCursors();
    if (connection != null && !connection.isClosed()) {
      if (log.isDebugEnabled()) {
        log.debug("Close general connection " + connection);
      }
      try {
        connection.close();
      } catch (TConnectionCloseException e) {
        log.debug(e, e);
      }
    }
    // The browse transaction is rolled back before closing because it was opened in local
    // transaction mode and never commits.
    if (browseConnection != null && !browseConnection.isClosed()) {
      if (browseTransaction != null) {
        try {
          browseTransaction.rollback();
        } catch (TTransactionException e) {
          log.error(e, e);
        }
      }
      if (log.isDebugEnabled()) {
        log.debug("Close browse connection " + browseConnection);
      }
      try {
        browseConnection.close();
      } catch (TConnectionCloseException e) {
        log.debug(e, e);
      }
    }
    super.closeConnector();
  }

  /**
   * Create NodeLocator from a resource url.
   * 
   * @param url
   *          Url of the resource.
   * @return the locator of the resource.
   * @see ro.dalvetec.db.nxd.NxdDataSource#createNXDLocator(java.lang.String)
   */
  public NodeLocator createNXDLocator(String url) {
    if (log.isDebugEnabled()) {
      log.debug("Create locator from " + url);
    }
    NodeLocator locator = new NodeLocator(url);
    StringTokenizer st = new StringTokenizer(url, "/");
    ArrayList<String> list = new ArrayList<String>(1);

    // The URL must hold at least five segments separated by '/'; fewer make nextToken throw
    // NoSuchElementException. Empty segments are skipped by StringTokenizer, so "a//b" counts as
    // two tokens.
    list.add(st.nextToken()); // collection name
    list.add(st.nextToken()); // document type
    list.add(st.nextToken()); // type
    list.add(st.nextToken()); // ino:id

    locator.pathSegments = list;
    // Only the fifth token is taken as the name, so a name with '/' in it is cut at the first
    // slash.
    locator.name = LocatorUtil.decode(st.nextToken());
    return locator;
  }

  /**
   * @return The URL of the resource, or null if it cannot be created.
   * @see ro.dalvetec.db.nxd.NxdDataSource#createResourceURL(ro.dalvetec.db.nxd.NodeLocator)
   */
  @Override
  public URL createResourceURL(NodeLocator locator) {
    try {
      // Rebuilds the same five-segment layout that createNXDLocator parses, with the name encoded
      // again.
      URL customURL =
        LocatorUtil.createURL(getSessionInfo(),
          (String) locator.pathSegments.get(0) + '/'
                  + (String) locator.pathSegments.get(1) + '/'
                  + (String) locator.pathSegments.get(2) + '/'
                  + (String) locator.pathSegments.get(3) + '/'
                  + LocatorUtil.encode(locator.name));
      if (log.isDebugEnabled()) {
        log.debug("Url created for resource: " + customURL.toString());
      }
      return customURL;
    } catch (MalformedURLException e) {
      if (log.isDebugEnabled()) {
        log.debug("Malformed URL :", e);
      }
      presentMessage(new ProblemMessage(2,
        "Could not create a custom URL for locator " + locator + " "
                + e.getMessage(),
        null));
    }
    return null;
  }

  /**
   * @param two_semicolons Collection name.
   * @return true for the internal collections, which are hidden by default.
   */
  private boolean isHiddenCollection(String two_semicolons) {
    // Collections starting with "ino:", except "ino:etc", and those starting with "xdav:" are
    // hidden unless the additional check of the session is on.
    return two_semicolons.startsWith("ino:") && !two_semicolons.equals("ino:etc") || two_semicolons.startsWith("xdav:") ;
  }

  /**
   * Constructs a fully formed error message from a TException.
   * 
   * @param e
   *          exception to decompose
   * @result e.getMessage() + e.getRootCause().getMessage()
   */
  public static String obtainErrorMessage(TException e) {
    // if log4j.debug=true add more info
    if (log.isDebugEnabled()) {
      log.debug(e, e);
    }

    String result = "";
    String msg = e.getMessage();
    if (log.isDebugEnabled()) {
      log.debug(e, e);
    }

    // The root cause message is appended after a space even when the main message is null.
    if (msg != null) {
      result = msg;
    }
    Throwable cause = e.getRootCause();
    if (cause != null) {
      result += " " + cause.getMessage();
    }
    return result;
  }

  /**
   * Update an object in tamino given a id and document name
   */
  public static Element buildUpdateObject(String docName, String id,
          Element element) throws ParserConfigurationException, SAXException,
          IOException {
    StringBuffer xmlRequest = new StringBuffer();
    xmlRequest
      .append("<ino:request xmlns:ino=\"http://namespaces.softwareag.com/tamino/response2\">");
    xmlRequest.append("<ino:object ino:id=\"").append(id).append("\"");
    // Without a docname only ino:id is written, so the object is matched by id alone.
    if (docName != null) {
      xmlRequest.append(" ino:docname=\"").append(docName).append("\"");
    }
    xmlRequest.append("></ino:object>").append("</ino:request>");
    Document doc =
      DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
        new InputSource(new StringReader(xmlRequest.toString())));
    Element root = doc.getDocumentElement();
    // The imported element becomes the only child of ino:object, and the ino:request root is
    // returned for insertion.
    Element object =
      (Element) root.getElementsByTagName("ino:object").item(0);
    Element docToAdd = element;
    docToAdd = (Element) doc.importNode(docToAdd, true);
    docToAdd.removeAttribute("ino:id");
    docToAdd.removeAttribute("ino:docname");
    docToAdd.removeAttribute("xmlns:ino");
    object.appendChild(docToAdd);
    return root;
  }

  /**
   * Adds the action for creating a new collection to the inherited actions.
   */
  @Override
  public Action getAction(Class type) {

    if (DefineSchemaActionType.class.equals(type)) {
      // Add action for creating a new collection.
      return this.new NewCollectionAction();
    } else {
      return super.getAction(type);
    }
  }

  /**
   * Create new collection
   */
  public boolean addContainer() {
    // Create a new collection given a name
    SchemaLocator name =
      getDialogsProvider().askNewCollection(null, true);
    if (name == null || "".equals(name.getCollectionName())) {
      if (log.isDebugEnabled()) {
        log.debug("Invalid new container name: " + name);
      }
      return false;
    }
    try {
      ensureConnection();
      TSchemaDefinition3Accessor accessor =
        connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
      Reader dbStartXml = new StringReader(emptyCollectionSchemaXml);
      // build the schema to insert
      TXMLObject schema = buildCollectionSchema(name, dbStartXml);
      // A null schema, from a parse failure that was only logged, makes the method return false
      // without any message.
      if (schema != null) {
        // The name is compared with the existing collections before the define, so a duplicate is
        // reported instead of being overwritten.
        Iterator collNameIter = accessor.getCollectionNames();
        String tmpCollName;
        while (collNameIter.hasNext()) {
          tmpCollName = (String) collNameIter.next();
          if (name.getCollectionName().equals(tmpCollName)) {
            presentMessage(new ProblemMessage(2,
              Messages.getString("Collection_already_exists") + " " + tmpCollName,
              Messages.getString("New_collection")));
            return false;
          }
        }
        // define without the force option
        accessor.define(schema);
        return true;
      } 
    } catch (TDefineException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      presentMessage(new ProblemMessage(e, Messages.getString("New_collection")));
    } catch (DbException dbEx) {
      presentMessage(new ProblemMessage(dbEx, Messages.getString("New_collection")));
    } catch (TQueryException e) {
      presentMessage(new ProblemMessage(e, Messages.getString("New_collection")));
    }

    return false;
  }

  /**
   * Takes a new collection name and creates an init schema to pass server later
   * 
   * @param newCollInfo
   *          information about the new collection
   * @param dbStartXml
   *          an init schema to start with database creation
   * @return a xml object ready to be added to server
   */
  public static TXMLObject buildCollectionSchema(SchemaLocator newCollInfo,
          Reader dbStartXml) {
    String referenceElement = collectionTag;
    String refAttribute = nameAttribute;
    TXMLObject newXMLObject = null;
    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    try {
      // Do not resolve external entities
      docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
    }
    DocumentBuilder docBuilder;
    try {
      docBuilder = docFactory.newDocumentBuilder();
      Document doc = docBuilder.parse(new InputSource(dbStartXml));
      NodeList matches = doc.getElementsByTagName(referenceElement);
      Element dbNode = (Element) matches.item(0);
      if (dbNode != null) {
        // set the new name
        Attr nameAttr = dbNode.getAttributeNode(refAttribute);
        if (nameAttr != null) {
          nameAttr.setValue(newCollInfo.getCollectionName());
        }
      }
      // A schema file type of -1 leaves the use attribute of the template as it is.
      if (newCollInfo.getSchemaFileType() != -1) {
        // Set use of schema file
        matches = doc.getElementsByTagName(schemaTag);
        dbNode = (Element) matches.item(0);
        if (dbNode != null) {
          Attr useAttr = dbNode.getAttributeNode(useAttribute);
          if (useAttr != null) {
            useAttr.setValue(newCollInfo.getSchemaUse());
          }
        }
      }
      // build the new XML
      newXMLObject = TXMLObjectFactory.getInstance().newXMLObject(doc);
    } catch (ParserConfigurationException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
    } catch (IOException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
    } catch (SAXException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
    }

    return newXMLObject;
  }

  /**
   * Importing files this way is not supported.
   * 
   * @see ro.dalvetec.db.nxd.ContainerHandler#addResources()
   */
  public boolean addResources() {
    return false;
  }

  /**
   * Does nothing for this connector.
   * 
   * @see ro.dalvetec.db.nxd.NxdDataSource#delete()
   */
  public void delete() {
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdDataSource#open(ro.dalvetec.exml.editor.resource.EditorEntry)
   */
  public boolean open(EditorEntry entry) {
    return false;
  }

  /**
   * Create the error info for a query error message.
   * 
   * @param message
   *          Human message included in the TransformerException.
   * @param baseURI
   *          Base URI context in which the function to create the error info
   *          was invoked.
   * @return Fake DocumentPositionedInfo instance that contains as much info as
   *         the error message could provide.
   */
  private DocumentPositionedInfo createErrorInfo(String message, String baseURI) {
    DocumentPositionedInfo err = new DocumentPositionedInfo(2, message);
    err.setSystemID(baseURI);
    ErrorSourceLocator locator = new ErrorSourceLocator(message, baseURI);
    err.setLine(locator.getLineNumber());
    err.setColumn(locator.getColumnNumber());
    return err;
  }

  /**
   * @see ro.dalvetec.xml.transformer.DefaultCollectionProvider#setDefault(java.lang.String)
   */
  public void setDefault(String collectionName) {
    defaultCollectionName = collectionName;
  }

  /**
   * @return The default connected collection.
   * @see ro.dalvetec.xml.transformer.DefaultCollectionProvider#getDefaultCollection()
   */
  public TaminoCollectionNode getDefaultCollection() {
    TaminoCollectionNode defaultColl = null;
    
    if (childNodes != null) {
      for (Iterator iterator = childNodes.iterator(); iterator
              .hasNext();) {
        DefaultCollectionState childDeafultCollection = (DefaultCollectionState) iterator
                .next();
        if (childDeafultCollection instanceof TaminoCollectionNode) {
          TaminoCollectionNode tmpColl = (TaminoCollectionNode) childDeafultCollection;
          // Matches only nodes already loaded in childNodes; before the list is loaded, or for an
          // unknown name, null is returned.
          if (tmpColl.collectionName.equals(defaultCollectionName)) {
            defaultColl = tmpColl;
            break;
          }
        }
      }
    }
    
    return defaultColl;
  }

  /**
   * @return Default collection name.
   */
  public String getDefaultCollectionName() {
    return defaultCollectionName;
  }

  /**
   * This method queries the schema information of the collection asking
   * for the schema name. If found that the document name is not null it creates
   * the link to the existing schema.
   * 
   * @param locator
   *          in the form: <collection>/<doctype>/<type>/<id>
   * @return a schema descriptor or null if it has not name
   */
  public SchemaDescriptor getSchemaDescriptor(String locator) {
    NodeLocator loc = createNXDLocator(locator);
    SchemaDescriptor schemaInfo = null;
    String collection = (String) loc.pathSegments.get(0);
    String doctype = (String) loc.pathSegments.get(1);
    String xquery =
      "declare namespace tsd=\"http://namespaces.softwareag.com/tamino/TaminoSchemaDefinition\"\n"
              + "declare namespace xs=\"http://www.w3.org/2001/XMLSchema\"\n"
              + "<schema name=\"{collection(\"ino:collection\")/xs:schema"
              + "/xs:annotation/xs:appinfo/tsd:schemaInfo[tsd:collection/@name=\""
              + collection + "\" and tsd:doctype/@name=\"" + doctype
              + "\"]/@name}\"/>";
    TXMLObjectAccessor queryObjAccessor =
      connection.newXMLObjectAccessor(TAccessLocation.newInstance(collection),
        TDOMObjectModel.getInstance());
    TXMLObject firstXMLObject;
    try {
      firstXMLObject =
        queryObjAccessor.xquery(TXQuery.newInstance(xquery))
                .getFirstXMLObject();
      if (firstXMLObject != null) {
        Element documentElement = (Element) firstXMLObject.getElement();
        String schemaName = documentElement.getAttribute("name");
        // An empty name attribute means the doctype has no schema, and null is returned.
        if (schemaName.length() != 0) {
          // found schema name, create the link to the schema
          // NOTE node of type schema has id notKnown
          NodeLocator schemaLocator =
            createNXDLocator(collection
                    + "/"
                    + doctype
                    + "/schema/notKnown/" + schemaName);
          URL schemaURL = createResourceURL(schemaLocator);
          schemaInfo =
            new SchemaDescriptor(new URL[] { schemaURL },
              2, 2);
        }
      }
    } catch (TXQueryException e) {
      log.error(e, e);
    }

    return schemaInfo;
  }

  /**
   * @return The built-in function provider for Tamino.
   */
  public TaminoXmlNode getBuiltInFunctionProvider() {
    if (builtInFunctionProvider == null) {
      builtInFunctionProvider = new TaminoFunctionCompletions();
    }
    return builtInFunctionProvider;
  }

  /**
   * Format error message.
   * 
   * @param e
   *          Exception.
   * @param message
   *          Context message, may be null.
   * @return Formatted message.
   */
  private static String formatError(TException e, String message) {
    if (log.isDebugEnabled()) {
      log.debug(e, e);
    }
    // With a null context message only the exception text is returned; otherwise the result has
    // the form "context : message".
    String result = "";
    if (message != null) {
      result += message + " : ";
    }
    return result + obtainErrorMessage(e);
  }

  /**
   * Import files to implicit collection.
   * 
   * @param collectionName
   *          Collection containing the TSD schema for the imported documents.
   */
  boolean importFiles(String collectionName) {
    boolean succeeded = false;
    File[] files = getDialogsProvider().chooseFiles(0);
    if (files != null && files.length >= 1) {
      // succeeded is true as soon as files were chosen, even if every insert then fails; failures
      // are only reported through the collected message.
      succeeded = true;
      StringBuffer errorMsg = new StringBuffer();
      TXMLObjectAccessor taminoObjects =
        connection.newXMLObjectAccessor(TAccessLocation.newInstance(collectionName), TDOMObjectModel.getInstance()); 
      TXMLObject tamXMLObject;

      for (int i = 0; i < files.length; i++) {
        String fileContext = "While adding file " + files[i].getName();
        try {
          tamXMLObject = TXMLObject.newInstance(files[i]);
          if (instanceExistsInTaminoCollection(taminoObjects,
                  tamXMLObject.getDoctype(), null, files[i].getName())) {
            presentMessage(new ProblemMessage(2,
              Messages.getString("Resource_already_exists") + ": "
                      + files[i].getName(),
              Messages.getString("Import_files")));
            // stop importing files...
            return false;
          }
          tamXMLObject.setDocname(files[i].getName());
          try {
            taminoObjects.insert(tamXMLObject);
          } catch (TInsertException e) {
            Throwable cause = e.getRootCause();
            // retry with a changed name only when the server rejects the path
            boolean cannotRevertAndThrow =
              !((cause instanceof HttpException) && cause.getMessage()
                      .contains("escaped absolute path not valid"));
            if (cannotRevertAndThrow) {
              throw e;
            } else {
              tamXMLObject.setDocname(FileSystemUtil.proposeValidFileName(files[i].getName()));
              taminoObjects.insert(tamXMLObject);
            }
          }
        } catch (TInsertException e) {
          if (log.isDebugEnabled()) {
            log.debug(e, e);
          }
          errorMsg.append(formatError(e, fileContext)).append("\n\n");
        } catch (ViolatedPrecondition e) {
          if (log.isDebugEnabled()) {
            log.debug(e, e);
          }
          errorMsg.append(fileContext + " : " + e.getMessage()).append("\n\n");
        } catch (TQueryException e) {
          // an exception on db while trying to know if this already exists
          if (log.isDebugEnabled()) {
            log.debug(e, e);
          }
          errorMsg.append(formatError(e, fileContext)).append("\n\n");
        }
      }
      if (errorMsg.length() > 0) {
        // present only errors when importing files.
        presentMessage(new ProblemMessage(2, errorMsg
                .toString(), toString()));
      }
    }
    return succeeded;
  }

  /**
   * @param collectionName
   *          Collection containing the non XML files.
   * @param refDocType
   *          Reference doctype for the added files.
   */
  boolean importNonXMLFiles(String collectionName, String refDocType) {
    boolean succeeded = false;
    TNonXMLObject taminoObject = null;

    File[] files = getDialogsProvider().chooseFiles(3);

    if (files != null && files.length > 0) {
      TNonXMLObjectAccessor accessor =
        connection.newNonXMLObjectAccessor(TAccessLocation
                .newInstance(collectionName));
      StringBuffer cannotImport = new StringBuffer();
      FileInputStream inputFileStream = null;
      String contentType = null;
      for (int i = 0; i < files.length; i++) {
        String fileContext = "While adding file " + files[i].getName();

        String ext = URLUtil.getExtension(files[i].getName());
        // get the content type for this extension if registered
        contentType = (String) TaminoNonXmlBrowser.loadExtensionMediaTypes().get(ext);
        if (contentType == null || "".equals(contentType)) {
          // not explicitly registered
          contentType = extensionMimeTypes.get(ext);
          if (contentType == null) {
            String src = files[i].getName();
            // if still not found ask for it
            contentType = getDialogsProvider().askContentType(src);

            // null means the document insert was cancelled
            if (contentType != null) {
              extensionMimeTypes.put(ext, contentType);
            }
          }
        }

        try {
          if (contentType != null) {
            inputFileStream = new FileInputStream(files[i]);
            taminoObject =
              TNonXMLObject.newInstance(inputFileStream, collectionName,
                refDocType, files[i].getName(), contentType);
            if (instanceExistsInTaminoCollection(accessor, taminoObject
                    .getDoctype(), null, files[i].getName())) {
              cannotImport.append(Messages.getString("Resource_already_exists")).append(": ");
              cannotImport.append(files[i].getName()).append("\n");
            } else {
              try {
                accessor.insert(taminoObject);
              } catch (TInsertException e) {
                Throwable cause = e.getRootCause();
                // retry with a changed name only when the server rejects the path
                boolean cannotRevertAndThrow =
                  !((cause instanceof HttpException) && cause.getMessage()
                          .contains("escaped absolute path not valid"));
                if (cannotRevertAndThrow) {
                  throw e;
                } else {
                  // reget the input stream for the file
                  inputFileStream = new FileInputStream(files[i]);
                  taminoObject =
                    TNonXMLObject.newInstance(inputFileStream, collectionName,
                      refDocType, FileSystemUtil.proposeValidFileName(files[i].getName()), contentType);
                  accessor.insert(taminoObject);
                }
              }
              // succeeded becomes true after the first file inserted, so one success among many
              // failures still returns true.
              succeeded = true;
            }
          }
        } catch (TInsertException ex) {
          cannotImport.append(formatError(ex, fileContext)).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(ex, ex);
          }
        } catch (FileNotFoundException e) {
          cannotImport.append(e.getMessage()).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(e, e);
          }
        } catch (ViolatedPrecondition ex) {
          cannotImport.append(fileContext + " " + ex.getMessage()).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(ex, ex);
          }
        } catch (TQueryException ex) {
          cannotImport.append(formatError(ex, fileContext)).append("\n\n");
          if (log.isDebugEnabled()) {
            log.debug(ex, ex);
          }
        }
      }
      if (cannotImport.length() > 0) {
        // present only errors while importing files
        presentMessage(new ProblemMessage(2, cannotImport.toString(),
          Messages.getString("Import_files")));
      }
    }
    return succeeded;
  }

  /**
   * Checks if an object exists in the collection either by id or by docname
   * 
   * @param accessor
   *          Accessor of the collection.
   * @param doctype
   *          Document type.
   * @param id
   *          Object id, may be null.
   * @param docname
   *          Document name, may be null.
   * @return true if the object exists.
   * @throws TQueryException
   */
  public static boolean instanceExistsInTaminoCollection(TAccessor accessor,
          String doctype, String id, String docname) throws TQueryException {
    TResponse query = null;
    boolean exists = false;
    boolean hasThing = false;
    StringBuffer qbuf = new StringBuffer();

    if (id != null) {
      // Given both id and docname, the object has to match both; for id "5" and docname "a.xml"
      // the query is count(doctype[@ino:id="5" and @ino:docname="a.xml"]).
      hasThing = true;
      if (docname != null) {
        qbuf.append(doctype).append("[").append("@ino:id=\"").append(id)
          .append("\" and @ino:docname=\"");
        qbuf.append(docname).append("\"").append("]");
      } else {
        qbuf.append(doctype).append("[").append("@ino:id=\"").append(id)
          .append("\"]");
      }
    } else if (docname != null) {
      hasThing = true;
      // The docname-only query quotes with single quotes while the id queries use double quotes; a
      // name that holds the matching quote character breaks the query.
      qbuf.append(doctype).append("[").append("@ino:docname=").append('\'')
        .append(docname).append('\'').append("]");
    }

    // With neither id nor docname no query is sent and false is returned.
    if (hasThing) {
      // Wrapping in count() makes the server return one number, so the result is read as text and
      // compared with "0".
      qbuf.insert(0, "count(");
      qbuf.append(")");

      if (accessor instanceof TXMLObjectAccessor) {
        query =
          ((TXMLObjectAccessor) accessor).query(TQuery
                  .newInstance(qbuf.toString()));
      } else {
        // Every accessor that is not a TXMLObjectAccessor is cast to TNonXMLObjectAccessor, so
        // other accessor types fail with a ClassCastException.
        query =
          ((TNonXMLObjectAccessor) accessor).query(TQuery
                  .newInstance(qbuf.toString()));
      }
      // we know there will be only one element returned as query
      if (query != null) {
        exists = !(query.getQueryContentAsString().equals("0"));
      }
    }
    return exists;
  }

  /**
   * Cache the cursors.
   * @param cursorHolder Cursor to add.
   */
  public synchronized void addCursor(CursorHolder cursorHolder) {
    if (log.isDebugEnabled()) {
      log.debug("Add cursor with key " + cursorHolder.getCursorName());
    }
    cursors.put(cursorHolder.getCursorName(), cursorHolder);
  }

  public synchronized void removeAllCursors() {
    if (log.isDebugEnabled()) {
      log.debug("Close and remove all cursors");
    }
    // Each cursor is closed before the map is cleared, so no open server cursor remains referenced
    // after this call.
    Collection<CursorHolder> values = cursors.values();
    for (CursorHolder holder : values) {
      holder.closeCursor();
    }
    cursors.clear();
  }

  /**
   * Remove a cursor. It will start with the name of the element and it's parent
   * if any.
   * @param elementName Prefix of the keys of the cursors to remove.
   */
  public synchronized void removeCursor(String elementName) {
    if (log.isDebugEnabled()) {
      log.debug("Close and remove cursor that starts with " + elementName);
    }
    // Keys are collected first and removed afterwards, so the map is not changed while its key set
    // is being iterated.
    Set set = cursors.keySet();
    ArrayList removedKeys = new ArrayList();
    Iterator keys = set.iterator();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      // Prefix matching also removes cursors of nested elements, whose keys start with the parent
      // path built by buildKey.
      if (key.startsWith(elementName)) {
        if (log.isDebugEnabled()) {
          log.debug("Close and remove cursor with key " + key);
        }
        removedKeys.add(key);
      }
    }
    if (!removedKeys.isEmpty()) {
      Iterator iterator = removedKeys.iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        CursorHolder tamCursorHolder = (CursorHolder) cursors.remove(key);
        tamCursorHolder.closeCursor();
      }
    }
  }

  /**
   * Create a key for the cursor from a name hierarchy.
   * 
   * @param context
   *          Context to get the name from.
   * @return A name that can be a valid file name.
   */
  public static String buildKey(ActionContext context) {
    String key;
    String name = context.getName();
    ActionContext parent = context.getParent();
    key = name;
    // The key is the '/'-joined name path from the root down to this context; for parent "db" and
    // child "coll" it is "db/coll".
    while (parent != null) {
      name = parent.getName();
      key = name + "/" + key;
      parent = parent.getParent();
    }
    return key;
  }

  /**
   * Clean up the cache on refresh.
   * @see ro.dalvetec.db.nxd.NxdDataSource#refresh()
   */
  @Override
  public void refresh() {
    // Closing the connector does not reset the fields, so they are set to null here so that the
    // next use opens new connections and rebuilds the DAV root.
    removeAllCursors();
    closeConnector();
    connection = null;
    browseConnection = null;
    davRoot = null;
    super.refresh();
  }

  public static String[] getDatabases(String databaseUrl, String name,
          String pass) throws DbException {
    Set<TDatabase> dbs = null;
    if (databaseUrl == null || "".equals(databaseUrl)) {
      throw new DbException("Tamino database server URI not set.");
    }
    TConnectionFactory connectionFactory = TConnectionFactory.getInstance();
    // find the right database

    try {
      new URL(databaseUrl);
      databaseUrl =
        URLUtil.attachUserInfo(URLUtil.clearUserInfo(databaseUrl), name, pass
                .toCharArray(), true).toString();
      dbs = connectionFactory.getDatabases(databaseUrl, name, pass);
      // Gives the names of all databases the server reports for these credentials, in the order of
      // the returned set.
      Iterator<TDatabase> iterator = dbs.iterator();
      ArrayList<String> dbNames = new ArrayList<String>();
      while (iterator.hasNext()) {
        dbNames.add(iterator.next().getName());
      }
      return (String[]) dbNames.toArray(new String[0]);
    } catch (TServerNotAvailableException e) {
      throw new DbException(e.getMessage());
    } catch (MalformedURLException e) {
      throw new DbException(e);
    }
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdDataSource#evaluateXQueryAsResultSet
   */
  public ResultSet evaluateXQueryAsResultSet(String query, String baseURI,
          HashMap xquerySql, String encoding, String defaultExtension,
          boolean includeXMLDeclaration,
          QueryResolver resolver)
          throws TransformerException {
    try {
      ensureConnection();
      TXMLObjectAccessor queryObjAccessor =
        connection.newXMLObjectAccessor(TAccessLocation
                .newInstance(defaultCollectionName), TDOMObjectModel
                .getInstance());
      TXQuery xquery = TXQuery.newInstance(query);
      // Every key must be a ParamDescriptor and every value a String; other types fail with a
      // ClassCastException.
      if (xquerySql != null) {
        Set keySet = xquerySql.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext()) {
          ParamDescriptor key = (ParamDescriptor) iter.next();
          String value = (String) xquerySql.get(key);
          bindParameter(xquery, key, value);
        }
      }
      TResponse queryResponse = queryObjAccessor.xquery(xquery);
      return new TaminoResultIterator(queryResponse);

    } catch (TXQTypeException e) {
      throw new TransformerException(e.getMessage(), e);
    } catch (TXQueryException e) {
      // The locator passes to callers the line number found in the server message.
      throw new TransformerException(e.getMessage(), new ErrorSourceLocator(e
              .getMessage(), baseURI), e);
    } catch (DbException dbEx) {
      presentMessage(new ProblemMessage(dbEx, getXPathExpression()));
      throw new TransformerException(dbEx.getMessage(), dbEx);
    }
  }

  /**
   * This method is not implemented for Tamino connector.
   * 
   * @see ro.dalvetec.db.nxd.NxdDataSource#evaluateInDebuggingContext(java.lang.String)
   */
  public ResultSet evaluateInDebuggingContext(String query) {
    return null;
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdDataSource#getServerVersion()
   */
  public String getServerVersion() {
    String fullServerVersion = null;
    try {
      fullServerVersion = connection.newSystemAccessor().getFullServerVersion();
    } catch (TAccessorException e) {
      log.error(e, e);
    }
    return fullServerVersion;
  }

  /**
   * Utility class to pass as SourceLocator during Xquery evaluation errors.
   * 
   * 
   */
  private static class ErrorSourceLocator implements SourceLocator {

    /**
     * SystemId for the source locator.
     */
    private String systemId = null;

    /**
     * Line number at which the error occured.
     */
    private int lineNumber = -1;

    /**
     * columnNumber at which the error occured..
     */
    private int columnNumber = -1;

    /**
     * Constructor.
     * 
     * @param errorMsg
     *          Error message which may or may not contain an indication of line
     *          number for the place where the error occured.
     * @param baseURI
     *          BaseURI for the query.
     */
    public ErrorSourceLocator(String errorMsg, String baseURI) {
      systemId = baseURI;
      if (errorMsg != null) {
        String lineNrKeyword = "Line ";
        // The line number is read from text such as "Line 3, ..." or "line 3, ..." up to the next
        // comma; for "Line 3, Column 7" it is 3. The column is never parsed and stays -1.
        int startIndex = errorMsg.indexOf(lineNrKeyword);
        if (startIndex == -1) {
          startIndex = errorMsg.indexOf(lineNrKeyword.toLowerCase());
        }
        if (startIndex != -1) {
          startIndex += lineNrKeyword.length();
          int endIndex = errorMsg.indexOf(',', startIndex);
          if (endIndex != -1) {
            try {
              // A value that is not a plain integer, for example " 3" with a space, keeps the line
              // at -1.
              lineNumber =
                Integer.parseInt(errorMsg
                        .substring(startIndex, endIndex));
            } catch (NumberFormatException e) {
              // Nothing
            }
          }
        }
      }
    }

    /**
     * @see javax.xml.transform.SourceLocator#getColumnNumber()
     */
    public int getColumnNumber() {
      return columnNumber;
    }

    /**
     * @see javax.xml.transform.SourceLocator#getLineNumber()
     */
    public int getLineNumber() {
      return lineNumber;
    }

    /**
     * @see javax.xml.transform.SourceLocator#getPublicId()
     */
    public String getPublicId() {
      return systemId;
    }

    /**
     * @see javax.xml.transform.SourceLocator#getSystemId()
     */
    public String getSystemId() {
      return systemId;
    }

  }

  /**
   * Action that is adding a new collection to the Tamino database.
   * 
   * 
   */
  private class NewCollectionAction implements DefineSchemaActionType {

    /**
     * @see ro.dalvetec.db.actions.DefineSchemaActionType#getPriority()
     */
    public int getPriority() {
      return 6;
    }

    /**
     * @see ro.dalvetec.db.actions.DefineSchemaActionType#getTitle()
     */
    public String getTitle() {
      return Messages.getString("New_collection") + "...";
    }

    /**
     * @see ro.dalvetec.db.actions.DefineSchemaActionType#getName()
     */
    public String getName() {
      return "New_collection";
    }

    /**
     * @see ro.dalvetec.db.actions.DefineSchemaActionType#getShortcut()
     */
    public String getShortcut() {
      return null;
    }

    /**
     * @see ro.dalvetec.db.actions.DefineSchemaActionType#execute()
     */
    public boolean execute() {
      boolean nodeAdded = false;
      nodeAdded = addContainer();

      return nodeAdded;
    }

  }

  /**
   * Output stream for contents of Tamino resources. The close is responsible
   * for distributing the contents to the right object type.
   */
  private class ResourceOutputStream extends DelegatingOutputStream {

    /** Document name. */
    private String docName;

    /** Document type. */
    private String doctype;

    /** Collection name. */
    private final String collectionName;

    /** Resource (object) type. */
    private final String resourceType;

    /** Document ID. */
    private String resourceId;

    /**
     * @param locator
     *          Locator.
     */
    public ResourceOutputStream(NodeLocator locator) {
      // All writes go to an in-memory buffer that close later reads back as an input stream.
      super(new ByteArrayOutput());
      // The locator must carry at least four path segments: collection, doctype, resource type and
      // id, as built by createNXDLocator.
      this.collectionName = (String) locator.pathSegments.get(0);
      this.docName = LocatorUtil.decode(locator.name);
      this.doctype = (String) locator.pathSegments.get(1);
      this.resourceType = (String) locator.pathSegments.get(2);
      this.resourceId = (String) locator.pathSegments.get(3);
    }

    @Override
    public String toString() {
      return getClass().getName() + " uses " + out.getClass().getName()
              + out.hashCode();
    }

    /**
     * @see java.io.OutputStream#close()
     */
    @Override
    public void close() throws IOException {
      ByteArrayInputStream bin = null;
      try {
        ensureConnection();
        // The buffered bytes are sent to the server only here, in close; nothing reaches the
        // database while the stream is being written.
        if (resourceType.equals("schema")) {
          TSchemaDefinition3Accessor defAcc =
            connection
                    .newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
          try {
            TResponse queryResponse = defAcc.getSchema(
              collectionName,
              docName);
            TXMLObject xmlObject = queryResponse.getFirstXMLObject();
            if (xmlObject != null) {
              bin = ((ByteArrayOutput) out).toInputStream();
              xmlObject.readFrom(bin);
              // Redefines the existing schema from the buffered bytes; the flags of TDefineMode
              // are passed as they are given here.
              defAcc.define(xmlObject, new TDefineMode(false, true));
            } else {
              throw new IOException(Messages.getString("Schema") + " " +
                      docName + " " +
                      Messages.getString("does_no_longer_exist"));
            }
          } catch (TDefineException e) {
            throw new IOException(e.getMessage());
          } catch (TQueryException e) {
            throw new IOException(e.getMessage());
          } catch (TStreamReadException e) {
            throw new IOException(e.getMessage());
          }
        } else if (resourceType.equals("XML")) {
          TXMLObjectAccessor queryObjAccessor =
            connection.newXMLObjectAccessor(
              TAccessLocation.newInstance(collectionName),
              TDOMObjectModel.getInstance());

          try {
            String docname = null;
            // Names starting with '@' address the object by ino:id, so no docname is sent;
            // buildUpdateObject then writes only ino:id on the ino:object element.
            if (docName.charAt(0) != '@') {
              docname = docName;
            }
            // The existence check uses resourceId, together with the docname unless the name starts
            // with '@', so both must match an existing object or the write is refused with an
            // IOException.
            if (!instanceExistsInTaminoCollection(queryObjAccessor, doctype,
                    resourceId, docname)) {
              // the resource must still exist
              throw new IOException(Messages.getString("File") + " " + docName + " " +
                      Messages.getString("does_no_longer_exist"));
            }

            bin = ((ByteArrayOutput) out).toInputStream();
            TXMLObject tamXMLObject =
              TXMLObject.newInstance(TDOMObjectModel.getInstance());
            tamXMLObject.readFrom(bin);
            // Insert of an ino:request wrapping an ino:object with ino:id replaces the existing
            // object instead of adding a new one; the edited element is imported without its
            // ino:id, ino:docname and xmlns:ino attributes.
            queryObjAccessor.insert(TXMLObject
                    .newInstance(buildUpdateObject(docname, resourceId,
                      (Element) tamXMLObject.getElement())));
          } catch (TQueryException e) {
            throw new IOException(obtainErrorMessage(e));
          } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage());
          } catch (TInsertException e) {
            throw new IOException(obtainErrorMessage(e));
          } catch (SAXException e) {
            throw new IOException(e.getMessage());
          } catch (TStreamReadException e) {
            throw new IOException(obtainErrorMessage(e));
          }
        } else if (resourceType.equals("nonXML")) {
          TNonXMLObjectAccessor queryObjAccessor =
            connection.newNonXMLObjectAccessor(TAccessLocation
                    .newInstance(collectionName));
          try {
            if (!instanceExistsInTaminoCollection(queryObjAccessor, doctype,
                    resourceId, docName.charAt(0) != '@' ? docName : null)) {
              // the resource must still exist
              throw new IOException(Messages.getString("File") + " " + docName + " " +
                      Messages.getString("does_no_longer_exist"));
            }

            bin = ((ByteArrayOutput) out).toInputStream();

            String mediaType =
              URLUtil.getExtension(docName);
            mediaType =
              (String) TaminoNonXmlBrowser.loadExtensionMediaTypes().get(
                mediaType);

            // Text media types are also stored as application/octet-stream, so saved text content
            // is kept byte for byte.
            if (mediaType == null || "".equals(mediaType)
                    || mediaType.startsWith("text")) {
              mediaType = "application/octet-stream";
            }
            TNonXMLObject tamNonXMLObject =
              TNonXMLObject.newInstance(bin);
            tamNonXMLObject.setContentType(mediaType);
            // A docname-addressed object is updated with an empty id, while an '@'-addressed one
            // keeps the id that follows the '@'; for "@12" the id becomes "12".
            if (docName.charAt(0) != '@') {
              tamNonXMLObject.setDocname(docName);
              // clear the id
              tamNonXMLObject.setId("");
            } else {
              tamNonXMLObject.setId(docName.substring(1));
            }
            tamNonXMLObject.setDoctype(doctype);
            queryObjAccessor.update(tamNonXMLObject);
          } catch (TUpdateException e) {
            throw new IOException(obtainErrorMessage(e));
          } catch (TQueryException e) {
            throw new IOException(obtainErrorMessage(e));
          }
        }
      } catch (DbException e) {
        throw new IOException(e.getMessage());
      } finally {
        if (bin != null) {
          bin.close();
        }
        // The forwarding stream is closed in every case, even when the server write failed, so
        // buffered content is lost after an IOException.
        super.close();
      }
    }
  }
}
