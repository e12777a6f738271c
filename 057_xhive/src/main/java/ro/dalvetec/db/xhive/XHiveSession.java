/*
 * Connects to an X-Hive database and exposes its libraries, XML documents, binary blobs and schema
 * catalogs to the application as tree nodes, streams, property maps and XQuery results. A single
 * shared session is guarded by requestAccess and rollbackAndCloseResources. Each operation first
 * waits for exclusive access, which joins the session and begins a transaction, reconnecting if
 * the session was terminated. Its finally block then rolls back, disconnects and terminates the
 * session and wakes any waiting threads. Writes therefore commit before that release, or they are
 * discarded. XQuery evaluation instead runs in a separate session per query, which is handed to
 * the returned cursor, and the inner action and stream classes route the add and write-back
 * operations through the same access protocol.
 */
package ro.dalvetec.db.xhive;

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
import com.xhive.util.interfaces.IterableIterator;
import com.xhive.versioning.interfaces.XhiveVersionIf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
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

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.NxdUtil;
import ro.dalvetec.db.actions.DeleteActionType;
import ro.dalvetec.db.actions.LibraryAction;
import ro.dalvetec.db.actions.NonXmlInsertActionIf;
import ro.dalvetec.db.actions.ResourceAction;
import ro.dalvetec.db.actions.XmlInsertActionIf;
import ro.dalvetec.db.core.ConnectionMessage;
import ro.dalvetec.db.core.ConnectionWarning;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.nxd.BuiltInFunctionProviderIf;
import ro.dalvetec.db.nxd.NxdConnection;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.ResourceDeleteAction;
import ro.dalvetec.db.nxd.XHiveSessionContract;
import ro.dalvetec.db.nxd.results.ResultSetWrapper;
import ro.dalvetec.db.tree.AccessException;
import ro.dalvetec.db.tree.DatabaseNode;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.resources.IWcmResource;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.schema.SchemaDescriptor;
import ro.dalvetec.io.ByteArrayOutput;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.query.context.QueryContext;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.transformer.ErrorReporter;
import ro.dalvetec.xml.transformer.LocatorImpl;
import ro.dalvetec.xml.transformer.XmlTransformerHook;

/**
 * XHive connection.
 */
public class XHiveSession extends NxdConnection implements XmlTransformerHook, XHiveSessionContract {
  /**
   * Class logger.
   */
  private static Logger log = Logger.getLogger(XHiveSession.class.getName());
  
  /**
   * XHive session.
   */
  private XhiveSessionIf xhiveSession = null;

  /**
   * xHive driver.
   */
  private XhiveDriverIf driver = null;
  
  /**
   * This attribute contain the thread that currently holds an access on the X-Hive data model
   */
  private Thread accessThread = null;
  
  /**
   * Created on the first call to getBuiltInFunctionProvider and reused after that.
   */
  private XhiveFunctionCompletion builtInFunctionProvider = null;
  
  /**
   * Create a new instance.
   *
   * @param info Connection information
   * @param dialogsProvider Dialogs provider.
   * @throws AccessException 
   */
  public XHiveSession(DBConnectionInfo info, DialogsProvider dialogsProvider) throws AccessException {
    super(info, dialogsProvider);
    
    // initDatabase leaves a newly connected session; leave then releases it from the constructing
    // thread, so that whichever thread later calls requestAccess can join it.
    initDatabase();
    // release lock
    xhiveSession.leave();
  }
  
  /**
   * @return The X-Hive session.
   */
  public XhiveSessionIf getXHiveSession() {
    // The object changes whenever requestAccess reconnects through initDatabase, so a reference
    // taken before requestAccess may point to a terminated session; addFiles fetches it only after
    // requesting access.
    return xhiveSession;
  }

  @Override
  public Object getResource(NxdLocator locator) throws AccessException {
    // Resolves the locator against the root of the shared session but does not request access
    // itself, so every caller in this class calls requestAccess first. A schema locator resolves
    // to the catalog of its parent library, so a parent path of /lib gives the catalog of /lib.
    // Any other locator resolves by its full resource path, and a missing root or library gives
    // null. Every failure, including a locator that is not an XhiveResourcePath, is rethrown as
    // AccessException.
    try {
      XhiveLibraryIf root = xhiveSession.getDatabase().getRoot();
      if (root == null) {
        return null;
      }
        
      XhiveResourcePath path = (XhiveResourcePath) locator;
        
      if (path.isSchema()) {
        XhiveLibraryIf schemaLibrary = (XhiveLibraryIf) root.getByPath(path.getParentPath());
          
        return schemaLibrary == null ? null : schemaLibrary.getCatalog();
      } 
      return root.getByPath(locator.getResourcePath());
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      throw new AccessException(e);
    }
    
  }

  @Override
  public void checkRawConnection(Object rawConnection) throws AccessException {
    // Not used.
    // Nothing to do.
  }

  public List getInternalList(boolean fromCacheIfPossible) throws AccessException, ConnectionWarning {
    // Builds the top-level tree children: the root catalog comes first when present, then one
    // container per child library, document or blob, in the order the root yields them; other
    // child kinds are skipped. Access is held for the whole walk and released in finally,
    // including on the early null return when the database has no root.
    List toRetList = new ArrayList();
    try {
      // Request node access
      requestAccess();

      XhiveLibraryIf parent = xhiveSession.getDatabase().getRoot();
      if (parent == null) {
        return null;
      }

      // Root catalog directory.
      XhiveCatalogIf catalog = parent.getCatalog();
      if (catalog != null) {
        CatalogContainer catalogContainer = new CatalogContainer(this, catalog, parent);
        catalogContainer.setParent(this);
        toRetList.add(catalogContainer);
      }
      // Libraries.
      Object obj = null;
      for (Iterator iter = getChildrenIterator(parent); iter.hasNext();) {
        obj = iter.next();
        if (obj instanceof XhiveLibraryIf) {
          XhiveLibraryIf library = (XhiveLibraryIf) obj;
          XhiveLibraryContainer libraryEntry = new XhiveLibraryContainer(this, library);
          libraryEntry.setParent(this);
          toRetList.add(libraryEntry);
        }
        else if (obj instanceof XhiveDocumentIf) {
          XhiveDocumentIf doc = (XhiveDocumentIf) obj;
          // Documents and blobs both become XhiveDocumentResource nodes whose path joins the
          // root's base URI and the child's name.
          XhiveDocumentResource dbNode = new XhiveDocumentResource(this, doc, 
                  new XhiveResourcePath(XmlUtil.getBaseURI(parent), doc.getName()));
          dbNode.setParent(this);
          toRetList.add(dbNode);
        } 
        else if (obj instanceof XhiveBlobNodeIf) {
          XhiveBlobNodeIf doc = (XhiveBlobNodeIf) obj;
          XhiveDocumentResource dbNode = new XhiveDocumentResource(this, doc, new XhiveResourcePath(XmlUtil.getBaseURI(parent), doc.getName()));
          dbNode.setParent(this);
          toRetList.add(dbNode);
        }
      }
    } 
    finally {
      rollbackAndCloseResources();
    }

    return toRetList;
  }

