/*
 * Connects to an X-Hive/DB server and shows its root libraries, XML documents and blobs as nodes,
 * runs and checks XQuery against the root library, and reads and writes stored resources. One
 * X-Hive session is shared by all threads and guarded by the busy flag: each operation calls
 * requestAccess, works inside the transaction that opens, and then calls rollbackAndCloseResources
 * in a finally block. That call terminates the session, so the next requestAccess reconnects
 * through initDatabase. Writes are buffered by ResourceOutputStream and stored only when it is
 * closed, and the inner action classes route menu actions to addContainer and addFiles.
 */
package ro.dalvetec.db.nxd.xhive;

import com.xhive.XhiveDriverFactory;
import com.xhive.core.interfaces.XhiveDriverIf;
import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveBlobNodeIf;
import com.xhive.dom.interfaces.XhiveDocumentIf;
import com.xhive.dom.interfaces.XhiveLibraryChildIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;
import com.xhive.dom.interfaces.XhiveNodeIf;
import com.xhive.error.XhiveException;
import com.xhive.query.interfaces.XhiveXQueryQueryIf;
import com.xhive.query.interfaces.XhiveXQueryValueIf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.ls.LSInput;

import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.query.QueryError;
import ro.dalvetec.db.ConnectorContext;
import ro.dalvetec.db.PathUtil;
import ro.dalvetec.db.ui.Message;
import ro.dalvetec.db.model.DatabaseException;
import ro.dalvetec.db.model.DatabaseNode;
import ro.dalvetec.db.connection.ConnectionInfo;
import ro.dalvetec.db.actions.AddContainerAction;
import ro.dalvetec.db.actions.DatabaseAction;
import ro.dalvetec.db.actions.InsertNonXMLAction;
import ro.dalvetec.db.actions.InsertXMLAction;
import ro.dalvetec.db.nxd.BaseConnector;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.db.nxd.ResourceProvider;
import ro.dalvetec.exml.options.PreferencesStore;
import ro.dalvetec.exml.editor.query.format.XQueryFormatter;
import ro.dalvetec.exml.editor.query.ValidationException;
import ro.dalvetec.exml.editor.open.OpenRequest;
import ro.dalvetec.xml.transformer.ErrorListBuilder;
import ro.dalvetec.xml.transformer.ErrorLocator;
import ro.dalvetec.xml.transformer.QueryEvaluator;

/**
 * Acts as both the query evaluator and the resource provider for one connection, so query runs and
 * resource reads share the one session below.
 */
public class XHiveSession extends BaseConnector implements QueryEvaluator, ResourceProvider {
  private static Logger logger = Logger.getLogger(XHiveSession.class.getName());

  /**
   * The single session used by every operation; it is replaced by initDatabase whenever
   * requestAccess finds it terminated.
   */
  private XhiveSessionIf session = null;
  private XhiveDriverIf driver = null;
  /**
   * Read on each XQuery run to decide whether the result text is passed through the formatter.
   */
  private static PreferencesStore preferences = PreferencesStore.getInstance();
  // True while a thread holds access to the X-Hive session.
  boolean busy = false;

  public XHiveSession(ConnectorContext context, ConnectionInfo connectionInfo)
    throws DatabaseException
  {
    // The base constructor must run first, because initDatabase reads the server URI, user,
    // password and database name from getSessionInfo().
    super(context, connectionInfo);
    initDatabase();
    // Detaches the new session from the constructing thread, so that requestAccess on any thread
    // can join it.
    this.session.leave();
  }

  public XhiveSessionIf getXHiveSession() {
    return this.session;
  }

  /**
   * Callers must already hold access through requestAccess, since this only reads the root library
   * of the current session. Any failure, including a path that cannot be resolved, is logged and
   * rethrown as a DatabaseException with the same message.
   */
  public Object getResource(ResourceLocator locator) throws DatabaseException {
    try {
      XhiveLibraryIf root = this.session.getDatabase().getRoot();
      if (root == null) {
        return null;
      }

      XhiveLibraryChildIf child = root.getByPath(locator.getPath());
      // Only documents and blobs count as resources; a library or any other child at that path
      // gives null, as an empty root does.
      if ((!(child instanceof XhiveDocumentIf)) && (!(child instanceof XhiveBlobNodeIf)))
        return null;
      return child;
    }
    catch (Exception e) {
      if (logger.isDebugEnabled())
        logger.debug(e, e);
      throw new DatabaseException(e.getMessage());
    }
  }

