/*
 * Connects to an X-Hive/DB server and presents the root library of one database as a browsable
 * resource tree, turning its catalog, sub-libraries, documents and BLOBs into resource nodes. It
 * also runs XQuery, stores edited content and reports node properties. One XhiveSessionIf is
 * shared by all threads, so each database operation is bracketed the same way: requestAccess
 * claims the session for the calling thread, joins it and begins a transaction. A finally block
 * then calls rollbackAndCloseResources, which discards uncommitted work, terminates the session
 * and wakes waiting threads, so the next requestAccess reconnects through initDatabase. Locators
 * from createNXDLocator hold the parent library path plus either the idAttribute marker, for
 * documents and BLOBs, or a numeric catalog id, for schema models.
 */
package ro.dalvetec.db.nativexml.xhive;

import com.xhive.XhiveDriverFactory;
import com.xhive.core.interfaces.XhiveAuthorityIf;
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
import com.xhive.query.interfaces.XhiveXQueryQueryIf;
import com.xhive.query.interfaces.XhiveXQueryValueIf;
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
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSParser;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.db.common.Message;
import ro.dalvetec.db.model.AccessException;
import ro.dalvetec.db.model.ResourceNode;
import ro.dalvetec.db.ui.DialogsProvider;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.AddLibraryActionType;
import ro.dalvetec.db.actions.ContainerAction;
import ro.dalvetec.db.actions.InsertNonXmlActionType;
import ro.dalvetec.db.actions.InsertXmlActionType;
import ro.dalvetec.db.NXDUtil;
import ro.dalvetec.db.SessionInfo;
import ro.dalvetec.db.nxd.DatabaseSession;
import ro.dalvetec.db.nxd.NXDContainerNode;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.ResourceHandler;
import ro.dalvetec.exml.options.Settings;
import ro.dalvetec.exml.editor.transform.TransformationException;
import ro.dalvetec.exml.editor.transform.format.OutputFormatter;
import ro.dalvetec.exml.editor.open.FileOpenOptions;
import ro.dalvetec.exml.schema.SchemaDescriptor;
import ro.dalvetec.io.ByteArrayOutput;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.transformer.ErrorLocator;
import ro.dalvetec.xml.transformer.ErrorReporter;
import ro.dalvetec.xml.transformer.ResourceSource;

/**
 * 
 * This is class accesses XHive/DB selecting
 * session as a virtual database name space
 * and path (root library/ID) as a local name space.
 * 
 * Libraries, catalogs, documents and BLOBs of the root library
 * are listed as resource nodes.
 */
public class XHiveSession extends DatabaseSession implements ResourceSource, ResourceHandler {
  
  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(XHiveSession.class.getName());
  
  /**
   * Xhive session.
   */
  private XhiveSessionIf session = null;

  /**
   * Xhive driver.
   */
  private XhiveDriverIf driver = null;

  /**
   * ID segment string.
   */
  static String idAttribute = "id";
  
  /**
   * Runtime settings.
   */
  private static Settings settings = Settings.getInstance();
  
  /**
   * Dedicated session access thread.
   */
  private Thread accessThread = null;

  /**
   * @param sessionInfo
   * @param dialogsProvider
   * @throws AccessException 
   */
  public XHiveSession(SessionInfo sessionInfo, DialogsProvider dialogsProvider) throws AccessException {
    // The superclass must store the session info first, because initDatabase reads the server URL,
    // user, password and database name from getSessionInfo().
    super(sessionInfo, dialogsProvider);
    initDatabase();
    // Detaches the freshly connected session from the constructing thread, so that whichever
    // thread later calls requestAccess can join it.
    session.leave();
  }
  
  /**
   * Gets the Xhive session object.
   * 
   * @return the Xhive session object.
   */
  public XhiveSessionIf getXHiveSession() {
    return session;
  }
  
  /**
   * Gets the database object addressed by a locator.
   */
  public Object getResource(NXDLocator locator) throws AccessException {
    // Does not claim the session itself; callers run it between requestAccess and
    // rollbackAndCloseResources. When segment 1 equals idAttribute, the whole path is resolved
    // from the root, giving a document or BLOB. Otherwise segment 1 is a catalog id, and only the
    // catalog of the parent library is returned; getInputStream later picks the model by that id.
    try {
      XhiveLibraryIf root = session.getDatabase().getRoot();
      if(root == null) {
          return null;
      }
      
      // Needs at least two segments, which createNXDLocator only guarantees for paths that contain
      // a slash.
      if(locator.segments.get(1).equals(idAttribute)) {
        return root.getByPath(locator.getPath());
      }
      
      // getParentPath is overridden in createNXDLocator to return segment 0. For "/lib/5/s.xsd"
      // that is "/lib", so this looks up library "/lib".
      XhiveLibraryIf lib = (XhiveLibraryIf)root.getByPath(locator.getParentPath());
      if(lib == null) {
          return null;
      }
      return lib.getCatalog();
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // Any failure, including a missing segment or a failed cast to a library, surfaces only as
      // an AccessException carrying the original message.
      throw new AccessException(e.getMessage());
    }
  }

  /**
   * No check is needed for X-Hive connections.
   */
  public void checkRawConnection(Object rawConnection) throws AccessException {
    
  }