  /**
   * Obtains the children of the library through reflection.
   */
  Iterator getChildrenIterator(XhiveLibraryIf library) {
    // Calls getChildren reflectively on the library's runtime class and returns whatever iterator
    // it yields; any lookup or invocation failure is logged and null is returned.
    Iterator iterator = null;
    try {
      Method m = library.getClass().getMethod("getChildren", (Class[]) null);
      iterator = (Iterator) m.invoke(library, (Object[]) null);
    } catch (Exception e) {
      log.error(e, e);
    }
    return iterator;
  }

  /**
   * Create a new session with the specified username.
   * 
   * @return A new session.
   */
  public XhiveSessionIf createNewSession() throws AccessException {
    // Opens an extra session on the driver that initDatabase set up, using the stored credentials,
    // with a null password becoming the empty string. Unlike initDatabase it does not validate the
    // settings or touch the shared session. The caller owns the returned session and must end it;
    // evaluateXQueryAsResultSet hands it to its result cursor.
    XhiveSessionIf newSession = null;
    String username = getSessionInfo().getUsername();
    String dbName = getSessionInfo().getInitialDatabase();
    String pass = getSessionInfo().getPassword();
    if (pass == null) {
      pass = "";
    }
    
    try {
      newSession = driver.createSession();
      newSession.connect(username, pass, dbName);
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      throw new AccessException("Failed to initialize database driver. " + e.getMessage(), "configure-xhive-connection");
    }
    return newSession;
  }
  
  /**
   * Initialise the X-Hive database.
   */
  public void initDatabase() throws AccessException {
    // Checks URL, username and database name before connecting, failing with AccessException and
    // the configure-xhive-connection key. An empty database name fails, but an empty username does
    // not. It then replaces the shared session with a newly connected one, and requestAccess calls
    // it again whenever that session has been terminated.
    String dbLocation = getSessionInfo().getURL();
    String username = getSessionInfo().getUsername();
    String dbName = getSessionInfo().getInitialDatabase();
    String pass = getSessionInfo().getPassword();
    
    // Validate session info
    if (dbLocation == null) {
      throw new AccessException("X-Hive/DB database server URI not set.", "configure-xhive-connection");
    }
    if (username == null) {
      throw new AccessException("X-Hive/DB database username not set.", "configure-xhive-connection");
    }
    if (dbName == null || "".equals(dbName)) {
      throw new AccessException("X-Hive/DB database name not set.", "configure-xhive-connection");
    } 
    
    if (pass == null) {
      pass = "";
    }
    
    if (log.isDebugEnabled()) {
      log.debug("Quering server " + dbLocation + " " + dbName + "|" + username);
    }
    try {
      this.driver = XhiveDriverFactory.getDriver(dbLocation);
      // The isInitialized check lets a reconnect reuse a driver that an earlier call already
      // initialized, so init runs only when the driver reports it has not been.
      if (!driver.isInitialized()) {
        driver.init(1024);
      }
      this.xhiveSession = driver.createSession();
      xhiveSession.connect(username, pass, dbName);
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      throw new AccessException("Failed to initialize database driver. " + e.getMessage(), "configure-xhive-datasource");
    }
  }
  
  @Override
  public Object evaluateSQL(String query, String ns, HashMap variables) throws TransformerException {
    return null;
  }
  
  /**
   * <p>
   * Tries to parse an error message looking for a place where two points stand one
   * in front of another (":").
   * </p>
   * 
   * <p>
   * If it could not resolve an error location, the message is all allocated to the 
   * information' message of error.
   * </p>
   * 
   *
   * @param errorMessage The error message.
   * @param errorMsgConstant The X-Hive error constant.
   * @param defaultSystemID The default system id if can't be determined by the X-Hive/DB error message.
   */
  static DocumentPositionedInfo parseErrorLocation(String errorMessage, String errorMsgConstant, String defaultSystemID) {
    // The returned info always carries the full original message; only line, column and system ID
    // are derived, from the text before the error constant.
    int division = -1;
    
    String systemID = defaultSystemID;
    String line = null;
    String column = null;
    
    String message = errorMessage;
    // Try ...
    DocumentPositionedInfo errorInfo = new DocumentPositionedInfo(2, errorMessage);
    if (message != null) {
      // A possible pattern for an error location is <numbers>:<numbers>: 
      int errorIndex = message.indexOf(errorMsgConstant);
      // The constant must occur after the first character, and the character just before it is
      // dropped, normally a separating space. For example, for 'lib/a.xq:3:5 XQST0001 rest' with
      // constant XQST0001 the prefix becomes 'lib/a.xq:3:5'.
      if (errorIndex != -1 && errorIndex > 0) {
        message = message.substring(0, errorIndex - 1);
        
        division = message.lastIndexOf(":");
        
        if (division != -1) {
          column = message.substring(division + 1);
          String beforeColumn = message.substring(0, division);
          
          // The system ID should be first.
          int lineDivision = beforeColumn.lastIndexOf(":");
          try {
            if (lineDivision != -1) {
              line = beforeColumn.substring(lineDivision + 1);
              try {
                // If the line part is not numeric, as in 'a:b:7', the catch below takes 7 as the
                // line and 'a:b' as the system ID, leaving the column unset.
                errorInfo.setLine(Integer.parseInt(line));
                errorInfo.setColumn(Integer.parseInt(column));
                systemID = message.substring(0, lineDivision);
              } catch (NumberFormatException e) {
                // Not both numeric, the last number is taken as the line.
                errorInfo.setLine(Integer.parseInt(column));
                systemID = message.substring(0, division);
              }
            } else {
              // With a single colon, as in 'a.xq:7', 7 becomes the line and a.xq the system ID. A
              // non-numeric part, as in 'a:b', makes the outer catch keep the whole prefix as the
              // system ID.
              errorInfo.setLine(Integer.parseInt(column));
              systemID = message.substring(0, division);
            }
          } catch (NumberFormatException e) {
            // No numeric position is available,
            // the whole prefix is taken as the system id.
            systemID = message;
          }
        }
      }
      
      // A derived system ID of 'query', ignoring surrounding spaces, is replaced by the default,
      // so a location that only names the query points at the caller's source. A null message
      // skips this block, and the system ID stays unset.
      if (systemID != null && !systemID.trim().equals("query")) {
        errorInfo.setSystemID(systemID);
      } else {
        errorInfo.setSystemID(defaultSystemID);
      }
    }
    
    return errorInfo;
  }
  
