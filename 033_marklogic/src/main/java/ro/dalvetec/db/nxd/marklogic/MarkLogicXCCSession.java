package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.Version;
import com.marklogic.xcc.exceptions.QueryStackFrame;
import com.marklogic.xcc.exceptions.RequestException;
import com.marklogic.xcc.exceptions.XQueryException;
import com.marklogic.xcc.exceptions.XQueryStackFrame;
import com.marklogic.xcc.exceptions.XccException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBURLFactory;
import ro.dalvetec.db.DatabaseException;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.WebdavAction;
import ro.dalvetec.db.actions.WebdavActionType;
import ro.dalvetec.db.base.ConfigurationException;
import ro.dalvetec.db.base.DBObject;
import ro.dalvetec.db.base.SessionException;
import ro.dalvetec.db.core.DBCoreException;
import ro.dalvetec.db.dialogs.DBDialogsProvider;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NXDSession;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.db.nxd.result.ResultSet;
import ro.dalvetec.db.nxd.result.ResultSetException;
import ro.dalvetec.db.webdav.WebdavConnector;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorFileUtil;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.io.ByteArrayOutput;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.options.query.QueryOptions;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.StringUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.encoding.EncodingUtil;
import ro.dalvetec.xml.transformer.TransformerLocator;
import ro.dalvetec.xml.transformer.modules.ModuleSupport;

