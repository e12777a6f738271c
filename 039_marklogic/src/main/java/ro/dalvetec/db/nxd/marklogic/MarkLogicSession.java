/*
 * Adapts a MarkLogic server to the native XML session and XQuery evaluation interfaces.
 * evaluateXQuery reads host, port and credentials from the stored connection info, builds a
 * MarkLogicQueryRunner, runs the query with the map entries bound as external variables, and may
 * pretty-print the concatenated result. XDBC failures pass through toErrorInfo and then
 * toTransformerException, so callers get a TransformerException whose locator holds the reported
 * line. openConnection has to run before each query, because the runner closes and drops its
 * connection at the end of every runQuery call.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xdbc.XDBCException;
import com.marklogic.xdbc.XDBCXQueryException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.db.tree.TreeListingException;
import ro.dalvetec.db.session.SessionException;
import ro.dalvetec.db.status.StatusReporter;
import ro.dalvetec.db.ConnectionInfo;
import ro.dalvetec.db.SqlEvaluationException;
import ro.dalvetec.db.nxd.NativeXmlSession;
import ro.dalvetec.db.nxd.ResourceInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.editor.xquery.QueryValidationException;
import ro.dalvetec.exml.editor.xquery.format.XmlFormatter;
import ro.dalvetec.xml.transformer.QueryEvaluator;
import ro.dalvetec.xml.transformer.SimpleLocator;

/**
 * The MarkLogic session.
 */
public class MarkLogicSession extends NativeXmlSession implements QueryEvaluator {
  /**
   * The MarkLogic connection.
   */
  protected ConnectionInfo connection;

  /**
   * XML specific options.
   */
  private static Options options = Options.getInstance();

  /**
   * Executes the queries against the MarkLogic server.
   */
  private MarkLogicQueryRunner executor = null;
  
  /**
   * Crete the MarkLogic session.
   * 
   * @param connection    The MarkLogic connection.
   * @param status        The status reporter, may be null.
   * 
   * @throws SessionException
   */
  public MarkLogicSession(ConnectionInfo connection, StatusReporter status)
          throws SessionException
  {
    super(connection, status);
    // Kept so that openConnection can read the host, port and credentials again on every
    // evaluation.
    this.connection = connection;
  }

  /**
   * Creates the MarkLogic session.
   * 
   * @param connection The MarkLogic connection.
   */
  public MarkLogicSession(ConnectionInfo connection)
          throws SessionException
  {
    // Delegates with no status reporter, which the main constructor accepts.
    this(connection, null);
  }

  @Override
  public Object evaluateSQL(String sql, String encoding, HashMap namespaceQNameRootMap) throws TransformerException, SqlEvaluationException
  {
    return null;
  }

  @Override
  public String evaluateXQuery(String queryExpression, 
      String encoding, HashMap namespaceQNameRootMap, 
      String baseURI, String nonJDBCNull) throws TransformerException
  {
    String result  = null;
    // Connection details.
    openConnection();
    // Do the query.
    try {
      // The map keys are variable names, optionally in Clark notation, and the values are strings
      // bound with a guessed type: "true" binds as a boolean and "42" as an integer. "1.5" binds
      // as a float because its float and double values match, while "0.1" binds as a double
      // because they differ.
      result = executor.runQuery(queryExpression, namespaceQNameRootMap);
    } catch (XDBCException ex) {
      // The error's message and the line of the first XQuery stack frame, when present, end up in
      // the thrown exception and its locator.
      throw toTransformerException(toErrorInfo(ex));
    }
    // Format the result if the option is set.
    if(options.getBooleanOption("xquery.format.transformer.output", true))
    {
    	// When the option is unset it defaults to true, so the concatenated item text is formatted
    	// unless the option is turned off.
    	if(result != null)
    		result = XmlFormatter.format(result);
    }
    return result;
  }

