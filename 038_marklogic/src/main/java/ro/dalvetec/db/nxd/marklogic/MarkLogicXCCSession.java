package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;
import com.marklogic.xcc.exceptions.XQueryException;
import com.marklogic.xcc.exceptions.XQueryStackFrame;
import com.marklogic.xcc.exceptions.XccException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.XmlSerializationUtil;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DatabaseException;
import ro.dalvetec.db.ResourceUrlBuilder;
import ro.dalvetec.db.context.DatabaseSessionContext;
import ro.dalvetec.db.exceptions.DatabaseAccessException;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.result.ResultSetBase;
import ro.dalvetec.db.session.AbstractDatabaseSession;
import ro.dalvetec.db.session.DatabaseSession;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.query.values.EvaluationContext;
import ro.dalvetec.query.values.ResultValue;
import ro.dalvetec.xml.transformer.SourceLocatorImpl;
import ro.dalvetec.xml.transformer.query.QueryEvaluator;

/**
 * MarkLogic specific session.
 */
public class MarkLogicXCCSession extends AbstractDatabaseSession implements QueryEvaluator, DatabaseSession {
  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(MarkLogicXCCSession.class.getName());
  
  /**
   * Session constructor.
   * 
   * @param sessionInfo  the sessionInfo
   * @param sessionContext  the session context
   * @throws DatabaseAccessException 
   */
  public MarkLogicXCCSession(DBConnectionInfo sessionInfo, DatabaseSessionContext sessionContext) throws DatabaseAccessException {
    super(sessionInfo, sessionContext);
  }
  
  /**
   * Session constructor without a session context.
   * 
   * @param sessionInfo - the info about the connection.
   * @throws DatabaseAccessException 
   */  
  public MarkLogicXCCSession(DBConnectionInfo sessionInfo) throws DatabaseAccessException {
    this(sessionInfo, null);
  }
  
  /**
   * SQL is not supported, always returns null.
   */
  public Object evaluateSQL(String expression, String systemID, HashMap parameters)
      throws TransformerException, DatabaseException {
    return null;
  }

  /**
   * Evaluates the XQuery expression with the given parameters.
   * 
   * @throws TransformerException 
   */
  public Object evaluateXQuery(String expression, String systemID, HashMap parameters) throws TransformerException {
    // Each call opens a fresh connection; executeQuery closes it in its finally block, so the
    // connection serves exactly one query.
    Object result = null;
    // Create a session
    MarkLogicConnection session = createSession();
    
    try {
      // A null parameters map binds no external variables.
      result = session.executeQuery(expression, parameters);
    } catch (RequestException e) {
      throw toTransformerException(e, systemID);
    } catch (DatabaseAccessException exception) {
      // Only the message and the underlying cause are kept; the DatabaseAccessException itself is
      // not chained.
      throw new TransformerException(exception.getMessage(), exception.getCause());
    }
    
    return result;
  }

  /**
   * Evaluates the XQuery expression and returns the result as a string.
   */
  @Override
  public String evaluateXQuery(String expression) throws TransformerException {
    Object result = null;
    // Create a session
    MarkLogicConnection session = createSession();
    
    try {
      // evaluateToString reports any failure as a RequestException.
      result = session.evaluateToString(expression, null);
    } catch (RequestException e) {
      // No system ID is known here, so any located error reports "unknown" as its source.
      throw toTransformerException(e, "unknown");
    }
    
    return (String) result;
  }

  /**
   * Validation is not supported, always returns false.
   */
  public boolean validateQuery(String input, String systemID) throws ErrorListException {
    // Not implemented.
    return false;
  }