  private TransformerException toTransformerException(DocumentPositionedInfo positionedInfo) {
    // Copies the message into a TransformerException whose locator reports the parsed line, column
    // and system ID.
    TransformerException transformerException = new TransformerException(positionedInfo.getMessage());
    transformerException.setLocator(
        new LocatorImpl(positionedInfo.getLine(), positionedInfo.getColumn(), positionedInfo.getSystemID()));
    
    return transformerException;
  }
  
  /**
   * Validate the given query.
   *
   * @param query The query to be validated.
   * @param sourceDocumentUrl The document url.
   * @throws ErrorListException Encapsulates a list with all warning and errors.
   */
  public boolean validateQuery(String query, String sourceDocumentUrl) throws ErrorListException {
    try {
      // Validation only compiles the query with createXQuery against the root under shared access;
      // nothing is executed. An X-Hive error becomes a single problem positioned by
      // parseErrorLocation, with the source URL as the default system ID. Any other exception
      // becomes an unpositioned problem. Both leave through ErrorListException, and finally
      // releases access in every case.
      requestAccess();
      xhiveSession.getDatabase().getRoot().createXQuery(query);
      return true;
    } catch (XhiveException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
   // Fatal error reported.
      ErrorReporter errorReporter = new ErrorReporter(sourceDocumentUrl, "Documentum xDB", null);
      errorReporter.addProblem(
          2, 
          toTransformerException(
              parseErrorLocation(e.getMessage(), e.getMessageConstant(), sourceDocumentUrl)));
      throw new ErrorListException(errorReporter.getProblems());
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      // Fatal error reported.
      ErrorReporter errorReporter = new ErrorReporter(sourceDocumentUrl, "Documentum xDB", null);
      errorReporter.addProblem(2, new TransformerException(e.getMessage()));
      throw new ErrorListException(errorReporter.getProblems());
    } finally {
      rollbackAndCloseResources();
    }
  }
  

  /**
   * Rollback and close the session;
   */
  public synchronized void rollbackAndCloseResources() {
    // Does nothing unless some thread holds access, so a second call after a release has no
    // effect. Otherwise it ends the shared session in this order: rollback of an open transaction
    // discards uncommitted work, then disconnect, then terminate. The next requestAccess therefore
    // rebuilds the session through initDatabase.
    if(accessThread != null) {
      try {
        if (xhiveSession != null) {
          if(xhiveSession.isOpen()) {
            xhiveSession.rollback();
          }
          
          if(xhiveSession.isConnected()) {
            xhiveSession.disconnect();
          }
          
          if(!xhiveSession.isTerminated()) {
            xhiveSession.terminate();
          }
        }
      }  catch (XhiveException e) {
        if(log.isDebugEnabled()) {
          log.debug(e,e);
          log.debug("This thread "  + Thread.currentThread().getName() + " - id :"+ Thread.currentThread().hashCode());
          log.debug("Current joined " + xhiveSession.getJoinedThread().getName() + "-id-" + xhiveSession.getJoinedThread().hashCode());
        }
        
        // The error is rethrown, but the finally block still clears the holder and wakes the
        // threads waiting in requestAccess, so a failed close does not leave them blocked.
        throw e;
      } finally {
        accessThread = null;
        this.notifyAll();
      }
    }
  }
  
  /**
   * Asks for name of the library to be added, then adds a library with the given 
   * name to the database.
   *
   * @return If the container was added.
   */
  public boolean addContainer() {
    String _newLibraryName = getDialogsProvider().showInputDialog(
        messages.getString("Enter_library_name"), null, null);
    
    // An empty or cancelled name ends the method before any access is requested.
    if (_newLibraryName == null || "".equals(_newLibraryName)) {
      if (log.isDebugEnabled()) {
        log.debug("Invalid new library name: " + _newLibraryName);
      }
      // Nothing to do.
      return false;
    }
    
    try {
      // The new library is created by the root, named, appended under it and committed. The commit
      // has to come before finally, because the release rolls back anything uncommitted. Errors
      // are shown to the user through presentMessage.
      requestAccess();
      XhiveLibraryIf parentLibrary = xhiveSession.getDatabase().getRoot();
      XhiveLibraryIf newLibraryToCreate = parentLibrary.createLibrary();
      newLibraryToCreate.setName(_newLibraryName);
      parentLibrary.appendChild(newLibraryToCreate);
      
      xhiveSession.commit();
      return true;
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      presentMessage(
          new ConnectionMessage(
              e, 
              messages.getString("Add_container")));
      return true;
    } finally {
      rollbackAndCloseResources();
    }
  }