@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class MarkLogicXCCSession extends NXDSession implements ModuleSupport, NXDModuleResolver {

  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(MarkLogicXCCSession.class.getName());

  /**
   * Query to resolve the relative paths to modules.
   */
  private static final String absolutePathQuery= "xquery version \"1.0-ml\";\n\n" +
    "declare namespace str = \"string:functions\"; \n" +
    "declare function str:index-of-string \n" +
    "  ( $arg as xs:string? ,\n" +
    "    $substring as xs:string )  as xs:integer* {\n" +
    "       \n" +
    "  if (contains($arg, $substring))\n" +
    "  then (string-length(substring-before($arg, $substring))+1,\n" +
    "        for $other in\n" +
    "           str:index-of-string(substring-after($arg, $substring),\n" +
    "                               $substring)\n" +
    "        return\n" +
    "          $other +\n" +
    "          string-length(substring-before($arg, $substring)) +\n" +
    "          string-length($substring))\n" +
    "  else ()\n" +
    " } ;\n" +
    "\n" +
    "(: This is te root location of the modules :)\n" +
    "declare variable $root as xs:string external;\n" +
    "(: This is the locations where the modules reside. 0 for filesystem:)\n" +
    "declare variable $databaseId as xs:string external;\n" +
    "(: Relative location to be resolved :)\n" +
    "declare variable $import as xs:string external;\n" +
    "declare variable $main as xs:string external;\n" +
    "\n\n\n\n" +
    "let $absolute :=\n" +
    "\n" +
    "if (starts-with($import, \"/\")) then (\n" +
    "let $modulesLocation := concat(\"Modules\", $import)  \n" +
    "\n" +
    "let $exists:=\n" +
    "    try {\n" +
    "    exists(xdmp:filesystem-file($modulesLocation))\n" +
    "    } catch ($e) {\n" +
    "    false()\n" +
    "    }\n" +
    "\n" +
    "return if ($exists) then $modulesLocation\n" +
    " else  (\n" +
    " (: Search relative to the root :)\n" +
    "  let $cor := if (ends-with($root, \"/\")) then substring($root, 0, string-length($root)) else $root\n" +
    "  let $rootAbs := concat($cor, $import)\n" +
    "  let $exists2:=\n" +
    "    try {\n" +
    "    if (0 eq xs:unsignedLong($databaseId)) \n" +
    "       then exists(xdmp:filesystem-file($rootAbs))\n" +
    "       else xdmp:eval-in(\"declare variable $uri as xs:string external; exists(xdmp:document-properties($uri))\", xs:unsignedLong($databaseId), (xs:QName('uri'), $rootAbs))\n" +
    "    } catch ($e) {\n" +
    "    false()\n" +
    "    }\n" +
    "    return if ($exists2) then $rootAbs\n" +
    "     (: Nothis else we can do... :)\n" +
    "     else \"\"\n" +
    " )\n" +
    ") else (\n" +
    "    (: Search relative to the main module :)\n" +
    "    let $pos := str:index-of-string($main, \"/\")\n" +
    "    let $parent :=\n" +
    "        if (empty($pos)) then \"\" else substring($main, 1, $pos[count($pos)])\n" +
    "    return concat($parent, $import)\n" +
    ")\n" +
    "\n" +
    "return xs:string($absolute)";
  /**
   * Query to save a document in a database or on the file system.
   */
  private static final String saveDocumentQuery= "xquery version \"1.0-ml\";\n\n" +
    "declare variable $dbId as xs:unsignedLong external;\n" +
    "declare variable $uri as xs:string external;\n" +
    "declare variable $content as xs:string external;\n" +
    "declare variable $format as xs:string external;\n" +
    "\n" +
    "let $eval := \n" +
    "\"declare variable $uri as xs:string external;\n" +
    "declare variable $content as xs:string external;\n" +
    "declare variable $format as xs:string external;\n" +
    "xdmp:document-insert($uri, xdmp:unquote($content, '', ($format)))\"\n" +
    "\n" +
    "return if (0 eq xs:unsignedLong($dbId)) then xdmp:save($uri , document {$content })\n" +
    "    else xdmp:eval-in(\n" +
    "    $eval,\n" +
    "    $dbId, \n" +
    "    (xs:QName('uri'), $uri, \n" +
    "    xs:QName('content'), $content,\n" +
    "    xs:QName('format'), $format))";


  /**
   * The flag if the validation is supported.
   */
  private Boolean validationSupportedValue = null;
  
  /**
   * The server version.
   */
  private String serverVersion;
  
  /**
   * The webdav connector for this session.
   */
  private WebdavConnector webdavConnector;
  
  /**
   * Create a WebDAV connector for this session.
   */
  private void initWebdavConnector() {
    // Closes the previous connector before replacing it, because each call to getInternalList
    // builds a new one.
    if(webdavConnector != null) {
        webdavConnector.closeConnector();
    }
    webdavConnector = new WebdavConnector(getSessionInfo(), getDialogsProvider()) {
      public String getWebdavUrl() {
        return getSessionInfo().getWebdavUrl();
      }
      
      @SuppressWarnings("rawtypes")
      @Override
      public Action getAction(final Class actionType) {
        // Disables WebDAV-specific actions on the connector; the session's own getAction supplies
        // the WebDAV actions instead.
        if (WebdavActionType.class.equals(actionType)) {
          return null;
        } else {
          return super.getAction(actionType);
        }
      }
      
      public String getName() {
        return "WebDAV";
      }
    };
  }
  
  
  /**
   * Constructor using a DBConnectionInfo.
   *
   * @param connection The database connection info.
   * @param dialogsProvider The dialogs provider.
   */
  public MarkLogicXCCSession(DBConnectionInfo connection, DBDialogsProvider dialogsProvider) throws SessionException {
    super(connection, dialogsProvider);
  }
  
  /**
   * Constructor using a DBConnectionInfo.
   *
   * @param connection The database connection info.
   */
  public MarkLogicXCCSession(DBConnectionInfo connection) throws SessionException {
    this(connection, null);
  }

  /**
   * SQL is not supported for MarkLogic.
   *
   * @param query Not used.
   * @param baseURI Not used.
   * @param bindings Not used.
   * @return   Null.
   * @throws TransformerException Does not happen.
   * @throws DatabaseException    Does not happen.
   */
  public Object evaluateSQL(
    String query,
    String baseURI,
    HashMap bindings)  throws TransformerException, DatabaseException  {
    return null;
  }

  /**
   * Executes an Xquery language expression.
   *
   * @param query        XQuery expression to be evaluated. You can choose from to have an expression arguments
   *                     bindings (as external Xquery variables) or to have the expression
   *                     inlined in the query.
   * @param baseURI      Base URI.
   * @param bindings     The parameter bindings to be substituted in the expression. The keys are
   *                     ParamDescriptor objects. The values are strings.
   *
   * @return The result of the Xquery expression.
   * @throws TransformerException Could not collect the result.
   */
  public Object evaluateXQuery(
    String query,
    String baseURI,
    HashMap bindings)  throws TransformerException {
    // Execute receiving a sequence of items
    QueryEvaluator evaluator = null;
    Object allResultItems = null;
    
    evaluator = createQueryEvaluator();
    // Execute the query.
    try {
      allResultItems = evaluator.evaluate(query, bindings);
    } catch (RequestException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      throw toTransformerException(e, baseURI);
    } catch (SessionException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // Keeps the cause of the session exception, not the exception itself.
      throw new TransformerException(e.getMessage(), e.getCause());
    }
    return allResultItems;
  }
    
  /**
   * Builds the module URI, relative to the modules root, for an oxygen URL of this session.
   *
   * @param path The oxygen URL of the module.
   * @return The module URI or null if it cannot be built.
   * @throws TransformerException Could not query the modules root.
   */
  public String buildModuleURI(String path) throws TransformerException {
    String moduleURI = null;
    if (path != null && path.startsWith("oxygen://")){
      try {
        NXDURLConnection.ParsedUrl resolvedURI = NXDURLConnection.parseUrl(new URL(path));
        if(resolvedURI.connectionInfo.equals(getSessionInfo())){
          NXDLocator markLogicLoc = createNXDLocator(resolvedURI.path);
          moduleURI = markLogicLoc.absolutePath;
          // Calls the single-result overload, so the root is read as a string.
          String modulesRoot = (String) this.evaluateXQuery("xdmp:modules-root()", null);
          //Remove modules root from URI
          if(moduleURI.startsWith(modulesRoot)) {
            moduleURI = moduleURI.substring(modulesRoot.length());
            if(!moduleURI.startsWith("/")) {
              moduleURI = "/" + moduleURI;
            }
          } else {
            moduleURI = (String)markLogicLoc.parts.get(1);
          }
        }
      } catch (MalformedURLException e) {
        logger.error(e, e);
      }
    }
    return moduleURI;
  }

  
  /**
   * Executes an Xquery language expression (XQuery expression returning a string).
   *
   * @param query  XQuery expression to be evaluated. You can choose from to have an expression arguments
   *               bindings (as external Xquery variables) or to have the expression
   *               inlined in the query.
   * @param bindings The parameter bindings to be substituted in the expression. The keys are
   *                 ParamDescriptor objects. The values are strings.
   * @return The result of the Xquery expression.
   * @throws TransformerException Could not collect the result.
   */
  public String evaluateXQuery(
    String query,
    Map bindings) throws TransformerException {
    // Execute receiving a string
    QueryEvaluator evaluator = null;
    String allResultItems = null;
    
    evaluator = createQueryEvaluator();
    // Execute the query.
    try {
      allResultItems = evaluator.evaluateToString(query, bindings);
    } catch (RequestException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // No base URI is known here, so "unknown" is reported as the location.
      throw toTransformerException(e, "unknown");
    } 
    return allResultItems;
  } 
    
  /**
   * Validates the query on the server, if the server supports it.
   */
  public boolean validateQuery(String query, String filePath) throws ErrorListException {
    // Fills validationSupportedValue on first use; the unboxing below relies on it having been
    // set.
    validationSupported();
    if(validationSupportedValue) {
      //MarkLogic >= 5
      // Create the xquery to execute.
      StringBuilder validationExpr = new StringBuilder();
      validationExpr.append("xquery version \"0.9-ml\"\n"
               + "define variable $expression as xs:string external\n"
               + "let $options as node() := "
               + "<options xmlns=\"xdmp:eval\">\n"
               + "  <default-xquery-version>app-server</default-xquery-version>\n"
               + "<static-check>true</static-check>\n"
               + "</options>\n"
               + "return ");
      String moduleURI = null;
      try {
        moduleURI = buildModuleURI(filePath);
      } catch (TransformerException e) {
        logger.error(e, e);
      }
      // A module URI lets the server check the stored module in its real context; otherwise the
      // query text is passed in through the bound $expression variable.
      if(moduleURI != null) {
        validationExpr.append("xdmp:invoke('")
            .append(moduleURI)
            .append("'");
      } else {
        validationExpr.append("xdmp:eval($expression");
      }
      // The options ask for a static check only, so the expression is compiled and checked but not
      // run. With xdmp:invoke, $expression is still bound but not used.
      validationExpr.append(", (), $options)");
      // Execute receiving a sequence of items
      QueryEvaluator evaluator = null;
      try {
        evaluator = createQueryEvaluator();
        // Execute the query.
        Map bindings = new HashMap();
        bindings.put(new ParamDescriptor("expression"), query);
        evaluator.evaluateToString(
            validationExpr.toString(),
            bindings);
      } catch (RequestException e) {
        if(logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        //Ok, throw exception with errors 
        throwValidationErrors(
            toTransformerException(e, filePath),
            filePath);
      } catch (TransformerConfigurationException e) {
        if(logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        throwValidationErrors(e, filePath);
      } catch (TransformerException e) {
        if(logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        throwValidationErrors(e, filePath);
      }
      // When the query checks without error this is true, since this branch is reached only when
      // validationSupportedValue is true.
      return validationSupportedValue;
    } else {
      //MarkLogic < 5
      List errorsList = new ArrayList(1);
      // Severity 1 (warning)
      errorsList.add(new DocumentPositionedInfo(1,
          MessageFormat.format(MessageResources.getString("ML_validation_not_supported"), serverVersion)));
      throw new ErrorListException(errorsList);
    }
  }
    
  /**
   * Throw the errors from the supplied exception. Always throws.
   * 
   * @param exception The transformer exception.
   * @param defaultURL The url of the validated file, which is reported as the
   * position to the exception, if no position info is found in the exception.
   * 
   * @throws ErrorListException Always throws.
   */
  private void throwValidationErrors(TransformerException exception, String defaultURL) throws ErrorListException {
    List errorsList = new ArrayList(1);
    String id = defaultURL;
    // -1 marks an unknown line when the exception carries no locator.
    int line = -1; 
    if(exception.getLocator() != null) {
      // Use the position from the exception
      id = exception.getLocator().getSystemId();
      line = exception.getLocator().getLineNumber();
    }
    
    // Severity 2 (error)
    errorsList.add(new DocumentPositionedInfo(
        2, 
        exception.getLocalizedMessage(), 
        id, 
        line, 
        -1));
    throw new ErrorListException(errorsList);
  }
  
  /**
   * getOutputStream
   *
   * @param  locator Path of resource.
   * @return OutputStream Stream to write the resource to.
   * @throws IOException Could not open output stream.
   */
  public OutputStream getOutputStream(NXDLocator locator) throws IOException {
    return new MarkLogicOutputStream(locator);
  }

  /**
   * Returns the input stream of a resource.
   *
   * @param  locator Path of the resource.
   * @return InputStream Input stream for the resource.
   * @throws IOException Could not open the resource.
   */
  public InputStream getInputStream(NXDLocator locator) throws IOException {
    String xquery = null;
    String content = null;
    try {
      String db = (String)locator.parts.get(0);
      Map bindings = new HashMap();
      bindings.put(new ParamDescriptor("uri"), locator.absolutePath);
      String prolog = "xquery version \"1.0-ml\";\n" +
          "declare variable $uri as xs:string external;\n";
      String docQuery = "\"declare variable $uri as xs:string external; doc($uri)\"";
      // "fs" reads from the file system and a numeric id evaluates doc() in that database.
      // "unknown" resolves the URI against the modules root, trying the modules database first and
      // then "Modules/" on the file system.
      if ("fs".equals(db)) {
        xquery = prolog + "xdmp:document-get($uri)";
      } else {
        if (!"unknown".equals(db)) {
          bindings.put(new ParamDescriptor("dbId"), db);
          xquery = prolog + 
          "declare variable $dbId as xs:string external;\n" +
          "xdmp:eval-in(" + docQuery + ", xs:unsignedLong($dbId), (xs:QName('uri'), $uri))";
        } else {
          // The module location is relative to the main module root.
          xquery = prolog + "let $relative := $uri\n" + 
          // Get the actual file path using Modules root
          "\n" +
          "let $absolute :=\n" +
          " if (ends-with(xdmp:modules-root(), '/') and starts-with($relative, '/')) \n" + 
          "    then concat(xdmp:modules-root(),substring($relative, 2))\n" + 
          "    else concat(xdmp:modules-root(), $relative)\n" +             
          "\n" +
          "let $query := " + docQuery + "\n" +
          "\n" +
          "let $dbmodule :=\n" +
          "  if (xdmp:modules-database() = 0)\n" +
          "  then xdmp:document-get($absolute)\n" +
          "  else xdmp:eval-in($query, xdmp:modules-database(), (xs:QName('uri'), $absolute))\n" +
          "\n" +
          // if file was not found in the database, then try to get the content from the file system.
          "return\n" +
          "    if (count($dbmodule) = 0)\n" +
          "    then xdmp:document-get(concat(\"Modules/\", $relative))\n" +
          "    else $dbmodule";
        }
      }
      
      content = evaluateXQuery(xquery, bindings);
    } catch (TransformerException e) {
      throw new IOException(MessageResources.getString("Cant_open_the_specified_file") + ": " + e.getMessage(), e);
    }
    
    // A null result means the query returned no document.
    if (content == null) {
      throw new IOException(MessageResources.getString("Cant_open_the_specified_file"));
    }

    // The content is returned as UTF-8 bytes no matter what encoding the document was stored in.
    return new ByteArrayInputStream(StringUtil.convertStringToByteArray(content, "UTF8"));
  }
    
  /**
   * Creates a query evaluator for the connection of this session.
   *
   * @return  Query evaluator for explicit work with queries.
   * @throws TransformerConfigurationException The connection is not configured properly.
   * @throws TransformerException  The client could not be instantiated.
   */
  @Override
  public QueryEvaluator createQueryEvaluator() throws TransformerConfigurationException, TransformerException {
    QueryEvaluator evaluator = null;
    try {
      evaluator = createQueryEvaluatorFor(getSessionInfo());
    } catch (RequestException e) {
      throw wrapErrorInfo(createErrorInfo(e, null));
    }
    return evaluator;
  }

  /**
   * Create a query evaluator for the given connection.
   *
   * @param connection The connection info.
   * @return The query evaluator.
   * @throws TransformerConfigurationException The host, port or user name is not set.
   * @throws ConfigurationException The port or another connection value is invalid.
   * @throws TransformerException
   * @throws RequestException
   */
  private static QueryEvaluator createQueryEvaluatorFor(DBConnectionInfo connection) 
            throws TransformerConfigurationException, ConfigurationException, TransformerException, RequestException {
        QueryEvaluator evaluator;
        String host = connection.getHost();
        String port = connection.getPort();
        String user = connection.getUsername();
        String password = connection.getPassword();

        // Host, port and user are required; a missing password is sent as an empty string.
        if (host == null || "".equals(host)) {
          throw new TransformerConfigurationException("MarkLogic remote host server not set.");
        }

        if (port == null || "".equals(port)) {
          throw new TransformerConfigurationException("MarkLogic remote host port not set.");
        }

        if (user == null || "".equals(user)) {
          throw new TransformerConfigurationException("MarkLogic username not set.");
        }

        if (password == null) {
          password = "";
        }

        try {
          evaluator = new QueryEvaluator(
                  host,
                  NumberParserUtil.parseInt(port),
                  user,
                  password,
                  connection.getInitialDatabase());    
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
          // Both a non-numeric port and arguments rejected by QueryEvaluator become configuration
          // errors.
          throw new ConfigurationException("MarkLogic remote host port has an invalid value: " + port);
        } catch (IllegalArgumentException e) {
          throw new ConfigurationException(e.getMessage());
        }
        return evaluator;
    }

  /**
   * Creates and properly populates an error info object from the specified exception.
   *
   * @param originalException the exception to use as source for the new object
   * @param urlString The path of the faulty module
   * @return a properly populated error information.
   */
  private DocumentPositionedInfo createErrorInfo(XccException originalException, String urlString) {
    String message = originalException.getMessage();
    // Severity 2 (error)
    DocumentPositionedInfo info = new DocumentPositionedInfo(2, message, urlString);
    
    Throwable cause = originalException.getCause();
    XQueryException queryException = null;
    if (originalException instanceof XQueryException) {
      queryException = (XQueryException) originalException;
    } else if (cause instanceof XQueryException) {
      queryException = (XQueryException) cause;
    }

    if (queryException != null) {
      String errorMessage = queryException.getFormatString();
      if("XDMP-MODNOTFOUND".equals(queryException.getCode())) {
        // Same server details as in toTransformerException; a null result from getServerInfo makes
        // this throw.
        String[] serverInfo = getServerInfo();
        StringBuilder resultString = new StringBuilder(errorMessage);
        resultString.append(" The XDBC server used to send queries may not have its modules configured correctly. ");
        resultString.append("XDBC server name: ").append(serverInfo[0]);
        resultString.append(", Modules database: ").append(serverInfo[1]);
        resultString.append(", Modules root: ").append(serverInfo[2]).append(".");
        errorMessage = resultString.toString();
      }
      info.setMessage(errorMessage);

      // this xdbc interface takes into account only the first frame of the stack list returned in the exception
      StackLocation stackInfo = findStackLocation(queryException);
      if (stackInfo != null) {
        info.setLine(stackInfo.line);
        // As in toTransformerException, the given URL is kept as the system id when the module
        // cannot be resolved.
        String id = urlString;
        if (stackInfo.uri != null) {
          String moduleLocation = resolveModuleLocation(stackInfo.uri);
          if (moduleLocation != null) {
            id = moduleLocation;
          }
        }
        info.setSystemID(id);
      }
    }
    return info;
  }

  
  /**
   * Wraps an exception of xcc call with the extra information.
   *
   * @param originalException the original exception to wrap.
   * @param urlString The path of the faulty module.
   * @return transformerException populated with data extracted from the exception.
   */
  private TransformerException toTransformerException(XccException originalException, String urlString) {
    Throwable cause = originalException.getCause();
    String errorMessage = originalException.getMessage();
    TransformerLocator locator = null;
    XQueryException queryException = null;
    if (originalException instanceof XQueryException) {
      queryException = (XQueryException) originalException;
    } else if (cause instanceof XQueryException) {
      queryException = (XQueryException) cause;
    }

    if (queryException != null) {
      errorMessage = queryException.getFormatString();
      String errorCode = queryException.getCode();
      // Debugger and module-not-found codes get extra text. For missing modules this includes the
      // server name, modules database and root, so that configuration problems can be seen.
      if("DBG-REQUESTRECORD".equals(errorCode)){
        errorMessage = "Debugging session has ended prematurely. " + errorMessage;
      } else if("oxy:wrong_line".equals(errorCode)){
        errorMessage = MessageResources.getString("Breakpoint_wrong_line");
      } else if ("XDMP-MODNOTFOUND".equals(errorCode)
              || "DBG-MODULEDNE".equals(errorCode)) {
        // getServerInfo returns null when the query fails, in which case the indexing below throws
        // NullPointerException.
        String[] serverInfo = getServerInfo();
        StringBuilder resultMessage = new StringBuilder();
        resultMessage.append("The XDBC server used to send queries may ");
        resultMessage.append("not have its modules configured correctly. ");
        resultMessage.append("XDBC server name: ").append(serverInfo[0]);
        resultMessage.append(", Modules database: ").append(serverInfo[1]);
        resultMessage.append(", Modules root: ").append(serverInfo[2]).append(". ");
        resultMessage.append(errorMessage);
        errorMessage = resultMessage.toString();
      }

      // this xdbc interface takes into account only the first frame of the stack list returned in the exception
      StackLocation stackInfo = findStackLocation(queryException);
      if (stackInfo != null) {
        if (stackInfo.uri != null) {
          // In case the stack has an uri we will wrap the error message with an
          // additional message specifying we're in an external module
          errorMessage = "Error encountered in module: " + stackInfo.uri + " : " + errorMessage;
        }
        
        // The module location resolved on the server is preferred over the caller's URL; the
        // caller's URL is kept if resolution fails.
        String id = urlString;
        if (stackInfo.uri != null) {
          String moduleLocation = resolveModuleLocation(stackInfo.uri);
          if (moduleLocation != null) {
            id = moduleLocation;
          }
        }
        locator = new TransformerLocator(stackInfo.line, -1, id);
      }
    }

    return new TransformerException(errorMessage, locator);
  }

  /**
   * Finds the location of the stack and returns the location information.
   * 
   * @param queryException the exception to inspect, not null
   * @return info on the stack location or null if there is no such information available
   */
  private StackLocation findStackLocation(XQueryException queryException) {
    StackLocation stackLocation = null;
    Method getStackMethod = null;
    // The stack frame class differs by server major version: version 8 and later use
    // QueryStackFrame, older ones XQueryStackFrame.
    int majorVersion = parseMajorVersion(getServerVersion());
    Object[] stack = null;

    // check if there is the getStack method defined in this class or parent class
    try {
      // Reflection is used because getStack is looked up on the runtime exception class, and,
      // failing that, on its direct superclass.
      getStackMethod = queryException.getClass().getMethod("getStack");
      stack = (Object[]) getStackMethod.invoke(queryException);
    } catch (Exception e) {
      // continue looking into the super class
      try {
        Class<?> exceptionClass = queryException.getClass();
        getStackMethod = exceptionClass.getSuperclass().getMethod("getStack");
        stack = (Object[]) getStackMethod.invoke(queryException);
      } catch (Exception ex) {
        logger.error(ex, ex);
      }
    }

    // Only the first frame is used, as the innermost location of the error.
    if (stack != null && stack.length > 0 && stack[0] != null) {
      if (majorVersion >= 8) {
        QueryStackFrame firstFrame = (QueryStackFrame) stack[0];
        stackLocation = new StackLocation(firstFrame.getLineNumber(), firstFrame.getUri());
      } else {
        XQueryStackFrame firstFrame = (XQueryStackFrame) stack[0];
        stackLocation = new StackLocation(firstFrame.getLineNumber(), firstFrame.getUri());
      }
    }

    return stackLocation;

  }

  /**
   * Gets the server information.
   * 
   * @return an array of strings containing the detected server information: first the name,
   * then the modules database, then the modules root. Null if it could not be obtained.
   */
  private String[] getServerInfo() {
    String[] result = null;
    // Returns three items in a fixed order: server name, modules database name ("file system" for
    // id 0), and modules root.
    String serverInfoQuery = "(\n"
            + "xdmp:server-name(xdmp:server())\n"
            + ",\n"
            + "if (xdmp:modules-database() = 0) then \"file system\" else xdmp:database-name(xdmp:modules-database())\n"
            + ",\n"
            + "xdmp:modules-root())\n";
    try {
      QueryEvaluator evaluator = createQueryEvaluator();
      ResultSet serverNameResultSet = evaluator.evaluateCursor(serverInfoQuery, null, null, false);
      List<String> serverInfo = new ArrayList<String>(3);
      while (serverNameResultSet.hasNext()) {
        serverInfo.add(serverNameResultSet.next().asString());
      }
      result = serverInfo.toArray(new String[0]);
    } catch (RequestException e) {
      logger.error(e, e);
    } catch (TransformerConfigurationException e) {
      logger.error(e, e);
    } catch (TransformerException e) {
      logger.error(e, e);
    } catch (ResultSetException e) {
      logger.error(e, e);
    }

    return result;
  }

  /**
   * Resolves the module location, because XCC returns a different location
   * than the original. The module is searched on the database and on the file system
   * and, if found, its resource URL is returned.
   * 
   * @param moduleLocation The module location reported by XCC.
   * @return The resource URL of the module or null if it cannot be resolved.
   */
  private String resolveModuleLocation(String moduleLocation) {
    String resolved = null;
    try {
      String query = "xdmp:modules-database(), xdmp:modules-root()";
      HashMap parameters = new HashMap();
      ResultSet resultSet = evaluateXQueryAsResultSet(query, null, null, null, null, false, null);
      String databaseId = resultSet.next().asString();
      // The modules database id 0 means the file system, which locators name "fs"; the query
      // itself still receives the numeric id.
      String databaseIdOrNegative = "0".equals(databaseId)?"fs":databaseId;
      String root = resultSet.next().asString();
      //Now just evaluate to get the module location
      parameters.put(new ParamDescriptor("root"), root);
      parameters.put(new ParamDescriptor("databaseId"), databaseId);
      parameters.put(new ParamDescriptor("import"), moduleLocation);
      // With "/" as main, a relative import resolves against the root of the modules, because the
      // query takes the parent up to the last "/" of main.
      parameters.put(new ParamDescriptor("main"), "/");
      resultSet = evaluateXQueryAsResultSet(absolutePathQuery, 
              "file:///fake.xqy", 
              parameters, null, null, false, null);
      String resolvedLocation = resultSet.next().asString();
      // The query returns an empty string when an absolute import is found neither under "Modules"
      // nor under the root.
      if(!"".equals(resolvedLocation)) {
        resolved = createResourceURL(databaseIdOrNegative, root, resolvedLocation, moduleLocation);
      }
    } catch (TransformerException e) {
      logger.error(e, e);
    } catch (ResultSetException e) {
      logger.error(e, e);
    }
    return resolved;
  }

  /**
   * Creates a transformer exception from the specified error info.
   *
   * @param info the error information.
   * @return a TransformerException properly populated from the error information.
   */
  private TransformerException wrapErrorInfo(DocumentPositionedInfo info) {
    TransformerException ex = new TransformerException(info.getMessage());
    TransformerLocator locator = new TransformerLocator(
                        info.getLine(),
                        info.getColumn(),
                        info.getSystemID());
    ex.setLocator(locator);
    return ex;
  }

  /**
   * Returns the URL of a resource.
   *
   * @param locator Path of the resource.
   * @return URL URL of the resource.
   */
  public URL createResourceURL(NXDLocator locator) {
    try {
      // Rebuilds the "db/root$absolutePath$parent" form parsed by createNXDLocator; missing parts
      // become "unknown" and an empty parent adds no trailing "$".
      String parentResourcePart = locator.parts.size() > 1 ? locator.parts.get(1).toString() : "";
      if (!"".equals(parentResourcePart)) {
        parentResourcePart = "$" + parentResourcePart;
      }
      
      // Construct the file path from the locator.
      Object db = "unknown";
      Object root = "unknown";
      if (locator.parts.size() > 0) {
        db = locator.parts.get(0);
      }
      if (locator.parts.size() > 2) {
        root = locator.parts.get(2);
      }
      
      return DBURLFactory.createURL(getSessionInfo(), db + "/" + root + "$" + locator.absolutePath + parentResourcePart);
    } catch (MalformedURLException e) {
      logger.error(e, e);
      return null;
    }
  }

  /**
   * Creates a locator.
   *
   * @param path   Path of resource.
   * @return NXDLocator Locator of the resource.
   */
  @Override
  public NXDLocator createNXDLocator(String path) {
    // Extract the database id that is like this database id / root id
    int dbIdPos = path.indexOf('/');
    // Throws StringIndexOutOfBoundsException when the path has no "/", since dbIdPos is then -1.
    String databaseId = path.substring(0, dbIdPos);
    String rootId = null;
    int rootIdPos = path.indexOf("$", dbIdPos + 1);
    // The path has the form "db/root$absolutePath$parent"; a root segment is taken when a "$"
    // follows the first "/", otherwise the root falls back to "unknown" and the URL starts right
    // after the first "/".
    if (rootIdPos != -1) {
      rootId = path.substring(dbIdPos + 1, rootIdPos);
    } else {
      rootId = "unknown"; 
      rootIdPos = dbIdPos;
    }
    
    // Extract the URL.
    path = path.substring(rootIdPos + 1);
    // Extract the parent resource
    String resourceParent = "";
    // Anything after the next "$" is the parent (relative) resource; for "5/root$/a/b.xqy$/b.xqy"
    // this gives database "5", root "root", path "/a/b.xqy" and parent "/b.xqy".
    int parentPos = path.indexOf("$");
    if (parentPos != -1) {
      resourceParent = path.substring(parentPos + "$".length());
      path = path.substring(0, parentPos);
    }
    
    NXDLocator loc = new NXDLocator(path);

    // Parts are always stored in the order database id, parent resource, root id;
    // createResourceURL, getInputStream, resolveRelativeLocation and getDBObject read them by
    // these indexes.
    List parts = new ArrayList(1);
    parts.add(databaseId);
    parts.add(resourceParent);
    parts.add(rootId);
    loc.parts = parts;
    return loc;
  }

  /**
   * Compute the resource's url for a known resource and underlying XPath.
   *
   * @param databaseId
   *          the database id, "fs" for the file system.
   * @param rootId
   *          the modules root.
   * @param absoluteURI
   *          the absolute path of the underlying resource.
   * @param mainModuleURI
   *          the main module URI.
   * @return The resource URL or null if it cannot be created.
   */
  @Override
  public String createResourceURL(String databaseId, String rootId, String absoluteURI, String mainModuleURI) {
    String resourceParent = "";
    // A main module of "/" means there is no parent resource, so no "$" segment is appended.
    if (!"/".equals(mainModuleURI)) {
      resourceParent = "$" + mainModuleURI;
    }

    // An empty or null root is written as "unknown" so createNXDLocator still finds the "db/root$"
    // shape.
    if (rootId == null || rootId.length() == 0) {
      rootId = "unknown";
    }

    URL resourceUrl = createResourceURL(createNXDLocator(databaseId + "/" + rootId + "$" + absoluteURI + resourceParent));
    return resourceUrl != null ? resourceUrl.toExternalForm() : null;
  }

  
  /**
   * The base WebDAV url.
   *
   * @return URL
   */
  protected String getWebdavBaseUrl() {
    return getSessionInfo().getWebdavUrl();
  }
  
  /**
   * Gets the built in function provider, creating it on first use.
   * 
   * @return The built in modules and function provider.
   */
  public BuiltInFunctionProvider getBuiltInFunctionProvider() {
    // Created on first use, based on the server version.
    if (builtInFunctionProvider == null) {
      builtInFunctionProvider = new MarkLogicFunctionProvider(getServerVersion());
    }
    return builtInFunctionProvider;
  }
  
  /**
   * Evaluates the query and returns its result as a result set.
   */
  public ResultSet evaluateXQueryAsResultSet(
          String query, 
          String baseURI, 
          HashMap bindings, 
          String validatedFile, 
          String validatedDir, 
          boolean isModule,
          QueryOptions options) throws TransformerException {
    // Execute receiving a sequence of items
    ResultSet resultSet = null;
    QueryEvaluator evaluator = createQueryEvaluator();
    // Execute the query.
    try {
      // The base URI is turned into a module URI, which is null when it is not an oxygen URL of
      // this session.
      resultSet = evaluator.evaluateCursor(query, buildModuleURI(baseURI), bindings, isModule);
    } catch (RequestException e) {
      throw wrapErrorInfo(createErrorInfo(e, baseURI));
    } 
    return resultSet;
  }

  public ResultSet evaluateInDebuggingContext(String query) {
    return null;
  }

  /**
   * The method check if the server version support validation.
   * @param serverVersion The server version.
   * @return true if the major version is at least 5.
   */
  public static boolean isValidationSupported(String serverVersion) {
    return parseMajorVersion(serverVersion) >= 5;
  }

  /**
   * Parse and get the major version of the server.
   * @param serverVersion The server version.
   * @return The major version, 0 if it cannot be parsed.
   */
  private static int parseMajorVersion(String serverVersion) {
    int result = 0;
    // The major version is the text before the first "."; "9.0-1" gives 9. With no "." or a
    // non-numeric prefix the result is 0, which disables validation and selects the old stack
    // frame class.
    int indexOf = serverVersion.indexOf('.');
    if(indexOf != -1) {
      try {
        result = NumberParserUtil.parseInt(serverVersion.substring(0, indexOf));
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        logger.warn(e, e);
        //Not a number
      }
    }
    return result;
  }

  /**
   * Returns with the roots for the connection
   * @throws SessionException 
   * @throws DBCoreException 
   */
  public List getInternalList(boolean forceRefresh) throws SessionException, DBCoreException {
    List subprops=new ArrayList();
    
    NXDConnectionList connList = new NXDConnectionList(this, this);
    // Set the session for the connection list(only one).
    connList.setSession(this);
    subprops.add(connList);

    // Add the WebDAV connector.
    initWebdavConnector();
    subprops.add(webdavConnector);
    
    return subprops;
  }

  public boolean isConnected() {
    return false;
  }

  public Object getResource(NXDLocator loc) throws SessionException {
    return null;
  }

  public void checkRawConnection(Object connection) throws SessionException {
  }
  
  /**
   * Resolves an imported module location relative to the given parent locator.
   */
  public URL resolveRelativeLocation(NXDLocator resolvingXML, final String location) {
    if (logger.isDebugEnabled()) {
      logger.debug("Parent locator: " + resolvingXML);
      logger.debug("Parent absolute URI:  " + resolvingXML.absolutePath);
      logger.debug("Parent relative URI:  " + resolvingXML.parts.get(1));
      logger.debug("Modules root:  " + resolvingXML.parts.get(2));
      logger.debug("Import to resolve: " + location);
    }
    
    HashMap parameters = null;
    String moduleURL = location;
    String databaseId = (String) resolvingXML.parts.get(0);
    try {

      String root = (String)resolvingXML.parts.get(2);
      parameters = new HashMap();
      // The query expects a numeric database id and treats 0 as the file system, so "fs" is mapped
      // back to "0".
      String databaseIdOrNegative = "fs".equals(databaseId) ? "0" : databaseId;
      if (logger.isDebugEnabled()) {
        logger.debug("Param root: " + root);
        logger.debug("Param databaseId: " + databaseIdOrNegative);
        logger.debug("Param import: " + location);
        logger.debug("Param main: " + resolvingXML.absolutePath);
      }
      parameters.put(new ParamDescriptor("root"), root);
      parameters.put(new ParamDescriptor("databaseId"), databaseIdOrNegative);
      parameters.put(new ParamDescriptor("import"), location);
      parameters.put(new ParamDescriptor("main"), resolvingXML.absolutePath);
      ResultSet resultSet = evaluateXQueryAsResultSet(absolutePathQuery, 
              "file:///fake.xqy", 
              parameters, null, null, false, null);
      String result = resultSet.next().asString();
      // An empty result means the import could not be located; the location is then kept
      // unchanged.
      if(!"".equals(result)) {
        moduleURL = result;
      }
      if (logger.isDebugEnabled()) {
        logger.debug("Candidate " + result);
      }
    } catch (Exception e) {
      logger.error(e, e);
      // Fallback when the server query fails: the parent's relative part is cut from its absolute
      // path to get the base directory, and the import is appended with exactly one "/" between
      // them.
      int index = resolvingXML.absolutePath.indexOf((String)resolvingXML.parts.get(1));
      if(index != -1) {
        String base = resolvingXML.absolutePath.substring(0, index);
        if(!base.endsWith("/") && !location.startsWith("/")) {
          base += "/";
        }
        moduleURL = base + location;
      } else {
        logger.warn("The relative path should be a part of the absolute one");
      }
    }
    

    NXDLocator loc = new NXDLocator(moduleURL);
    loc.parts = new ArrayList(2);
    loc.parts.add(databaseId);
    String root = (String)resolvingXML.parts.get(2);
    String relative = location;
    // For a relative import that resolved under the modules root, the stored relative part becomes
    // the path below the root, always starting with "/"; absolute imports are kept as given.
    if(!relative.startsWith("/")) {
      if(moduleURL.startsWith(root) && moduleURL.endsWith(relative)) {
        relative = moduleURL.substring(root.length());
        // Throws StringIndexOutOfBoundsException when moduleURL equals the root, leaving an empty
        // relative part.
        if(relative.charAt(0) != '/') {
          relative = "/" + relative;
        }
      }
    }
    loc.parts.add(relative);
    loc.parts.add(root);
    URL dbURL = createResourceURL(loc);
    if(logger.isDebugEnabled()) {
      logger.debug("Create URL: " + dbURL);
    }
    return dbURL;
  }
  
  public DBObject getDBObject(NXDLocator resourceLocator) throws SessionException, DBCoreException {
    DBObject found = null;
    String databaseId = (String) resourceLocator.parts.get(0);
    if ("fs".equals(databaseId)) {
      databaseId = "0";
    }
    String root = (String) resourceLocator.parts.get(2);
    if (logger.isDebugEnabled()) {
      logger.debug("Look for db " + databaseId + " root " + root);
    }
    // Walks connection list, then module sources, then server nodes (tasks skipped) to find the
    // provider whose database id and base path match the locator; the first match ends only the
    // inner loop.
    Collection connections = getInternalList(false);
    NXDConnectionList firstConnection = (NXDConnectionList) (connections.iterator().next());
    Collection modulesSource = firstConnection.getInternalList(false);
    for (Iterator iter = modulesSource.iterator(); iter.hasNext();) {
      ModuleSource moduleSource = (ModuleSource) iter.next();
      for (Iterator tasks = moduleSource.getInternalList(false).iterator(); tasks.hasNext();) {
        ServerNode serverNode = (ServerNode) tasks.next();
        if (serverNode.getKind() != ServerNode.ServerType.TASK) {
          // Assumes each non-task server node's first child is its ModuleProvider.
          ModuleProvider moduleProvider = (ModuleProvider) serverNode.getInternalList(false).get(0);
          if (logger.isDebugEnabled()) {
            logger.debug("Modules for db " + moduleProvider.getDbId() + " root " + moduleProvider.getBasePath());
          }
          if (Equaler.verifyEquals(moduleProvider.getDbId(), databaseId) 
          && Equaler.verifyEquals(moduleProvider.getBasePath(), root)) {
            found = moduleProvider.findNode(resourceLocator.absolutePath);
            break;
          }
        }
      }
    }
    return found;
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public Action getAction(Class actionType) {
    if (WebdavActionType.class.equals(actionType)) {
      return new WebdavAction();
    } else {
      return super.getAction(actionType);
    }
  }
  
  /**
   * Test if the validation is supported by the server.
   * @return true if is supported, false otherwise.
   */
  public boolean validationSupported() {
    // Test if the server major version is at least 5.
    if(validationSupportedValue == null) {
      // Computed once and cached; getServerVersion may already have set it.
      validationSupportedValue = isValidationSupported(getServerVersion());
    }
    return validationSupportedValue;
  }
  
  /**
   *  @return The server version.
   */
  private String getServerVersion() {
    // Starts from the XCC library version, so a failed server query still leaves a version string;
    // a successful one is cached and also sets the validation flag.
    if(serverVersion == null) {
      // Start with the version of the XCC library.
      serverVersion = Version.getVersionString();
      try {
        // Lets try to get the exact version.
        serverVersion = (String)evaluateXQuery("xdmp:version()", null);
        // Test if the server major version is at least 5.
        validationSupportedValue = isValidationSupported(serverVersion);
      } catch (TransformerException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
      }
    }
    return serverVersion;
  }
  

  /**
   * Sets the dialogs provider, also on the WebDAV connector.
   */
  @Override
  public void setDBDialogsProvider(DBDialogsProvider dialogsProvider) {
    super.setDBDialogsProvider(dialogsProvider);
    if (webdavConnector != null) {
      webdavConnector.setDBDialogsProvider(dialogsProvider);
    }
  }

  /**
   * Get the databases available on the MarkLogic server.
   * @param connectionInfo Connection info
   * @return The databases names.
   * @throws SessionException 
   */
  public static String[] getDatabases(DBConnectionInfo connectionInfo) throws SessionException {
    // Works on a clone with no initial database so that the server's default database is queried
    // and the caller's info is left unchanged.
    DBConnectionInfo tempConnectionInfo = (DBConnectionInfo)connectionInfo.clone();
    tempConnectionInfo.setInitialDatabase(null);
    if(tempConnectionInfo.getHost() == null || tempConnectionInfo.getHost().length() == 0) {
      throw new SessionException(
              "The host must be specified before detecting the available databases.", 
              "configure-marklogic-connection");
    }
    if(tempConnectionInfo.getPort() == null || tempConnectionInfo.getPort().length() == 0) {
      throw new SessionException(
              "The port must be specified before detecting the available databases.", 
              "configure-marklogic-connection");
    }
    if(tempConnectionInfo.getUsername() == null || tempConnectionInfo.getUsername().length() == 0) {
      throw new SessionException(
              "The user name must be specified before detecting the available databases.", 
              "configure-marklogic-connection");
    }
    String[] databases = null;
    try {
      // The default database name comes first, followed by all the other databases.
      String query = "let $defaultDB := xdmp:database()\n"
              + "return (xdmp:database-name($defaultDB), \n"
              + "for $dbId in xdmp:databases()\n"
              + "where $dbId != $defaultDB\n"
              + "return xdmp:database-name($dbId)\n"
              + ")";
      QueryEvaluator evaluator = createQueryEvaluatorFor(tempConnectionInfo);
      // Assumes evaluate returns a single ResultItem that wraps the item sequence.
      ResultItem[] resultItems = (ResultItem[]) ((ResultItem) evaluator.evaluate(query, null)).getItems();
      databases = new String[resultItems.length];
      for (int i = 0; i < resultItems.length; i++) {
        databases[i] = ((ResultItem)resultItems[i]).asString();
      }
    } catch (Exception e) {
      throw new SessionException(e.getMessage());
    }
    return databases;
  }

  /**
   * Output stream that saves its content to MarkLogic when closed.
   */
  private class MarkLogicOutputStream extends DelegatingOutputStream {
    /**
     * The locator used to locate the output location.
     */
    private NXDLocator locator;

    /**
     * Constructor.
     *
     * @param loc Locator.
     */
    public MarkLogicOutputStream(NXDLocator loc) {
      super(new ByteArrayOutput());

      this.locator = loc;
    }

    /**
     * Close stream.
     *
     * @throws IOException Could not close the stream.
     */
    @Override
    public void close() throws IOException {
      // Set the database id, url and content for the document insert.
      HashMap bindings = new HashMap(3);
      String db = (String)locator.parts.get(0);
      // The save query treats id 0 as the file system, so "fs" is mapped to "0".
      String databaseId = "fs".equals(db) ? "0" : db;
      bindings.put(new ParamDescriptor("dbId"), databaseId);
      bindings.put(new ParamDescriptor("uri"), locator.absolutePath);
  
      byte[] barray = ((ByteArrayOutput)out).toByteArray();
      // The buffered bytes are decoded using the encoding for the file type taken from the
      // extension, and then sent to the server as a string.
      String docContent = IOUtil.read(EncodingUtil.encode(barray, "MarkLogic Save Operation", null, EncodingUtil.getEncodingFor(EditorFileUtil.getFileType(URLUtil.getExtension(locator.absolutePath))), new ArrayList())).toString();
      bindings.put(new ParamDescriptor("content"), docContent);
      // XML files are parsed with xdmp:unquote as XML; everything else is stored as text. The
      // format is used only for database saves, since xdmp:save writes the content as given.
      String contentFormat = "format-text";
      if (EditorFileUtil.isXmlFile(locator.absolutePath)) {
        contentFormat = "format-xml";
      }
      bindings.put(new ParamDescriptor("format"), contentFormat);
      if (logger.isDebugEnabled()) {
        logger.debug("DB " + databaseId);
        logger.debug("URI " + locator.absolutePath);
        logger.debug("Content " + docContent);
        logger.debug("Format " + contentFormat);
        logger.debug(saveDocumentQuery);
      }
      try {
        // The save happens only on close; the stream is not written to the server before that.
        evaluateXQuery(saveDocumentQuery, null, bindings);
      } catch (TransformerException e) {
        throw new IOException("Save operation failed because of: " + e.getMessage(), e);
      }
    }
  }
  
  /**
   * Line number and URI of a query stack frame.
   */
  private static class StackLocation {

    private int line;
    private String uri;

    /**
     * Holds the line and URI of the first stack frame; the URI may be null.
     */
    public StackLocation(int line, String uri) {
      this.line = line;
      this.uri = uri;
    }
  }
}
