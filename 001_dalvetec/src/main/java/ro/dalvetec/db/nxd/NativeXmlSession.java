package ro.dalvetec.db.nxd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.xml.transform.TransformerException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.auth.PasswordProvider;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.debugger.context.DebuggerContext;
import ro.dalvetec.xml.transformer.DatabaseQueryEvaluator;

/**
 * The session of a native XML database (eXist, an XQuery API for Java engine): it holds no JDBC
 * connection; its tree is the one the kind lists ({@link #getInternalList(boolean)}), its resources
 * are read and written through the kind ({@link #getInputStream(ResourceRequest)},
 * {@link #getOutputStream(ResourceRequest)}) at the <code>nxd:</code> locations it makes
 * ({@link #createResourceURL(ResourceRequest)}), and its XQuery runs on the database
 * ({@link #evaluateXQueryAsResultSet(String, String, HashMap, String, String, boolean, DebuggerContext)}).
 */
public abstract class NativeXmlSession extends NxdSession implements DatabaseQueryEvaluator {

  /** The built-in functions of the database, made by the kind the first time they are asked for. */
  protected BuiltInFunctionProvider builtInFunctionProvider;

  /** Gives the password to connect with, may be <code>null</code>. */
  private final PasswordProvider passwordProvider;

  /**
   * Constructor.
   *
   * @param sessionInfo The stored connection.
   * @param settings How the session connects.
   */
  public NativeXmlSession(DBConnectionInfo sessionInfo, ConnectionSettings settings) {
    super(sessionInfo, settings.getPasswordProvider());
    this.passwordProvider = settings.getPasswordProvider();
  }

  /**
   * Applies the connection info, with the password that the password provider gives for its user
   * (a connection with no user takes none), and sets up
   * the data source class of a kind that has one ({@link DataSourceInitializer}); no JDBC
   * connection is opened.
   *
   * @see ro.dalvetec.db.nxd.NxdSession#connect(ro.dalvetec.db.core.DbSourceInfo)
   */
  @Override
  public void connect(DbSourceInfo presenter) throws SQLException {
    setJdbcConnection(null, presenter);
    DBConnectionInfo info = getSessionInfo();
    if (passwordProvider != null && info.getUsername() != null) {
      String password = passwordProvider.getPassword(info);
      if (!Objects.equals(password, info.getPassword())) {
        info = info.copy();
        info.setPassword(password);
      }
    }
    setSessionInfo(info);
    if (this instanceof DataSourceInitializer) {
      try {
        ((DataSourceInitializer) this).initializeDataSource(NativeXmlSession.class.getClassLoader(),
            DbUtil.getDriverInfo(info.getDriverName()));
      } catch (SchemaException e) {
        throw new SQLException(e.getMessage(), e);
      }
    }
  }

  /**
   * @return <code>true</code> while the session can reach the database.
   * @see ro.dalvetec.db.catalog.JdbcSession#isConnected()
   */
  @Override
  public abstract boolean isConnected();

  /**
   * The root nodes of the database (its collections, for example).
   *
   * @see ro.dalvetec.db.catalog.JdbcSession#getInternalList(boolean)
   */
  @Override
  public abstract List getInternalList(boolean queryColumns) throws SchemaException, CoreException;

  /**
   * Checks that the database can still be reached.
   *
   * @see ro.dalvetec.db.catalog.JdbcSession#checkRawConnection(java.lang.Object)
   */
  @Override
  public abstract void checkRawConnection(Object connectionObject) throws SchemaException;

  /**
   * Closes what the session holds in the database.
   *
   * @see ro.dalvetec.db.catalog.JdbcSession#disconnect()
   */
  @Override
  public void disconnect() {
    closeConnector();
  }

  /**
   * Lets go of what the session holds: the built-in functions read from the database are read
   * again by the next session.
   */
  public void closeConnector() {
    builtInFunctionProvider = null;
  }

  /**
   * @param resource A resource of the database.
   * @return The object of the database client that stands for it, <code>null</code> if it is not
   *         there.
   * @throws SchemaException The database cannot be read.
   */
  public abstract Object getResource(ResourceRequest resource) throws SchemaException;

  /**
   * @param resource A resource of the database.
   * @return Its content.
   * @throws IOException It cannot be read.
   */
  public abstract InputStream getInputStream(ResourceRequest resource) throws IOException;

  /**
   * @param resource A resource of the database.
   * @return A stream whose content is stored into the resource when it is closed.
   * @throws IOException It cannot be written.
   */
  public abstract OutputStream getOutputStream(ResourceRequest resource) throws IOException;

  /**
   * @param resource A resource of the database.
   * @return Its <code>nxd:</code> location, where an editor opens it.
   */
  public abstract URL createResourceURL(ResourceRequest resource);

  /**
   * @param id The path of a resource in the database, its name last.
   * @return The resource.
   */
  public ResourceRequest createNXDLocator(String id) {
    return new ResourceRequest(DatabaseUrls.normalizePath(id));
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#getResourceStream(java.util.List)
   */
  @Override
  public InputStream getResourceStream(List<String> path) throws IOException {
    return getInputStream(new ResourceRequest(path));
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#getResourceOutputStream(java.util.List)
   */
  @Override
  public OutputStream getResourceOutputStream(List<String> path) throws IOException {
    return getOutputStream(new ResourceRequest(path));
  }

  /**
   * Runs an XQuery on the database.
   *
   * @param query The query.
   * @param systemID The location of the query, against which it resolves what it imports and
   *          where its errors are reported.
   * @param params The values of its external variables, by their {@link
   *          ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor}.
   * @param contextContent The content of the context document, <code>null</code> for none.
   * @param contextSystemID The location or name of the context document.
   * @param debugging <code>true</code> when the query runs in a debugger.
   * @param debuggerContext The context of the debugger, may be <code>null</code>.
   * @return The items of the result.
   * @throws TransformerException The query failed, with where it failed.
   */
  public abstract NXDResultSet evaluateXQueryAsResultSet(String query, String systemID, HashMap params,
      String contextContent, String contextSystemID, boolean debugging, DebuggerContext debuggerContext)
      throws TransformerException;

  /**
   * Runs an XQuery on the database, with the context document read from a stream as UTF-8.
   *
   * @see ro.dalvetec.xml.transformer.DatabaseQueryEvaluator#evaluateXQueryAsResultSet(String, String, HashMap, InputStream, String, boolean, DebuggerContext)
   */
  @Override
  public NXDResultSet evaluateXQueryAsResultSet(String query, String systemID, HashMap params,
      InputStream xmlSource, String sourceSystemId, boolean debugging, DebuggerContext debuggerContext)
      throws TransformerException {
    String content = null;
    if (xmlSource != null) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try {
        xmlSource.transferTo(bytes);
      } catch (IOException e) {
        throw new TransformerException(e.getMessage(), e);
      }
      content = bytes.toString(StandardCharsets.UTF_8);
    }
    return evaluateXQueryAsResultSet(query, systemID, params, content, sourceSystemId, debugging, debuggerContext);
  }
}