  /**
   * Gets the X-Hive resource input stream.
   */
  public InputStream getInputStream(NxdLocator locator) throws IOException {
    try {
      // The whole resource is read into memory while access is held, because finally ends the
      // session before the caller reads the returned stream.
      requestAccess();
      Object res = getResource(locator);
      if (res != null) {
        // XML documents are serialized through toString and encoded in their declared XML
        // encoding, falling back to UTF-8.
        if (res instanceof XhiveDocumentIf) {
          XhiveDocumentIf doc = (XhiveDocumentIf) res;
          String encoding = doc.getXmlEncoding();
          if(encoding != null) {
            return new ByteArrayInputStream(res.toString().getBytes(encoding));
          } else {
            // No encoding specified;
            // Use default encoding : UTF-8.
            return new ByteArrayInputStream(res.toString().getBytes("UTF-8"));
          }
        } else if (res instanceof XhiveBlobNodeIf) {
          XhiveBlobNodeIf blob = (XhiveBlobNodeIf) res;
          InputStream is = blob.getContents();
          ByteArrayOutput byteStream = new ByteArrayOutput();
          byte bts[] = new byte[1024];
          int count;
          // Copies the blob contents in 1024-byte chunks until read returns -1.
          while((count = is.read(bts)) != -1 ) {
              byteStream.write(bts, 0, count);
          }
          return byteStream.toInputStream();
        } else if (res instanceof XhiveCatalogIf) {
          XhiveCatalogIf catalog = (XhiveCatalogIf) res;
          // The catalog id comes from the locator and selects which AS model of the catalog is
          // written, pretty-printed in UTF-8.
          int catalogId = ((XhiveResourcePath)locator).getCatalogId();
          DOMASWriter writer = (DOMASWriter)catalog.createLSSerializer();
          writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
          writer.setEncoding("UTF-8");
          
          ByteArrayOutput byteOut = new ByteArrayOutput();
          writer.writeASModel(byteOut, catalog.getASModelByCatalogId(catalogId));
          return byteOut.toInputStream();
        }
      }
      // Reached for a missing resource and for any resource type not handled above.
      throw new IOException("Resource not handled: " + locator.getResourcePath());
    } catch (AccessException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      // Every failure, including AccessException and NumberFormatException, surfaces as an
      // IOException that carries only the message.
      throw new IOException(e.getMessage());
    } catch (NumberFormatException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      throw new IOException(e.getMessage());
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      throw new IOException(e.getMessage());
    } finally {
      rollbackAndCloseResources();
    }
  }

  public OutputStream getOutputStream(NxdLocator locator) throws IOException {
    // Returns a buffering stream; nothing reaches the database until close is called on it.
    return new ResourceOutputStream(locator);
  }

  public boolean isConnected() {
    return true;
  }

  public NxdLocator createNXDLocator(String path) {
    // Parsing is delegated to XhiveResourcePath, so the locators this method creates are of the
    // type that getResource and createResourceURL cast to.
    XhiveResourcePath xhivePath = new XhiveResourcePath();
    xhivePath.parsePath(path);
    return xhivePath;
  }

  @Override
  public URL createResourceURL(NxdLocator locator) {
    URL url = null;
    try {
      // Builds the URL from the connection info and the locator's URL path. A malformed result is
      // reported to the user and null is returned.
      url = NxdUtil.createURL(getSessionInfo(), ((XhiveResourcePath) locator).toUrlPath());
    } catch (MalformedURLException e) {
      if(log.isDebugEnabled()) {
        log.debug("Malformed URL :", e);
      }
      presentMessage(new ConnectionMessage(2,
          "Could not create a custom URL for locator " + locator + " " + e.getMessage(),
          null));
    }
    
    return url;
  }
  
  @Override
  public ResourceAction getAction(Class action) {
    // Compares the requested class for equality and returns a new action object on each call;
    // classes not listed here fall back to the parent connection.
    if (LibraryAction.class.equals(action)) {
      return new AddLibraryAction();
    } else 
    if (XmlInsertActionIf.class.equals(action)) {
      return new XmlInsertAction();
    } else if (NonXmlInsertActionIf.class.equals(action)) {
      return new NonXmlInsertAction();
    } else if (DeleteActionType.class.equals(action)) {
      return new ResourceDeleteAction(this) ;
    } 
    return super.getAction(action);
  }

  public boolean addResources() {
    // Adds XML files under the database root.
    return addFiles(null, /*addXML*/true);
  }
  