  /**
   * Reads the module the locator points to.
   */
  public InputStream getInputStream(NXDLocator locator) throws IOException {
    String result = null;
    // The first locator part tells where the module is: "fs", "db" or else the modules root.
    String query = null;
    try {
      // The parts list must hold at least one element; an empty list throws
      // IndexOutOfBoundsException, which is not caught here.
      String scheme = (String) locator.parts.get(0);
      if("fs".equals(scheme)) {
        // Uri specifies the physical location of the resource on the file system
        query = "xdmp:document-get(\"" + escapeLiteral(locator.resourceName, '"') + "\")";
      } else if("db".equals(scheme)) {
        // Uri specifies the physical location of the resource in the database
        query = "xdmp:eval-in('" + "doc(\"" + escapeLiteral(escapeLiteral(locator.resourceName, '"'), '\'')
            + "\")', xdmp:modules-database())";
      } else {
        // The modules root is searched in the file system when the modules database id is 0,
        // otherwise in the modules database; an empty result falls back to the relative "Modules/"
        // directory.
        query = "let $dbmodule :=" + "\n" +
           "  if (xdmp:modules-database() = 0)" + "\n" +
           "  then xdmp:document-get(concat(xdmp:modules-root(),\"" + escapeLiteral(locator.resourceName, '"') + "\"))" + "\n" +
           "  else xdmp:eval-in('doc(concat(xdmp:modules-root(), \"" +
           escapeLiteral(escapeLiteral(locator.resourceName, '"'), '\'') + 
           "\"))'," + " xdmp:modules-database())" + "\n" +
           "return" + "\n" +
           "    if (count($dbmodule) = 0)" + "\n" +
           "    then xdmp:document-get(concat(\"" + "Modules/" + "\",\"" +
           escapeLiteral(locator.resourceName, '"') + "\"))" + "\n" +
           "    else $dbmodule";
      }
      Object objResult = evaluateXQuery(query, null, null);
      ResultValue resultValue = (ResultValue) objResult;
      
      // Only a sequence (type code 3) whose first item is a node (type code 4) yields text; any
      // other shape leaves result null and ends in the "cannot open" error below.
      if (resultValue != null && resultValue.getTypedValue().getTypeCode() == 3
          && resultValue.getValue() instanceof ResultValue[]) {
        ResultValue[] valResult = (ResultValue[]) resultValue.getValue();
        
        if (valResult != null && valResult.length > 0) {
          if (valResult[0].getTypedValue().getTypeCode() == 4) {
            Node xmlValue = (Node) valResult[0].getValue();
            if (xmlValue != null) {
              // getNodeValue returns null for element and document nodes, so those are serialized.
              result = xmlValue.getNodeValue();
              if (result == null) {
                try {
                  result = XmlSerializationUtil.serialize(xmlValue, true);
                } catch (Exception e) {
                  throw new TransformerException(e);
                }
              }
            }
          }
        } else {
          // This IOException is thrown inside the try but is not a TransformerException, so it
          // escapes with its own message.
          throw new IOException(messages.getMessage("Cant_find_the_specified_file"));
        }
      }
    } catch (TransformerException e) {
      throw new IOException(messages.getMessage("Cant_open_the_specified_file") + ": " + e.getMessage());
      
    }
    
    if (result == null) {
      throw new IOException(messages.getMessage("Cant_open_the_specified_file"));
    }
    
    try {
      // The module text is re-encoded as UTF-8, whatever encoding it had on the server.
      return new ByteArrayInputStream(result.getBytes("UTF8"));
    } catch (UnsupportedEncodingException e) {
      // Fall back to the platform encoding.
      return new ByteArrayInputStream(result.getBytes());
    }
  }
  
  /**
   * Escapes a value for use inside an XQuery string literal delimited by the given quote.
   */
  private static String escapeLiteral(String value, char quote) {
    String q = String.valueOf(quote);
    return value.replace("&", "&amp;").replace(q, q + q);
  }