  public void addResource(ResourceLocator locator, Object content) throws DatabaseException {
  }

  public void removeResource(ResourceLocator locator) throws DatabaseException {
  }

  public void saveResource(ResourceLocator locator, String content) throws DatabaseException {
  }

  public void checkRawConnection(Object connection) throws DatabaseException {
  }

  /**
   * Builds the top level of the tree from the root library's direct children; deeper levels are
   * left to the XhiveLibrary nodes. The list is filled only while this thread holds access, and
   * the session is always released afterwards.
   */
  public List getInternalList(boolean refresh) throws DatabaseException {
    ArrayList list = new ArrayList();
    synchronized (this) {
      try {
        requestAccess();

        XhiveLibraryIf root = this.session.getDatabase().getRoot();
        if (root == null) {
          // A missing root gives null rather than an empty list.
          return null;
        }

        Iterator children = root.getChildren();
        while (children.hasNext()) {
          Object child = children.next();
          if ((child instanceof XhiveLibraryIf)) {
            XhiveLibraryIf library = (XhiveLibraryIf)child;
            XhiveLibrary libraryNode = new XhiveLibrary(this, library);
            libraryNode.setParent(this);
            list.add(libraryNode);
          } else if ((child instanceof XhiveDocumentIf)) {
            XhiveDocumentIf document = (XhiveDocumentIf)child;
            // The locator path is the root's base URI followed by the child name, split by
            // createNXDLocator into its container and name. Blobs further down get the same node
            // type, and children of any other kind are skipped.
            XhiveDocument documentNode = new XhiveDocument(this, document, createNXDLocator(root.getBaseURI() + document.getName()));

            documentNode.setParent(this);
            list.add(documentNode);
          } else if ((child instanceof XhiveBlobNodeIf)) {
            XhiveBlobNodeIf blob = (XhiveBlobNodeIf)child;
            XhiveDocument documentNode = new XhiveDocument(this, blob, createNXDLocator(root.getBaseURI() + blob.getName()));

            documentNode.setParent(this);
            list.add(documentNode);
          }
        }
        return list;
      } finally {
        rollbackAndCloseResources();
      }
    }
  }

  /**
   * Checks the connection settings in order and then creates and connects a new session. The
   * server URI and user only need to be non-null, the database name must also be non-empty, and
   * the password is not checked.
   */
  public void initDatabase() throws DatabaseException {
    String serverURI = getSessionInfo().getServerURI();
    String userName = getSessionInfo().getUserName();
    String databaseName = getSessionInfo().getDatabaseName();
    String password = getSessionInfo().getPassword();
    if (serverURI == null) {
      throw new DatabaseException("X-Hive/DB database server URI not set.");
    }
    if (userName == null) {
      throw new DatabaseException("X-Hive/DB database username not set.");
    }
    if ((databaseName == null) || ("".equals(databaseName))) {
      throw new DatabaseException("X-Hive/DB database name not set.");
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Quering server " + serverURI + " " + databaseName + "|" + userName);
    }
    try
    {
      // The factory returns a driver for the server URI, and it is initialised only once, so
      // reconnects after a terminated session reuse it.
      this.driver = XhiveDriverFactory.getDriver(serverURI);
      if (!this.driver.isInitialized()) {
        this.driver.init(1024);
      }
      this.session = this.driver.createSession();
      // Any failure from the driver or the connect call is logged and rethrown as a
      // DatabaseException, with the cause's message appended.
      this.session.connect(userName, password, databaseName);
    } catch (Exception e) {
      if (logger.isDebugEnabled())
        logger.debug(e, e);
      throw new DatabaseException("Failed to initialize database driver. " + e.getMessage());
    }
  }

  public Object evaluateSQL(String query, String systemId, HashMap parameters) throws TransformerException {
    return null;
  }