  /**
   * Add files to a x-hive library. 
   * If the path to the library is not specified then files will be added to the database root.
   * 
   * @param libLocation Library path.
   * @param addXML add xml files to the library.
   *
   * @return true if files were added.
   */
  protected final boolean addFiles(String libLocation, boolean addXML) {
    DialogsProvider provider = getDialogsProvider();
    File[] files = provider.chooseFiles(addXML ? 0 : 3);
    // A null or empty selection returns false before any database access.
    if (files == null || files.length < 1) {
      // Nothing selected to add.
      return false;
    }
    
    boolean atLeastOneAdded = false;
    StringBuffer errors = new StringBuffer();
    Map parsingProperties = null;
    if (addXML) {
      parsingProperties = provider.chooseParserProperties();
      // Cancelling the parser-properties dialog also ends the call before any file is touched.
      if (parsingProperties == null) {
        return false;
      }
    }
    
    // Each file gets its own access, transaction and release. A failing file is therefore rolled
    // back alone, and the loop continues with the rest; its message is collected into one combined
    // report.
    for (int i = 0; i < files.length; i++) {
      try {
        // Request full access.
        requestAccess();
        
        XhiveSessionIf xhiveSession = getXHiveSession();
        XhiveDatabaseIf database = xhiveSession.getDatabase();
        XhiveLibraryIf parentLibrary = null;
        
        // A given library path is looked up from the root, and the cast assumes it names a
        // library; a null path means the root itself.
        if (libLocation != null) {
          parentLibrary = (XhiveLibraryIf) database.getRoot().getByPath(libLocation);
        } else {
          parentLibrary = database.getRoot();
        }
        
        if (addXML) {
          LSParser parser = parentLibrary.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
          DOMConfiguration parserConfig = parser.getDomConfig();
          
          Set propsKS = parsingProperties.keySet();
          Object propName;
          // Every chosen parser property is copied onto the parser's DOM configuration before
          // parsing.
          for(Iterator propsIt = propsKS.iterator(); propsIt.hasNext(); ) {
            propName = propsIt.next();
            parserConfig.setParameter((String) propName, parsingProperties.get(propName));
          }
          
          // The document is parsed from the file's URL and named after the file, so /tmp/a.xml is
          // stored as a.xml.
          XhiveDocumentIf newDocument = (XhiveDocumentIf) parser.parseURI(files[i].toURL().toString());
          newDocument.setName(files[i].getName());
          parentLibrary.appendChild(newDocument);
        } else {
          // Non-XML files are streamed into a new blob, and the file stream is closed once the
          // contents are set.
          FileInputStream fis = new FileInputStream(files[i]);
          XhiveBlobNodeIf blob = parentLibrary.createBlob();
          blob.setContents(fis);
          fis.close();
          blob.setName(files[i].getName());
          parentLibrary.appendChild(blob);
        }
        // Commit.
        xhiveSession.commit();
        
        // Resource added.
        atLeastOneAdded = true;
      } catch (Exception e) {
        if (log.isDebugEnabled()) {
          log.debug(e, e);
        }
        errors.append("\nCould not add file " +  files[i].getAbsolutePath() + ": " + e.getMessage());
        errors.append("\n");
      } finally {
        rollbackAndCloseResources();
      }
    }
    
    // Report errors.
    if (errors.length() > 0) {
      presentMessage(
          new ConnectionMessage(
              2,
              errors.toString(), 
              messages.getString("Add_resource")));
    }
    
    // True if at least one file was committed, even when others failed.
    return atLeastOneAdded;
  }

  public boolean addNonXMLResources() {
    return addFiles(null, /*addXML*/false);
  }

  public void delete() {}

  public boolean open(IWcmResource node) {
    return false;
  }
  
  /**
   * Collects the paths of all libraries, except the given one and its descendants.
   *
   * @param excludedPath The path of the library to exclude.
   *
   * @return The sorted library paths.
   */
  public String[] getAllContainers(String excludedPath) {
    // Returns the base URIs of all libraries reachable from the root, sorted with pathComparator,
    // or an empty array if any step fails.
    String[] containers = new String[0];
    try {
      requestAccess();
      XhiveLibraryIf root = xhiveSession.getDatabase().getRoot();
      List paths = new ArrayList();
      collectLibraryPaths(root, excludedPath, paths);
      containers = (String[]) paths.toArray(new String[0]);
      Arrays.sort(containers, pathComparator);
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      return containers;
    } finally {
      rollbackAndCloseResources();
    }
    return containers;
  }
  
  private void collectLibraryPaths(XhiveLibraryIf library, String excludedPath, List paths) {
    // Depth-first walk. A library whose base URI equals excludedPath is neither added nor
    // descended into, so its whole subtree is left out. For libraries /a, /a/b and /c, excluding
    // /a keeps only /c of those three. A library with a null base URI is skipped together with its
    // subtree.
    if (library != null) {
      String baseURI = XmlUtil.getBaseURI(library);
      if (baseURI != null && !baseURI.equals(excludedPath)) {
        paths.add(baseURI);
        for (Iterator iter = getChildrenIterator(library); iter.hasNext();) {
          Object child = iter.next();
          if (child instanceof XhiveLibraryIf) {
            collectLibraryPaths((XhiveLibraryIf) child, excludedPath, paths);
          }
        }
      }
    }
  }
  
  @Override
  public DatabaseNode searchChildrenForName(String name) {
    // The path '/' resolves to this connection node itself, without searching its children.
    if ("/".equals(name)) {
      return this;
    }
    return super.searchChildrenForName(name);
  }
  
  /**
   * Waits until no other thread holds the access, then grants it to the current thread
   * and prepares the session.
   */
  public synchronized void requestAccess() throws AccessException {
    // Blocks while another thread holds access. wait releases this monitor so that the holder can
    // enter rollbackAndCloseResources, whose notifyAll wakes the waiters to check again. An
    // interrupt is logged, and the wait resumes.
    while (accessThread != null && accessThread != Thread.currentThread()) {
      try {
        this.wait();
      } catch (InterruptedException e) {
        log.error(e, e);
      }
    }
    // A thread that already holds access passes straight through, so nested calls are re-entrant
    // and the session is prepared only once per grant.
    if (accessThread != Thread.currentThread()) {
      accessThread = Thread.currentThread();
      if (log.isDebugEnabled()) {
        log.debug("Access granted to :" + Thread.currentThread().getName());
      }
      // After every release the session is terminated, so a fresh grant reconnects through
      // initDatabase, while the first grant after construction reuses the session made there. The
      // grant then joins the session to this thread and begins a transaction.
      if (xhiveSession.isTerminated()) {
        initDatabase();
      }
      if (!xhiveSession.isJoined()) {
        xhiveSession.join();
      }
      if (!xhiveSession.isOpen()) {
        xhiveSession.begin();
      }
    }
  }
  
  /**
   * Action that adds a library to the database root.
   */
  private class AddLibraryAction implements LibraryAction {
    /**
     * If the library was added.
     */
    private boolean libraryAdded = false;

    public int getOrder() {
      return 6;
    }

    public String getTitle() {
      return messages.getString("Add_library") + "...";
    }
    
    public void execute() {
      // Records the result of the add-library dialog so that isLibraryAdded can report it after
      // execution.
      this.libraryAdded = addContainer();
    }

    public boolean isLibraryAdded() {
      return libraryAdded;
    }

    @Override
    public String getActionKey() {
      return "Add_library";
    }

    @Override
    public String getIconPath() {
      return null;
    }
  }
  
  /**
   * Action that adds XML files to the database root.
   */
  private class XmlInsertAction implements XmlInsertActionIf {
    