  /**
   * Create the connection for connecting to a MarkLogic 
   * DB server for evaluating XQuery expressions .
   * 
   * @return MarkLogicConnection
   */
  private MarkLogicConnection createSession() throws TransformerConfigurationException, TransformerException {
    MarkLogicConnection session = null;
    String host = getSessionInfo().getHost();
    String port = getSessionInfo().getPort();
    String user = getSessionInfo().getUsername();
    String password = getSessionInfo().getPassword();

    // Host, port and user are required and checked in that order, so the first missing one is
    // reported. A null password becomes an empty one.
    if (host != null && !"".equals(host)) {
      if (port != null && !"".equals(port)) {
        if (user != null && !"".equals(user)) {
          if(password == null){
            password = "";
          }
          try {
            // create the connection with or without password
            session = new MarkLogicConnection(host, Integer.parseInt(port), user, password);
          } catch (NumberFormatException e) {
            // A non-numeric port such as "80a" is reported here rather than as a
            // NumberFormatException.
            throw new TransformerConfigurationException(
                "MarkLogic remote host port has an invalid value: " + port);
          } catch (RequestException e) {
            throw toLocatedException(toDocumentPositionedInfo(e, null));
          }
        } else {
          throw new TransformerConfigurationException("MarkLogic username not set.");
        }
      } else {
        throw new TransformerConfigurationException("MarkLogic remote host port not set.");
      }
    } else {
      throw new TransformerConfigurationException("MarkLogic remote host server not set.");
    }

    return session;
  }
  
  /**
   * Transforms the XccException to a DocumentPositionedInfo.
   * 
   * @param exception the exception that is transformed
   * @param systemID the system ID to be added.
   * @return the position
   */
  private static DocumentPositionedInfo toDocumentPositionedInfo(XccException exception, String systemID) {
    String msg = exception.getMessage();
    // Severity 2 is passed unchanged; the message is replaced below when the error comes from
    // XQuery.
    DocumentPositionedInfo docPosInfo = new DocumentPositionedInfo(
        2, msg, systemID);
    Throwable cause = exception.getCause();
    XQueryException xqe=null;
    if(exception instanceof XQueryException) {
      xqe = (XQueryException) exception;
    } else if (cause instanceof XQueryException){
      // The XQueryException may be the exception itself or its direct cause; deeper causes are not
      // inspected.
      xqe = (XQueryException) cause;
    } 
    if(xqe !=null) {
      
      docPosInfo.setMessage(xqe.getFormatString());
      XQueryStackFrame[] stckFrms = xqe.getStack();
      if (stckFrms != null && stckFrms.length > 0) {
        // Only the innermost stack frame gives the line; no column is set.
        docPosInfo.setLine(stckFrms[0].getLineNumber());
      }
    }
    return docPosInfo;
  }
  
  /**
   * Transform an XccException to a TransformerException.
   * The systemID is used for the exception locator.
   * 
   * @param exception
   * @param systemID
   * @return
   */
  private static TransformerException toTransformerException(XccException exception, String systemID) {
    //Try to obtain the cause 
    Throwable cause = exception.getCause();
    XQueryException xqe=null;
    
    //Check the exception and the cause to see if it is a XQueryException.
    if(exception instanceof XQueryException) {
      xqe = (XQueryException) exception;
    }else if (cause instanceof XQueryException){
      xqe = (XQueryException) cause;
    }
    
    //Get the locator
    SourceLocatorImpl loc = null;
    String msg = exception.getMessage();
    //if is a XQueryException use the format message and extract the details
    if(xqe !=null) {
      msg = xqe.getFormatString();
      //The XCC API provides some weak identifiers that we need to transform into a more friendly message
      String code = xqe.getCode();
      // This code is the only one given a clearer message; every other code keeps the raw format
      // string.
      if("DBG-REQUESTRECORD".equals(code)) {
        msg = "Debugging session has ended prematurely. " + msg;
      }
      XQueryStackFrame[] stckFrms = xqe.getStack();
      // With no usable stack frame the locator stays null and the exception carries no position.
      if (stckFrms != null && stckFrms.length > 0 && stckFrms[0] != null) {
        loc = new SourceLocatorImpl(stckFrms[0].getLineNumber(), -1, systemID);
      }
    }
    TransformerException ex = new TransformerException(msg, loc);
    return ex;
  }

