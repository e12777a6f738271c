package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;
import com.marklogic.xcc.exceptions.XQueryException;
import com.marklogic.xcc.exceptions.XQueryStackFrame;
import com.marklogic.xcc.exceptions.XccException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import ro.dalvetec.E.A.K;
import ro.dalvetec.db.A.D;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.R;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;
import ro.dalvetec.document.U;
import ro.dalvetec.exml.H.k;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.XmlSerializationUtil;
import ro.dalvetec.xml.transformer.A.N;

/**
 * A MarkLogic XCC session.
 */
public class MarkLogicXCCSession extends J implements N {

  private static Logger logger = Logger.getLogger(MarkLogicXCCSession.class.getName());

  /**
   * The database info.
   */
  protected ro.dalvetec.db.J info;


  /**
   * The settings
   */
  private static k settings = k.E();

  /**
   * The database connection.
   */
  private MarkLogicConnection connection = null;

  /**
   * Create a MarkLogic XCC session.
   *
   * @param info
   * @param options
   * @throws ro.dalvetec.db.B.J
   */
  public MarkLogicXCCSession(ro.dalvetec.db.J info, L options)
  throws ro.dalvetec.db.B.J {
    super(info, options);
    this.info = info;
  }

  /**
   * Create a MarkLogic XCC session.
   *
   * @param info
   * @throws ro.dalvetec.db.B.J
   */
  public MarkLogicXCCSession(ro.dalvetec.db.J info)
  throws ro.dalvetec.db.B.J {
    this(info, null);
  }

  /**
   * @see ro.dalvetec.db.nxd.J#getResource(ro.dalvetec.db.nxd.O)
   */
  public Object getResource(O locator) throws ro.dalvetec.db.B.J {
    return null;
  }

  /**
   * @see ro.dalvetec.db.nxd.J#checkRawConnection(java.lang.Object)
   */
  public void checkRawConnection(Object rawConnection)
  throws ro.dalvetec.db.B.J {

  }

  /**
   * @see ro.dalvetec.db.nxd.J#getInternalList(boolean)
   */
  public List getInternalList(boolean refresh) throws ro.dalvetec.db.B.J, D {
    return null;
  }

  /**
   * @see ro.dalvetec.xml.transformer.A.N#evaluateSQL(java.lang.String, java.lang.String, java.util.HashMap)
   */
  public Object evaluateSQL(String query, String baseURI,
      HashMap variables)
  throws TransformerException, R {
    return null;
  }

  /**
   * @see ro.dalvetec.xml.transformer.A.N#evaluateXQuery(java.lang.String, java.lang.String, java.util.HashMap, java.lang.String, java.lang.String)
   */
  public String evaluateXQuery(String query, String baseURI,
                               HashMap variables, 
                               String encoding,
                               String outputMethod)
    throws TransformerException {
    Object result = null;
    // Each evaluation opens a fresh connection, and the connection closes its session after the
    // query.
    connect();
    try {
      String resultStr = connection.evaluateToString(query, variables);
      // The result is formatted only when the setting is on, which is its default, and the string
      // is not null.
      if (settings.A("xquery.format.transformer.output", true) && resultStr != null) {
        // format the result string
        resultStr = PrettyPrinter.format(resultStr);
      }
      return resultStr;
    } catch (RequestException e) {
      // Errors here go through createError, so the locator carries the line and column of the
      // error object.
      throw toTransformerException(createError(e, baseURI));
    }
  }

  /**
   * @see ro.dalvetec.xml.transformer.A.N#evaluateXQuery(java.lang.String, java.lang.String, java.util.HashMap)
   */
  public Object evaluateXQuery(String query, String baseURI,
                               HashMap variables) throws TransformerException {
    // Execute the query
    Object result = null;
    connect();
    try {
      result = connection.evaluate(query, variables);
    } catch (RequestException e) {
      // Errors here keep the XQuery format string and the line of the first stack frame.
      throw createTransformerException(e, baseURI);
    }
    return result;
  }

  /**
   * @see ro.dalvetec.xml.transformer.A.N#validateQuery(java.lang.String, java.lang.String)
   */
  public boolean validateQuery(String queryLocation, String queryType)
      throws ErrorListException {
    return false;
  }

  /**
   * @see ro.dalvetec.db.nxd.J#addResource(ro.dalvetec.db.nxd.O, java.lang.Object)
   */
  public void addResource(O locator, Object value)
  throws ro.dalvetec.db.B.J {

  }