    /**
     * If inserted.
     */
    private boolean xmlInserted = false;

    public int getOrder() {
      return 1;
    }

    public String getTitle() {
      return messages.getString("Insert_xml_instance") + "...";
    }
    
    @Override
    public String getIconPath() {
      return null;
    }
    
    @Override
    public String getActionKey() {
      return "Insert_xml_instance";
    }

    public void execute() {
      // Adds XML files to the database root and keeps whether at least one was added.
      this.xmlInserted = addResources();
    }

    public boolean isXmlInserted() {
      return xmlInserted;
    }
  }
  
  /**
   * Action that adds non XML files to the database root.
   */
  private class NonXmlInsertAction implements NonXmlInsertActionIf {
    
    /**
     * If inserted.
     */
    private boolean nonXmlInserted = false;

    public int getOrder() {
      return 8;
    }
    
    public String getTitle() {
      return messages.getString("Insert_non_xml_instance") + "...";
    }
    
    @Override
    public String getActionKey() {
      return "Insert_non_xml_instance";
    }
    
    @Override
    public String getIconPath() {
      return null;
    }
    
    public void execute() {
      // Adds non-XML files as blobs to the database root and keeps whether at least one was added.
      this.nonXmlInserted = addNonXMLResources();
    }

    public boolean isNonXmlInserted() {
      return nonXmlInserted;
    }
  }
  
  /**
   * Aggregation with an outputstream.
   */
  private class ResourceOutputStream extends DelegatingOutputStream {
    /**
     * Resource path.
     */
    private NxdLocator locator;
    
    /**
     * Create a new instance of ResourceOutputStream.
     *
     * @param path Resource path.
     */
    public ResourceOutputStream(NxdLocator path) {
      // Writes collect in this in-memory buffer, which close reads back as the new content.
      super(new ByteArrayOutput());
      this.locator = path;
    }

    /**
     * @see java.io.OutputStream#close()
     */
    @Override
    public void close() throws IOException {
      // Write-back happens only on close, under shared access. A missing resource or a schema
      // catalog is refused with IOException. An XML document is reparsed from the buffer and
      // replaces the old node, and a blob gets the buffer as its new contents.
      try {
        // Request access.
        requestAccess();
        
        // Get resource.
        Object resource = getResource(locator);
        if (resource == null) {
          throw new IOException(messages.getString("File") + " " + locator.name + " " + messages.getString("does_no_longer_exist"));
        }
        
        // Schema resources cannot be modified.
        if (resource instanceof XhiveCatalogIf) {
          throw new IOException("Modifying a schema resource is not permitted.");
        }
        
        if (resource instanceof XhiveDocumentIf) {
          // The parser comes from the parent library, and importNode deep-copies the parsed
          // document into that library. The copy is given the old name, and replaceChild puts it
          // in place of the old node before the commit.
          XhiveLibraryIf parentLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(locator.getParentPath());
          LSParser domParser = parentLibrary.createLSParser();
          Document document = domParser.parse(
              new XmlInputSource(
                  locator.getResourcePath(), 
                  ((ByteArrayOutput)out).toInputStream()));
          if (document != null) {
            XhiveNodeIf newDocument = parentLibrary.importNode(document, true);
            ((XhiveDocumentIf) newDocument).setName(locator.name);
            parentLibrary.replaceChild(newDocument, (XhiveNodeIf) resource);
            // Commit the changes.
            xhiveSession.commit();
          } else {
            // The document could not be parsed.
            return;
          }
        } else if (resource instanceof XhiveBlobNodeIf) {
          XhiveBlobNodeIf blobNode = (XhiveBlobNodeIf) resource;
          blobNode.setContents(((ByteArrayOutput)out).toInputStream());
          xhiveSession.commit();
        }
      } catch (Throwable e) {
        // Any throwable, including runtime errors from parsing, becomes an IOException; finally
        // releases access and rolls back whatever was not committed.
        if (log.isDebugEnabled()) {
          log.debug(e, e);
        }
        throw new IOException(e.getMessage());
      } finally {
        rollbackAndCloseResources();
      }
      
      // The delegate is closed only after the write-back above completes; when it fails, the
      // exception leaves first.
      super.close();
    }
  }
  
  /**
   * Input source implementation.
   */
  private static class XmlInputSource implements LSInput {
    /**
     * The system ID.
     */
    private String systemId;
    /**
     * The input stream.
     */
    private InputStream byteStream;
    
    /**
     * Create a new instance.
     *
     * @param systemId The system ID.
     * @param byteStream InputStream containing the XML data.
     */
    public XmlInputSource(String systemId, InputStream byteStream) {
      // Only the system ID and the byte stream are kept. The other setters are ignored, and their
      // getters return null or false, so the parser reads the XML from the byte stream with the
      // system ID as its location.
      super();
      this.systemId = systemId;
      this.byteStream = byteStream;
    }

    public void setSystemId(String systemId) {
      this.systemId = systemId;
    }

    public void setStringData(String stringData) {}

    public void setPublicId(String publicId) {}

    public void setCharacterStream(Reader characterStream) {}

    public void setCertifiedText(boolean certifiedText) {}

    public void setByteStream(InputStream byteStream) {
      this.byteStream = byteStream;
    }

    public void setBaseURI(String baseURI) {}

    public String getSystemId() {
      return systemId;
    }

    public String getStringData() {
      return null;
    }

    public String getPublicId() {
      return null;
    }

    public Reader getCharacterStream() {
      return null;
    }

    public boolean getCertifiedText() {
      return false;
    }

    public InputStream getByteStream() {
      return byteStream;
    }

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
  
  @Override
  public void closeConnector() {
    // The parent's cleanup runs first; then the driver, if one was ever obtained, is closed.
    super.closeConnector();
    if (driver != null) {
      driver.close();
    }
  }

