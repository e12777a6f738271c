/*
 * Runs XQuery text against a TigerLogic server through the RDTA XQL API and returns the first
 * result as a string. The connection is opened lazily by evaluateXQuery on first use, then kept in
 * the dataSource and connection fields for later calls. Before execution, each entry of the
 * variables map is bound with the narrowest type its text parses as. Server exceptions are turned
 * into TransformerExceptions, and messages that carry a line and position also get a locator. Most
 * resource and listing methods return null, false or nothing without contacting the server.
 */
package ro.dalvetec.db.nxd.tigerlogic;

import com.rdta.tlapi.xql.Connection;
import com.rdta.tlapi.xql.DataSource;
import com.rdta.tlapi.xql.DataSourceFactory;
import com.rdta.tlapi.xql.QueryOption;
import com.rdta.tlapi.xql.ResultSet;
import com.rdta.tlapi.xql.Statement;
import com.rdta.tlapi.xql.XQLException;
import com.rdta.tlapi.xql.XQLWarning;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.I.S;
import ro.dalvetec.db.A.D;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;
import ro.dalvetec.document.U;
import ro.dalvetec.exml.H.k;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.xml.transformer.K;
import ro.dalvetec.xml.transformer.R;

/**
 * Driver implementation using the RDTA (TigerLogic) API.
 */
public class TigerLogicSession extends J  implements   R{

  private static Logger LOG = Logger.getLogger(TigerLogicSession.class.getName());


  /**
   * Shared by all sessions; evaluateXQuery reads the pretty-print switch from it after each query.
   */
  private static k sharedSettings = k.E();

  /**
   * The implementation of data source for the connection.
   */
  private DataSource dataSource = null;
  /**
   * The manager for the connection with the TigerLogic server database.
   */
  private Connection connection = null;

  /**
   * TigerLogic certain session.
   *
   * @param info Connection information.
   * @param errorListener The errorListener.
   */
  public TigerLogicSession(
      ro.dalvetec.db.J info,
      L errorListener)
  {
    super( info, errorListener);
  }

  /**
   * TigerLogic certain session.
   *
   * @param info Connection information.
   * @throws TransformerConfigurationException
   */
  public TigerLogicSession(ro.dalvetec.db.J info) throws TransformerConfigurationException {
    // Passes a null error listener to the two-argument constructor.
    this( info, null);
  }