  /**
   * Lists the catalog and the children of the root library.
   */
  public List getInternalList(boolean retriveStubs) throws AccessException, ro.dalvetec.db.common.ConnectorException {
    // Builds a fresh list on each call inside its own access bracket. The nodes keep references to
    // the X-Hive objects they wrap.
    List curList = new ArrayList();
    try {
      requestAccess();
      XhiveLibraryIf root = session.getDatabase().getRoot();
      if(root == null)  {
          // The finally block still releases the session on this early return. Callers then get
          // null rather than an empty list.
          return null;
      }
      // The catalog, when present, is placed before all library children.
      XhiveCatalogIf catalog = root.getCatalog();
      if(catalog != null) {
        CatalogResource catalogResource = new CatalogResource(this, catalog, root);
        catalogResource.setParent(this);
        curList.add(catalogResource);
      }
      
	    // Children keep the root's iteration order. Any child that is not a library, document or
	    // BLOB is skipped.
	    for(Iterator iter = root.getChildren(); iter.hasNext();) {
	      Object curChild = iter.next();
	      if(curChild instanceof XhiveLibraryIf) {
	        XhiveLibraryIf curLibrary = (XhiveLibraryIf)curChild;
	        LibraryContainer curContainer = new LibraryContainer(this, curLibrary);
	        curContainer.setParent(this);
	        curList.add(curContainer);
        }
        else if(curChild instanceof XhiveDocumentIf) {
	        XhiveDocumentIf doc = (XhiveDocumentIf)curChild;
          // The locator has the form "<root base URI>/id/<name>", so createNXDLocator splits it
          // into the root path and the idAttribute marker, which getResource needs to resolve by
          // path.
          NXDLocator locator = createNXDLocator(XmlUtil.getBaseURI(root) + "/" + idAttribute + "/" + doc.getName());
          DocumentResource docResource = new DocumentResource(this, doc, locator);
          docResource.setParent(this);
          curList.add(docResource);
        }
        else if(curChild instanceof XhiveBlobNodeIf) {
          XhiveBlobNodeIf blob = (XhiveBlobNodeIf)curChild;
          NXDLocator locator = createNXDLocator(XmlUtil.getBaseURI(root) + "/" + idAttribute + "/" + blob.getName());
          DocumentResource blobResource = new DocumentResource(this, blob, locator);
          blobResource.setParent(this);
          curList.add(blobResource);
        }
	    }
      // The returned nodes outlive this call, even though the session is terminated in the finally
      // block below.
      return curList;
    } finally {
      // Runs on every exit, so each listing ends its transaction without committing.
      rollbackAndCloseResources();
    }
  }
  
  /**
   * Initialize necessary database artifacts.
   * 
   * @throws AccessException on failure.
   */
  public void initDatabase() throws AccessException {
    // Runs both from the constructor and from requestAccess whenever the session has been
    // terminated. Each run replaces the driver and session fields with newly obtained objects.
    String severUrl = getSessionInfo().getServerUrl();
    String userName = getSessionInfo().getUserName();
    String databaseName = getSessionInfo().getDatabaseName();
    String password = getSessionInfo().getPassword();
    
    // The URL and user name must be non-null. The password is passed on even when null.
    if(severUrl == null) {
      throw new AccessException("X-Hive/DB database server URI not set.");
    }
    
    if(userName == null) {
      throw new AccessException("X-Hive/DB database username not set.");
    }
    
    // Unlike the other values, an empty database name is rejected as well as a null one.
    if(databaseName == null || "".equals(databaseName)) {
      throw new AccessException("X-Hive/DB database name not set.");
    }
    
    if(logger.isDebugEnabled()) {
      logger.debug("Quering server " + severUrl + " " + databaseName + "|" + userName);
    }
    
    try {
    	// The driver may already be initialised, for instance on a reconnect after
    	// rollbackAndCloseResources, so init only runs when isInitialized reports false.
    	driver = XhiveDriverFactory.getDriver(severUrl);
    	if (!driver.isInitialized()) {
    		driver.init(1024);
     	}
      // After connect the session belongs to the current thread. The constructor calls leave and
      // requestAccess calls join to move it between threads.
      session = driver.createSession();
      session.connect(userName, password, databaseName);
    } catch (Exception e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // Driver, creation and connection failures all end up here, with the cause's message
      // appended to a fixed prefix.
      throw new AccessException("Failed to initialize database driver. " + e.getMessage());
    }
  }

  /**
   * SQL is not supported, always returns <code>null</code>.
   */
  public Object evaluateSQL(String query, String systemId, HashMap params) throws TransformerException {
    // Always returns null, without touching the session.
    return null;
  }

  /**
   * Construct an DocumentPositionedInfo from an X-Hive error message.
   * 
   * @param result The error message.
   * @param constantMessage The message constant of the error.
   * @param defaultUri The URI used when the message gives none.
   * 
   * @return ErrorInfo constructed.
   */
  static DocumentPositionedInfo toErrorInfo(String result, String constantMessage, String defaultUri) {
    // The whole raw message becomes the error text. The parsing below only fills in line and
    // system id.
    DocumentPositionedInfo errorInfo = new DocumentPositionedInfo(2, result);
    
    if(result != null) {
      String uri = null;
      int idx = result.indexOf(constantMessage);
      // When the constant is missing or starts the message, no location prefix exists, so the
      // default URI is used and no line is set.
      if(idx == -1 || idx <= 0) {
        uri = defaultUri;
      } else {
        // Cuts off the text before the constant and also drops the one character just before it.
        // Example: "/lib/q.xq:12 ERR: bad" with constant "ERR" gives "/lib/q.xq:12".
        String uriColumn = result.substring(0, idx - 1);
        // The last colon separates the URI from the line number, so colons inside the URI itself
        // are kept.
        idx = uriColumn.lastIndexOf(":");
        
        if(idx != -1) { 
          try {
            errorInfo.setLine(Integer.parseInt(uriColumn.substring(idx + 1)));
            uri = uriColumn.substring(0, idx);
          } catch (NumberFormatException e) {
            // A non-numeric tail such as in "file:/a/b" means the colon belonged to the URI, so
            // the whole prefix is kept as the URI.
            uri = uriColumn;
          }
        }
      }
           
      if(uri == null || uri.trim().equals("query")) {
        // No usable URI in the message, fall back to the default one.
        errorInfo.setSystemID(defaultUri);
      }
      else {
        errorInfo.setSystemID(uri);
      }
    }
    return errorInfo;
  }

  /**
   * @param errorInfo The error info.
   * 
   * @return TransformerException
   */
  private TransformerException toTransformerException(DocumentPositionedInfo errorInfo) {
    // Copies the parsed system id, line and column into an ErrorLocator, so that consumers of the
    // exception can point at the failing position.
    TransformerException te = new TransformerException(errorInfo.getMessage());
    te.setLocator(new ErrorLocator(errorInfo.getSystemID(), errorInfo.getLine(), errorInfo.getColumn()));
    return te;
  }