  public SchemaDescriptor getSchemaDescriptor(String path) {
    // Returns null unless the resource is a document whose active AS model is found in a local
    // catalog of its library or of an ancestor. An access failure is logged as a warning and also
    // yields null.
    SchemaDescriptor schemaDescriptor = null;
    NxdLocator resource = createNXDLocator(path);
    try {
      requestAccess();
      Object xhiveResource = getResource(resource);
      if (xhiveResource instanceof XhiveDocumentIf) {
        ASModel activeASModel = ((XhiveDocumentIf) xhiveResource).getActiveASModel();
        if (activeASModel != null) {
          XhiveLibraryIf parentLibrary = (XhiveLibraryIf) xhiveSession
              .getDatabase().getRoot()
              .getByPath(resource.getParentPath());
          // Search the library and its ancestors for a local catalog that holds the model.
          XhiveLibraryIf tmpLibrary = parentLibrary;
          do {
            // The model is looked up by its hint in each local catalog from the document's library
            // upward. The first match wins, and otherwise the walk stops once getParentNode
            // returns null.
            if (tmpLibrary.hasLocalCatalog()) {
              ASModel localASModel = tmpLibrary.getCatalog()
                  .getASModelById(activeASModel.getHint(), false);
              if (localASModel != null) {
                // The schema locator path joins the library base URI, the catalog id and the
                // encoded hint, so /lib, catalog 3 and hint s.xsd give /lib/3/ followed by the
                // encoded form of s.xsd.
                NxdLocator schemaResource = createNXDLocator(XmlUtil
                    .getBaseURI(tmpLibrary)
                    + "/"
                    + activeASModel.getCatalogId()
                    + "/"
                    + NxdUtil.encodeName(activeASModel.getHint()));
                URL schemaUrl = createResourceURL(schemaResource);
                // The descriptor holds the single schema URL and a type value chosen by whether
                // the model represents an XML Schema.
                schemaDescriptor = new SchemaDescriptor(new URL[] { schemaUrl },
                    activeASModel.representsXMLSchema() ? 2
                        : 1, 2);
                break;
              }
            }

            tmpLibrary = tmpLibrary.getParentNode();
          } while (tmpLibrary != null);
        }
      }
    } catch (AccessException ae) {
      log.warn(ae, ae);
    } finally {
      rollbackAndCloseResources();
    }

    return schemaDescriptor;
  }

  private static Map blobProperties(XhiveBlobNodeIf blob) {
    // Adds a size entry to the common properties, grouped by DecimalFormat, so 1234567 becomes
    // 1,234,567 Bytes with a comma grouping separator.
    Map properties = childProperties(blob);

    DecimalFormat decimalFormat = new DecimalFormat("#,###");
    properties.put("Size", decimalFormat.format(blob.getSize()) + " Bytes");

    return properties;
  }

  private static Map documentProperties(XhiveDocumentIf document) {
    // Extends the common properties with the active model, encoding and versioning entries.
    Map properties = childProperties(document);

    String activeASModel = "";
    ASModel model = document.getActiveASModel();

    if (model != null) {
      String hint = model.getHint();
      // A model without a hint shows NO HINT SPECIFIED. An XML Schema model shows the document's
      // xhive-schema-ids parameter, any other model its hint, and no model an empty string.
      if (hint == null || hint.equals("")) {
        activeASModel = "NO HINT SPECIFIED";
      } else {
        if (model.representsXMLSchema()) {
          activeASModel = (String) document.getDomConfig().getParameter(
              "xhive-schema-ids");
        } else {
          activeASModel = model.getHint();
        }
      }
    }
    properties.put("ActiveAS Model", activeASModel);

    String encoding = document.getXmlEncoding();
    // A document without a declared XML encoding is labelled with the UTF-8 default.
    if (encoding == null) {
      encoding = "[DEFAULT : UTF-8]";
    }
    properties.put("Encoding", encoding);


    properties.put("ActiveAS Model", activeASModel);
    
    // Without a version object the document shows Versioned No and Version Id N/A.
    XhiveVersionIf version = document.getXhiveVersion();
    String versioned = "No";
    String versionId = "N/A";
    if(version != null) {
      versioned = "Yes";
      versionId = version.getId();
    }
    
    properties.put("Versioned", versioned);
    properties.put("Version Id", versionId);

    return properties;
  }

  private static Map libraryProperties(XhiveLibraryIf library) {
    Map properties = childProperties(library);

    String segmentID = library.getChildSegmentId();
    if (segmentID == null)
      segmentID = "<none>";
    properties.put("Child segment Id", segmentID);

    return properties;
  }

  private static Map childProperties(XhiveLibraryChildIf child) {
    // LinkedHashMap keeps insertion order, so entries display in the order added here, with the
    // type-specific entries from the callers after them. A missing owner or group shows None, and
    // dates use the default-locale SimpleDateFormat pattern.
    Map properties = new LinkedHashMap();
    properties.put("Name", child.getName());

    properties.put("Description", child.getDescription() != null ? child.getDescription() : "");

    XhiveAuthorityIf authority = child.getAuthority();
    XhiveGroupIf group = authority.getGroup();
    XhiveUserIf owner = authority.getOwner();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

    properties.put("Owner", owner != null ? owner.getName() : "None");
    // Each owner, group and other authority value is turned into text by NxdUtil.accessToString.
    properties.put("Owner access", NxdUtil.accessToString(authority.getOwnerAuthority()));

    properties.put("Group", group != null ? group.getName() : "None");
    properties.put("Group access", NxdUtil.accessToString(authority.getGroupAuthority()));

    properties.put("Other access", NxdUtil.accessToString(authority.getOtherAuthority()));

    properties.put("Created", simpleDateFormat.format(child.getCreated()));
    properties.put("Last modified", simpleDateFormat.format(child
            .getLastModified()));
    properties.put("Full path", child.getFullPath());

    properties.put("Options", optionsString(child));

    properties.put("Segment Id", child.getSegment().getId());

    return properties;
  }