  @Override
  public boolean validateQuery(String queryExpression, String queryLanguage)
          throws QueryValidationException
  {
    return false;
  }
  
  
  /**
   * Open a connection to the MarkLogic server.
   * 
   * @throws TransformerConfigurationException
   * @throws TransformerException
   */
  private void openConnection()
          throws TransformerConfigurationException, TransformerException {
    String host     = connection.getHost();
    String portStr  = connection.getPort();
    String user     = connection.getUser();
    // Unlike the host, port and user, the password is not checked and may be null or empty.
    String pass     = connection.getPassword();
    if (host == null || "".equals(host)) {
      throw new TransformerConfigurationException("MarkLogic remote host server not set.");
    }
    if (portStr == null || "".equals(portStr)) {
      throw new TransformerConfigurationException("MarkLogic remote host port not set.");
    }
    if (user == null || "".equals(user)) {
      throw new TransformerConfigurationException("MarkLogic username not set.");
    }
    try {
      // The port is stored as text, so a value such as "abc" raises NumberFormatException, which
      // is reported below as a configuration error naming the bad value.
      int port = Integer.parseInt(portStr);
      // Replaces any earlier runner; the runner's constructor opens the XDMP connection, and a
      // failure there is converted like a query error.
      executor = new MarkLogicQueryRunner(host, port, user, pass);
    } catch(NumberFormatException ex) {
      throw new TransformerConfigurationException(
              "MarkLogic remote host port has an invalid value: " + portStr);
    } catch (XDBCException e) {
      throw toTransformerException(toErrorInfo(e));
    }
  }
  
  /**
   * Returns information about an XDBC Exception.
   * 
   * @param xdbcException The XDBC Exception.
   * 
   * @return Information about the exception.
   * 
   */
  private static DocumentPositionedInfo toErrorInfo(XDBCException xdbcException) {
    String message = xdbcException.getMessage();
    // The exception's plain message is the default text, kept for every XDBC error that is not an
    // XQuery error.
    DocumentPositionedInfo errorInfo = new DocumentPositionedInfo(2, message);
    if (xdbcException instanceof XDBCXQueryException) {
      XDBCXQueryException queryException = (XDBCXQueryException) xdbcException;
      // For XQuery errors the format string replaces the plain message. The line is taken from the
      // first stack frame only when the stack is non-null and non-empty.
      errorInfo.setMessage(queryException.getFormatString());
      XDBCXQueryException.Frame[] stack = queryException.getStack();
      if (stack != null && stack.length > 0) {
        errorInfo.setLine(stack[0].getLine());
      }
    }
    return errorInfo;
  }
  
  /**
   * Exposes the error information to downstream users.
   * 
   * @param error The error information.
   * 
   * @return The transformer exception.
   */
  private TransformerException toTransformerException(DocumentPositionedInfo error) {
    // Turns the message into the exception text so that callers of evaluateXQuery see the server's
    // wording.
    TransformerException te = new TransformerException(error.getMessage());
    // The locator carries the line, column and system ID from the error info; for XDBC errors
    // toErrorInfo may set only the line.
    te.setLocator(new SimpleLocator(error.getLine(), error.getColumn(), error.getSystemID()));
    return te;
  }
  
  /**(non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXmlSession#getResource(ro.dalvetec.db.nxd.ResourceInfo)
   */
  public Object getResource(ResourceInfo rsi) throws SessionException {
	return null;
  }

  /**
   * (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXmlSession#checkRawConnection(java.lang.Object)
   */
  public void checkRawConnection(Object raw) throws SessionException {
	
  }

  /**
   * (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXmlSession#getInternalList(boolean)
   */
  public List getInternalList(boolean rootsOnly) throws SessionException, TreeListingException {
	return null;
  }

  /**
   * Nothing to do here.
   * 
   * @see ro.dalvetec.db.nxd.NativeXmlSession#addResource(ro.dalvetec.db.nxd.ResourceInfo, java.lang.Object)
   */
  public void addResource(ResourceInfo rsi, Object resourceObject) throws SessionException {
	  
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXmlSession#getInputStream(ro.dalvetec.db.nxd.ResourceInfo)
   */
  public InputStream getInputStream(ResourceInfo rsi) throws IOException {
	return null;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXmlSession#getOutputStream(ro.dalvetec.db.nxd.ResourceInfo)
   */
  public OutputStream getOutputStream(ResourceInfo rsi) throws IOException {
	return null;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXmlSession#isConnected()
   */
  public boolean isConnected() {
	return false;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXmlSession#removeResource(ro.dalvetec.db.nxd.ResourceInfo)
   */
  public void removeResource(ResourceInfo rsi) throws SessionException {
	
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXmlSession#saveResource(ro.dalvetec.db.nxd.ResourceInfo, java.lang.String)
   */
  public void saveResource(ResourceInfo rsi, String fileName) throws SessionException {
	
  }

}
