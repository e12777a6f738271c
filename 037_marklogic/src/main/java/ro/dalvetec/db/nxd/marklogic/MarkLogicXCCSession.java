package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;
import com.marklogic.xcc.exceptions.XQueryException;
import com.marklogic.xcc.exceptions.XQueryStackFrame;
import com.marklogic.xcc.exceptions.XccException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import ro.dalvetec.O.X;
import ro.dalvetec.db.B.J;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.D.E;
import ro.dalvetec.db.K;
import ro.dalvetec.db.T;
import ro.dalvetec.db.nxd.P;
import ro.dalvetec.exml.H.m;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.XmlSerializationUtil;
import ro.dalvetec.xml.transformer.B.O;

/**
 * Runs XQuery against a MarkLogic server over XCC. Every evaluation opens a fresh underlying
 * session through initSession.
 */
public class MarkLogicXCCSession extends E implements O, ro.dalvetec.db.D.C {

  /**
   * Logger for logging.
   */
  private static Logger LOGGER = Logger.getLogger(MarkLogicXCCSession.class.getName());
  
  /**
   * The settings from the preferences. 
   */
  private static m settings = m.F();
  
  /**
   * Replaced on every initSession call, so it always holds the session of the latest evaluation.
   */
  private A session = null;
  
  /**
   * Creates a new session.
   * 
   * @param sessionInfo The session info.
   * @param connection The connection.
   * 
   * @throws J
   */
  public MarkLogicXCCSession(K sessionInfo, L connection) throws J {
    super(sessionInfo, connection);
  }
  
  /**
   * Create a new session.
   * 
   * @param sessionInfo The session info.
   * 
   * @throws J
   */
  public MarkLogicXCCSession(final K sessionInfo) throws J {
    this(sessionInfo, null);
  }

  @Override
  public Object evaluateSQL(String exp, String dataSource, HashMap variables) throws TransformerException, T {
    return null;
  }

  @Override
  public Object evaluateXQuery(String exp, String dataSource, HashMap variables) throws TransformerException {
    X errorInfo = null;
    // A missing host, port or user fails here with TransformerConfigurationException before any
    // query is sent. Session info is reread on every call.
    initSession();
    Object result = null;
    try {
      result = session.B(exp, variables);
    } catch (RequestException e) {
      // The data source becomes the system id of the locator, so errors point at the query's
      // source.
      throw toTransformerException(e, dataSource);
    }
    return result;
  }

  @Override
  public String evaluateXQuery(String exp, String dataSource, HashMap variables, String serializerType, String outputEncoding)
      throws TransformerException {

    X errorInfo = null;
    initSession();
    String result = null;
    try {
      result = session.C(exp, variables);
    } catch (RequestException e) {
      throw toTransformerException(toErrorInfo(e, dataSource));
    }

    // Formatting is on unless the preference is explicitly turned off. It is skipped for a null
    // result.
    if (settings.A("xquery.format.transformer.output", true)
        && result != null) {
      // Format XML content
      result = PrettyPrinter.format(result);
    }
    
    return result;
  }
  
  @Override
  public boolean validateQuery(String exp, String missingImportsFolder) throws ErrorListException {
    return false;
  }

