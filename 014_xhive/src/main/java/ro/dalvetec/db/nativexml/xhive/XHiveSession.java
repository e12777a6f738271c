/*
 * Connects to an X-Hive XML database and presents its libraries, XML documents, binary blobs and
 * schema catalogs as browsable resources. It provides streams to read and write them, imports
 * files and strings, creates libraries, lists properties, validates queries and evaluates XQuery.
 * One shared session is handed out a thread at a time: each operation calls requestAccess, which
 * waits for any other holder, reconnects a terminated session, joins it and begins a transaction.
 * Its finally block then calls rollbackAndCloseResources, which rolls back, disconnects,
 * terminates and wakes waiting threads, and writes commit before that release. XQuery results run
 * on a separate session that the returned cursor owns, and the inner action classes route menu
 * commands back to this connector's methods.
 */
package ro.dalvetec.db.nativexml.xhive;

import com.xhive.XhiveDriverFactory;
import com.xhive.core.interfaces.XhiveAuthorityIf;
import com.xhive.core.interfaces.XhiveDatabaseIf;
import com.xhive.core.interfaces.XhiveDriverIf;
import com.xhive.core.interfaces.XhiveGroupIf;
import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.core.interfaces.XhiveUserIf;
import com.xhive.dom.interfaces.XhiveBlobNodeIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveDocumentIf;
import com.xhive.dom.interfaces.XhiveLibraryChildIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;
import com.xhive.dom.interfaces.XhiveNodeIf;
import com.xhive.error.XhiveException;
import com.xhive.error.XhiveInterruptedException;
import com.xhive.query.interfaces.XhiveXQueryQueryIf;
import com.xhive.versioning.interfaces.XhiveVersionIf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.as.ASModel;
import org.w3c.dom.as.DOMASWriter;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSParser;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.ContainerAction;
import ro.dalvetec.db.actions.NonXmlInsertAction;
import ro.dalvetec.db.actions.ResourceAction;
import ro.dalvetec.db.actions.XmlInsertAction;
import ro.dalvetec.db.context.ConnectionContext;
import ro.dalvetec.db.core.ConnectorException;
import ro.dalvetec.db.model.DBException;
import ro.dalvetec.db.model.ResourceNode;
import ro.dalvetec.db.nxd.BaseConnector;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.DatabaseConnector;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.db.nxd.XhiveResource;
import ro.dalvetec.db.nxd.results.XhiveResultSet;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.FileTypes;
import ro.dalvetec.exml.editor.open.OpenOptions;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.schema.SchemaDescriptor;
import ro.dalvetec.io.ByteArrayOutput;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.query.xquery.XQueryContext;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.transformer.ErrorList;
import ro.dalvetec.xml.transformer.SourceLocator;
import ro.dalvetec.xml.transformer.TransformerResolver;