  /**
   * Evaluates an XQuery on the root library.
   */
  public String evaluateXQuery(String query, String systemId, HashMap params, String outputEncoding, String xmlDeclaration) throws TransformerException {
    // The query always runs against the root library, so paths inside it resolve from there.
    try {
      requestAccess();
      XhiveLibraryIf root = session.getDatabase().getRoot();
      XhiveXQueryQueryIf xQuery = root.createXQuery(query);
      
      // Each map entry is bound as an external query variable by name. The keys must be Strings,
      // or the cast throws and the error is reported as a plain TransformerException.
      if(params != null) {
        Set keys = params.keySet();
        for(Iterator iter = keys.iterator(); iter.hasNext();) {
          String key = (String)iter.next();
          Object obj = params.get(key);
          xQuery.setVariable(key, obj);
        }
      }
      
      // Results are concatenated with no separator, in the order the iterator yields them.
      Iterator iter = xQuery.execute();
      StringBuffer result = new StringBuffer();
      while (iter.hasNext()) {
        Object curObj = iter.next();
        result.append(((XhiveXQueryValueIf)curObj).toString());
      }
      
      // The transaction ends before the formatting step. With auto-commit off, any updates made by
      // the query are rolled back, and only the result text is returned.
      if(getSessionInfo().isAutoCommit()) {
        session.commit();
      } else {
        session.rollback();
      }
      
      
      // Pretty-printing is on unless the setting is explicitly false.
      if (XHiveSession.settings.getBoolean("xquery.format.transformer.output", true)) {
        return OutputFormatter.format(result.toString());
      }
      return result.toString();
    } catch (XhiveException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      
      // X-Hive errors carry a message constant, which lets toErrorInfo extract the line and URI.
      // systemId serves as the fallback location.
      DocumentPositionedInfo errorInfo = XHiveSession.toErrorInfo(e.getMessage(), e.getMessageConstant(), systemId);
      throw toTransformerException(errorInfo);
    } catch (Exception e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // Any other failure, such as a null root library, loses its position information.
      throw new TransformerException(e.getMessage());
    } finally {
      rollbackAndCloseResources();
    }
  }

  /**
   * Checks that an XQuery can be compiled.
   */
  public boolean validateQuery(String xqueryText, String systemID) throws TransformationException {
    // Only compiles the query and never executes it, so no data is read or changed. A true result
    // is the only normal outcome, and every failure is thrown.
    try {
      requestAccess();
      XhiveLibraryIf root = session.getDatabase().getRoot();
      // The compiled query object is discarded; the call is made only for its compile errors.
      root.createXQuery(xqueryText);
      return true;
    } 
    catch (XhiveException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      
      // The error is wrapped in a reporter so that TransformationException can carry a list of
      // errors, here with a single entry.
      ErrorReporter errorReporter = new ErrorReporter(systemID, "X-Hive"); //$NON-NLS-1$
      errorReporter.addError(2, 
              toTransformerException(XHiveSession.toErrorInfo(e.getMessage(), 
                      e.getMessageConstant(), systemID)));
      throw new TransformationException(errorReporter.getErrors());
    } 
    catch (Exception e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      
      // Non-X-Hive failures are reported without line information.
      ErrorReporter errorReporter = new ErrorReporter(systemID, "X-Hive"); //$NON-NLS-1$
      errorReporter.addError(2, new TransformerException(e.getMessage()));
      throw new TransformationException(errorReporter.getErrors());
    } finally {
      rollbackAndCloseResources();
    }
  }

  /**
   * Rollback and close all resources such as Statement's, ResultSet's and
   * Connection.
   */
  public synchronized void rollbackAndCloseResources() {
    // Returns without touching the session when no thread holds access, so an extra release call
    // does nothing.
    if(accessThread != null) {
      try {
        if(session != null) {
          // The order matters: the rollback must come while the session is still connected, and
          // the terminate comes last. Because of it, the next requestAccess sees isTerminated and
          // reconnects.
          if(session.isOpen()) {
            // If no commit of data has been executed, then rollback.
            session.rollback();
          }

          // Each state is checked first, so a session that is already disconnected or terminated
          // is skipped instead of raising an error.
          if (session.isConnected()) {
              session.disconnect();
          }
          if (!session.isTerminated()) {
              session.terminate();
          }
        }
      } catch (XhiveException e) {
        if(logger.isDebugEnabled()) {
          logger.debug(e, e);
          logger.debug("This thread " + Thread.currentThread().getName() + " - id :" + Thread.currentThread().hashCode());
          logger.debug("Current joined " + session.getJoinedThread().getName()+ "-id-" + session.getJoinedThread().hashCode());
        }
        // The exception still propagates after the owner has been cleared in the finally block.
        throw e;
      } finally {
        // Clearing the owner and notifying inside finally ensures that threads waiting in
        // requestAccess are woken even when the shutdown steps throw.
        accessThread = null;
        notifyAll();
      }
    }
  }
  
  /**
   * Add a library to the current root library.
   */
  public boolean addContainer() {
    // A cancelled or empty input returns false before the session is claimed.
    String newLibName = getDialogsProvider().showInputDialog(messages.getString("Enter_library_name"), null, null);
    if(newLibName == null || "".equals(newLibName)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new library name: " + newLibName);
      }
      return false;
    }
    