  @Override
  public InputStream getInputStream(P sourceId) throws IOException {
    InputStream stream = null;
    // Find input stream for sourceId
    try {
      String result = null;
      // prepare xQuery to read document
      String xquery = null;
      // The first protocol entry selects the read: "fs" reads from the file system, "db" reads
      // from the modules database, and anything else tries the modules root first.
      String dataBase = (String)sourceId.A.get(0);
      String resource = escapeDoubleQuoted(String.valueOf(sourceId.B));
      // The eval-in branches nest the doc call inside a single-quoted literal, so the value is
      // escaped twice. For example, R&D becomes R&amp;D here and R&amp;amp;D for eval-in, and each
      // literal level decodes one entity.
      String evalResource = escapeSingleQuoted(resource);
      if ("fs".equals(dataBase)) {
        xquery = "xdmp:document-get(\"" + resource + "\")";
      } else if ("db".equals(dataBase)) {
        xquery = "xdmp:eval-in('doc(\"" + evalResource + "\")', xdmp:modules-database())";
      } else {
        // call xdmp:eval on in module database
        xquery = 
            "let $dbmodule :=\n" +
            "  if (xdmp:modules-database() = 0)\n" +
            "  then xdmp:document-get(concat(xdmp:modules-root(),\"" + resource + "\"))\n" +
            "  else xdmp:eval-in('doc(concat(xdmp:modules-root(), \"" + evalResource + "\"))'," +
            " xdmp:modules-database())\n" +
            "return\n" +
            "    if (count($dbmodule) = 0)\n" +
            "    then xdmp:document-get(concat(\"Modules/\",\"" + resource + "\"))\n" +
            "    else $dbmodule";
      }
      ro.dalvetec.E.A.L value = (ro.dalvetec.E.A.L) evaluateXQuery(xquery, null, null);
      // Only a sequence whose first item is a node produces content. Any other result leaves
      // result null and ends in the open error below. An empty sequence gives the find error.
      if (value != null && value.A().A() == 3) {
        if (value.E() instanceof ro.dalvetec.E.A.L[]) {
          // Value is a sequence
          ro.dalvetec.E.A.L[] valArray = (ro.dalvetec.E.A.L[]) value.E();
          if (valArray != null && valArray.length > 0) {
            // the value is a node
            if (valArray[0].A().A() == 4) {
              Node node = (Node)valArray[0].E();
              if (node != null) {
                // Per DOM, getNodeValue is null for document and element nodes, so those are
                // serialized instead.
                result = node.getNodeValue();
                if (result == null) {
                  try {
                    result = XmlSerializationUtil.serialize(node, true);
                  } catch (Exception e) {
                    throw new TransformerException(e);
                  }
                }
              }
            }
          } else {
            throw new IOException(
                g.A("Cant_find_the_specified_file"));
          }
        } 
      }
      if (result != null) {
        // The content is encoded as UTF-8, independent of the platform default charset.
        stream = new ByteArrayInputStream(result.getBytes("UTF-8"));
      } else {
        throw new IOException(
            g.A("Cant_open_the_specified_file"));
      }
    } catch (TransformerException e) {
      throw new IOException(
          g.A("Cant_open_the_specified_file") 
          + ": " + e.getMessage());
    }
    return stream;
  }

  /**
   * Escape a value for use inside a double quoted XQuery string literal.
   * 
   * @param value The value.
   * @return The escaped value.
   */
  private static String escapeDoubleQuoted(String value) {
    return value.replace("&", "&amp;").replace("\"", "\"\"");
  }

  /**
   * Escape a value for use inside a single quoted XQuery string literal.
   * 
   * @param value The value.
   * @return The escaped value.
   */
  private static String escapeSingleQuoted(String value) {
    return value.replace("&", "&amp;").replace("'", "''");
  }

  /**
   * Get the session and establish the connection
   * @throws TransformerException 
   * @throws TransformerConfigurationException 
   */
  private void initSession() throws TransformerConfigurationException, TransformerException {
    // Get remote host host/port/username/password
    String markLogicXCCHost = getSessionInfo().Ɗ();
    String markLogicXCCPort = getSessionInfo().ƒ();
    String markLogicXCCUserName = getSessionInfo().Ə();
    String markLogicXCCPassword = getSessionInfo().ƌ();
    
    // The password is never checked, so it may be null or empty.
    if (markLogicXCCHost == null || "".equals(markLogicXCCHost)) {
      // No host specified
      throw new TransformerConfigurationException("MarkLogic remote host server not set.");
    }
    if (markLogicXCCPort == null || "".equals(markLogicXCCPort)) {
      // No port specified
      throw new TransformerConfigurationException("MarkLogic remote host port not set.");
    }
    if (markLogicXCCUserName == null || "".equals(markLogicXCCUserName)) {
      // No username specified
      throw new TransformerConfigurationException("MarkLogic username not set.");
    }
    try {
      // Open and instantiate the session
      session = new A(markLogicXCCHost, Integer.parseInt(markLogicXCCPort), markLogicXCCUserName, markLogicXCCPassword);
    } catch(NumberFormatException e) {
      // A non-numeric port is reported with its raw text.
      throw new TransformerConfigurationException("MarkLogic remote host port has an invalid value: " + markLogicXCCPort);
    } catch (RequestException e) {
      X errorInfo = toErrorInfo(e, null);
      throw toTransformerException(errorInfo);
    }
  }