  /**
   * @see ro.dalvetec.db.nxd.J#getInputStream(ro.dalvetec.db.nxd.O)
   */
  public InputStream getInputStream(O locator)
  throws IOException {
    InputStream result = null;
    try {
      // The first path entry selects where the document is read from: fs, db, or anything else for
      // the modules root.
      String method = (String) locator.A.get(0);
      String query = null;
      String uriDeclaration = "declare variable $uri as xs:string external;\n";
      if ("fs".equals(method)) {
        // Get the document located in a file system
        query = uriDeclaration + "xdmp:document-get($uri)";
      } else if ("db".equals(method)) {
        // Get the document located in a database
        query = uriDeclaration
        + "xdmp:eval-in('declare variable $uri as xs:string external; doc($uri)',"
        + " xdmp:modules-database(), (xs:QName(\"uri\"), $uri))";
      } else {
        // Get the document from the modules root, falling back to the Modules directory.
        query = uriDeclaration
        + "let $dbmodule :=\n  if (xdmp:modules-database() = 0)\n  then xdmp:document-get(concat(xdmp:modules-root(), $uri))\n"
        + "  else xdmp:eval-in('declare variable $uri as xs:string external; doc(concat(xdmp:modules-root(), $uri))',"
        + " xdmp:modules-database(), (xs:QName(\"uri\"), $uri))\n"
        + "return\n"
        + "    if (count($dbmodule) = 0)\n"
        + "    then xdmp:document-get(concat(\"Modules/\", $uri))\n"
        + "    else $dbmodule";
      }
      HashMap queryVariables = new HashMap();
      // The locator name is bound as the external string variable uri declared at the top of each
      // query.
      queryVariables.put("uri", String.valueOf(locator.B));
      K dataValue = (K) evaluateXQuery(query, null, queryVariables);
      String dataS = null;
      // Only a sequence result is examined; a single node or an atomic value is not, and leads to
      // the open-file error.
      if (dataValue != null && dataValue.A().A() == 3
          && dataValue.E() instanceof K[]) {
        // Get the zero index element.
        K[] arrArr = (K[]) dataValue.E();
        if (arrArr != null && arrArr.length > 0) {
          K firstArr = (K) arrArr[0];
          // Only a DOM node in the first position supplies the text; other item types leave the
          // text null.
          if (firstArr.A().A() == 4) {
            // The result is a DOM node
            Node dom = (Node) firstArr.E();
            if (dom != null) {
              // The node value is used; element and document nodes, whose value is null, are
              // serialized instead.
              dataS = dom.getNodeValue();
              if (dataS == null) {
                try {
                  dataS = XmlSerializationUtil.serialize(dom, true);
                } catch (Exception e) {
                  throw new TransformerException(e);
                }
              }
            }
          }
        } else {
          throw new IOException(b.A("Cant_find_the_specified_file"));
        }
      }
      if (dataS != null) {
        // The content is encoded as UTF-8, independent of the platform default charset.
        result = new ByteArrayInputStream(dataS.getBytes("UTF-8"));
      } else {
        throw new IOException(b.A("Cant_open_the_specified_file"));
      }
    } catch (TransformerException e) {
      throw new IOException(b.A("Cant_open_the_specified_file") + ": " + e.getMessage());
    }
    return result;
  }

  /**
   * @see ro.dalvetec.db.nxd.J#getOutputStream(ro.dalvetec.db.nxd.O)
   */
  public OutputStream getOutputStream(O locator)
  throws IOException {
    // Not supported.
    throw new IOException("Saving not supported");
  }

  /**
   * @see ro.dalvetec.db.nxd.J#isConnected()
   */
  public boolean isConnected() {
    return false;
  }

  /**
   * @see ro.dalvetec.db.nxd.J#removeResource(ro.dalvetec.db.nxd.O)
   */
  public void removeResource(O locator) throws ro.dalvetec.db.B.J {
  }

  /**
   * @see ro.dalvetec.db.nxd.J#saveResource(ro.dalvetec.db.nxd.O, java.lang.String)
   */
  public void saveResource(O locator, String encoding)
  throws ro.dalvetec.db.B.J {
    // Not supported.
  }

  /**
   * Open a new connection to the database.
   *
   * @throws TransformerConfigurationException
   * @throws TransformerException
   */
  private void connect()
  throws TransformerConfigurationException, TransformerException {
    // Connect to the database
    String host = info.ð();
    String port = info.ø();
    String user = info.ô();
    String password = info.ò();
    // Host, port and user are required; an empty password is passed through unchanged.
    if (host == null || "".equals(host)) {
      throw new TransformerConfigurationException("MarkLogic remote host server not set.");
    }
    if (port == null || "".equals(port)) {
      throw new TransformerConfigurationException("MarkLogic remote host port not set.");
    }
    if (user == null || "".equals(user)) {
      throw new TransformerConfigurationException("MarkLogic username not set.");
    }
    try {
      // The port string must parse as a decimal integer; for example "8000" works and "80a0"
      // raises the invalid-value error.
      connection = new MarkLogicConnection(host, Integer.parseInt(port), user, password);
    } catch (NumberFormatException e) {
      throw new TransformerConfigurationException("MarkLogic remote host port has an invalid value: "
                                                  + port);
    } catch (RequestException e) {
      // The error carries a null base URI.
      throw toTransformerException(createError(e, null));
    }
  }