  /**
   * Connect to the TigerLogic database server.
   *
   * @throws ro.dalvetec.db.B.J
   */
  private void connect() throws ro.dalvetec.db.B.J  {

    final String remoteHostServer = getSessionInfo().ð();

    final String remoteHostPort = getSessionInfo().ø();

    final String username = getSessionInfo().ô();

    final String password = getSessionInfo().ò();

    final String databaseName = getSessionInfo().ï();


    // Host, port and username must be non-empty, but database name and password are not checked
    // here and go to the driver as they are.
    if (remoteHostServer == null || "".equals(remoteHostServer)) {
      throw new ro.dalvetec.db.B.J("TigerLogic remote host server not set.");
    }

    if (remoteHostPort == null || "".equals(remoteHostPort)) {
      throw new ro.dalvetec.db.B.J("TigerLogic remote host port not set.");
    }

    if (username == null || "".equals(username)) {
      throw new ro.dalvetec.db.B.J("TigerLogic username not set.");
    }

    // The password is logged only as a fixed mask, never as its value.
    if (LOG.isDebugEnabled()) {
      LOG.debug(
          new StringBuffer().append("Quering TigerLogic server ")
              .append(remoteHostServer).append(":")
              .append(remoteHostPort).append(" on database ")
              .append(databaseName).append("|")
              .append(username).append("|").append("****").toString());
    }

    final String query = new StringBuffer().append("xql:rdtaxql://")
        .append(remoteHostServer).append(":").append(remoteHostPort).append("/")
        .append(databaseName).toString();

    try {
      final Properties properties = new Properties();
      properties.put(DataSourceFactory.DATABASE_NAME, databaseName);
      properties.put(DataSourceFactory.REMOTE_HOST, remoteHostServer);
      properties.put(DataSourceFactory.REMOTE_PORT, remoteHostPort);
      properties.put(DataSourceFactory.USER_NAME, username);
      properties.put(DataSourceFactory.USER_PASSWORD, password);

      if (LOG.isDebugEnabled()) {
        LOG.debug(new StringBuffer().append("Connecting ").append(query).toString());
      }

      dataSource = DataSourceFactory.getDataSource(query, properties);
      connection = dataSource.getConnection(username, password, databaseName);
    }
    catch (Exception e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e, e);
      }
      throw new ro.dalvetec.db.B.J(
          new StringBuffer().append("Failed to initialize database driver: ").append(
              e.getMessage()).toString());
    }

  }

  public void addResource(O resourceInfo, Object resource)
      throws ro.dalvetec.db.B.J  {


  }

  public void checkRawConnection(Object raw) throws ro.dalvetec.db.B.J {

  }

  public InputStream getInputStream(O resourceInfo) throws IOException {

    return null;
  }

  public List getInternalList(boolean directoriesOnly) throws ro.dalvetec.db.B.J, D {

    return null;
  }

  public OutputStream getOutputStream(O resourceInfo) throws IOException {

    return null;
  }

  public Object getResource(O resourceInfo) throws ro.dalvetec.db.B.J {

    return null;
  }

  public boolean isConnected() {

    // Always reports false, whatever the connection field holds.
    return false;
  }

  public void removeResource(O resourceInfo) throws ro.dalvetec.db.B.J {


  }

  public void saveResource(O resourceInfo, String content)
      throws ro.dalvetec.db.B.J {


  }

  public Object evaluateSQL(
      String query,
      String charEncoding,
      HashMap variablesMapping)
      throws TransformerException, ro.dalvetec.db.R {

    // Returns null for every input without reaching the server.
    return null;
  }

  /**
   * Build an error object from certain exception.
   *
   * @param e The certain exception.
   * @return The error object.
   */
  static U buildError(XQLException e) {
    String msg = e.getMessage();
    // Starts with code 2 and the raw message; the location setters are called only when a location
    // can be parsed.
    U error = new U(2, msg);
    //Line, position?
    int linePos = msg.indexOf("Line: [");
    int posPos = msg.indexOf(", Position: [");
    if (linePos > 0 && posPos > 0) {
      try {
        int end = msg.indexOf("]", linePos);
        if (end > 0) {
          error.A(Integer.parseInt(msg.substring(linePos + 7, end)));
        }
        end = msg.indexOf("]", posPos);
        if (end > 0) {
          error.G(Integer.parseInt(msg.substring(posPos + 13, end)));
        }
      }
      catch (Exception ex) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(
              new StringBuffer().append("No location for TigerLogic message ").append(
                  msg).toString());
        }
      }
    }
    else {
      // Second message shape in lower case; offsets 10 and 6 skip "position [" and "line [".
      posPos = msg.indexOf("position [");
      linePos = msg.indexOf("line [");
      if (posPos > 0 && linePos > 0) {
        try {
          int end = msg.indexOf("]", posPos);
          if (end > 0) {
            error.G(Integer.parseInt(msg.substring(posPos + 10, end)));
          }
          end = msg.indexOf("]", linePos);
          if (end > 0) {
            error.A(Integer.parseInt(msg.substring(linePos + 6, end)));
          }
        }
        catch (Exception ex) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(
                new StringBuffer().append("No location for TigerLogic message ").append(
                    msg).toString());
          }
        }
      }
      else {
        // Fallback when only a line is present, leaving the position unset.
        linePos = msg.indexOf("line [");
        if (linePos > 0) {
          try {
            int end = msg.indexOf("]", linePos);
            if (end > 0) {
              error.A(Integer.parseInt(msg.substring(linePos + 6, end)));
            }
          }
          catch (Exception ex) {
            if (LOG.isDebugEnabled()) {
              LOG.debug(
                  new StringBuffer().append("No location for TigerLogic message ").append(
                      msg).toString());
            }
          }
        }
      }
    }
    return error;
  }

  /**
   * Bind the variables to the statement.
   *
   * @param stmt The statement
   * @param varName The variable name.
   * @param var The variable.
   * @throws XQLException
   */
  private void bindVariable(Statement stmt, String varName, String var) throws XQLException{
    // Only the exact lower-case strings count as booleans; "TRUE" falls through and is bound as a
    // string.
    if ("true".equals(var) || "false".equals(var)) {
      stmt.addBooleanVariable(varName, "true".equals(var));
    }
    else {
      // Tries the narrowest type first: "127" binds as byte, "128" as short, "40000" as int and
      // "3000000000" as long. Anything else moves on to the decimal checks.
      try {
        stmt.addByteVariable(varName, Byte.parseByte(var));
      }
      catch (NumberFormatException e) {
        try {
          stmt.addShortVariable(varName, Short.parseShort(var));
        }
        catch (NumberFormatException ee) {
          try {
            stmt.addIntVariable(varName, Integer.parseInt(var));
          }
          catch (NumberFormatException eee) {
            try {
              stmt.addLongVariable(varName, Long.parseLong(var));
            }
            catch (NumberFormatException eeee) {
              try {
                float floatValue = Float.parseFloat(var);
                // A float is used only if widening it back equals the double parse: "0.5" stays a
                // float, but "0.1" differs (0.100000001...) and so does "1e40" (float infinity),
                // so both bind as double.
                if (Double.compare(floatValue, Double.parseDouble(var)) != 0) {
                  throw new NumberFormatException(var);
                }
                stmt.addFloatVariable(varName, floatValue);
              }
              catch (NumberFormatException eeeee) {
                try {
                  stmt.addDoubleVariable(varName, Double.parseDouble(var));
                }
                catch (NumberFormatException eeeeee) {
                  // Text that no numeric parser accepts, such as "abc", is bound as a string.
                  stmt.addStringVariable(varName, var);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Evaluate a XQuery.
   *
   * @param xqSrc
   *                The XQuery string.
   * @param baseURL
   *                Base URL.
   * @param variablesMapping
   *                The variables mapping.
   * @return The XQuery evaluation result.
   * @throws TransformerException
   */
  public String evaluateXQuery(
      String xqSrc,
      String baseURL,
      HashMap variablesMapping, String userCharset, String queryCharset)
      throws TransformerException {

    StringBuffer result = new StringBuffer();

    try {
      // Opens the connection on first use; a failure here surfaces as a TransformerException with
      // the connect message.
      if (connection == null) {
        connect();
      }


      Statement stmt = connection.createStatement();
      
      if(variablesMapping != null) {
        Iterator it = variablesMapping.keySet().iterator();
        
        while(it.hasNext()) {
          // Keys and values are cast to String, so the map must hold only strings.
          String varName = (String) it.next();
          String var = (String) variablesMapping.get(varName);
          
          bindVariable(stmt, varName, var);
        }
      }

      String base_url = baseURL;
      if (base_url != null) {
        int pos = baseURL.lastIndexOf("/");
        if (pos != -1 && baseURL.length() > pos) {
          base_url = baseURL.substring(0, pos + 1);
        }
        stmt.setQueryOption(QueryOption.BASE_URI, base_url);
      }

      // Set on every statement, after the base URI and before execution.
      stmt.setQueryOption(
          QueryOption.ERROR_REPORT_LEVEL,
          "errors_only");

      ResultSet rSet = stmt.execute(xqSrc);
      // Only the first row is read; a query with no result gives an empty string, which may still
      // go through the formatter below.
      if (rSet.next()) {

        String charEncoding = (String) rSet.getMetaData().getQueryOptions().get(
            QueryOption.CHARACTER_ENCODING);
        
        if (LOG.isDebugEnabled()) {
          LOG.debug(
              new StringBuffer().append("Char encoding of the query was ").append(
                  charEncoding).toString());
        }
        
        // The encoding reported in the result metadata decides both the bytes requested and how
        // they are decoded.
        if (charEncoding == null) {
          // No information - assume UTF-8.
          charEncoding = "UTF-8";
        }

        InputStream in = rSet.getBinaryStream(charEncoding);
        try {
          Reader reader = new InputStreamReader(in, charEncoding);
          result.append(S.B(reader).toString());
        }
        catch (IOException e) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(e, e);
          }
          throw new TransformerException(e.getMessage());
        }

        // Warnings are checked only after a result was read, and any warning makes the call fail
        // even though output was produced.
        XQLWarning warning = stmt.getWarnings();
        if (warning != null) {
          throw new TransformerException(warning.getMessage());
        }

      }
    }
    catch (XQLException e) {
      // Server errors keep their parsed line and position through the locator built in
      // toTransformerException.
      throw toTransformerException( buildError(e));
    }
    catch (ro.dalvetec.db.B.J e) {
      throw new TransformerException(e.getMessage());
    }

    // The call passes true as the second argument; when it returns true, the output is reformatted
    // by PrettyPrinter before returning.
    if (sharedSettings.A(
        "xquery.format.transformer.output",
        true)) {
      return PrettyPrinter.format(
          result.toString());
    }

    return result.toString();
  }

  /**
   * Construct a transformer exception from certain error.
   *
   * @param error Certain error.
   * @return The transformer exception.
   */
  private TransformerException toTransformerException(U error) {
    // Message comes from the error's C(); the locator is built from its B(), L() and D() values.
    TransformerException exception = new TransformerException(error
        .C());
    exception.setLocator(
        new K(error.B(), error.L(), error.D()));
    return exception;
  }

  public boolean validateQuery(
      String queryText,
      String msgType) throws ErrorListException {


    // Returns false for every query without contacting the server.
    return false;
  }

  protected void finalize() throws Throwable {
    // Closes the data source only if connect reached that point; the superclass finalizer still
    // runs afterwards.
    if (dataSource != null) {
      DataSourceFactory.close(dataSource);
    }
    super.finalize();
  }

  public URL createResourceURL(O resourceInfo) {

    // Returns null for every resource.
    return null;
  }
}