  /**
   * Create error info from the xcc exception.
   * 
   * @param e XCC exception.
   * @param baseUri External file to resolve.
   * @return Error info.
   */
  private static X toErrorInfo(
      XccException e, String baseUri) {
    String message = e.getMessage();
    X errorInfo = new X(2, message, baseUri);
    Throwable r = e.getCause();
    XQueryException xqueryException = null;
    // The XQueryException may be the exception itself or its direct cause. Deeper causes are not
    // searched.
    if (e instanceof XQueryException) {
      xqueryException = (XQueryException) e;
    } else if ( r instanceof XQueryException) {
      xqueryException = (XQueryException) r;
    }

    if (xqueryException != null ) {
      String formatString = xqueryException.getFormatString();
      errorInfo.B(formatString);
      XQueryStackFrame[] frameArray = xqueryException.getStack();
      if (frameArray != null && frameArray.length > 0) {
        // Get the first stack frame info
        errorInfo.A(frameArray[0].getLineNumber());
      }
    }

    return errorInfo;
  }

  /**
   * Create transformer exception from the xcc exception.
   * 
   * @param e XCC exception.
   * @param dataSource External file to resolve.
   * @return Transformer exception.
   */
  private static TransformerException toTransformerException(
      XccException e, String dataSource) {
    Throwable r = e.getCause();
    XQueryException xqueryException = null;
    if (e instanceof XQueryException) {
      xqueryException = (XQueryException) e;
    } else if ( r instanceof XQueryException) {
      xqueryException = (XQueryException) r;
    }
    TransformerException exception = null;
    ro.dalvetec.xml.transformer.O locator = null;

    String detailMsg = e.getMessage();
    if (xqueryException != null) {
      detailMsg = xqueryException.getFormatString();
      // DBG-REQUESTRECORD
      if ("DBG-REQUESTRECORD".equals(xqueryException.getCode())) {
      	detailMsg =  "Debugging session has ended prematurely. " + detailMsg;
      }
      
      XQueryStackFrame[] frameArray = xqueryException.getStack();
      if (frameArray != null && frameArray.length > 0) {
        // Only the first stack frame supplies the location. The column stays -1.
        XQueryStackFrame frame = frameArray[0];
        if (frame != null) {
          locator = new ro.dalvetec.xml.transformer.O(
              frame.getLineNumber(), 
              -1, // column number is not returned by XCC API 
              dataSource);
        }
      }
    }

    exception = new TransformerException(detailMsg,
          locator );
    
    return exception;
  }
  
  /**
   * Create transformer exception from the error info.
   * 
   * @param errorInfo The error info.
   * @return Transformer exception.
   */
  private TransformerException toTransformerException(X errorInfo) {
    TransformerException exception = new TransformerException(errorInfo.C());
    exception.setLocator(new ro.dalvetec.xml.transformer.O(
        errorInfo.B(),
        errorInfo.L(),
        errorInfo.D()));
    return exception;
  }

  @Override
  public URL createResourceURL(P locator) {
    URL nxdURL ;
    try {
      // Builds "<first entry>/<resource>$<second entry or empty>", the form createNXDLocator
      // parses. For example, "db" with "a/b.xqy" gives "db/a/b.xqy$".
      nxdURL = ro.dalvetec.db.P.A(getSessionInfo(), locator.A.get(0) + "/"
                        + locator.B
                        + "$"
                        + (locator.A.size() > 1 ? 
                            locator.A.get(1) : ""));
      nxdURL = new URL(URLUtil.correctDBUrl(nxdURL.toExternalForm()));
    }
    catch (MalformedURLException e) {
      LOGGER.error(e, e);
      nxdURL = null;
    }
    return nxdURL;
  }

  @Override
  public P createNXDLocator(String url) {
    // The split is at the first '/' and then the first '$'. So "db/a/b.xqy$x" gives base "db",
    // resource "a/b.xqy" and internal info "x". A trailing '$' adds an empty second entry. A url
    // without '/' makes index -1, and substring throws.
    int index = url.indexOf('/');
    String baseName = url.substring(0, index);
    String resourceName = url.substring(index + 1);
    
    index = resourceName.indexOf("$");
    
    String internalInfo = null;
    if (index != -1) {
      internalInfo = resourceName.substring(index + "$".length());
      resourceName = resourceName.substring(0, index);
    }
    
    P locator = new P(
        resourceName);
    ArrayList<String> protocol = new ArrayList<String>(1);
    protocol.add(baseName);
    if (internalInfo != null) {
      protocol.add(internalInfo);
    }
    locator.A = protocol;
    
    return locator;
  }

  @Override
  public String createResourceURL(String baseName, String resourceName, String protocol) {
    // The protocol becomes the second locator entry and the base name the first.
    URL nxdURL = createResourceURL(createNXDLocator(baseName + "/"+ resourceName  + "$" + protocol));
    
    return nxdURL != null ? nxdURL.toExternalForm() : null;
  }

  @Override
  protected String getSessionPath() {
    return getSessionInfo().ƍ();
  }
}