  /**
   * Method used to transform a DocumentPositionedInfo instance to a TransformerException instance.
   * 
   * @param exception DocumentPositionedInfo to be transformed, not null.
   *  
   * @return Transformed TransformerException instance.
   */
  private TransformerException toLocatedException(DocumentPositionedInfo exception) {
    TransformerException result = new TransformerException(exception.getMessage());
    result.setLocator(new SourceLocatorImpl(exception.getLine(), exception.getColumn(), exception.getSystemID()));
    return result;
  }
  
  /**
   * Builds the resource URL from the locator parts, or returns null if the URL is malformed.
   */
  public URL createResourceURL(NXDLocator locator) {
    URL result = null;
    try{
      // The string is "dir/resource$coll", the same layout createNXDLocator parses. With no second
      // part the collection after "$" is empty.
      result = ResourceUrlBuilder.buildURL(getSessionInfo(), 
          locator.parts.get(0) + "/" + locator.resourceName + 
          "$" + (locator.parts.size() > 1 ? locator.parts.get(1) : ""));
    } catch(MalformedURLException e){
      // A malformed URL is logged and null is returned, so callers must handle null.
      logger.error(e, e);
    }
    
    return result;
  }
  
  /**
   * Parses a "dir/resource$coll" string into a locator.
   */
  public NXDLocator createNXDLocator(String input) {
    NXDLocator result;
    int firstPartIndex = input.indexOf('/');
    
    // First part represents the dir.
    String dir = input.substring(0, firstPartIndex);
    String remainder = input.substring(firstPartIndex + 1);
    
    String coll = null;
    // Only the first '$' splits the remainder, so "b.xq$c$d" gives resource "b.xq" and collection
    // "c$d".
    int marker = remainder.indexOf("$");
    if(marker != -1){
      coll = remainder.substring(marker +  "$".length());
      remainder = remainder.substring(0, marker);
    } 
    
    result = new NXDLocator(remainder);
    
    ArrayList parts = new ArrayList(1);
    parts.add(dir);
    if(coll != null){
      parts.add(coll);
    }
    result.parts = parts;
    
    return result;
  }
  
  /**
   * Builds the resource URL as a string, or returns null if it cannot be built.
   */
  public String createResourceURL(String dir, String resourceName, String coll) {
    // A null coll becomes the text "null" after the '$' and is then kept as a collection part.
    URL url = createResourceURL(createNXDLocator(dir + "/" + resourceName +
          "$" + coll ));
    return url != null ? url.toExternalForm() : null;
  }
  
  /**
   * Returns the WebDAV URL of the connection.
   */
  protected String getWebdavRoot() {
    return getSessionInfo().getWebdavUrl();
  }

  /**
   * Returns the provider of MarkLogic built-in functions, creating it on first use.
   */
  public BuiltInFunctionProvider getBuiltInFunctionProvider() {
    if(builtInFunctionProvider == null){
      builtInFunctionProvider = new MarkLogicCompletionDocs();
    }
    return builtInFunctionProvider;
  }
  
  /**
   * Evaluates the XQuery expression and returns the result as a result set.
   */
  public ResultSetBase evaluateXQueryAsResultSet(String expression, String systemID, HashMap parameters, String moduleURI, 
      String module, boolean isAdmin, EvaluationContext evalContext) throws TransformerException {
    ResultSetBase result = null;
    // Create a session
    MarkLogicConnection session = createSession();
    
    try {
      // isAdmin is forwarded as the noCache flag of executeAsResultSet. Unlike executeQuery, this
      // call does not close the connection, because the returned result set still reads from it.
      result = session.executeAsResultSet(expression, parameters, isAdmin);
    } catch (RequestException e) {
      DocumentPositionedInfo posInfo = toDocumentPositionedInfo(e, systemID);
      throw toLocatedException(posInfo);
    }
    
    return result;
  }
  
  /**
   * Debugging is not supported, always returns null.
   */
  public ResultSetBase evaluateInDebuggingContext(String modulePath) {
    return null;
  }
}