  /**
   * Create the error from the MarkLogic exception.
   *
   * @param e
   * @param baseURI
   * @return
   */
  private static U createError(
          XccException e, String baseURI) {
    String text = e.getMessage();
    U error = new U(2, text, baseURI);

    Throwable innerThrow = e.getCause();
    XQueryException exc = null;
    // The XQuery details come either from the exception itself or from its direct cause; deeper
    // causes are ignored.
    if (e instanceof XQueryException) {
      exc = (XQueryException) e;
    } else if (innerThrow instanceof XQueryException) {
      exc = (XQueryException) innerThrow;
    }
    if (exc != null) {
      error.B(exc.getFormatString());

      XQueryStackFrame[] frames = exc.getStack();
      if (frames != null && frames.length > 0) {
        // Only the first stack frame is used for the line number.
        error.A(frames[0].getLineNumber());
      }
    }
    return error;
  }

  /**
   * Create a transformer exception from the given XCC exception.
   *
   * @param e the exception.
   * @param baseURI the base URI.
   * @return The transformer exception.
   */
  private static TransformerException createTransformerException(
          XccException e, String baseURI) {
    Throwable innerThrow = e.getCause();
    XQueryException exc = null;
    if (e instanceof XQueryException) {
      exc = (XQueryException) e;
    } else if (innerThrow instanceof XQueryException) {
      exc = (XQueryException) innerThrow;
    }
    ro.dalvetec.xml.transformer.K transformerLocator = null;
    String text = e.getMessage();
    if (exc != null) {
      text = exc.getFormatString();
      // This error code gets a prefix so the message reads as an ended debugging session.
      if ("DBG-REQUESTRECORD".equals(exc.getCode())) {
        text = "Debugging session has ended prematurely. " + text;
      }
      XQueryStackFrame[] frames = exc.getStack();
      if (frames != null && frames.length > 0) {
        // A null first frame leaves the locator null, so the exception has no location.
        if (frames[0] != null) {
          transformerLocator = new ro.dalvetec.xml.transformer.K(
                  frames[0].getLineNumber(), -1, baseURI);
        }
      }
    }
    return new TransformerException(text, transformerLocator);
  }

  /**
   * Create a transformer exception from the given error.
   *
   * @param error
   * @return The transformer exception.
   */
  private TransformerException toTransformerException(U error) {
    TransformerException te =
      new TransformerException(error.C());
    te.setLocator(new ro.dalvetec.xml.transformer.K(
            error.B(), error.L(),
            error.D()));
    return te;
  }

  /**
   * Create a resource URL.
   *
   * @param locator the locator.
   * @return The resource URL.
   */
  public URL createResourceURL(O locator) {
    URL resultURL = null;
    try {
      // this should be fs or db !
      URL connectionURL = ro.dalvetec.db.O.A(this.getSessionInfo(), locator.A());
      // The URL text is corrected before parsing; a malformed result is logged and null is
      // returned.
      resultURL = new URL(URLUtil.correctDBUrl(connectionURL.toExternalForm()));
    } catch (MalformedURLException e) {
      logger.error(e, e);
    }
    return resultURL;
  }

  /**
   * Create a resource locator.
   *
   * @param resourceURL the resource URL.
   * @return The resource locator.
   */
  public O createNXDLocator(String resourceURL) {
    // Get the resource type and the resource name.
    int resourceTypeIndex = resourceURL.indexOf('/');
    // With no slash the index is -1 and substring throws StringIndexOutOfBoundsException.
    String  resourceType = resourceURL.substring(0, resourceTypeIndex);
    String  resourceName = resourceURL.substring(resourceTypeIndex+1);

    // Build the locator of the resource.
    O result = new O(resourceName);
    ArrayList toResourceTypePath = new ArrayList(1);
    toResourceTypePath.add(resourceType);
    result.A = toResourceTypePath;
    return result;
  }

  /**
   * @see ro.dalvetec.xml.transformer.A.N#createResourceURL(java.lang.String, java.lang.String)
   */
  public String createResourceURL(String connectionId, String resourceURL) {
    // The connection id becomes the resource type, which is the first path segment.
    O nxdLocator = createNXDLocator(connectionId + "/" + resourceURL);
    URL tmpURL = createResourceURL(nxdLocator);
    // Null when the URL could not be built.
    return (tmpURL != null) ? tmpURL.toExternalForm() : null;
  }

}