  public Map getProperties(String resource) {
    // Looks the path up from the root and picks the property set by the child's type, testing
    // blob, document and library before falling back to the common set. A missing resource or an
    // access failure gives an empty map.
    Map properties = new LinkedHashMap();
    try {
      requestAccess();
      XhiveLibraryIf parentLibrary = xhiveSession.getDatabase().getRoot();
      XhiveLibraryChildIf child = (XhiveLibraryChildIf) parentLibrary
          .getByPath(resource);
      if (child != null) {
        if (child instanceof XhiveBlobNodeIf) {
          properties = blobProperties((XhiveBlobNodeIf) child);
        } else if (child instanceof XhiveDocumentIf) {
          properties = documentProperties((XhiveDocumentIf) child);
        } else if (child instanceof XhiveLibraryIf) {
          properties = libraryProperties((XhiveLibraryIf) child);
        } else {
          properties = childProperties(child);
        }
      }
    } catch (AccessException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
    } finally {
      rollbackAndCloseResources();
    }

    return properties;
  }

  private static String optionsString(XhiveLibraryChildIf child) {
    // Tests four option bits and lists the matching names in a fixed order as an ArrayList string.
    // For example, options 0x41 give [LOCK_WITH_PARENT, CONCURRENT_NAMEBASE], and 0 gives [].
    List optionNames = new ArrayList();
    int options = child.getOptions();
    if ((options & 1) == 1) {
      optionNames.add("LOCK_WITH_PARENT");
    }
    if ((options & 0x80) == 128) {
      optionNames.add("CONCURRENT_LIBRARY");
    }
    if ((options & 0x40) == 64) {
      optionNames.add("CONCURRENT_NAMEBASE");
    }
    if ((options & 4) == 4) {
      optionNames.add("DOCUMENTS_DO_NOT_LOCK_WITH_PARENT");
    }
    return optionNames.toString();
  }

  public Map getProperties() {
    // Properties of the root library, or null if access could not be obtained.
    Map properties = null;
    try {
      requestAccess();
      properties = libraryProperties(xhiveSession.getDatabase().getRoot());
    } catch (AccessException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
    } finally {
      rollbackAndCloseResources();
    }
    return properties;
  }
  
  public BuiltInFunctionProviderIf getBuiltInFunctionProvider() {
    // Created on the first request and reused after that.
    if(builtInFunctionProvider == null) {
      builtInFunctionProvider = new XhiveFunctionCompletion();
    }
    
    return builtInFunctionProvider;
  }
  
  /**
   * The real evaluation of X-Query expression is done here.
   *
   * @throws TransformerException
   */
  @Override
  public ResultSetWrapper evaluateXQueryAsResultSet(
      String query, 
      String entity, 
      HashMap nsBindings, 
      String sourceURL, 
      String baseURL,
      boolean produceTypedValues, 
      QueryContext context) 
  throws TransformerException {
    // Runs the query in its own session from createNewSession rather than the shared one, so it
    // neither waits for nor holds requestAccess. On success the session passes to the returned
    // XhiveValueCursor, together with the additional-check setting, and stays open here. On any
    // failure it is closed before the exception is thrown.
    XhiveSessionIf evaluationSession = null;
    try {
      // Create a new session for the query evaluation.
      evaluationSession = createNewSession();
      if (!evaluationSession.isOpen()) {
        evaluationSession.begin();
      }
      XhiveDatabaseIf database = evaluationSession.getDatabase();
      XhiveLibraryIf rootLib = null;

      // getRoot is retried once after an XhiveInterruptedException; a second interruption
      // propagates to the handlers below.
      try {
        rootLib = database.getRoot();
      } catch (XhiveInterruptedException e) {
        // Interrupted, try once more.
        rootLib = database.getRoot();
      }

      XhiveXQueryQueryIf xqueryQuery = rootLib.createXQuery(query);
      
      // The map's keys are ParamDescriptor objects. Each value is bound as an external variable,
      // namespace-qualified when the descriptor has a namespace and by local name otherwise. A
      // null map binds nothing.
      if (nsBindings != null) {
        Set nsKeySet = nsBindings.keySet();
        ParamDescriptor paramDescriptor;
        for (Iterator<ParamDescriptor> nsIt = nsKeySet.iterator(); nsIt.hasNext();) {
          paramDescriptor = nsIt.next();
          Object paramValue = nsBindings.get(paramDescriptor);
          if (paramDescriptor.getNamespace() != null) {
            xqueryQuery.setVariable(paramDescriptor.getNamespace(), paramDescriptor.getLocalName(), paramValue);
          } else {
            xqueryQuery.setVariable(paramDescriptor.getLocalName(), paramValue);
          }
        }
      }
       
      IterableIterator result = xqueryQuery.execute();
      boolean additionalCheck = getSessionInfo().isAdditionalCheck();
      return new XhiveValueCursor(result, evaluationSession, additionalCheck);
    } catch (XhiveException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      // X-Hive errors are located with parseErrorLocation, using entity as the default system ID.
      DocumentPositionedInfo documentPositionedInfo = parseErrorLocation(e.getMessage(), e.getMessageConstant(), entity);
      TransformerException transformerException = toTransformerException(documentPositionedInfo);
      
      // This closes the evaluation session created above; the shared session is left alone.
      closeEvaluationSession(evaluationSession);
      throw transformerException;
    } catch (Exception e) {
      closeEvaluationSession(evaluationSession);
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      // Other failures become a TransformerException that carries only the message.
      throw new TransformerException(e.getMessage());
    }
  }

  /**
   * Rolls back, disconnects and terminates the given evaluation session.
   */
  private static void closeEvaluationSession(XhiveSessionIf session) {
    // Unlike rollbackAndCloseResources, it leaves the shared access state alone and accepts null.
    // It logs an XhiveException rather than rethrowing it, so the caller's original exception is
    // the one thrown.
    if (session == null) {
      return;
    }
    try {
      if (session.isOpen()) {
        session.rollback();
      }
      if (session.isConnected()) {
        session.disconnect();
      }
      if (!session.isTerminated()) {
        session.terminate();
      }
    } catch (XhiveException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
    }
  }

  @Override
  public ResultSetWrapper evaluateInDebuggingContext(String expression) {
    // No support for debugging
    return null;
  }
  
}