    // The new library is named before it is appended to the root, and the commit makes it
    // permanent before the finally block rolls back what is left.
    try {
      requestAccess();
      XhiveLibraryIf root = session.getDatabase().getRoot();
      XhiveLibraryIf newLibrary = root.createLibrary();
      newLibrary.setName(newLibName);
      // Libraries are always created directly under the root, never under a selected sub-library.
      root.appendChild(newLibrary);
      session.commit();
    } catch (Exception e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // Database failures are shown to the user rather than thrown.
      presentMessage(new Message(2, e.getMessage(), this.toString()));
    } finally {
      rollbackAndCloseResources();
    }
    // The result reports only that a name was entered; whether the commit succeeded is reported
    // through presentMessage.
    return true;
    
  }

  /**
   * Not used in this session.
   */
  public void addResource(NXDLocator locator, Object representation) throws AccessException {
  }

  /**
   * Reads the content of a document, BLOB or catalog schema.
   */
  public InputStream getInputStream(NXDLocator locator) throws IOException {
    // The content is fully materialised before returning, because the finally block ends the
    // transaction and terminates the session before the caller reads the stream.
    try {
      requestAccess();
      Object resource = getResource(locator);
      if(resource != null) {
        if(resource instanceof XhiveDocumentIf) {
          // The document is serialised with toString and then encoded with its declared XML
          // encoding, falling back to UTF-8 when none is declared.
          String encoding = ((XhiveDocumentIf)resource).getXmlEncoding();
          if(encoding != null) {
            return new ByteArrayInputStream(resource.toString().getBytes(encoding));
          }
          
          return new ByteArrayInputStream(resource.toString().getBytes("UTF-8"));
        } else if(resource instanceof XhiveBlobNodeIf) {
          XhiveBlobNodeIf blob = ((XhiveBlobNodeIf)resource);
          // The BLOB content is copied into memory in 1024-byte chunks until read returns -1. The
          // returned stream then reads only from that copy.
          InputStream is = blob.getContents();
          ByteArrayOutput baos = new ByteArrayOutput();
          byte[] buffer = new byte[1024];
          int length = -1;
          while((length = is.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
          }
          // For an empty BLOB the first read returns -1, and the stream yields no bytes.
          return baos.toInputStream();
        } else if(resource instanceof XhiveCatalogIf) {
          XhiveCatalogIf catalog = (XhiveCatalogIf)resource;
          // The catalog serializer is cast to DOMASWriter so that it can write an ASModel instead
          // of a DOM node.
          DOMASWriter serializer = (DOMASWriter)catalog.createLSSerializer();
          serializer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
          serializer.setEncoding("UTF-8");
          ByteArrayOutput baos = new ByteArrayOutput();
          // Segment 1 holds the numeric catalog id, as built in getSchemaDescriptor. A non-numeric
          // value throws NumberFormatException, which is turned into an IOException below.
          serializer.writeASModel(baos, catalog.getASModelByCatalogId(Long.parseLong((String)locator.segments.get(1))));
          return baos.toInputStream();
        } 
      }
      // Reached for a null resource or for any other node type. This IOException is caught by the
      // general handler below and rethrown with the same message.
      throw new IOException("Resource not handled: " + locator.getPath());
    } catch(AccessException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      throw new IOException(e.getMessage());
    } catch(NumberFormatException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      throw new IOException(e.getMessage());
    } catch (Exception e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      throw new IOException(e.getMessage());
    } finally {
      rollbackAndCloseResources();
    }
  }

  /**
   * <p>Description: Replaces the content of a document/blob when closed</p>
   * 
   */
  private class NxdOutputStream extends DelegatingOutputStream {
    
    /**
     * The output stream locator.
     */
    private NXDLocator locator;
    
    /**
     * Constructor.
     * 
     * @param locator The locator.
     */
    public NxdOutputStream(NXDLocator locator) {
      // Writes collect in an in-memory buffer; the database is not touched until close.
      super(new ByteArrayOutput());
      this.locator = locator;
    }
    
    /**
     * Stores the written data in the database.
     */
    @Override
    public void close() throws IOException {
      // Looks the resource up again at close time, so a resource deleted since the stream was
      // opened is reported instead of recreated.
      try {
        requestAccess();
        Object resource = getResource(locator);
        if (resource == null) {
          throw new IOException(
            messages.getString("File") + 
            " " + locator.name + " " + messages.getString("does_no_longer_exist"));
        } else if (resource instanceof XhiveCatalogIf) {
          // Catalog schema models are read-only through this stream.
          throw new IOException("Modifying a schema resource is not permitted.");
        } else if(resource instanceof XhiveDocumentIf) {
          // The parser comes from the parent library, so the parsed document belongs to that
          // library. The locator's parent path is segment 0.
          XhiveLibraryIf lib = (XhiveLibraryIf)session.getDatabase().getRoot().getByPath(locator.getParentPath());
          LSParser parser = lib.createLSParser();
          // The buffered bytes are parsed with the locator path as system id, which lets relative
          // references and error messages resolve against the resource's own path.
          Document newDoc = parser.parse(new DomInputSource(locator.getPath(), ((ByteArrayOutput)out).toInputStream()));
          if(newDoc == null) {
            // With no parsed document nothing is stored. The finally block still ends the
            // transaction.
            return;
          }
          // The document is imported deep and given the old name before it replaces the old node
          // in place, so its path stays the same.
          XhiveNodeIf newNode = lib.importNode(newDoc, true);
          ((XhiveDocumentIf)newNode).setName(locator.name);
          lib.replaceChild(newNode, (XhiveNodeIf)resource);
          session.commit();
        } else if(resource instanceof XhiveBlobNodeIf) {
          ((XhiveBlobNodeIf)resource).setContents(((ByteArrayOutput)out).toInputStream());
          // BLOB content is replaced directly with the buffered bytes. Other node types fall
          // through with nothing stored.
          session.commit();
        }
      } catch (Throwable t) {
        // Throwable is caught so that even Errors from parsing or storing reach the caller as an
        // IOException.
        if(logger.isDebugEnabled()) {
          logger.debug(t, t);
        }
        // Only the message survives; the original stack trace is logged only at debug level.
        throw new IOException(t.getMessage());
      } finally {
        rollbackAndCloseResources();
      }
      // Closes the buffer only after a successful store. Any exception above skips this line.
      super.close();
    }
  }
  
  /**
   * Gets a stream that writes to the located resource.
   */
  public OutputStream getOutputStream(NXDLocator locator) throws IOException {
    // Creating the stream does not claim the session or check that the resource exists; both
    // happen when the stream is closed.
    return new NxdOutputStream(locator);
  }

  /**
   * Always connected.
   */
  public boolean isConnected() {
    // Reports true whatever the state of the underlying session, since each operation reconnects
    // on demand in requestAccess.
    return true;
  }

  /**
   * Not used for deleting items in this session.
   */
  public void removeResource(NXDLocator locator) throws AccessException {
  }

  /**
   * Not used for saving items in this session.
   */
  public void saveResource(NXDLocator locator, String representation) throws AccessException {
  }

  /**
   * Create a NxdLocator from a string path.
   * 
   * @param path The <code>String</code> path.
   * @return The <code>NXDLocator</code> instance.
   */
  public NXDLocator createNXDLocator(String path) {
    // Example: "/lib/id/doc.xml" gives the segments ["/lib", "id"] and the name "doc.xml". The
    // overridden getParentPath returns "/lib". A path with no slash keeps the segments and name
    // the NXDLocator constructor set.
    NXDLocator locator = new NXDLocator(path) {
      @Override
      public String getParentPath() {
          return (String)segments.get(0);
      }
    };
    
    // The text after the last slash is the URL-decoded resource name. The text before it is split
    // again at its own last slash.
    int parentEndIdx = path.lastIndexOf('/');
    if(parentEndIdx != -1) {
      List access = new ArrayList();
      String parentPath = path.substring(0, parentEndIdx);
      locator.name = 
        NXDUtil.decode(path.substring(parentEndIdx + 1));
      // The parent part must itself contain a slash. For "/x" it is empty, lastIndexOf returns -1,
      // and substring throws StringIndexOutOfBoundsException.
      int parentPathIdIdx = parentPath.lastIndexOf('/');
      access.add(parentPath.substring(0, parentPathIdIdx));
      access.add(parentPath.substring(parentPathIdIdx + 1));
      // Replaces any segments the NXDLocator constructor set with exactly two entries.
      locator.segments = access;
    }
    return locator;
  }

  /**
   * Create a resource URL from a locator.
   * 
   * @param locator The <code>NXDLocator</code> instance.
   * @return The <code>URL</code> instance.
   */
  @Override
  public URL createResourceURL(NXDLocator locator) {
    try {
        // Rebuilds the path from both segments and re-encodes the name, which reverses the
        // decoding done in createNXDLocator.
        URL url =  NXDUtil.createURL(
               getSessionInfo(), 
               locator.segments.get(0) + "/" + locator.segments.get(1) +
                 "/" + NXDUtil.encode(locator.name));
      // The URL is round-tripped through its external form so that URLUtil.correctDBUrl can adjust
      // the text.
      return new URL(URLUtil.correctDBUrl(url.toExternalForm()));
    } catch (MalformedURLException e) {
      if(logger.isDebugEnabled()) {
        logger.debug("Malformed URL :", e);
      }
      presentMessage(new Message(2, "Could not create a custom URL for locator " + locator + " " + e.getMessage(), this.sessionInfo.toString()));
      // Callers get null after the user has been shown the error.
      return null;
    } 
  }
  
  /**
   * Add library action.
   * 
   */
  private class AddLibraryAction implements AddLibraryActionType {
    
    /**
     * State of action.
     */
    private boolean added = false;
    
    /**
     * @return The action priority.
     */
    public int getPriority() {
      // Priority value handed to the action framework. Each action class here returns its own
      // fixed value.
      return 6;
    }
    
    /**
     * @return The action label.
     */
    public String getLabel() {
      // The trailing "..." marks that the action opens a dialog before acting.
      return messages.getString("Add_library") + "..."; //$NON-NLS-1$
    }
    
    /**
     * @return The action key.
     */
    public String getKey() {
      return "Add_library"; //$NON-NLS-1$
    }
    
    /**
     * Adds a library.
     */
    public void execute() {
      // The outcome is stored so that the caller can query isAdded after execute returns.
      added = addContainer();
    }
    
    /**
     * @return True if added.
     */
    public boolean isAdded() {
      return added;
    }
  }
  
  /**
   * Insert xml instance action.
   * 
   */
  private class XmlInsertAction implements InsertXmlActionType {
    
    /**
     * State of action.
     */
    private boolean inserted = false;
    
    /**
     * @return The action priority.
     */
    public int getPriority() {
      // Priority value for the XML insert action.
      return 1;
    }
    
    /**
     * @return The action label.
     */
    public String getLabel() {
      return messages.getString("Insert_xml_instance") + "..."; //$NON-NLS-1$
    }
    
    /**
     * @return The action key.
     */
    public String getKey() {
      return "Insert_xml_instance"; //$NON-NLS-1$
    }
    
    /**
     * Inserts XML files.
     */
    public void execute() {
      // Adds XML files to the root library and records whether at least one file was committed.
      inserted = addResources();
    }
    
    /**
     * @return True if inserted.
     */
    public boolean isInserted() {
      return inserted;
    }
  }
  
  /**
   * Insert non xml resource action.
   * 
   */
  private class NonXmlInsertAction implements InsertNonXmlActionType {
    
    /**
     * State of action.
     */
    private boolean inserted = false;
    
    /**
     * @return The action priority.
     */
    public int getPriority() {
      // Priority value for the non-XML insert action.
      return 8;
    }
    
    /**
     * @return The action label.
     */
    public String getLabel() {
      return messages.getString("Insert_non_xml_instance") + "..."; //$NON-NLS-1$
    }
    
    /**
     * @return The action key.
     */
    public String getKey() {
      return "Insert_non_xml_instance"; //$NON-NLS-1$
    }
    
    /**
     * Inserts non XML files.
     */
    public void execute() {
      // Adds non-XML files as BLOBs in the root library.
      inserted = addNonXMLResources();
    }
    
    /**
     * @return True if inserted.
     */
    public boolean isInserted() {
      return inserted;
    }
  }
  
  /**
   * Gets the action for an action type.
   */
  @Override
  public Action getAction(Class actionType) {
    // Matches the requested type by exact class equality, so subtypes of these action types fall
    // through to the superclass.
    if(AddLibraryActionType.class.equals(actionType)) {
      return new AddLibraryAction();
    } else if(InsertXmlActionType.class.equals(actionType)) {
      return new XmlInsertAction();
    } else if(InsertNonXmlActionType.class.equals(actionType)) {
      return new NonXmlInsertAction();
    } else if(ContainerAction.class.equals(actionType)) {
      // The container action is a node that wraps this session.
      return new NXDContainerNode(this);
    }
    // Any type not handled here is resolved by the superclass.
    return super.getAction(actionType);
  }

  /**
   * Adds XML files to the root library.
   */
  public boolean addResources() {
    // A null library path makes addFiles use the root library.
    return addFiles(null, true);
  }

  /**
   * Add multiple files.
   * 
   * @param libraryPath The selected library path.
   * @param isXmlData <code>true</code> if the added files are xml.
   * @return <code>true</code> if one or more files were added.
   */
  protected final boolean addFiles(String libraryPath, boolean isXmlData) {
    // The flag picks the chooser mode for XML or non-XML files. A null or empty selection returns
    // false without claiming the session.
    File[] files = getDialogsProvider().chooseFiles(isXmlData ? 0 : 3);
    
    // Returns before any database access when nothing was chosen.
    if(files == null || files.length < 1) {
      return false;
    }
    
    Map parserFeatures = null;
    if(isXmlData) {
      // XML files need parser settings from the user. A null map means the dialog was cancelled,
      // and nothing is added.
      parserFeatures = getDialogsProvider().getParserFeatures();
      
      if(parserFeatures == null) {
        return false;
      }
    }
    
    // Set on the first successful commit and never reset, so one success among several failures
    // still returns true.
    boolean added = false;
    StringBuffer failedNames = new StringBuffer();
    // Each file gets its own claim, transaction and release, so a failure on one file rolls back
    // only that file and the loop goes on.
    for (int i = 0; i < files.length; i++) {
      try {
        requestAccess();
        
        XhiveSessionIf sess = getXHiveSession();
        XhiveLibraryChildIf libraryChild = null;
        XhiveLibraryIf parentLibrary = null;
        // A non-null path is resolved from the root and must name a library, or the cast throws
        // and the file is reported as failed.
        if(libraryPath != null) {
          parentLibrary = (XhiveLibraryIf)sess.getDatabase().getRoot().getByPath(libraryPath);
        } else {
          parentLibrary = sess.getDatabase().getRoot();
        }
        
        if(isXmlData) {
          // Construct parser and override default parsing options
          LSParser parser = parentLibrary.createLSParser();
          // Each user-chosen feature overrides the parser's DOM configuration before parsing.
          DOMConfiguration domConfig = parser.getDomConfig();
          Set features = parserFeatures.keySet();
          for (Iterator iter = features.iterator(); iter.hasNext();) {
            String feature = (String) iter.next();
            domConfig.setParameter(feature, parserFeatures.get(feature));
          }
          // Parse file and set name
          libraryChild = (XhiveDocumentIf)parser.parseURI(files[i].toURL().toString());
          ((XhiveDocumentIf)libraryChild).setName(files[i].getName());
        } else {
          // BLOB content is read from the file by setContents. The stream is closed afterwards and
          // the file name is then set on the node.
          FileInputStream fis = new FileInputStream(files[i]);
          libraryChild = parentLibrary.createBlob();
          ((XhiveBlobNodeIf)libraryChild).setContents(fis);
          fis.close();
          ((XhiveBlobNodeIf)libraryChild).setName(files[i].getName());
        }
        // Add child and commit
        parentLibrary.appendChild(libraryChild);
        // Commits the file just appended; the rollback in finally then affects nothing already
        // committed.
        sess.commit();
        added = true;
      }
      catch (Exception e) {
        if(logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        // Failures are collected with their full path so that one message can list them all after
        // the loop.
        failedNames.append("\nCould not add file " + files[i].getAbsolutePath() + ": " + e.getMessage());//$NON-NLS-1$
        failedNames.append("\n"); //$NON-NLS-1$
      } finally {
        rollbackAndCloseResources();
      }
    }
    
    // The user sees a single message only when at least one file failed.
    if(failedNames.length() > 0) {
      presentMessage(new Message(2, failedNames.toString(), this.toString()));
    }
    
    // True when at least one file was committed.
    return added;
  }

  /**
   * Adds non XML files to the root library.
   */
  public boolean addNonXMLResources() {
    // A null library path makes addFiles use the root library.
    return addFiles(null, false);
  }

  /**
   * Does nothing.
   */
  public void delete() {
  }

  /**
   * Opening is not supported.
   */
  public boolean open(FileOpenOptions fileOpenOptions) {
    // Always returns false, whatever options are given.
    return false;
  }

  /**
   * Gets the URIs of all libraries, sorted.
   */
  public String[] getAllContainers(String expandedURI) {
    // Starts as an empty array, so any failure during collection returns no containers instead of
    // a partial list.
    String[] containerList = new String[0];
    try {
      requestAccess();
      XhiveLibraryIf rootLibrary = session.getDatabase().getRoot();
      // Collect all library URIs, skipping the expanded library
      // and its sub-libraries
      List containerURIList = new ArrayList();
      // Walks the whole library tree depth-first from the root.
      collectContainers(rootLibrary, expandedURI, containerURIList);
      containerList = (String[])containerURIList.toArray(new String[0]);
      // Sorts with the comparator inherited from the superclass.
      Arrays.sort(containerList, comparator);
    }
    catch (Exception e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
    }
    finally {
      rollbackAndCloseResources();
    }
    return containerList;
  }

  /**
   * @param currentLibrary The library parent node for collectiong the result
   * @param expandedURI
   * @param containerURIList The result list
   */
  private void collectContainers(XhiveLibraryIf currentLibrary, String expandedURI, List containerURIList) {
    if(currentLibrary != null) {
      String currentURI = XmlUtil.getBaseURI(currentLibrary);
      // Stopping here also skips the whole subtree, so neither the expanded library nor its
      // descendants are returned. A library with a null base URI is treated the same way.
      if((currentURI != null) && (! currentURI.equals(expandedURI))){
        containerURIList.add(currentURI);
        for(Iterator i = currentLibrary.getChildren(); i.hasNext();) {
          Object currentDocument = i.next();
          if(currentDocument instanceof XhiveLibraryIf) {
            // Recurses only into child libraries; documents and BLOBs are ignored.
            collectContainers((XhiveLibraryIf)currentDocument, expandedURI, containerURIList);
          }
        }
      }
    }
  }
  
  /**
   * Returns this session for the root name "/".
   */
  @Override
  public ResourceNode searchChildrenForName(String nodeName) {
    // The root name maps to this session itself, since the session node stands for the root
    // library.
    if("/".equals(nodeName)) {
      return this;
    }
    return super.searchChildrenForName(nodeName);
  }
  
  /**
   * Request able to perform database access.
   * 
   * @throws AccessException on failure.
   */
  public synchronized void requestAccess() throws AccessException {
    // Waits on this object's monitor while another thread owns the session.
    // rollbackAndCloseResources calls notifyAll when it releases, and the loop re-checks after
    // each wake-up.
    while(accessThread != null && accessThread != Thread.currentThread()) {
      try {
        wait();
      } catch (InterruptedException e) {
        // An interrupt is logged and the loop keeps waiting; it does not give up the request.
        logger.error(e, e);
      }
    }

    // Repeated calls from the owning thread do nothing. Calls are not counted, so the first
    // rollbackAndCloseResources releases the session however many times requestAccess was called.
    if(accessThread != Thread.currentThread()) {
      accessThread = Thread.currentThread();
      if(logger.isDebugEnabled()) {
        logger.debug("Access granted to :" + Thread.currentThread().getName());
      }
      
      // rollbackAndCloseResources terminates the session on each release, so nearly every new
      // claim reconnects here. If that fails, the claim stays set until the caller's finally block
      // releases it.
      if(session.isTerminated()) {
        initDatabase();
      }
      
      // Binds the session to this thread and opens a transaction for the operation that follows.
      if(!session.isJoined()) {
          session.join();
      }
      if(!session.isOpen()) {
          session.begin();
      }
    }
  }
  
  /**
   * @see ro.dalvetec.db.nxd.DatabaseSession#closeConnector()
   */
  @Override
  public void closeConnector() {
    // Closes the driver after the superclass has done its own cleanup.
    super.closeConnector();
    if(driver != null) {
    	driver.close();
    }
  }

  /**
   * The DOM input source.
   *
   */
  private class DomInputSource implements LSInput {
    
    /**
     * Input source system id.
     */
    private String systemId;
    
    /**
     * Input source byte stream.
     */
    private InputStream byteStream;
    
    /**
     * Constructor.
     * 
     * @param systemId
     * @param byteStream
     */
    public DomInputSource(String systemId, InputStream byteStream) {
      // Only the system id and byte stream are kept. The other LSInput properties are fixed, and
      // their setters ignore what they are given.
      this.systemId = systemId;
      this.byteStream = byteStream;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#setSystemId(java.lang.String)
     */
    public void setSystemId(String systemId) {
      this.systemId = systemId;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#setStringData(java.lang.String)
     */
    public void setStringData(String stringData) {
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#setPublicId(java.lang.String)
     */
    public void setPublicId(String publicId) {
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#setCharacterStream(java.io.Reader)
     */
    public void setCharacterStream(Reader characterStream) {
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#setCertifiedText(boolean)
     */
    public void setCertifiedText(boolean certifiedText) {
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#setByteStream(java.io.InputStream)
     */
    public void setByteStream(InputStream byteStream) {
      this.byteStream = byteStream;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#setBaseURI(java.lang.String)
     */
    public void setBaseURI(String baseURI) {
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#getSystemId()
     */
    public String getSystemId() {
      return systemId;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#getStringData()
     */
    public String getStringData() {
      // Returning null for string data and the character stream makes the parser read the byte
      // stream.
      return null;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#getPublicId()
     */
    public String getPublicId() {
      return null;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#getCharacterStream()
     */
    public Reader getCharacterStream() {
      return null;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#getCertifiedText()
     */
    public boolean getCertifiedText() {
      return false;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#getByteStream()
     */
    public InputStream getByteStream() {
      // The buffered bytes from NxdOutputStream are returned here for parsing.
      return byteStream;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#getBaseURI()
     */
    public String getBaseURI() {
      return null;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#getEncoding()
     */
    public String getEncoding() {
      // No encoding is given, so per DOM Level 3 LS the parser detects it from the bytes.
      return null;
    }
    
    /**
     * @see org.w3c.dom.ls.LSInput#setEncoding(java.lang.String)
     */
    public void setEncoding(String encoding) {
    }
  }

  /**
   * Create schema descriptor for document.
   * 
   * @param systemId The document path.
   * @return schema descriptor for document.
   */
  public SchemaDescriptor getSchemaDescriptor(String systemId) {
    // Stays null unless a catalog holding the document's active model is found. The early return
    // inside the loop is the only way to get a descriptor.
    SchemaDescriptor descriptor = null;
    NXDLocator locator = createNXDLocator(systemId);
    try {
      requestAccess();
      Object resource = getResource(locator);
      
      if(resource instanceof XhiveDocumentIf) {
       // Only documents with an active AS model can have a descriptor; for all other cases null is
       // returned.
       ASModel as = ((XhiveDocumentIf)resource).getActiveASModel();
        if(as != null) {
          XhiveLibraryIf root = session.getDatabase().getRoot();
          XhiveLibraryIf library = (XhiveLibraryIf)root.getByPath(locator.getParentPath());
          // Starts at the document's own library and moves up through its parents, so the nearest
          // local catalog that knows the model's hint wins.
          do {
            if(library.hasLocalCatalog() && 
                    library.getCatalog().getASModelById(as.getHint(), false) != null) {
              // Builds "<library URI>/<catalog id>/<encoded hint>". createNXDLocator turns this
              // into the segments [library URI, catalog id] and decodes the hint as the name,
              // which matches the catalog branch of getResource and the id parsing in
              // getInputStream.
              String catalogPath = 
                XmlUtil.getBaseURI(library) + "/" + 
                  as.getCatalogId() + "/" + NXDUtil.encode(as.getHint());
              NXDLocator catalogLoc = createNXDLocator(catalogPath);
              // One URL for the catalog copy of the model. The second argument is chosen by
              // whether the model represents XML Schema.
              return new SchemaDescriptor(
                      new URL[] {createResourceURL(catalogLoc)}, 
                      (as.representsXMLSchema() ? 2 : 1), 
                      2);
            }
            // The walk ends when getParentNode yields null.
            library = (XhiveLibraryIf)library.getParentNode();
          } while(library != null);
        }
      }
      
    } catch (AccessException e) {
      // Lookup failures are logged as warnings, and null is returned.
      logger.warn(e, e);
    }
    finally {
      rollbackAndCloseResources();
    }
    // The session is already released by finally before this return and before the one inside the
    // loop.
    return descriptor;
  }

  /**
   * Returns node properties for a blob.
   *  
   * @param node The blob node.
   * @return A map with some relevant properties for the blob.
   */
  private static Map getBlobProperties(XhiveBlobNodeIf node) {
    // Starts from the common node properties, so the size appears after them.
    Map props = XHiveSession.getNodeProperties(node);
    // Groups thousands, so a size of 1234567 is shown as "1,234,567 Bytes".
    DecimalFormat format = new DecimalFormat("#,###");
    props.put("Size", format.format(node.getSize()) + " Bytes");
    return props;
  }
  
  /**
   * Returns node properties for a document.
   * 
   * @param node The document node.
   * @return A map with some relevant properties for the document.
   */
  private static Map getDocumentProperties(XhiveDocumentIf node) {
    // Adds schema, encoding and version entries after the common node properties.
    Map props = XHiveSession.getNodeProperties(node);
    ASModel string = node.getActiveASModel();
    String asModelName = "";
    if(string != null) {
      // Null model gives "", a missing or empty hint gives "NO HINT SPECIFIED", XML Schema models
      // show the "xhive-schema-ids" parameter, and other models show the hint.
      if(string.getHint() == null || string.getHint().equals("")) {
        asModelName = "NO HINT SPECIFIED";
      } 
      else {
        if(string.representsXMLSchema()) {
          // The DOM configuration parameter is cast to String, so it must hold a string value.
          asModelName = (String)node.getDomConfig().getParameter("xhive-schema-ids");
        }
        else {
          asModelName = string.getHint();
        }
      }
    }
    props.put("ActiveAS Model", asModelName);
    String encoding = node.getXmlEncoding();
    // A null declared encoding is shown with a marker text instead of being left empty.
    props.put("Encoding", (encoding != null ? encoding : "[DEFAULT : UTF-8]"));
    props.put("ActiveAS Model", asModelName);
    
    // A document with no version object is shown as not versioned, with "N/A" as its id.
    XhiveVersionIf version = node.getXhiveVersion();
    String versionedState = "No";
    String versionId = "N/A";
    if(version != null) {
      versionedState = "Yes";
      versionId = version.getId();
    }
    props.put("Versioned", versionedState);
    props.put("Version Id", versionId);
    
    return props;
  }

  /**
   * Returns node properties for a library.
   * 
   * @param node The library node.
   * @return A map with some relevant properties for a library.
   */
  private static Map getLibraryProperties(XhiveLibraryIf node) {
    Map props = XHiveSession.getNodeProperties(node);
    String segmentId = node.getChildSegmentId();
    props.put("Child segment Id", segmentId == null ? "<none>" : segmentId);
    
    return props;
  }
    
  /**
   * Returns node properties for a resource.
   * 
   * @param node The node.
   * @return A map with some relevant properties for the node.
   */
  private static Map getNodeProperties(XhiveLibraryChildIf node) {
    // A LinkedHashMap keeps the order in which entries are added below, which is the display
    // order.
    Map props = new LinkedHashMap();
    
    props.put("Name", node.getName());
    props.put("Description", 
            node.getDescription() != null ? node.getDescription()  : "");
    
    // The authority is used without a null check. A missing owner or group is shown as "None".
    XhiveAuthorityIf auth = node.getAuthority();
    XhiveGroupIf group = auth.getGroup();
    XhiveUserIf owner = auth.getOwner();
    
    // Uses the default pattern and locale, so date text varies with the platform settings.
    SimpleDateFormat dateFormat = new SimpleDateFormat();
    
    props.put("Owner", owner != null ? owner.getName() : "None");
    props.put("Owner access", NXDUtil.authorityToString(auth.getOwnerAuthority()));
    props.put("Group", group != null ? group.getName() : "None");
    props.put("Group access", NXDUtil.authorityToString(auth.getGroupAuthority()));
    props.put("Other access", NXDUtil.authorityToString(auth.getOtherAuthority()));
    props.put("Created", dateFormat.format(node.getCreated()));
    props.put("Last modified", dateFormat.format(node.getLastModified()));
    props.put("Full path", node.getFullPath());
    props.put("Options", getOptionsText(node));
    // The segment must exist, since its id is read without a null check.
    props.put("Segment Id", node.getSegment().getId());
    
    return props;
  }
  
  /**
   * Gets the properties of the resource at a path.
   */
  public Map getProperties(String resourceName) {
    // Stays an empty map when the path does not resolve or access fails.
    Map result = new LinkedHashMap();
    try {
      requestAccess();
      XhiveLibraryIf rootLibrary = session.getDatabase().getRoot();
      // The name is a path resolved from the root library.
      XhiveLibraryChildIf node = rootLibrary.getByPath(resourceName);
      // Picks the most specific property set. Libraries are checked after documents and BLOBs, and
      // any other node gets only the common properties.
      if(node != null) {
        if(node instanceof XhiveBlobNodeIf) {
          result = XHiveSession.getBlobProperties((XhiveBlobNodeIf)node);
        }
        else if(node instanceof XhiveDocumentIf) {
          result = XHiveSession.getDocumentProperties((XhiveDocumentIf)node);
        }
        else if(node instanceof XhiveLibraryIf) {
          result = XHiveSession.getLibraryProperties((XhiveLibraryIf)node);
        }
        else {
          // Nodes of any other type get only the common properties.
          result = XHiveSession.getNodeProperties(node);
        }
      }
    } catch (AccessException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
    }
    finally {
      rollbackAndCloseResources();
    }
    // Runtime errors other than AccessException propagate, after finally has released the session.
    return result;
  }
  
  /**
   * Return the options text for a node.
   * 
   * @param node The node.
   * @return Returns a String representation of the list of options set on the current node.
   * The returned list has a toString() rendering of the form [option1, option2, ..., optionN].
   */
  private static String getOptionsText(XhiveLibraryChildIf node) {
    // Tests four option bits independently and lists the set ones in a fixed order.
    List optionList = new ArrayList();
    
    int options = node.getOptions();
    
    // Example: options 0x81 gives "[LOCK_WITH_PARENT, CONCURRENT_LIBRARY]", and 0 gives "[]".
    if((options & 1) == 1) {
      optionList.add("LOCK_WITH_PARENT");
    }
    if((options & 0x80) == 128) {
      optionList.add("CONCURRENT_LIBRARY");
    }
    if((options & 0x40) == 64) {
      optionList.add("CONCURRENT_NAMEBASE");
    }
    if((options & 4) == 4) {
      optionList.add("DOCUMENTS_DO_NOT_LOCK_WITH_PARENT");
    }
    // List.toString produces the bracketed, comma-separated form.
    return optionList.toString();
  }

  /**
   * Gets the properties of the root library.
   */
  public Map getProperties() {
    // Reports the root library's properties through the same library rendering used for
    // sub-libraries.
    try {
      requestAccess();
      XhiveLibraryIf rootLibrary = session.getDatabase().getRoot();
      
      return XHiveSession.getLibraryProperties(rootLibrary);
    } catch (AccessException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
    }
    finally {
      rollbackAndCloseResources();
    }
    // Reached only after an AccessException, so callers get null instead of an empty map.
    return null;
  }
}