/**
 * X-Hive native XML database connector.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class XHiveSession extends BaseConnector implements TransformerResolver, DatabaseConnector
{
  /**
  * Logger for logging.
  */
  private static Logger logger = Logger.getLogger(XHiveSession.class.getName());

  /** The x-hive session. */
  private XhiveSessionIf session = null;

  /** The x-hive driver instance associated with this connection. */
  private XhiveDriverIf driver = null;

  /** Default parser configuration. */
  static final Map defaultParserConfig = new HashMap();

  // The thread that currently holds exclusive access to the session.
  // Guarded by the monitor of this object (see requestAccess and rollbackAndCloseResources).
  private Thread joinedThread = null;

  /** The built in function provider for the X-Hive/DB database. */
  private XhiveBuiltInFunctions builtInFunctionProvider = null;
  /**
   * Holds the parser settings applied to each XML resource stored through addStringResource,
   * addStreamResource and addFileResource, while importFiles uses the parameters the user enters
   * instead. The map is a HashMap, so its entries reach the parser configuration in no fixed
   * order.
   */
  static
  {
    defaultParserConfig.put("cdata-sections",true);
    defaultParserConfig.put("validate-if-schema",false);
    defaultParserConfig.put("comments",true);
    defaultParserConfig.put("element-content-whitespace",false);
    defaultParserConfig.put("datatype-normalization",false);
    defaultParserConfig.put("entities",true);
    defaultParserConfig.put("infoset",false);
    defaultParserConfig.put("xhive-store-schema",false);
    defaultParserConfig.put("namespaces",true);
    defaultParserConfig.put("xhive-store-schema-only-internal-subset", false);
    defaultParserConfig.put("namespace-declarations",true);
    defaultParserConfig.put("xhive-ignore-catalog", false);
    defaultParserConfig.put("split-cdata-sections",true);
    defaultParserConfig.put("xhive-psvi", false);
    defaultParserConfig.put("validate",false);
    defaultParserConfig.put("xhive-sync-features", false);
  }
  
  /**
   * X-Hive/DB connector construction.
   * 
   * @param sessionInfo The session info.
   * @param connectionContext The connection context.
   * 
   * @throws DBException In case of connection failure.
   */
  public XHiveSession(DBConnectionInfo sessionInfo, 
		  ConnectionContext connectionContext) throws DBException {
    super(sessionInfo, connectionContext);
    // Connecting happens here at construction, so a missing URL, username or database name, or a
    // driver or login failure, aborts creation with a DBException before any resource can be
    // listed.
    initDatabase();
    // leave the session unbound from this thread
    session.leave();
  }

  /**
   * Get the current x-hive session.
   */
  public XhiveSessionIf getXHiveSession()
  {
    // Returns the shared session as it stands. Callers such as the add*Resource methods use it
    // only between requestAccess and rollbackAndCloseResources, because after a release it is
    // terminated and the next requestAccess replaces the field with a new session.
    return session;
  }

  /**
   * Does not call requestAccess itself, so callers must already hold access, as getInputStream,
   * getSchemaDescriptor and the output stream's close do. A schema locator resolves to the catalog
   * of the library at its path, and any other locator to the node found under the root by the
   * locator's name. A missing root or library gives null, and any exception is logged and rethrown
   * as a DBException.
   */
  public Object getResource(ResourceLocator locator) throws DBException {
    try {
      XhiveLibraryIf databaseRoot = session.getDatabase().getRoot();
      if (databaseRoot == null) {
        return null;
      }
      XhiveResourcePath path = (XhiveResourcePath) locator;
      if (path.isSchema()) {
        XhiveLibraryIf library = (XhiveLibraryIf) databaseRoot.getByPath(path.getPath());
        return library == null ? null : library.getCatalog();
      } else {
        return databaseRoot.getByPath(locator.getName());
      }
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      throw new DBException(ex, this);
    }
  }

  public void checkRawConnection(Object connection) throws DBException {}

  /**
   * Lists the root's top-level entries as resource nodes: the root catalog first when there is
   * one, then each child library, document and blob in iterator order. Children of any other type
   * are skipped, and each node gets this connector as its parent. A null root returns null, and
   * the finally block still releases access on that path.
   */
  public List getInternalList(boolean useCache)	throws DBException, ConnectorException {
    List resources = new ArrayList();
    try {
      requestAccess();
      XhiveLibraryIf databaseRoot = session.getDatabase().getRoot();
      if (databaseRoot == null) {
        return null;
      }
      XhiveCatalogIf catalog = databaseRoot.getCatalog();  
      if (catalog != null) {
        XhiveCatalogRepo catalogResource = new XhiveCatalogRepo(this, catalog, databaseRoot);
        catalogResource.setParent(this);
        resources.add(catalogResource);
      }
      
      Iterator iterator = getChildIterator(databaseRoot);
      while (iterator.hasNext()) {
        Object object = (Object) iterator.next();
        if (object instanceof XhiveLibraryIf) {
          XhiveLibraryIf library = (XhiveLibraryIf)object;
          // Libraries are wrapped as containers so their own children can be listed when the node
          // is expanded.
          XhiveLibraryContainer libResource = new XhiveLibraryContainer(this, library);
          libResource.setParent(this);
          resources.add(libResource);
        }
        else if (object instanceof XhiveDocumentIf) {
          XhiveDocumentIf doc = (XhiveDocumentIf)object;
          // Documents and blobs both become XhiveDocumentResource nodes, with a path made from the
          // root's base URI and the child's name.
          XhiveDocumentResource xhiveDocumentResource = new XhiveDocumentResource(this, doc, new XhiveResourcePath(XmlUtil.getBaseURI(databaseRoot), doc.getName()));
          xhiveDocumentResource.setParent(this);
          resources.add(xhiveDocumentResource);
        }
        else if (object instanceof XhiveBlobNodeIf) {
          XhiveBlobNodeIf blob = (XhiveBlobNodeIf)object;
          XhiveDocumentResource xhiveBlobResource = new XhiveDocumentResource(this, blob, new XhiveResourcePath(XmlUtil.getBaseURI(databaseRoot), blob.getName()));
          xhiveBlobResource.setParent(this);
          resources.add(xhiveBlobResource);
        }
      }
    }
    finally {
      rollbackAndCloseResources();
    }
    return resources;
  }

  /**
   * Get the iterator on the library child nodes.
   * 
   * The "getChildren" method is called through reflection.
   * 
   * @return The child iterator.
   */
  Iterator getChildIterator(XhiveLibraryIf databaseRoot) {
    //The return value
    Iterator result = null;
    //Call the "getChildren" method
    try {
      //Call the method
      result = (Iterator)
          databaseRoot.getClass().getMethod("getChildren", new Class[] {}).invoke(databaseRoot, new Object[] {});
    } catch (Exception e) {
      // Any reflection failure, including a missing getChildren method, is logged and leaves the
      // result null.
      logger.error(e, e);
    }
    
    return result;
  }

  /**
   * Create a new user session.
   * 
   * @return A new session.
   * @throws DBException In case of login failure.
   */
  public XhiveSessionIf createNewSession() throws DBException {
    // login to the database server
    XhiveSessionIf sessionIf = null;

    // Reads the same credentials as initDatabase but does not validate them, and uses the driver
    // that initDatabase set up, so it relies on construction having succeeded. A null password is
    // sent as an empty one.
    String userId = getSessionInfo().getUsername();
    String databaseName = getSessionInfo().getInitialDatabase();
    String password = getSessionInfo().getPassword();
    if (password == null) {
      password = "";
    }

    try {
      // After creating the session through the driver, we need to connect.
      sessionIf = driver.createSession();
      sessionIf.connect(userId, password, databaseName);
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      // On success each call yields a separate connected session that the caller owns and must
      // close; evaluateXQueryAsResultSet passes it to the result cursor or closes it with
      // closeQuerySession.
      throw new DBException("Failed to initialize database driver. " + ex.getMessage(), "configure-xhive-connection");
    }
    
    return sessionIf;
  }

  /**
   * Init the database.
   * 
   * @throws DBException
   *           In case of connection failure.
   */
  public void initDatabase() throws DBException
  {
    // Runs at construction and again from requestAccess whenever the shared session is terminated,
    // so each access cycle after a release reconnects through here. The URL and username are
    // checked only for null, the database name must also be non-empty, and a null password becomes
    // an empty one.
    String url = getSessionInfo().getURL();
    String userId = getSessionInfo().getUsername();
    String databaseName = getSessionInfo().getInitialDatabase();
    String password = getSessionInfo().getPassword();
    
    if (url == null) {
      throw new DBException("X-Hive/DB database server URI not set.", "configure-xhive-connection");
    } else if (userId == null) {
      throw new DBException("X-Hive/DB database username not set.", "configure-xhive-connection");
    } else if (databaseName == null || "".equals(databaseName)) {
      throw new DBException("X-Hive/DB database name not set.", "configure-xhive-connection");
    }

    if (password == null) {
      password = "";
    }
    // login to the database server
    if (logger.isDebugEnabled()) {
      logger.debug("Quering server " + url + " " + databaseName + "|" + userId);
    }
    
    try {
      // The driver is initialised only when the factory returns one that is not yet initialised,
      // so a reconnect does not initialise it again.
      driver = XhiveDriverFactory.getDriver(url);
      if (!driver.isInitialized()) {
    	  driver.init(1024);
      }

      // After creating the session through the driver, we need to connect.
      session = driver.createSession();

      // The new session replaces the field. The previous one, if any, was already terminated,
      // because requestAccess calls this method only for a terminated session.
      session.connect(userId, password, databaseName);
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      throw new DBException("Failed to initialize database driver. " + ex.getMessage(), "configure-xhive-datasource");
    }
  }

  public Object evaluateSQL(String query, String systemID, HashMap params) throws TransformerException
  {
    return null;
  }

  static DocumentPositionedInfo parseErrorInfo(String message, String messageConstant, String systemId)
  {
    DocumentPositionedInfo dpi = new DocumentPositionedInfo(2, message);
    
    if (message != null) {
      String sysId = systemId;
      int messageConstantIdx = message.indexOf(messageConstant);
      if (messageConstantIdx != -1 && messageConstantIdx > 0) {
        // The text before the message constant may end with "systemId:line:column" or "systemId:line"
        String lineCol = message.substring(0, messageConstantIdx - 1);
        int lastColon = lineCol.lastIndexOf(":");
        if (lastColon != -1) {
          String col = lineCol.substring(lastColon + 1);
          String temp = lineCol.substring(0, lastColon);
          int preLastColon = temp.lastIndexOf(":");
          try {
            if (preLastColon != -1) {
              try {
                String line = temp.substring(preLastColon + 1);
                dpi.setLine(NumberParserUtil.parseInt(line));
                dpi.setColumn(NumberParserUtil.parseInt(col));
                sysId = lineCol.substring(0, preLastColon);
              } catch (ro.dalvetec.basic.util.NumberFormatException ex) {
                // Not a line:column pair, only the line is present.
                dpi.setLine(NumberParserUtil.parseInt(col));
                sysId = lineCol.substring(0, lastColon);
              }
            } else {
              dpi.setLine(NumberParserUtil.parseInt(col));
              sysId = lineCol.substring(0, lastColon);
            }
          } catch (ro.dalvetec.basic.util.NumberFormatException ex) {
            sysId = lineCol;
          }
        }
      }
      // A missing prefix, or the placeholder name "query", falls back to the caller's systemId.
      if (sysId == null || sysId.trim().equals("query")) {
        sysId = systemId;
      }
      dpi.setSystemID(sysId);
    }
    return dpi;
  }

  /**
   * Copies the parsed line, column and system id into a SourceLocator so the TransformerException
   * reports the position.
   */
  private TransformerException toTransformerException(DocumentPositionedInfo dpi)
  {
    TransformerException exml = new TransformerException(dpi.getMessage());
    SourceLocator loc = new SourceLocator(dpi.getLine(), dpi.getColumn(), dpi.getSystemID());
    exml.setLocator(loc);
    return exml;
  }

  /**
   * Creating the query on the root library is the whole check, so this never returns false.
   * Success returns true and any failure throws an ErrorListException. Engine errors
   * (XhiveException) get a position parsed from their message, while other exceptions carry only
   * their message text.
   */
  public boolean validateQuery(String query, String systemID)
      throws ErrorListException
  {
    try {
      requestAccess();
      // This does the validation of the queries
      XhiveLibraryIf root = session.getDatabase().getRoot();
      root.createXQuery(query);
      return true;
    } 
    catch (XhiveException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      ErrorList errorList = new ErrorList(systemID, "Documentum xDB", null);
      DocumentPositionedInfo dpi = parseErrorInfo(ex.getMessage(), ex.getMessageConstant(), systemID);
      errorList.add(2, toTransformerException(dpi));
      throw new ErrorListException(errorList.getErrors());
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      ErrorList list = new ErrorList(systemID, "Documentum xDB", null);
      list.add(2,
          new TransformerException(ex.getMessage()));
      throw new ErrorListException(list.getErrors());
    } finally {
      // rollback to release any resources
      rollbackAndCloseResources();
    }
  }

  /**
   * Ends the current access cycle: it rolls back an open transaction, disconnects and terminates
   * the shared session, then clears the holder and wakes every thread waiting in requestAccess. It
   * has no effect when no thread holds access. A cleanup failure is logged and rethrown, but the
   * finally block frees the holder first so waiting threads can proceed.
   */
  public synchronized void rollbackAndCloseResources()
  {
    if (joinedThread != null) {
      try {
        if (session != null) {
          // The order matters: roll back while still connected, then disconnect, then terminate.
          // Each step is guarded by a state check, so a session that is already past a step skips
          // it.
          if (session.isOpen()) {
            session.rollback();
          }
          if (session.isConnected()) {
            session.disconnect();
          }
          if (!session.isTerminated()) {
            session.terminate();
          }
        }
      } catch (XhiveException ex) {
        if (logger.isDebugEnabled()) {
          logger.debug(ex, ex);
          logger.debug("This thread " + Thread.currentThread().getName()
              + " - id :" + Thread.currentThread().hashCode());
          logger.debug("Current joined " + session.getJoinedThread().getName()
              + "-id-" + session.getJoinedThread().hashCode());
        }
        throw ex;
      } finally {
        this.joinedThread = null;
        notifyAll();
      }
    }
  }

  /**
   * Asks the user for a name; a null or empty answer is only logged and returns false. Otherwise a
   * new library is created, named, appended under the root and committed. On failure an error
   * message is shown, false is returned, and the rollback in the finally block discards the
   * uncommitted library.
   */
  public boolean addContainer()
  {
    String containerName = getDialogsProvider().showInputDialog(
        messages.get("Enter_library_name"), null, null);
    if (containerName != null && !"".equals(containerName)) {
      try {
        // create a new library in the database root
        requestAccess();
        XhiveLibraryIf current = session.getDatabase().getRoot();
        XhiveLibraryIf child = current.createLibrary();
        child.setName(containerName);
        current.appendChild(child);
        session.commit();
        return true;
      } catch (Exception ex) {
        if (logger.isDebugEnabled()) {
          logger.debug(ex, ex);
        }
        presentMessage(new ro.dalvetec.db.core.ErrorMessage(ex, messages
            .get("New_collection")));
      } finally {
        rollbackAndCloseResources();
      }
    } else if (logger.isDebugEnabled()) {
      logger.debug("Invalid new library name: " + containerName);
    }
    return false;
  }

  /**
   * Returns an in-memory copy of the resource, so the stream stays readable after the finally
   * block terminates the session. A document's toString text is encoded in its declared XML
   * encoding, or in UTF-8 when none is declared. A blob is copied into memory, and a catalog
   * locator serialises, pretty-printed in UTF-8, the schema model whose catalog id the path names.
   * Every failure surfaces as an IOException carrying the message.
   */
  public InputStream getInputStream(ResourceLocator locator) throws IOException
  {
    try {
      requestAccess();
      Object resource = getResource(locator);
      if (resource != null) {
        if (resource instanceof XhiveDocumentIf) {
          XhiveDocumentIf doc = (XhiveDocumentIf) resource;
          String encoding = doc.getXmlEncoding();
          if (encoding != null) {
            return new ByteArrayInputStream(resource.toString().getBytes(
                encoding));
          } else {
            // No encoding set
            return new ByteArrayInputStream(resource.toString().getBytes(
                "UTF-8"));
          }
        } else if (resource instanceof XhiveBlobNodeIf) {
          XhiveBlobNodeIf blob = (XhiveBlobNodeIf) resource;
          InputStream inputStream = blob.getContents();
          ByteArrayOutput byteArrayOutput = new ByteArrayOutput();
          byte[] buffer = new byte[1024];
          int read = 0;
          // read returns -1 only at end of stream, so the loop copies the whole blob. A 2500-byte
          // blob takes reads of 1024, 1024 and 452 bytes.
          while ( (read = inputStream.read(buffer)) != -1) {
            byteArrayOutput.write(buffer, 0, read);
          }
          // toByteArray here yields a stream over the collected bytes, which becomes the returned
          // stream.
          inputStream = byteArrayOutput.toByteArray();
          return inputStream;
        } else if (resource instanceof XhiveCatalogIf) {
          // retrieve the schema from catalog
          XhiveCatalogIf catalog = (XhiveCatalogIf) resource;
          DOMASWriter asWriter = (DOMASWriter) catalog.createLSSerializer();
          asWriter.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
          asWriter.setEncoding("UTF-8");
          ByteArrayOutput bo = new ByteArrayOutput();
          XhiveResourcePath xhivePath = (XhiveResourcePath) locator;
          asWriter.writeASModel(bo, catalog.getASModelByCatalogId(xhivePath.getSchemaId()));
          InputStream result = bo.toByteArray();
          return result;
        }
      }

      // Reached for a null resource and for any type other than document, blob or catalog.
      throw new IOException("Resource not handled: " + locator.getName());
    } catch (DBException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      throw new IOException(ex.getMessage());
    } catch (ro.dalvetec.basic.util.NumberFormatException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      throw new IOException(ex.getMessage());
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      throw new IOException(ex.getMessage());
    } finally {
      rollbackAndCloseResources();
    }
  }

  /**
   * Nothing reaches the database until the returned stream is closed; ResourceOutputStream.close
   * performs the write.
   */
  public OutputStream getOutputStream(ResourceLocator loc) throws IOException
  {
    return new ResourceOutputStream(loc);
  }

  public boolean isConnected()
  {
    return true;
  }

  /**
   * getResource, getInputStream and createResourceURL cast locators back to XhiveResourcePath, so
   * a locator of any other type fails there; locators built here fit that cast.
   */
  public ResourceLocator createNXDLocator(String path)
  {
    XhiveResourcePath xhivePath = new XhiveResourcePath();
    xhivePath.parsePath(path);
    return xhivePath;
  }

  @Override
  public URL createResourceURL(ResourceLocator locator)
  {
    try {
      XhiveResourcePath xhivePath = (XhiveResourcePath) locator;
      // Builds the URL from the connection info and the locator's path form. On
      // MalformedURLException the user sees an error message and null is returned.
      return ro.dalvetec.db.DBUtil.createCustomURL(getSessionInfo(), xhivePath.toPath());
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Malformed URL :", e);
      }
      presentMessage(new ro.dalvetec.db.core.ErrorMessage(2,
              "Could not create a custom URL for locator " + locator + " " + e.getMessage(), null));
    }
    return null;
  }

  @Override
  public Action getAction(Class actionClass)
  {
    // Maps each generic action type to this connector's implementation: container creation to
    // AddLibraryAction, XML and non-XML inserts to the file import actions, and resource actions
    // to XhiveResource. Other types go to the base class.
    if (ContainerAction.class.equals(actionClass)) {
      return new AddLibraryAction();
    } else if (XmlInsertAction.class.equals(actionClass)) {
      return new InsertXmlAction();
    } else if (NonXmlInsertAction.class.equals(actionClass)) {
      return new InsertNonXmlAction();
    } else if (ResourceAction.class.equals(actionClass)) {
      return new XhiveResource(this);
    }
    return super.getAction(actionClass);
  }

  public boolean addResources()
  {
    // Imports user-chosen files as XML documents into the root library.
    return importFiles(null, true);
  }

  /**String based resource creation.
   */
  protected XhiveNodeIf addStringResource(String containerName, String resourceName, String content) throws DBException
  {
    // Stores content under resourceName in the library at containerName, or in the root when
    // containerName is null. The name decides the kind: XML names are parsed with
    // defaultParserConfig into a named document, and other names become a blob. The string is
    // always encoded as UTF-8. The commit happens inside one access cycle, and any failure is
    // wrapped in a DBException while the finally block releases access and discards uncommitted
    // changes.
    try{
    InputStream inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
    boolean xmlFile = FileTypes.isXmlFile(resourceName);
    XhiveNodeIf xhiveNode = null;
    requestAccess();
    XhiveSessionIf xHIveSesion = getXHiveSession();
    XhiveLibraryIf xhiveLibrary = null;
    if (containerName != null) {
      xhiveLibrary = (XhiveLibraryIf) xHIveSesion.getDatabase().getRoot().getByPath(containerName);
    } else {
      xhiveLibrary = xHIveSesion.getDatabase().getRoot();
    }
    
    if (xmlFile) {
      // Synchronous mode makes parse return the finished document, which is then named and
      // appended.
      LSParser parser = xhiveLibrary.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
      DOMConfiguration domConfig = parser.getDomConfig();
      Set keys = defaultParserConfig.keySet();
      Iterator<String> iterator = keys.iterator();
      String key = null;
      while(iterator.hasNext()){
        key = (String)iterator.next();
        domConfig.setParameter(key, defaultParserConfig.get(key));
      }
      // ResourceInput hands the parser the bytes and uses the resource name as the system id.
      XhiveDocumentIf document = (XhiveDocumentIf) parser.parse(new ResourceInput(resourceName, inputStream));
      document.setName(resourceName);
      xhiveLibrary.appendChild(document);
      xhiveNode = document;
    } else {
      XhiveBlobNodeIf blob = xhiveLibrary.createBlob();
      blob.setContents(inputStream);
      inputStream.close();
      blob.setName(resourceName);
      xhiveLibrary.appendChild(blob);
      xhiveNode = blob;
    }
    xHIveSesion.commit();
    return xhiveNode;
    } catch (Exception ex) {
      throw new DBException(ex, this);
    } finally {
      rollbackAndCloseResources();
    }
  }
  
  /** Stream based resource creation.
   */
  protected XhiveNodeIf addStreamResource(String containerName, String resourceName, InputStream inputStream) throws DBException
  {
    // Follows the same steps as addStringResource but reads the caller's stream directly. This
    // method closes that stream itself only when storing a blob.
    try{
    boolean isXmlFile = FileTypes.isXmlFile(resourceName);
    XhiveNodeIf xhiveNode = null;
    requestAccess();
    XhiveSessionIf xHIveSesion = getXHiveSession();
    XhiveLibraryIf xhiveLibrary = null;
    if (containerName != null) {
      xhiveLibrary = (XhiveLibraryIf) xHIveSesion.getDatabase().getRoot().getByPath(containerName);
    } else {
      xhiveLibrary = xHIveSesion.getDatabase().getRoot();
    }
    
    if (isXmlFile) {
      LSParser parser = xhiveLibrary.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
      DOMConfiguration domConfig = parser.getDomConfig();
      Set keys = defaultParserConfig.keySet();
      Iterator<String> iterator = keys.iterator();
      String key = null;
      while(iterator.hasNext()){
        key = (String)iterator.next();
        domConfig.setParameter(key, defaultParserConfig.get(key));
      }
      XhiveDocumentIf document = (XhiveDocumentIf) parser.parse(new ResourceInput(resourceName, inputStream));
      document.setName(resourceName);
      xhiveLibrary.appendChild(document);
      xhiveNode = document;
    } else {
      XhiveBlobNodeIf blob = xhiveLibrary.createBlob();
      blob.setContents(inputStream);
      inputStream.close();
      blob.setName(resourceName);
      xhiveLibrary.appendChild(blob);
      xhiveNode = blob;
    }
    xHIveSesion.commit();
    return xhiveNode;
    } catch (Exception ex) {
      throw new DBException(ex, this);
    } finally {
      rollbackAndCloseResources();
    }
  }
  
  /** File based resource creation.
   */
  protected boolean addFileResource(String containerName, java.io.File resource) throws DBException
  {
    // Follows the same flow for a local file. XML files are parsed from their file URL, so
    // relative references inside them resolve against the file's location, while other files are
    // streamed into a blob. Success returns true, and failures throw a DBException instead of
    // returning false.
    try {
      boolean isXmlFile = FileTypes.isXmlFile(resource.getName());
      requestAccess();
      XhiveSessionIf xHIveSesion = getXHiveSession();
      XhiveLibraryIf xhiveLibrary = null;
      if (containerName != null) {
        xhiveLibrary = (XhiveLibraryIf) xHIveSesion.getDatabase().getRoot().getByPath(containerName);
      } else {
        xhiveLibrary = xHIveSesion.getDatabase().getRoot();
      }
      
      if (isXmlFile) {
        LSParser parser = xhiveLibrary.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
        DOMConfiguration domConfig = parser.getDomConfig();
        Set keys = defaultParserConfig.keySet();
        Iterator<String> iterator = keys.iterator();
        String key = null;
        while(iterator.hasNext()){
          key = (String)iterator.next();
          domConfig.setParameter(key, defaultParserConfig.get(key));
        }
        XhiveDocumentIf document = (XhiveDocumentIf) parser.parseURI(resource.toURL().toString());
        document.setName(resource.getName());
        xhiveLibrary.appendChild(document);
      } else {
        FileInputStream inputStream = new FileInputStream(resource);
        XhiveBlobNodeIf blob = xhiveLibrary.createBlob();
        blob.setContents(inputStream);
        inputStream.close();
        blob.setName(resource.getName());
        xhiveLibrary.appendChild(blob);
      }
      xHIveSesion.commit();
      return true;
    } catch (Exception ex) {
      throw new DBException(ex, this);
    } finally {
      rollbackAndCloseResources();
    }
  }
  
  /**
   * Imports selected files into a selected container .
   * 
   * @param containerName 
   *                The destination of the resources. When <code>NULL</code>
   *                it is added in the database root.
   * @param xml
   *                whether or not the resource to add is (at least supposed) to
   *                be XML
   * @return true if something was added to the database.
   */
  protected final boolean importFiles(String containerName, boolean xml)
  {
    // The chooser is opened with a different argument for XML and non-XML imports, and an empty or
    // missing selection ends the import with false.
    File[] resources = getDialogsProvider().chooseFiles(
        xml ? 0 : 3);

    if (resources == null || resources.length < 1)  {
      // user didn't provide any file selection
      return false;
    }

    // For XML imports the user supplies the parser parameters, which replace defaultParserConfig
    // entirely, and a null answer aborts before anything is stored. Non-XML imports leave params
    // null and never read it.
    Map params = null;
    if (xml) {
      // allow the user to fill the parser parameters
      if ( (params = getDialogsProvider().getParameters()) == null) {
        return false;
      }
    }

    boolean added = false;
    StringBuffer errorMessage = new StringBuffer();
    // Each file has its own access cycle and commit, so a failure stops only that file and files
    // already committed stay stored. Example: with three files where the second fails, the first
    // and third are stored, added is true and one error message is shown.
    for (int i = 0; i < resources.length; i++) {
      try {
        requestAccess();
        XhiveSessionIf xHIveSesion = getXHiveSession();
        XhiveLibraryIf xhiveLibrary = null;
        if (containerName != null) {
          xhiveLibrary = (XhiveLibraryIf) xHIveSesion.getDatabase().getRoot().getByPath(containerName);
        } else {
          xhiveLibrary = xHIveSesion.getDatabase().getRoot();
        }

        if (xml) {
          LSParser parser = xhiveLibrary.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
          DOMConfiguration domConfig = parser.getDomConfig();
          Set keys = params.keySet();
          Iterator iterator = keys.iterator();
          String key = null;
          while (iterator.hasNext()) {
            key = (String) iterator.next();
            domConfig.setParameter(key, params.get(key));
          }
          XhiveDocumentIf document = (XhiveDocumentIf)parser.parseURI(resources[i].toURL().toString());
          document.setName(resources[i].getName());
          xhiveLibrary.appendChild(document);
        } else {
          FileInputStream inputStream = new FileInputStream(resources[i]);
          XhiveBlobNodeIf blob = xhiveLibrary.createBlob();
          blob.setContents(inputStream);
          inputStream.close();          
          blob.setName(resources[i].getName());
          xhiveLibrary.appendChild(blob);
        }
        xHIveSesion.commit();
        added = true;
      } catch (Exception ex) {
        if (logger.isDebugEnabled()) {
          logger.debug(ex, ex);
        }
        errorMessage.append("\nCould not add file " + resources[i].getAbsolutePath() + ": " + ex.getMessage());
        errorMessage.append("\n");
      } finally {
        rollbackAndCloseResources();
      }
    }
    // All collected errors are shown together once after the loop.
    if (errorMessage.length() > 0) {
      presentMessage(new ro.dalvetec.db.core.ErrorMessage(2, errorMessage.toString(), messages.get("Import_files")));
    }
    return added;
  }

  public boolean addNonXMLResources()
  {
    return importFiles(null, false);
  }

  public void delete() 
  {
  }

  public boolean open(OpenOptions options)
  {
    return false;
  }

  /**
   * Returns the base URIs of the root and its nested libraries, sorted with the inherited
   * sortComparator. An exception before the array is built is logged and yields an empty array.
   */
  public String[] getAllContainers(String excludedPath)
  {
    String[] containers = new String[0];
    try {
      requestAccess();
      XhiveLibraryIf xhiveLibrary = session.getDatabase().getRoot();
      List<String> listContainers = new ArrayList<String>();
      collectContainers(xhiveLibrary, excludedPath, listContainers);
      containers = listContainers.toArray(new String[]{});
      Arrays.sort(containers, sortComparator);
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
    } finally {
      rollbackAndCloseResources();
    }
    return containers;    
  }
  
  /** Collects the paths of the library and of its descendant libraries, skipping the library whose path is the excluded one.*/
  private void collectContainers(XhiveLibraryIf xhiveLibrary, String excludedPath, List<String> listContainers){
    if(xhiveLibrary != null){
      String  pathLib = XmlUtil.getBaseURI(xhiveLibrary);
      // Children are visited only inside this check, so excluding a library also drops every
      // library beneath it, and a library whose base URI is null is dropped the same way. Example:
      // among /a, /a/b and /c, excluding /a keeps only /c besides the root.
      if (pathLib != null && !pathLib.equals(excludedPath)) {
        listContainers.add(pathLib);
        for (Iterator child = getChildIterator(xhiveLibrary); child.hasNext();) {
          Object c = child.next();
          if(c instanceof XhiveLibraryIf){
            collectContainers((XhiveLibraryIf)c, excludedPath, listContainers);
          }
        }
      }
    }
  }

  @Override
  public ResourceNode searchChildrenForName(String name)
  {
    // The path "/" names the database root, which this connector itself stands for in the resource
    // tree.
    if ("/".equals(name))	{
      return this;
    } else {
      return super.searchChildrenForName(name);
    }
  }

  /**
   * Grants the calling thread exclusive use of the shared session and blocks until any other
   * holder releases it through rollbackAndCloseResources. A call from the thread that already
   * holds access returns at once, so nested calls open no second transaction, but the holder's
   * first rollbackAndCloseResources still ends the whole cycle. On first entry it reconnects a
   * terminated session through initDatabase, binds the session to this thread with join and begins
   * a transaction.
   */
  public synchronized void requestAccess() throws DBException
  {
    // gain exclusive access granted via a thread variable
    while (joinedThread != null && joinedThread != Thread.currentThread()) {
      try {
        // wait releases this object's monitor, so rollbackAndCloseResources can run and call
        // notifyAll. The loop rechecks the holder after each wake-up, and an interrupt is logged
        // while waiting continues.
        wait();
      } catch (InterruptedException ex) {
        logger.error(ex, ex);
      }
    }
    if (joinedThread != Thread.currentThread()) {
      // self re-entrant, open a transaction in database
      joinedThread = Thread.currentThread();
      if (logger.isDebugEnabled()) {
        logger.debug("Access granted to :" + Thread.currentThread().getName());
      }
      if (session.isTerminated()) {
        initDatabase();
      }
      // Joining binds the session to this thread; the constructor left it unbound, so whichever
      // thread is granted access can join it.
      if (!session.isJoined()) {
        session.join();
      }
      if (!session.isOpen()) {
        session.begin();
      }
    }
  }

  @Override
  public void closeConnector()
  {
    super.closeConnector();
    if(driver != null){
      driver.close();
    }
  }

  /**
   * For a document with an active schema model, walks from the document's library up through its
   * parents to the first library whose local catalog holds that model. The schema is then
   * described by a SCHEMA/ locator URL built from that library's base URI, the model's catalog id
   * and a file name from its hint, with ".dtd" appended for DTD models. In every other case,
   * including a DBException, null is returned.
   */
  public SchemaDescriptor getSchemaDescriptor(String resourcePath)
  {
    SchemaDescriptor schemaDescriptor = null;
    ResourceLocator locator = createNXDLocator(resourcePath);
    try {
      requestAccess();
      Object resource = getResource(locator);

      if (resource instanceof XhiveDocumentIf) {
        ASModel activeASModel = ((XhiveDocumentIf) resource).getActiveASModel();
        if (activeASModel != null) {
          XhiveLibraryIf contextLibrary = (XhiveLibraryIf) session.getDatabase().getRoot().getByPath(locator.getPath());
          do {
            // see if the current library has a local catalog that contains the
            // active schema
            // for the current document
            if (contextLibrary.hasLocalCatalog()
                && contextLibrary.getCatalog().getASModelById(activeASModel.getHint(), false) != null) {
              ResourceLocator schemaLocator = createNXDLocator("SCHEMA/"
                  + XmlUtil.getBaseURI(contextLibrary) + "/"
                  + activeASModel.getCatalogId() + "/"
                  + ro.dalvetec.db.DBUtil.getSchemaFileName(activeASModel.getHint())
                  + (activeASModel.representsXMLSchema() ? "" : ".dtd"));
              return new SchemaDescriptor(new URL[] { createResourceURL(schemaLocator) }, activeASModel
                  .representsXMLSchema() ? 2 : 1, 
                  2);
            }
            // continue walking the parents
            contextLibrary = contextLibrary.getParentNode();
          } while (contextLibrary != null);
        }
      }
    } catch (DBException ex) {
      logger.warn(ex, ex);
    } finally {
      rollbackAndCloseResources();
    }
    return schemaDescriptor;
  }
  
  /**
   * Adds the size to the common properties, grouped in thousands by the default locale, so 1234567
   * bytes show as "1,234,567 Bytes" with English symbols.
   */
  private static Map blobProperties(XhiveBlobNodeIf blob) {
    Map props = commonProperties(blob);
    //Add the size of the blob
    DecimalFormat format = new DecimalFormat("#,###");
    props.put("Size", format.format(blob.getSize()) + " Bytes");
    return props;
  }
  
  /**
   * The schema entry is the schema ids parameter for an XML Schema model, the hint itself for a
   * DTD model, and a fixed marker when the hint is null or empty. It is an empty string when the
   * document has no active model. The encoding falls back to a default label, and unversioned
   * documents report "No" and "N/A".
   */
  private static Map documentProperties(XhiveDocumentIf doc) {
    Map props = commonProperties(doc);
    ASModel schema = doc.getActiveASModel();
    String hint = "";
    if (schema != null) {
      String schemaHint = schema.getHint();
      if (schemaHint != null && !schemaHint.equals("")) {
        if (schema.representsXMLSchema()) {
          hint = (String) doc.getDomConfig().getParameter("xhive-schema-ids");
        } else {
          // get the (DTD) hint
          hint = schema.getHint();
        }
      } else {
        hint = "NO HINT SPECIFIED";
      }
    }
    props.put("ActiveAS Model", hint);
    String encoding = doc.getXmlEncoding();
    props.put("Encoding", encoding != null ? encoding : "[DEFAULT : UTF-8]");
    props.put("ActiveAS Model", hint);
    // add version specifics if applicable
    XhiveVersionIf version = doc.getXhiveVersion();
    String versionedNodeString = "No";
    String versionId = "N/A";
    if (version != null) {
      versionedNodeString = "Yes";
      versionId = version.getId();
    } 
    props.put("Versioned", versionedNodeString);
    props.put("Version Id", versionId);
    return props;
  }

  private static Map libraryProperties(XhiveLibraryIf lib) {
    Map props = commonProperties(lib);
    String seg = lib.getChildSegmentId();
    if (seg == null) {
      seg = "<none>";
    }
    props.put("Child segment Id", seg);
    return props;
  }
  
  /**
   * A LinkedHashMap keeps keys in insertion order, so the properties are listed as added:
   * identity, ownership and access, dates, path, options and segment. Dates use SimpleDateFormat's
   * default pattern and locale, and a missing owner or group shows "None".
   */
  private static Map commonProperties(XhiveLibraryChildIf node) {
    Map props = new LinkedHashMap();
    props.put("Name", node.getName());
    String description = node.getDescription();
    props.put("Description", description != null ? description : "");
    XhiveAuthorityIf auth = node.getAuthority();
    XhiveGroupIf grp = auth.getGroup();
    XhiveUserIf owner = auth.getOwner();
    SimpleDateFormat dateFormat = new SimpleDateFormat();
    props.put("Owner", owner != null ? owner.getName() : "None");
    props.put("Owner access", ro.dalvetec.db.DBUtil.formatAccess(auth.getOwnerAuthority()));
    props.put("Group", grp != null ? grp.getName() : "None");
    props.put("Group access", ro.dalvetec.db.DBUtil.formatAccess(auth.getGroupAuthority()));
    props.put("Other access", ro.dalvetec.db.DBUtil.formatAccess(auth.getOtherAuthority()));
    props.put("Created", dateFormat.format(node.getCreated()));
    props.put("Last modified", dateFormat.format(node.getLastModified()));
    props.put("Full path", node.getFullPath());
    //add options of the node
    props.put("Options", optionsString(node));
    //segment id in wich is stored the object
    props.put("Segment Id", node.getSegment().getId());
    return props;
  }
  
  /**
   * Picks the property set by node type, checking blob, then document, then library, before
   * falling back to the common set. A missing node or a DBException gives an empty map. The cast
   * requires whatever the path names to be a library child.
   */
  public Map getProperties(String path) {
    Map props = new LinkedHashMap();
    try {
      requestAccess();
      XhiveLibraryChildIf node = (XhiveLibraryChildIf) session.getDatabase()
          .getRoot().getByPath(path);

      if (node != null) {
        if (node instanceof XhiveBlobNodeIf) {
          props = blobProperties((XhiveBlobNodeIf)node);
        } else if (node instanceof XhiveDocumentIf) {
          props = documentProperties((XhiveDocumentIf)node);
        } else if (node instanceof XhiveLibraryIf) {
          props = libraryProperties((XhiveLibraryIf)node);
        } else {
          props = commonProperties(node);
        }
      }
    } catch (DBException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
    } finally {
      rollbackAndCloseResources();
    }
    return props;
  }
  
  /** Build the options string for the node.
   * @param node The node.
   * @return The options string.
   */
  private static String optionsString(XhiveLibraryChildIf node){
  	// Tests four bits of the node's options and lists the matching names in ArrayList.toString
  	// form, ignoring all other bits. Example: options 0x81 set bits 0x01 and 0x80 and give
  	// "[LOCK_WITH_PARENT, CONCURRENT_LIBRARY]", while options 0 give "[]".
  	ArrayList options = new ArrayList();
    int opt = node.getOptions();
    if((opt & 1) == 1){
      options.add("LOCK_WITH_PARENT");
    }
    if((opt & 0x80) == 128){
      options.add("CONCURRENT_LIBRARY");
    }
    if((opt & 0x40) == 64){
      options.add("CONCURRENT_NAMEBASE");
    }
    if((opt & 4) == 4){
      options.add("DOCUMENTS_DO_NOT_LOCK_WITH_PARENT");
    }
    return options.toString();
  }
  
  
  /**
   * Returns the root library's properties, or null after a logged DBException, whereas the path
   * variant returns an empty map.
   */
  public Map getProperties() {
    try {
      requestAccess();
      XhiveLibraryIf item = session.getDatabase().getRoot();
      return libraryProperties(item);
    } catch (DBException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
    } finally {
      rollbackAndCloseResources();
    }
    return null;
  }

  // DatabaseConnector 
  public BuiltInFunctionProvider getBuiltInFunctionProvider() {
    // Created on the first call and reused afterwards.
    if(builtInFunctionProvider == null){
      builtInFunctionProvider = new XhiveBuiltInFunctions();
    }
    return builtInFunctionProvider;
  }

  /**
   * Parameters are keyed by ParamDescriptor: a descriptor with a namespace binds its variable by
   * namespace and local name, and otherwise by local name only. The query runs through a
   * reflective call to its execute method. The resulting iterator and the session go into
   * XhiveQueryCursor together with the connection's additional-check flag. Engine errors become a
   * TransformerException positioned by parseErrorInfo, and other failures are wrapped with their
   * cause.
   */
  public XhiveResultSet evaluateXQueryAsResultSet(String xQuery, String systemID,
      HashMap params, String resultsContainerPath, String auxFileBaseName,
      boolean formatResults, XQueryContext xQueryDialog)
      throws TransformerException {
    // Runs on a fresh session from createNewSession, not on the shared one, and that session is
    // handed to the returned cursor. On failure the catch blocks roll back and close that fresh
    // session.
    XhiveSessionIf session = null;
    try {
      session = createNewSession();
      // A fresh session may have no open transaction, so one is begun before the database is read.
      if(!session.isOpen()){
        session.begin();
      }
      XhiveDatabaseIf database = session.getDatabase();  
      XhiveLibraryIf root = null;
      try{
        // An XhiveInterruptedException on the first getRoot is retried once; a second one is not
        // caught here.
        root = database.getRoot();
      } catch (XhiveInterruptedException e1) {
        // try once more if interrupted
        root = database.getRoot();
      }
      XhiveXQueryQueryIf query = root.createXQuery(xQuery);
      if (params != null) {
        Set entries = params.keySet();
        Iterator i = entries.iterator();
        ParamDescriptor paramDesc = null;
        Object value = null;
        while (i.hasNext()) {
          paramDesc = (ParamDescriptor) i.next();
          value = params.get(paramDesc);
          if (paramDesc.getNamespace() != null) {
            query.setVariable(paramDesc.getNamespace(),
                paramDesc.getLocalName(), value);
          } else {
            query.setVariable(paramDesc.getLocalName(), value);
          }
        }
      }
      
      //Execute method
      Iterator iteratorQ = 
          (Iterator) query.getClass().getDeclaredMethod("execute").invoke(query);

      return new XhiveQueryCursor(iteratorQ, session, getSessionInfo().isAdditionalCheck());
    }catch (XhiveException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      DocumentPositionedInfo dpi = parseErrorInfo(ex.getMessage(), ex.getMessageConstant(), systemID);
      TransformerException exml = toTransformerException(dpi);
      // rollback so that the resources can be release
      closeQuerySession(session);
      throw exml;
    } catch (Exception ex) {
      closeQuerySession(session);
      if(logger.isDebugEnabled()){
        logger.debug(ex,ex);
      }
      throw new TransformerException(ex.getMessage(), ex);
    }
  }

  /**
   * Rolls back, disconnects and terminates a session created by createNewSession.
   */
  private static void closeQuerySession(XhiveSessionIf querySession) {
    // Takes the same rollback, disconnect and terminate steps as rollbackAndCloseResources, but on
    // a query session and with no access bookkeeping. Cleanup errors are only logged, so they do
    // not replace the exception the caller is about to throw. A null session, as when
    // createNewSession itself fails, is ignored.
    if (querySession == null) {
      return;
    }
    try {
      if (querySession.isOpen()) {
        querySession.rollback();
      }
      if (querySession.isConnected()) {
        querySession.disconnect();
      }
      if (!querySession.isTerminated()) {
        querySession.terminate();
      }
    } catch (XhiveException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
    }
  }

  
  public XhiveResultSet evaluateInDebuggingContext(String xQuery) {
    return null;
  }
  