  /**
   * Builds the error info from an X-Hive error message. The text before the message constant
   * may end with ":line", giving the line number and the system ID.
   */
  static QueryError createErrorInfo(String message, String messageConstant, String systemId)
  {
    QueryError error = new QueryError(2, message);

    if (message != null) {
      String location = systemId;
      int constantIndex = message.indexOf(messageConstant);
      if ((constantIndex != -1) && (constantIndex > 0)) {
        String prefix = message.substring(0, constantIndex - 1);
        int colonIndex = prefix.lastIndexOf(":");
        if (colonIndex != -1)
        {
          try {
            error.setLine(Integer.parseInt(prefix.substring(colonIndex + 1)));
            location = prefix.substring(0, colonIndex);
          } catch (NumberFormatException e) {
            // A non-numeric tail after the last colon means the whole prefix is taken as the
            // location and no line is set.
            location = prefix;
          }
        }
      }

      // A location of "query" names the query text itself, so the caller's system ID is used in
      // its place. The same happens when no location could be found. A null message leaves the
      // error with no system ID at all.
      if ((location != null) && (!location.trim().equals("query"))) {
        error.setSystemId(location);
      }
      else {
        error.setSystemId(systemId);
      }
    }

    return error;
  }

  private TransformerException toTransformerException(QueryError error) {
    TransformerException exception = new TransformerException(error.getMessage());
    // The locator carries the parsed system ID, line and column, so the caller can point at the
    // error position.
    exception.setLocator(new ErrorLocator(error.getSystemId(), error.getLine(), error.getColumn()));
    return exception;
  }

  /**
   * Compiles the query against the root library and binds each map entry as an external variable
   * by name. All result items are joined as text, and the transaction is ended before the text is
   * returned.
   */
  public String evaluateXQuery(String query, String querySystemId, HashMap variables, String baseURI, String systemId) throws TransformerException {
    try {
      requestAccess();

      XhiveXQueryQueryIf xquery = this.session.getDatabase().getRoot().createXQuery(query);
      if (variables != null) {
        for (String name : (Set<String>) variables.keySet()) {
          xquery.setVariable(name, variables.get(name));
        }
      }
      Iterator results = xquery.execute();
      StringBuffer result = new StringBuffer();
      while (results.hasNext()) {
        // Each result item is turned into text with toString and appended with no separator
        // between items.
        result.append(((XhiveXQueryValueIf) results.next()).toString());
      }

      // With auto-commit any updates made by the query are kept; otherwise they are rolled back,
      // and the result text is returned either way.
      if (getSessionInfo().isAutoCommit())
        this.session.commit();
      else {
        this.session.rollback();
      }

      // Formatting is on unless the preference is set to false.
      if (preferences.getBoolean("xquery.format.transformer.output", true)) {
        return XQueryFormatter.format(result.toString());
      }
      return result.toString();
    } catch (XhiveException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // X-Hive errors carry a message constant, which lets createErrorInfo recover a line and
      // system ID. Other exceptions only keep their message.
      QueryError error = createErrorInfo(e.getMessage(), e.getMessageConstant(), querySystemId);

      throw toTransformerException(error);
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      throw new TransformerException(e.getMessage());
    }
    finally {
      rollbackAndCloseResources();
    }
  }

  public boolean validateQuery(String query, String systemId) throws ValidationException {
    try {
      requestAccess();

      // Creating the query object compiles it without running it, so a syntax or static error is
      // thrown here. If nothing is thrown, the query is reported as valid.
      this.session.getDatabase().getRoot().createXQuery(query);
      return true;
    } catch (XhiveException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      QueryError error = createErrorInfo(e.getMessage(), e.getMessageConstant(), systemId);

      ErrorListBuilder errors = new ErrorListBuilder(systemId, "X-Hive");
      errors.addError(2, toTransformerException(error));
      // The single error is wrapped in a list keyed by the query's system ID, which is what
      // ValidationException expects.
      throw new ValidationException(errors.getErrors());
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      ErrorListBuilder errors = new ErrorListBuilder(systemId, "X-Hive");
      errors.addError(2, new TransformerException(e.getMessage()));
      throw new ValidationException(errors.getErrors());
    } finally {
      rollbackAndCloseResources();
    }
  }