//------- INNER CLASSES ------
  
  private class ResourceOutputStream extends DelegatingOutputStream
  {
    
    private ResourceLocator locator = null;
    
    public ResourceOutputStream(ResourceLocator locator)
    {
      // Writes go to an in-memory buffer held as the delegate stream, and close transfers that
      // buffer to the database.
      super(new ByteArrayOutput());
      this.locator = locator;
    }

    @Override
    public void close() throws IOException
    {
      // Replaces the stored resource with the buffered bytes within one access cycle, refusing a
      // missing resource or a schema catalog with an IOException. A document is re-parsed,
      // imported into its library under the locator's path name and swapped in with replaceChild,
      // while a blob's content is overwritten. Each write commits before the finally block
      // releases access, and any error becomes an IOException.
      try {
        requestAccess();
        Object n1 = getResource(locator);
        if (n1 == null) {
          throw new IOException(messages.get("File")
              + " " + locator.path + " "
              + messages.get("does_no_longer_exist"));
        } else {
          if (n1 instanceof XhiveCatalogIf) {
            throw new IOException("Modifying a schema resource is not permitted.");
          } else if (n1 instanceof XhiveDocumentIf) {
            // replaceChild below needs this library to be the old document's parent, so the
            // library at the locator's path is used.
            XhiveLibraryIf lib = (XhiveLibraryIf)session.getDatabase().getRoot().getByPath(locator.getPath());
            LSParser  parser = lib.createLSParser();
            ResourceInput input = new ResourceInput(locator.getName(), ((ByteArrayOutput)out).toByteArray());
            Document document = parser.parse(input);
            if (document == null) {
              // A null parse result stores nothing and leaves close here.
              return;
            }
            // A deep import copies the whole parsed tree into the library, so it can take the old
            // node's place.
            XhiveNodeIf importNode = lib.importNode(document, true);
            ((XhiveDocumentIf)importNode).setName(locator.path);
            lib.replaceChild(importNode, (XhiveNodeIf)n1);
            session.commit();
          } else if (n1 instanceof XhiveBlobNodeIf) {
            XhiveBlobNodeIf blob = (XhiveBlobNodeIf)n1;
            blob.setContents(((ByteArrayOutput)out).toByteArray());
            session.commit();
          }
        }
      } catch (Throwable t) {
        if (logger.isDebugEnabled()) {
          logger.debug(t, t);
        }
        throw new IOException(t.getMessage());
      } finally {
        rollbackAndCloseResources();
      }
      super.close();
    }
  }
  
  
  /**
   * An LSInput that carries only a system id and a byte stream. Setters for the other inputs are
   * ignored and their getters return null or false, so parsers read the byte stream and detect its
   * encoding from the bytes.
   */
  private static class ResourceInput implements LSInput
  {
    private String systemId = null;

    private InputStream byteStream = null;
    
    public ResourceInput(String systemId, InputStream byteStream) {
      this.systemId = systemId;
      this.byteStream = byteStream;
    }
    
    @Override
    public void setSystemId(String systemId) {
      this.systemId = systemId;
    }
    
    @Override
    public void setStringData(String stringData) { }
    
    @Override
    public void setPublicId(String publicId) { }
    
    @Override
    public void setCharacterStream(Reader characterStream) { }
    
    @Override
    public void setCertifiedText(boolean certifiedText) { }
    
    @Override
    public void setByteStream(InputStream byteStream) {
      this.byteStream = byteStream;
    }
    
    @Override
    public void setBaseURI(String baseURI) { }
    
    @Override
    public String getSystemId() {
      return systemId;
    }
    
    @Override
    public String getStringData() {
      return null;
    }
    
    @Override
    public String getPublicId() {
      return null;
    }
    
    @Override
    public Reader getCharacterStream() {
      return null;
    }
    
    @Override
    public boolean getCertifiedText() {
      return false;
    }
    
    @Override
    public InputStream getByteStream() {
      return byteStream;
    }
    
    @Override
    public String getBaseURI() {
      return null;
    }
    
    @Override
    public String getEncoding() {
      return null;
    }

    @Override
    public void setEncoding(String encoding) {
    }
    
  }

  //---ADD LIBRARY ACTION
  
  private class AddLibraryAction implements ContainerAction
  {
    public int getOrder()
    {
      return 6;
    }

    public String getName()
    {
      return messages.get("Add_library") + "...";
    }

    public String getId()
    {
      return "Add_library";
    }

    public String getDescription()
    {
      return null;
    }

    public boolean perform()
    {
      // Runs the library-creation dialog and reports whether a library was committed.
      return XHiveSession.this.addContainer();
    }
  }
  
  //---INSERT XML ACTION
  private class InsertXmlAction implements XmlInsertAction 
  {
    public int getOrder()
    {
      return 1;
    }

    public String getName()
    {
      return messages.get("Insert_xml_instance") + "...";
    }

    public String getDescription()
    {
      return null;
    }

    public String getId()
    {
      return "Insert_xml_instance";
    }

    public boolean perform()
    {
      // Starts an XML file import into the root library.
      return XHiveSession.this.addResources();
    }
  }
  
  //--INSERT NON-XML
  private class InsertNonXmlAction implements NonXmlInsertAction {

    public int getOrder()
    {
      return 8;
    }

    public String getName()
    {
      return messages.get("Insert_non_xml_instance") + "...";
    }

    public String getId()
    {
      return "Insert_non_xml_instance";
    }

    public String getDescription()
    {
      return null;
    }

    public boolean perform()
    {
      // Starts a file import into the root library that stores each file as a blob.
      return XHiveSession.this.addNonXMLResources();
    }
    
  }
}