  /**
   * Ends the session's transaction and connection, then releases the access
   * taken by requestAccess and wakes the waiting threads.
   */
  public synchronized void rollbackAndCloseResources()
  {
    // Each step is guarded by a state check, so calling this on a session that was already rolled
    // back, disconnected or terminated does not fail.
    try {
      if (this.session != null) {
        if (this.session.isOpen()) {
          this.session.rollback();
        }
        if (this.session.isConnected()) {
          this.session.disconnect();
        }
        // Terminating here means that every access cycle ends the connection, and the following
        // requestAccess reconnects through initDatabase.
        if (!this.session.isTerminated())
          this.session.terminate();
      }
    }
    catch (XhiveException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
        logger.debug("This thread " + Thread.currentThread().getName() + " - id :" + Thread.currentThread().hashCode());

        logger.debug("Current joined " + this.session.getJoinedThread().getName() + "-id-" + this.session.getJoinedThread().hashCode());
      }

      // The X-Hive error is rethrown after logging, but the finally block still frees access, so
      // waiting threads are not left blocked.
      throw e;
    } finally {
      // Clearing busy and waking all waiters must happen even on failure. Without it, every later
      // requestAccess would wait forever.
      this.busy = false;
      notifyAll();
    }
  }

  /**
   * Copies the whole resource into memory before access is released, so the returned stream can
   * still be read after the session is terminated.
   */
  public InputStream getInputStream(ResourceLocator locator) throws IOException {
    try {
      requestAccess();

      XhiveNodeIf resource = (XhiveNodeIf)getResource(locator);
      if (resource != null) {
        if ((resource instanceof XhiveDocumentIf)) {
          // A document is serialised as text and encoded in its own declared XML encoding, or in
          // UTF-8 when it declares none.
          String encoding = ((XhiveDocumentIf)resource).getXmlEncoding();
          if (encoding != null) {
            return new ByteArrayInputStream(resource.toString().getBytes(encoding));
          }
          return new ByteArrayInputStream(resource.toString().getBytes("UTF-8"));
        }
        if ((resource instanceof XhiveBlobNodeIf)) {
          // Blob contents are copied in chunks of up to 1024 bytes until the stream reports its
          // end.
          InputStream contents = ((XhiveBlobNodeIf)resource).getContents();
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          byte[] bytes = new byte[1024];
          int read;
          while ((read = contents.read(bytes)) != -1) {
            buffer.write(bytes, 0, read);
          }
          return new ByteArrayInputStream(buffer.toByteArray());
        }
      }

      // Reached when the path is missing or names neither a document nor a blob.
      throw new IOException(new StringBuilder().append("Resource not handled: ").append(locator.getPath()).toString());
    }
    catch (DatabaseException e) {
      if (logger.isDebugEnabled())
        logger.debug(e, e);
      throw new IOException(e.getMessage());
    }
    finally {
      rollbackAndCloseResources();
    }
  }

  public OutputStream getOutputStream(ResourceLocator locator) throws IOException {
    // Nothing reaches the database until the returned stream is closed.
    return new ResourceOutputStream(locator);
  }

  public boolean isConnected() {
    return true;
  }

  public boolean addContainer() {
    // A null or empty name, such as a cancelled dialog, creates nothing and returns false.
    String name = getDialogsProvider().showInputDialog(messages.getString("Enter_library_name"), null, null);
    if ((name != null) && (!"".equals(name))) {
      try {
        requestAccess();

        XhiveLibraryIf root = this.session.getDatabase().getRoot();
        XhiveLibraryIf library = root.createLibrary();
        library.setName(name);
        // The new library is appended to the root only after it is named, and it is kept by the
        // commit that follows.
        root.appendChild(library);
        this.session.commit();
      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        // A failed creation is shown to the user, but the method still returns true, because the
        // name itself was accepted.
        presentMessage(new Message(2, e.getMessage(), toString()));
      } finally {
        rollbackAndCloseResources();
      }
      return true;
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Invalid new library name: " + name);
    }
    return false;
  }

  /**
   * Splits the normalized path at its last slash. For "/lib/a.xml" the one container is "/lib" and
   * the name is "a.xml"; for "/a.xml" the container is the empty string. A path with no slash
   * leaves the container list and the name unset.
   */
  public ResourceLocator createNXDLocator(String path) {
    String normalized = PathUtil.normalizePath(path);
    ResourceLocator locator = new ResourceLocator(normalized);
    int slashIndex = normalized.lastIndexOf('/');
    if (slashIndex != -1) {
      ArrayList containers = new ArrayList();
      containers.add(normalized.substring(0, slashIndex));
      locator.containers = containers;

      locator.name = normalized.substring(slashIndex + 1);
    }
    return locator;
  }

  public URL createResourceURL(ResourceLocator locator) {
    try {
      // Expects a locator from createNXDLocator with a slash in its path, since it reads the first
      // container and the name and joins them with "/".
      URL url = PathUtil.createURL(getSessionInfo(), new StringBuilder().append((String)locator.containers.get(0)).append("/").append(locator.name).toString());

      if (logger.isDebugEnabled()) {
        logger.debug("Url created for resource: " + url.toString());
      }
      return url;
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled())
        logger.debug("Malformed URL :", e);
      presentMessage(new Message(2, new StringBuilder().append("Could not create a custom URL for locator ").append(locator).append(" ").append(e.getMessage()).toString(), owner.toString()));
    }

    // Returns null after telling the user when PathUtil rejects the URL.
    return null;
  }

  /**
   * Gives its own actions for adding a library, inserting XML files and inserting other files. Any
   * other action class is left to the base connector.
   */
  public DatabaseAction getAction(Class actionClass)
  {
    DatabaseAction action;
    if (AddContainerAction.class.equals(actionClass))
    {
      action = new AddLibraryAction();
    } else {
      if (InsertXMLAction.class.equals(actionClass))
      {
        action = new XmlInsertAction();
      } else {
        if (InsertNonXMLAction.class.equals(actionClass))
        {
          action = new NonXmlInsertAction();
        }
        else {
          return super.getAction(actionClass);
        }
      }
    }
    return action;
  }

  public boolean addResources() {
    return addFiles(null, true);
  }

  /**
   * A null containerPath targets the root library. Otherwise the path must resolve to a library,
   * or the cast fails and that file is reported as an error.
   */
  protected final boolean addFiles(String containerPath, boolean xml)
  {
    boolean added = false;
    // Returns false when the dialog gives no files. Otherwise it returns true if at least one file
    // was stored.
    File[] files = getDialogsProvider().chooseFiles(0);
    if ((files != null) && (files.length >= 1)) {
      // Each readable file gets its own access, transaction and commit, so a failure on one file
      // does not undo the files before it. Files that cannot be read are skipped without a
      // message.
      for (int i = 0; i < files.length; i++)
        if (files[i].canRead()) {
          try {
            requestAccess();

            XhiveSessionIf xhiveSession = getXHiveSession();
            XhiveLibraryIf library;
            if (containerPath != null) {
              library = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(containerPath);
            }
            else {
              library = xhiveSession.getDatabase().getRoot();
            }

            if (xml)
            {
              // The file is parsed by the target library's parser from its file URL. The document
              // is then named after the file before it is appended.
              XhiveDocumentIf document = (XhiveDocumentIf)library.createLSParser().parseURI(files[i].toURL().toString());

              document.setName(files[i].getName());
              library.appendChild(document);
            } else {
              // The blob gets the file's bytes as its contents, and the file stream is closed
              // before the node is named and appended.
              FileInputStream stream = new FileInputStream(files[i]);
              XhiveBlobNodeIf blob = library.createBlob();
              blob.setContents(stream);
              stream.close();
              blob.setName(files[i].getName());
              library.appendChild(blob);
            }
            xhiveSession.commit();
            added = true;
          } catch (Exception e) {
            // Reports the failed file by its absolute path and then moves on to the next file.
            presentMessage(new Message(2, new StringBuilder().append("Could not add file ").append(files[i].getAbsolutePath()).append(": ").append(e.getMessage()).toString(), toString()));
          }
          finally
          {
            rollbackAndCloseResources();
          }
        }
    }
    else {
      return false;
    }
    return added;
  }

  public boolean addNonXMLResources() {
    return addFiles(null, false);
  }

  public void delete()
  {
  }

  public boolean open(OpenRequest request) {
    return false;
  }

  /**
   * Fills the caller's list with the base URIs of all libraries, starting at the root. Errors are
   * only logged, so the list may be partial when a failure happens part way.
   */
  public void getAllContainers(String excludedURI, List containers)
  {
    try {
      requestAccess();

      XhiveLibraryIf root = this.session.getDatabase().getRoot();
      collectContainers(root, excludedURI, containers);
    } catch (Exception e) {
      if (logger.isDebugEnabled())
        logger.debug(e, e);
    }
    finally
    {
      rollbackAndCloseResources();
    }
  }

  // Adds the base URIs of the library and its sub-libraries, skipping the excluded library's subtree.
  private void collectContainers(XhiveLibraryIf library, String excludedURI, List containers)
  {
    // Parents are added before their children, and the recursion stops at the excluded library, so
    // none of its descendants are visited.
    if ((library != null) && (!library.getBaseURI().equals(excludedURI)))
    {
      containers.add(library.getBaseURI());

      Iterator children = library.getChildren();
      while (children.hasNext()) {
        Object child = children.next();
        if ((child instanceof XhiveLibraryIf))
          collectContainers((XhiveLibraryIf)child, excludedURI, containers);
      }
    }
  }

  public DatabaseNode searchChildrenForName(String name)
  {
    // "/" names the database root, which this connector stands for itself.
    if ("/".equals(name)) {
      return this;
    }
    return super.searchChildrenForName(name);
  }

  /**
   * Waits until no other thread uses the session, then makes sure it is
   * connected, joined to this thread and inside a transaction.
   */
  public synchronized void requestAccess() throws DatabaseException {
    // wait releases the monitor, so the thread that holds access can enter the synchronized
    // rollbackAndCloseResources and wake this one. An interrupt is logged and the loop keeps
    // waiting.
    while (this.busy)
      try {
        wait();
      } catch (InterruptedException e) {
        logger.error(e, e);
      }
    // Every successful return must be matched by a later call to rollbackAndCloseResources.
    // Otherwise busy stays true and all other callers block.
    this.busy = true;

    if (logger.isDebugEnabled()) {
      logger.debug("Access granted to :" + Thread.currentThread().getName());
    }
    // The session is terminated after every release, so this reconnects on each access after the
    // first one.
    if (this.session.isTerminated()) {
      initDatabase();
    }
    if (!this.session.isJoined()) {
      // The session was left detached by the constructor or ended by the last release, so it is
      // joined to the calling thread before a transaction begins.
      this.session.join();
    }
    if (!this.session.isOpen())
      this.session.begin();
  }

  public void closeConnector()
  {
    super.closeConnector();
    // The driver is shut down only after the base connector has done its own closing.
    if (this.driver != null)
      this.driver.close();
  }

  private class NonXmlInsertAction
    implements InsertNonXMLAction
  {
    private boolean added = false;

    private NonXmlInsertAction()
    {
    }

    public int getType() {
      return 8;
    }

    public String getLabel() {
      return XHiveSession.messages.getString("Insert_non_xml_instance");
    }

    public void perform() {
      // Records whether at least one non-XML file was stored, which isNonXMLResourceAdded reports
      // afterwards.
      this.added = XHiveSession.this.addNonXMLResources();
    }

    public boolean isNonXMLResourceAdded() {
      return this.added;
    } } 
  private class XmlInsertAction implements InsertXMLAction { private boolean added = false;

    private XmlInsertAction()
    {
    }

    public int getType() {
      return 1;
    }

    public String getLabel() {
      return XHiveSession.messages.getString("Insert_xml_instance");
    }

    public void perform() {
      // Records whether at least one XML file was stored, which isXMLResourceAdded reports
      // afterwards.
      this.added = XHiveSession.this.addResources();
    }

    public boolean isXMLResourceAdded() {
      return this.added;
    } } 
  private class AddLibraryAction implements AddContainerAction { private boolean added = false;

    private AddLibraryAction()
    {
    }

    public int getType() {
      return 6;
    }

    public String getLabel() {
      return XHiveSession.messages.getString("Add_library");
    }

    public void perform() {
      // Records the result of addContainer. That result is true once a valid name is entered, even
      // if creating the library then fails.
      this.added = XHiveSession.this.addContainer();
    }

    public boolean isContainerAdded() {
      return this.added;
    } } 
  // Buffers the written content and stores it in the database when closed.
  private class ResourceOutputStream extends DelegatingOutputStream {
    private ResourceLocator locator;
    private ByteArrayOutputStream buffer;

    public ResourceOutputStream(ResourceLocator locator) {
      super(new ByteArrayOutputStream());
      this.locator = locator;
      // The buffer is the same stream given to the parent, so every byte written through this
      // stream collects there until close.
      this.buffer = ((ByteArrayOutputStream)super.out);
    }

    public void close() throws IOException {
      try {
        XHiveSession.this.requestAccess();

        // The resource must still exist at the locator path, because the buffer replaces it and
        // never creates a new one.
        Object resource = XHiveSession.this.getResource(this.locator);
        if (resource == null)
        {
          throw new IOException(XHiveSession.messages.getString("File") + " " + this.locator.name + " " + XHiveSession.messages.getString("does_no_longer_exist"));
        }

        if ((resource instanceof XhiveDocumentIf)) {
          // The new content is parsed by the parser of the resource's containing library. The
          // locator path is used as the system ID, so relative references resolve against it.
          XhiveLibraryIf library = (XhiveLibraryIf)XHiveSession.this.session.getDatabase().getRoot().getByPath(this.locator.getContainerPath());
          Document document = library.createLSParser().parse(new ByteStreamLSInput(this.locator.getPath(), new ByteArrayInputStream(this.buffer.toByteArray())));

          if (document == null) {
            // A null parse result returns at once, with no commit and without closing the parent
            // stream. The finally block still releases access.
            return;
          }

          XhiveNodeIf imported = library.importNode(document, true);
          ((XhiveDocumentIf)imported).setName(this.locator.name);
          // The parsed document is imported into the library, given the old name, and then put in
          // place of the old node, so it keeps the same path.
          library.replaceChild(imported, (XhiveNodeIf)resource);
        } else if ((resource instanceof XhiveBlobNodeIf)) {
          ((XhiveBlobNodeIf)resource).setContents(new ByteArrayInputStream(this.buffer.toByteArray()));
        }

        // Commits either replacement. Any failure before or during the commit is turned into an
        // IOException carrying its message.
        XHiveSession.this.session.commit();
      } catch (Throwable e) {
        if (XHiveSession.logger.isDebugEnabled())
          XHiveSession.logger.debug(e, e);
        throw new IOException(e.getMessage());
      } finally {
        XHiveSession.this.rollbackAndCloseResources();
      }

      // The parent stream is closed only after the content is stored; a failure above skips it.
      super.close();
    }
  }

  /**
   * Gives the LS parser only a system ID and a byte stream. Every other setter is ignored and
   * every other getter returns null or false, so the parser has only the bytes to work from.
   */
  private class ByteStreamLSInput implements LSInput
  {
    private String systemId;
    private InputStream byteStream;

    public ByteStreamLSInput(String systemId, InputStream byteStream)
    {
      this.systemId = systemId;
      this.byteStream = byteStream;
    }

    public void setSystemId(String systemId)
    {
      this.systemId = systemId;
    }

    public void setStringData(String stringData)
    {
    }

    public void setPublicId(String publicId)
    {
    }

    public void setCharacterStream(Reader characterStream)
    {
    }

    public void setCertifiedText(boolean certifiedText)
    {
    }

    public void setByteStream(InputStream byteStream)
    {
      this.byteStream = byteStream;
    }

    public void setBaseURI(String baseURI)
    {
    }

    public String getSystemId()
    {
      return this.systemId;
    }

    public String getStringData()
    {
      return null;
    }

    public String getPublicId()
    {
      return null;
    }

    public Reader getCharacterStream()
    {
      return null;
    }

    public boolean getCertifiedText()
    {
      return false;
    }

    public InputStream getByteStream()
    {
      return this.byteStream;
    }

    public String getBaseURI()
    {
      return null;
    }

    public String getEncoding()
    {
      return null;
    }

    public void setEncoding(String encoding)
    {
    }
  }
}
