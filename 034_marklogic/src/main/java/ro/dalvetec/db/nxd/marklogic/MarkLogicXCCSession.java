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
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.BreakableOutputStream;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.SharedByteArrayOutputStream;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.StringUtil;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBURLUtil;
import ro.dalvetec.db.SQLEvaluationException;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.NXDAction;
import ro.dalvetec.db.actions.NXDActionHandler;
import ro.dalvetec.db.actions.WebdavDisabledAction;
import ro.dalvetec.db.common.DBConfigurationException;
import ro.dalvetec.db.common.DBException;
import ro.dalvetec.db.common.DBObject;
import ro.dalvetec.db.core.DBNodeException;
import ro.dalvetec.db.dialogs.DBDialogsProvider;
import ro.dalvetec.db.nxd.AbstractNXDSession;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.db.nxd.results.NXDResultException;
import ro.dalvetec.db.nxd.results.NXDResultSet;
import ro.dalvetec.db.webdav.WebdavConnector;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.eval.resolver.StaticResolver;
import ro.dalvetec.exml.editor.EditorFileUtil;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.transformer.TransformerLocator;
import ro.dalvetec.xml.transformer.session.TransformerSession;

/**
 *	A MarkLogic session class, XCC driver code.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class MarkLogicXCCSession extends AbstractNXDSession implements TransformerSession, NXDProvider {
	/**
	 * The Logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MarkLogicXCCSession.class.getName());
	private static final String DEFAULT_MODULES_LOCATION = "ml-default-modules-location";
	/** Save document XQuery. */
	private static final String SAVE_DOCUMENT_QUERY = 
	"xquery version \"1.0-ml\";\n" + 
	"\n" + 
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
	/** Resolve import module query.*/
	private static final String RESOLVE_MODULE_QUERY = 
	"xquery version \"1.0-ml\";\n" + 
	"\n" + 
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
	"declare function str:isInsideDefaultLocation($import) {\n" + 
	"\n" + 
	"let $modulesLocation := \n" + 
	"if (starts-with($import, \"/\")) then ( concat(\"Modules\", $import) ) else ( concat(\"Modules/\", $import) )   \n" + 
	"\n" + 
	"let $exists:=\n" + 
	"try {\n" + 
	"exists(xdmp:filesystem-file($modulesLocation))\n" + 
	"} catch ($e) {\n" + 
	"false()\n" + 
	"}\n" + 
	"\n" + 
	"return $exists\n" + 
	"};\n" + 
	"\n" + 
	"(: This is te root location of the modules :)\n" + 
	"declare variable $root as xs:string external;\n" + 
	"(: This is the locations where the modules reside. 0 for filesystem:)\n" + 
	"declare variable $databaseId as xs:string external;\n" + 
	"(: Relative location to be resolved :)\n" + 
	"declare variable $import as xs:string external;\n" + 
	"declare variable $main as xs:string external;\n" + 
	"\n" + 
	"\n" + 
	"\n" + 
	"\n" + 
	"let $absolute :=\n" + 
	"\n" + 
	"if (starts-with($import, \"/\")) then (  \n" + 
	"\n" + 
	"if (str:isInsideDefaultLocation($import)) then (concat(\"Modules\", $import), \"" + DEFAULT_MODULES_LOCATION + "\")\n" + 
	"else  (\n" + 
	"(: Search relative to the root :)\n" + 
	"let $cor := if (ends-with($root, \"/\")) then substring($root, 0, string-length($root)) else $root\n" + 
	"let $rootAbs := concat($cor, $import)\n" + 
	"let $exists2:=\n" + 
	"try {\n" + 
	"if (0 eq xs:unsignedLong($databaseId)) \n" + 
	"then exists(xdmp:filesystem-file($rootAbs))\n" + 
	"else xdmp:eval-in(\"declare variable $uri as xs:string external; exists(fn:doc-available($uri))\", xs:unsignedLong($databaseId), (xs:QName('uri'), $rootAbs))\n" + 
	"} catch ($e) {\n" + 
	"false()\n" + 
	"}\n" + 
	"return if ($exists2) then $rootAbs\n" + 
	"(: Nothis else we can do... :)\n" + 
	"else \"\"\n" + 
	")\n" + 
	") else (\n" + 
	"if (str:isInsideDefaultLocation($import)) then (concat(\"Modules/\", $import), \"" + DEFAULT_MODULES_LOCATION + "\")\n" + 
	"else  (\n" + 
	"(: Search relative to the main module :)\n" + 
	"let $pos := str:index-of-string($main, \"/\")\n" + 
	"let $parent :=\n" + 
	"if (empty($pos)) then \"\" else substring($main, 1, $pos[count($pos)])\n" + 
	"return concat($parent, $import)\n" + 
	")\n" + 
	")\n" + 
	"\n" + 
	"return xs:string($absolute)";
	/** Tells if the validation is enabled. */
	private Boolean validationEnabled = null;
	/** The version associated with the server. */
	private String serverVersion;
	/**
	 * A connector for the WebDAV server.
	 */
	private WebdavConnector webdavConnector;
	
	/**
	 * Create a new <tt>WebdavConnector</tt> for the WebDAV server of this session.
	 */
	private void createWebdavConnector() {
		// Any earlier connector is closed before it is replaced, because every call to
		// getInternalList rebuilds it.
		if (webdavConnector != null)
			webdavConnector.closeConnector();
		webdavConnector = new WebdavConnector(getSessionInfo(), getDialogsProvider()) {
			@Override
			public String getBaseUrl() {
				return getSessionInfo().getWebdavUrl();
			}
			
			@Override
			public DBAction getAction(Class actionType) {
				DBAction action;
				// Returning null for WebdavDisabledAction hides that action for this connector;
				// other actions keep the default handling.
				if (WebdavDisabledAction.class.equals(actionType)) {
					action = null;
				} else
					action = super.getAction(actionType);
				return action;
			}
			
			public String getName() {
				return "WebDAV";
			}
		};
	}
	
  /**
   * Simple Constructor.
   * 
   * @param connInfo The connection info.
   * @throws DBException
   */
  public MarkLogicXCCSession(DBConnectionInfo connInfo) throws DBException {
    this(connInfo, null);
  }
  
	/** 
	 * Constructor.
	 * 
	 * @param connInfo The connection info.
	 * @param dbDialogsProvider The db dialogs provider.
	 * @throws DBException
	 */
	public MarkLogicXCCSession(DBConnectionInfo connInfo, DBDialogsProvider dbDialogsProvider) throws DBException {
    super(connInfo, dbDialogsProvider);
  }
  
  /**
   * Evaluate some sql.
   * 
   * @param input 
   * @param baseURI
   * @param parameters
   * @return The result of the evaluation
   * @throws TransformerException 
   * @throws SQLEvaluationException
   */
  public Object evaluateSQL(String input, String baseURI, HashMap parameters) throws TransformerException, SQLEvaluationException {
    // No sql at the server
    Object toReturn = null;
    return toReturn;
  }
  
  /**
   * Evaluate some xquery.
   * 
   * @param query 
   * @param baseURI The base URI, used to locate errors.
   * @param parameters
   * @return The result of the evaluation
   * @throws TransformerException 
   */
  public Object evaluateXQuery(String query, String baseURI, HashMap parameters) throws TransformerException {
    Object toReturn = null;
    XccQueryEvaluator qe = createQueryEvaluator();
		try {
			toReturn = qe.evaluate(query, parameters);
		} catch (RequestException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
			throw toTransformerException(e, baseURI);
		} catch (DBException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
			throw new TransformerException(e.getMessage(), e.getCause());
		}
    return toReturn;
  }
  
	/**
	 * @see ro.dalvetec.xml.transformer.session.TransformerSession#buildModuleURI(java.lang.String)
	 */
	public String buildModuleURI(String uri) throws TransformerException {
		String moduleURI = null;
		if (uri != null && uri.startsWith("oxygen://")) {
			try {
				NXDURLConnection.ParsedURL nparser = NXDURLConnection.parseUrl(new URL(uri));
				if (nparser.connectionInfo.equals(getSessionInfo())) {
					// The URL belongs to this session!
					NXDLocator nxdLocator = createNXDLocator(nparser.resourcePath);
					moduleURI = nxdLocator.getAbsolutePath();
					String modulesRoot = evaluateXQuery("xdmp:modules-root()", null);
					// Module URIs passed to xdmp:invoke must be relative to the modules root, so
					// that prefix is removed and a leading '/' is kept. Paths outside the root
					// fall back to the locator's stored relative URI.
					if (moduleURI.startsWith(modulesRoot)) {
						moduleURI = moduleURI.substring(modulesRoot.length());
						if (!moduleURI.startsWith("/")) {
							moduleURI = '/' + moduleURI;
						}
					} else {
						// Probably this db is outside the modules.
						moduleURI = (String) nxdLocator.parameters.get(1);
					}
				}
			} catch (MalformedURLException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		return moduleURI;
	}

	/**  
	 * Evaluate some xquery.
	 * 
	 * @param query
	 * @param params
	 */
	public String evaluateXQuery(String query, Map params) throws TransformerException {
		String toReturn = null;
    XccQueryEvaluator qe = createQueryEvaluator();
		try {
			toReturn = qe.evaluateToString(query, params);
		} catch (RequestException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
			throw toTransformerException(e, "unknown");
		}
		return toReturn;
	}

	/**
   * @see ro.dalvetec.xml.transformer.session.TransformerSession#validateQuery(java.lang.String, java.lang.String)
   */
  public boolean validateQuery(String query, String baseURI) throws ErrorListException {
  	// Validate the query without running it
    validationSupported();
    if(validationEnabled) {
    	// Uses the 0.9-ml dialect with static-check so the query is only compiled, not run. When a
    	// module URI is known, the file is invoked by its module path so that its imports resolve
    	// on the server.
    	StringBuilder qBld = new StringBuilder().append("xquery version \"0.9-ml\"\ndefine variable $expression as xs:string external\n")
    	.append("define variable $module as xs:string external\n")
    	.append("let $options as node() := <options xmlns=\"xdmp:eval\">\n")
    	.append("  <default-xquery-version>app-server</default-xquery-version>\n").append("<static-check>true</static-check>\n").append("</options>\n")
    	.append("return ");
			String moduleURI = null;
			try {
				moduleURI =  buildModuleURI(baseURI);
			} catch (TransformerException e) {
				LOGGER.error(e.getMessage(), e);
			}
    	if (moduleURI != null) {
    		qBld.append("xdmp:invoke($module");
    	} else {
    		qBld.append("xdmp:eval($expression");
    	}
			qBld.append(", (), $options)");
			
			// Get the request
			XccQueryEvaluator checkEval;
			try {
				checkEval = createQueryEvaluator();
	    	// Set the expression to evaluate
	    	Map p = new HashMap();
	    	p.put(new ParamDescriptor("expression"), query);
	    	p.put(new ParamDescriptor("module"), moduleURI != null ? moduleURI : "");
	    	checkEval.evaluateToString(qBld.toString(), p);
			} catch (RequestException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.getMessage(), e);
				}
				// Any compile error is rethrown as an ErrorListException carrying a line number,
				// so on error this method never returns true.
				throwValidationError(toTransformerException(e, baseURI), baseURI);
			} catch (TransformerConfigurationException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.getMessage(), e);
				}
				throwValidationError(e, baseURI);
			} catch (TransformerException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.getMessage(), e);
				}
				throwValidationError(e, baseURI);
			}
      
      return validationEnabled;
    } else {
      List ret = new ArrayList(1);
      ret.add(new DocumentPositionedInfo(1, MessageFormat.format(messages.getString("ML_validation_not_supported"), serverVersion)));
      throw new ErrorListException(ret);
    }
  }

	/**
	 * Throw validation error.
	 * 
	 * @param t Exception.
	 * @param baseURI Base URI.
	 * 
	 * @throws ErrorListException
	 */
	private void throwValidationError(TransformerException t, String baseURI) throws ErrorListException {
		List ret = new ArrayList(1);
		String systemID = baseURI;
		int lineNumber = -1;
		if (t.getLocator() != null) {
			systemID = t.getLocator().getSystemId();
			lineNumber = t.getLocator().getLineNumber();
		}
		ret.add(new DocumentPositionedInfo(2, 
		    t.getLocalizedMessage(),
		    systemID,
				lineNumber,
				-1));
	  throw new ErrorListException(ret);
	}
	
  /**
   * Get an output stream that saves the content into the given resource.
   */
  public OutputStream getOutputStream(NXDLocator resourceLocation) throws IOException {
  	return new ResourceOutputStream(resourceLocation);
  } 

	/**
	 * Get the resource value.
	 * 
	 * @param resourceLocation 
	 * @return 
	 * @throws IOException 
	 */
	public InputStream getInputStream(NXDLocator resourceLocation) throws IOException {
		InputStream toReturn = null;
		String content = null;
		try {
			// Get the database id
			String dbId = (String)resourceLocation.parameters.get(0);
			String query = null;
			Map params = new HashMap();
			params.put(new ParamDescriptor("path"), resourceLocation.getAbsolutePath());
			// The database id chooses how the document is read: "fs" reads from the server file
			// system; "unknown" tries the modules root (database or file system) and then the
			// Modules directory; anything else is a numeric database id passed to eval-in.
			if ("fs".equals(dbId)) {
				query = "xquery version \"1.0-ml\";\n" + 
				"declare variable $path as xs:string external;\n" + 
				"xdmp:document-get($path)";
			} else if ("unknown".equals(dbId)) {
				// Probably is a module
				// We have to start from modules root
				query = "xquery version \"1.0-ml\";\n" + 
				"declare variable $path as xs:string external;\n" + 
				"let $relative := $path\n" + 
				"\n" + 
				"let $absolute :=\n" + 
				" if (ends-with(xdmp:modules-root(), '/') and starts-with($relative, '/')) \n" + 
				"    then concat(xdmp:modules-root(),substring($relative, 2))\n" + 
				"    else concat(xdmp:modules-root(), $relative)\n" + 
				"\n" + 
				"let $query := \"declare variable $uri as xs:string external; doc($uri)\"\n" + 
				"\n" + 
				"let $dbmodule :=\n" + 
				"  if (xdmp:modules-database() = 0)\n" + 
				"  then xdmp:document-get($absolute)\n" + 
				"  else xdmp:eval-in($query, xdmp:modules-database(), (xs:QName('uri'), $absolute))\n" + 
				"\n" + 
				"return\n" + 
				"    if (count($dbmodule) = 0)\n" + 
				"    then xdmp:document-get(concat(\"Modules/\", $path))\n" + 
				"    else $dbmodule";
			} else {
				// Read the document from the database specified in resourceLocation
				params.put(new ParamDescriptor("dbId"), dbId);
				query = "xquery version \"1.0-ml\";\n" + 
				"declare variable $path as xs:string external;\n" + 
				"declare variable $dbId as xs:string external;\n" + 
				"xdmp:eval-in(\"declare variable $uri as xs:string external; doc($uri)\", xs:unsignedLong($dbId), (xs:QName('uri'), $path))";
			}
			String jresult = evaluateXQuery(query, params);
			content = jresult;
		} catch (TransformerException e) {
			throw new IOException(messages.getString("Cant_open_the_specified_file") + ": " + e.getMessage(), e);
		} 
		// An empty result still gives a stream; only a null result counts as failure.
		if (content != null) {
			toReturn = new ByteArrayInputStream(StringUtil.convertStringToByteArray(content, "UTF8"));
		} else {
			throw new IOException(messages.getString("Cant_open_the_specified_file"));
		}
		return toReturn; 
	}
	
  /**
   * Creates the query evaluator.
   * 
   * @return The query evaluator.
   * 
   * @throws TransformerConfigurationException
   * @throws TransformerException 
   */
	@Override
	public XccQueryEvaluator createQueryEvaluator() throws TransformerConfigurationException, TransformerException {
		try {
			return createQueryEvaluatorFor(getSessionInfo());
		} catch (RequestException e) {
			throw wrapPositionedError(toPositionedInfo(e, null));
		}
	}

	/**
	 * Creates an XCC Query Evaluator for a given database connection.
	 * 
	 * @param dbConnectionInfo Database connection descriptor.
	 * 
	 * @return The query evaluator.
	 * 
	 * @throws TransformerConfigurationException
	 * @throws RequestException 
	 * @throws TransformerException 
	 * @throws DBConfigurationException 
	 */
	private static XccQueryEvaluator createQueryEvaluatorFor(DBConnectionInfo dbConnectionInfo) 
			throws TransformerConfigurationException, DBConfigurationException, TransformerException, RequestException {
		XccQueryEvaluator qe = null;
		String host = dbConnectionInfo.getHost();
		String port = dbConnectionInfo.getPort();
		String u = dbConnectionInfo.getUsername();
		String p = dbConnectionInfo.getPassword();
		// Host, port and user are checked in that order, and the first missing one is the one
		// reported. A null password becomes empty because the evaluator is always given a string.
		if (host != null && !"".equals(host)) {
			if (port != null && !"".equals(port)) {
				if (u != null && !"".equals(u)) {
					if (p == null) p = "";
					
					try {
						qe = new XccQueryEvaluator(
								host, NumberParserUtil.parseInt(port), u, p, dbConnectionInfo.getInitialDatabase());
					} catch (ro.dalvetec.basic.util.NumberFormatException e) {
						// Parse failure of the port is reported as a configuration error that
						// includes the port value.
						throw new DBConfigurationException("MarkLogic remote host port has an invalid value: " + port);
					} catch (IllegalArgumentException e) {
						throw new DBConfigurationException(e.getMessage());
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
		return qe;
	}
	
	/**
	 * Wraps an exception by a {@link DocumentPositionedInfo} describing it.
	 *  
	 * @param e The exception.
	 * @param systemID The SystemId to use in locating the error in case the exception 
	 * is about the import of a module. 
	 * 
	 * @return A DocumentPositionedInfo with the details of the error described by 
	 * the exception.
	 */
	private DocumentPositionedInfo toPositionedInfo(XccException e, String systemID) {
		String msg = e.getMessage();
		int line = -1;

		DocumentPositionedInfo dpi = new DocumentPositionedInfo(
				2, msg, systemID);

		Throwable cause = e.getCause();
		XQueryException xqe = null;
		if (e instanceof XQueryException) {
			// The double cast through Object lets the compiler accept the cast between these
			// exception types; the instanceof check guards it at runtime.
			xqe = (XQueryException) (Object) e;
		} else if (cause instanceof XQueryException) {
			xqe = (XQueryException) (Object) cause;
		}

		if (xqe != null) {
			String logString = xqe.getFormatString();
			// Customise the error
			String code = xqe.getCode();
			// A module that cannot be found usually means the XDBC server's modules settings are
			// wrong, so its name, modules database and root are appended. If that lookup failed
			// and returned null, indexing modConf throws.
			if ("XDMP-MODNOTFOUND".equals(code)) {
				// The root might not be configured correctly
				String[] modConf = getModulesConfiguration();
				StringBuilder b = new StringBuilder(logString);
				b.append(" The XDBC server used to send queries may not have its modules configured correctly. XDBC server name: ");
				b.append(modConf[0]);
				b.append(", Modules database: ").append(modConf[1]);
				b.append(", Modules root: ").append(modConf[2]).append(".");
				logString = b.toString();
			}
			
			dpi.setMessage(logString);

			ModuleLocation moduleLocation = extractErrorLocation(xqe);
			if (moduleLocation != null) {
				line = moduleLocation.line;
				dpi.setLine(line);
				// Resolve the system id if possible
				String resolvedSystemId = systemID;
				if (moduleLocation.uri != null) {
					String resolved = resolveAbsoluteModulePath(moduleLocation.uri);
					if (resolved != null) {
						resolvedSystemId = resolved;
					}
				}
				// As in toTransformerException, the caller's system id is kept when resolution
				// fails.
				dpi.setSystemID(resolvedSystemId);
			}
		}

		return dpi;
	}

	private TransformerException toTransformerException(XccException e, String baseURI) {
		Throwable cause = e.getCause();
		XQueryException xqe = null;
		if (e instanceof XQueryException) {
			xqe = (XQueryException) (Object) e;
		} else if (cause instanceof XQueryException) {
			xqe = (XQueryException) (Object) cause;
		}

		TransformerLocator locator = null;
		String msg = e.getMessage();

		if (xqe != null) {
			msg = xqe.getFormatString();
			String code = xqe.getCode();
			// Customise the error
			if ("DBG-REQUESTRECORD".equals(code)) {
				msg = "Debugging session has ended prematurely. " + msg;
			} else if ("oxy:wrong_line".equals(code)) {
				msg = messages.getString("Breakpoint_wrong_line");
			} else if ("XDMP-MODNOTFOUND".equals(code) || "DBG-MODULEDNE".equals(code)) {
				// The root might not be configured correctly
				String[] modConf = getModulesConfiguration();
				StringBuilder b = new StringBuilder();
				b.append("The XDBC server used to send queries may not have its modules configured correctly. XDBC server name: ");
				b.append(modConf[0]);
				b.append(", Modules database: ").append(modConf[1]);
				b.append(", Modules root: ").append(modConf[2]).append(". ");
				b.append(msg);
				msg = b.toString();
			}

			ModuleLocation moduleLocation = extractErrorLocation(xqe);
			if (moduleLocation != null) {
				String modulePrefix = "";
				if (moduleLocation.uri != null) {
					modulePrefix = "Error encountered in module: " + moduleLocation.uri + " : ";
				}
				msg = modulePrefix + msg;

				// Resolve the system id if possible
				String resolvedBaseURI = baseURI;
				if (moduleLocation.uri != null) {
					String resolved = resolveAbsoluteModulePath(moduleLocation.uri);
					if (resolved != null) {
						resolvedBaseURI = resolved;
					}
				}
				locator = new TransformerLocator(moduleLocation.line, -1, resolvedBaseURI);
			}
		}

		TransformerException te = new TransformerException(msg, locator);
		return te;
	}

	private ModuleLocation extractErrorLocation(XQueryException xqe) {
		ModuleLocation moduleLocation = null;
		// Extract location information, getting the info from the stack frames
		Object[] stackFrames = null;
		// The stack frame type depends on the server version: 8 and later use QueryStackFrame,
		// older ones use XQueryStackFrame. Only the first frame, where the error was raised, is
		// used.
		int majorVersion = parseMajorVersion(getServerVersion());
		try {
			// Look up the stack getter by reflection
			Method getStack = xqe.getClass().getMethod("getStack");
			stackFrames = (Object[]) getStack.invoke(xqe);
		} catch (Exception e) {
			// Start from superclass
			try {
				Method getStack = xqe.getClass().getSuperclass().getMethod("getStack");
				stackFrames = (Object[]) getStack.invoke(xqe);
			} catch (Exception e2) {
				LOGGER.error(e2.getMessage(), e2);
			}
		}
		
		if (stackFrames != null) {
			if (stackFrames.length > 0 && stackFrames[0] != null) {
				if (majorVersion >= 8) {
					QueryStackFrame firstFrame = (QueryStackFrame) stackFrames[0];
					moduleLocation = new ModuleLocation(firstFrame.getLineNumber(), firstFrame.getUri());
				} else {
					// Versions older than 8 provide XQuery stack frames
					XQueryStackFrame firstFrame = (XQueryStackFrame) stackFrames[0];
					moduleLocation = new ModuleLocation(firstFrame.getLineNumber(), firstFrame.getUri());
				}
			} 
		}
		return moduleLocation;
	}

	/**
	 * Get modules configuration. 
	 * @return Server name, Modules database and Modules Root. 
	 */
	private String[] getModulesConfiguration() {
		String[] modulesServerPathInfo = null; 
		// Get the server name, the modules database and the modules root
		String query =  
			"(\n" +
			"xdmp:server-name(xdmp:server())\n" +
			",\n" +
			"if (xdmp:modules-database() = 0) then \"file system\" else xdmp:database-name(xdmp:modules-database())\n" +
			",\n" +
			"xdmp:modules-root())\n";
		
		try {
			NXDResultSet rs = createQueryEvaluator().evaluateToResultSet(query, null, null, false);
			List modulePathInfoList = new ArrayList(3);
			while (rs.hasNext()) {
				modulePathInfoList.add(rs.next().getStringValue());
			}
			// Results come back in query order: server name, modules database name (or "file
			// system"), modules root. The result is null when the query fails.
			modulesServerPathInfo = (String[]) modulePathInfoList.toArray(new String[0]);
		} catch (RequestException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (TransformerException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (NXDResultException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return modulesServerPathInfo;
	}

	/**
	 * Helper method to resolve an absolute module path.
	 * 
	 * @param moduleURI The moduleURI.
	 * 
	 * @return The resolved path, if any, <code>null</code> otherwise.
	 */
	private String resolveAbsoluteModulePath(String moduleURI) {
		String resolvedSystemId = null;
		try {
			// Select the databaseId and the current root
			HashMap p = new HashMap();
			// Returns the modules database id, then the modules root, in that order.
			NXDResultSet infoRS = evaluateXQueryAsResultSet("xdmp:modules-database(), xdmp:modules-root()", null, null, null, null, false, null);
			String databaseId = infoRS.next().getStringValue();
			// A modules database id of 0 means the modules live on the file system; the locator
			// uses "fs" for it.
			String modulesDBLocation = "0".equals(databaseId) ? "fs" : databaseId;
			String root = infoRS.next().getStringValue();

			p.put(new ParamDescriptor("root"), root);
			p.put(new ParamDescriptor("databaseId"), databaseId);
			p.put(new ParamDescriptor("import"), moduleURI);
			p.put(new ParamDescriptor("main"), "/");
			// The "main" parameter is "/", so imports that are not absolute resolve against the
			// server root rather than a real main module. The base URI only serves to locate
			// errors.
			NXDResultSet rs = evaluateXQueryAsResultSet(RESOLVE_MODULE_QUERY, "file:///fake.xqy", p, null, null, false, null);
			String resolvedPath = rs.next().getStringValue();
			
			if (!"".equals(resolvedPath)) {
				resolvedSystemId = createResourceURL(modulesDBLocation, root, resolvedPath, moduleURI);
			}
		} catch (TransformerException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (NXDResultException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return resolvedSystemId;
	}
	
	/**
	 * Wraps into a TransformerException a DocumentPositionedInfo describing an error.
	 * 
	 * @param dpi The info the error.
	 * 
	 * @return The new TransformerException.
	 */
	private TransformerException wrapPositionedError(DocumentPositionedInfo dpi) {
		TransformerException txe = new TransformerException(dpi.getMessage());
		txe.setLocator(new TransformerLocator(dpi.getLine(), dpi.getColumn(), dpi.getSystemID()));
		return txe;
	}

	/**
	 * Create resource URL. DB id and root are added at the beginning.
	 * 
	 * @param resourceLocation Resource ID of the resource to find.
	 * @return The URL
	 */
	public URL createResourceURL(NXDLocator resourceLocation) {
		URL resourceURL = null;
		try {
			String secondParam = resourceLocation.parameters.size() > 1? resourceLocation.parameters.get(1).toString() : "";
			if (!"".equals(secondParam)) {
				secondParam = "$" + secondParam;
			}
			Object dbId = resourceLocation.parameters.size() > 0? resourceLocation.parameters.get(0) : "unknown";
			Object root = resourceLocation.parameters.size() > 2? resourceLocation.parameters.get(2) : "unknown";
			// This builds the form that createNXDLocator parses back: "dbId/root$path" plus
			// "$relative" when there is a relative URI. Missing parameters fall back to "unknown"
			// for the id and root and to an empty relative URI.
			resourceURL = DBURLUtil.createURL(getSessionInfo(), dbId + "/" + root + "$" + resourceLocation.getAbsolutePath() + secondParam);
		} catch (MalformedURLException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return resourceURL;
	}
	
	/**
	 * Create an NXDLocator obtained from given url.
	 * 
	 * @param uri Eg: fs/null$dirName/uriName$0
	 * @return NXDLocator
	 */
	@Override
	public NXDLocator createNXDLocator(String uri) {
		// The URI must contain a '/'; with none, firstSlash is -1 and substring throws
		// StringIndexOutOfBoundsException.
		int firstSlash = uri.indexOf('/');
		String additionalTypeInfo = uri.substring(0, firstSlash);
		int dollarPos = uri.indexOf("$", firstSlash + 1);
		String modulesRoot = "unknown";
		int uriStart = firstSlash;
		// A '$' after the first '/' means the text between the first '/' and that '$' is the
		// modules root, and the path starts after that '$'. With no '$' the root stays "unknown"
		// and the path starts right after the first '/'. For "fs/null$dir/a.xqy$0" this gives
		// type "fs", root "null", path "dir/a.xqy" and relative URI "0".
		if (dollarPos != -1) {
			modulesRoot = uri.substring(firstSlash + 1, dollarPos);
			uriStart = dollarPos;
		}
		String urlRawPath = uri.substring(uriStart + 1);
		int dollarPos2 = urlRawPath.indexOf("$");
		String secondParam = "";
		if (dollarPos2 != -1) {
			// The part after the last '$' is the relative URI
			secondParam = urlRawPath.substring(dollarPos2 + "$".length());
			urlRawPath = urlRawPath.substring(0, dollarPos2);
		}

		// The parameter order is fixed and read by index elsewhere: 0 is the database id ("fs"
		// stands for the file system), 1 is the relative URI and 2 is the modules root.
		NXDLocator toReturn = new NXDLocator(urlRawPath);
		List params = new ArrayList(1);			
		// Add the database identifier
		params.add(additionalTypeInfo);
		// Add the second param for resolving a resource URI
		params.add(secondParam);
		// This is the root
		params.add(modulesRoot);
		toReturn.parameters = params;
		return toReturn;
	}

	/**
	 * Create resource URL. DB id and root are added at the beginning.
	 * 
	 * @param type Reource type (info used by sessions).
	 * 
	 * @param docResourceId The dp location.
	 * @param locationScapedPath Scaped path.
	 * @param rootDBLocation Root location.
	 * @return The URL as an external form
	 */
	@Override
	public String createResourceURL(String type, String docResourceId, String locationScapedPath, String rootDBLocation) {
		String secondParam = "";
		// A root of "/" adds no trailing "$root" part, so the locator gets an empty relative URI.
		if (!"/".equals(rootDBLocation)) {
			secondParam = "$" + rootDBLocation;
		}
		
		if (docResourceId == null || docResourceId.length() == 0) {
			docResourceId = "unknown";
		}
		URL javaUrl = createResourceURL(createNXDLocator(type + "/" + docResourceId + "$" + locationScapedPath + secondParam));
		
		return javaUrl != null ? javaUrl.toExternalForm() : null;
	}
	
	/**
	 * Get the base WebDAV URL.
	 * 
	 * @return The base WebDAV URL.
	 */
	protected String getWebdavBaseUrl() {
		return getSessionInfo().getWebdavUrl();
	}

	public BuiltInFunctionProvider getBuiltInFunctionProvider() {
		if (functionProvider == null) {
			functionProvider = new MarkLogicFunctionProvider(getServerVersion());
		}
		return functionProvider;
	}
	
  /**
   * Evaluate some xquery and get the result as a result set.
   */
  public NXDResultSet evaluateXQueryAsResultSet(String query, String baseURI, HashMap params,
      InputStream inputXML, String systemId, boolean useOldXPath, StaticResolver evaallStaticResolver)
  throws TransformerException {
		XccQueryEvaluator qe = createQueryEvaluator();
    // Set the expression to evaluate
    try {
			return qe.evaluateToResultSet(query, buildModuleURI(baseURI), params, useOldXPath);
		} catch (RequestException e) {
			throw wrapPositionedError(toPositionedInfo(e, baseURI));
		}
  }
  
	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.AbstractNXDSession#evaluateInDebuggingContext(java.lang.String)
	 */
	public NXDResultSet evaluateInDebuggingContext(String query) {
		// Not supported yet
		return null;
	}
  
	/**
	 * Check if the validation is supported on the given version.
	 * 
	 * @param serverVersion The server version.
	 * 
	 * @return Has validation support.
	 */
	public static boolean isValidationSupported(String serverVersion) {
		// Static-check validation needs server major version 5 or later.
		return parseMajorVersion(serverVersion) >= 5;
	}

	/**
	 * Parse the server version, to get the major number.
	 * 
	 * @param version The string version.
	 * 
	 * @return The major version number or 0 if there was a parse error.
	 */
	private static int parseMajorVersion(String version) {
		int versionNum = 0;
		// Only the text before the first '.' is parsed, so "9.0-1" gives 9. A version with no '.'
		// gives 0, and a null version throws.
		int index = version.indexOf('.');
		if (index != -1) {
			// Convert to int
			try {
				versionNum = NumberParserUtil.parseInt(version.substring(0, index));
			} catch (ro.dalvetec.basic.util.NumberFormatException e) {
				LOGGER.warn(e.getMessage(), e);
			}
		}
		return versionNum;
	}

	/**
	 * Get the child nodes: the databases node and the WebDAV connector.
	 */
  public List getInternalList(boolean editor) throws DBException, DBNodeException {
    // The list order is relied on: index 0 is the databases node, which getDBObject reads, and
    // index 1 is the WebDAV connector.
    List listToReturn = new ArrayList();
    // Create databases node
		DatabasesNode dbsNode = new DatabasesNode(this, this);
  	dbsNode.setSession(this);
    listToReturn.add(dbsNode);
    // The list associated with the WbdavConnector
    createWebdavConnector();
    listToReturn.add(webdavConnector);
    return listToReturn;
  }

	public boolean isConnected() {
		// Always false; no connection is kept open, because each query builds its own evaluator.
		return false;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.AbstractNXDSession#getResource(ro.dalvetec.db.nxd.NXDLocator)
	 */
	public Object getResource(NXDLocator resourceLocator) throws DBException {
		return null;
	}
  
	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.AbstractNXDSession#checkRawConnection(java.lang.Object)
	 */
	public void checkRawConnection(Object rawConnection) throws DBException {
		// Does nothing
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.AbstractNXDSession#resolveRelativeLocation(ro.dalvetec.db.nxd.NXDLocator, java.lang.String)
	 */
	public URL resolveRelativeLocation(NXDLocator parentLocator, String uri) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Parent locator: " + parentLocator);
			LOGGER.debug("Parent absolute URI:  " + parentLocator.getAbsolutePath());
			LOGGER.debug("Parent relative URI:  " + parentLocator.parameters.get(1));
			LOGGER.debug("Modules root:  " + parentLocator.parameters.get(2));
			LOGGER.debug("Import to resolve: " + uri);
		}
	  URL importedURL = null;
	  boolean isFilesystem = false;
	  String absolutePath = uri;
	  
		String dbId = (String) parentLocator.parameters.get(0);
    try {
	    String importedPath = uri;
	    // We need the root of the modules database
	    String root = (String) parentLocator.parameters.get(2);
	    HashMap parameters = new HashMap();
	    String uriDBId = "fs".equals(dbId) ? "0" : dbId;
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Param root: " + root);
				LOGGER.debug("Param databaseId: " + uriDBId);
				LOGGER.debug("Param import: " + importedPath);
				LOGGER.debug("Param main: " + parentLocator.getAbsolutePath());
			}
			
	    parameters.put(new ParamDescriptor("root"), root);
	    parameters.put(new ParamDescriptor("databaseId"), uriDBId);
	    parameters.put(new ParamDescriptor("import"), uri);
	    parameters.put(new ParamDescriptor("main"), parentLocator.getAbsolutePath());
	    // The resolve query returns either one string (a path, or "" when nothing was found) or
	    // two strings when the module was found under the server's default Modules directory. The
	    // second string is the DEFAULT_MODULES_LOCATION marker, which switches the imported
	    // locator to the file system.
	    NXDResultSet rs = evaluateXQueryAsResultSet(RESOLVE_MODULE_QUERY, "file:///fake.xqy", parameters, null, null, false, null);
	    String candidate = rs.next().getStringValue();
	    
	    if (rs.hasNext()) {
		    isFilesystem = DEFAULT_MODULES_LOCATION.equals(rs.next().getStringValue());
	    }
	    if (!"".equals(candidate)) {
	      absolutePath = candidate;
	    }
	    if (LOGGER.isDebugEnabled()) {
	    	LOGGER.debug("Candidate " + candidate);
	    }
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			// Fall back to resolving against the parent's absolute path

      int uriPos = parentLocator.getAbsolutePath().indexOf((String)parentLocator.parameters.get(1));
      if (uriPos != -1) {
      	String absoluteRootPath = parentLocator.getAbsolutePath().substring(0, uriPos);
      	if (!absoluteRootPath.endsWith("/") && !uri.startsWith("/")) {
      		absoluteRootPath += "/";
      	}
      	absolutePath = absoluteRootPath + uri;
      } else {
      	LOGGER.warn("The relative path should be a part of the absolute one");
      }
		}
	  
    NXDLocator importedLocator = new NXDLocator(absolutePath);
    importedLocator.parameters = new ArrayList(2);
    // The imported locator is filled in the same index order as createNXDLocator: database id,
    // relative URI, then root. Modules found in the default location get "fs" and root "/".
    if (isFilesystem) {
    	importedLocator.parameters.add("fs");
    } else {
    	importedLocator.parameters.add(dbId);
    }

    String root = (String) parentLocator.parameters.get(2);
    // The resource relative URI
    String relativeURI = uri;
    if (!relativeURI.startsWith("/")) {
    	// This is not absolute, try to resolve it
    	if (absolutePath.startsWith(root) && absolutePath.endsWith(relativeURI)) {
    		relativeURI = absolutePath.substring(root.length());
	    	// Assumes the resolved path is longer than the root; if they are equal, relativeURI is
	    	// empty and charAt(0) throws.
	    	if (relativeURI.charAt(0) != '/') {
	    		relativeURI = '/' + relativeURI;
	    	}
    	}
    }
    importedLocator.parameters.add(relativeURI);
    if (isFilesystem) {
    	importedLocator.parameters.add("/");
    } else {
    	importedLocator.parameters.add(root);
    }
    importedURL = createResourceURL(importedLocator);

	  if (LOGGER.isDebugEnabled()) {
	  	LOGGER.debug("Create URL: " + importedURL);
	  }
	  
    return importedURL;
	}
	
	/**
	 * Find the database object for the given locator.
	 */
	public DBObject getDBObject(NXDLocator nxdLocator) throws DBException, DBNodeException {
		DBObject toReturn = null;
		// Get the id of the db
		String dbId = (String) nxdLocator.parameters.get(0);
		if ("fs".equals(dbId)) {
			dbId = "0";
		}
		
		// Get the modules root
		String modulesRoot = (String) nxdLocator.parameters.get(2);
				
		// The node tree is rebuilt here, which also recreates the WebDAV connector. The search
		// walks database nodes, then modules nodes that are not TASK nodes, and matches on
		// database id and modules root.
		DatabasesNode dbsNode = (DatabasesNode) getInternalList(false).get(0);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Look for db " + dbId + " root " + modulesRoot);
		}
		for (Iterator it = dbsNode.getInternalList(false).iterator(); it.hasNext();) {
			DatabaseNode databaseNode = (DatabaseNode) it.next();
			for (Iterator it2 = databaseNode.getInternalList(false).iterator(); it2.hasNext();) {
				ModulesNode modulesNode = (ModulesNode) it2.next();
				if (modulesNode.getType() != ModulesNode.Type.TASK) {
					XmlResourcesNode xmlResourcesNode = (XmlResourcesNode) modulesNode.getInternalList(false).get(0);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Modules for db " + xmlResourcesNode.getDatabaseId() + " root " + xmlResourcesNode.getModulesRoot());
					}
					if (Equaler.verifyEquals(xmlResourcesNode.getDatabaseId(), dbId) && Equaler.verifyEquals(xmlResourcesNode.getModulesRoot(), modulesRoot)) {
						// Found the right option
						toReturn = xmlResourcesNode.findResource(nxdLocator.getAbsolutePath());
						// Stops only the inner loop; later databases are still scanned and can
						// overwrite a match.
						break;
					}
				}
			}
		}
		return toReturn;
	}
	
  @Override
  public DBAction getAction(Class actionClass) {
		DBAction toReturn  = null;
		if (NXDAction.class.equals(actionClass)) {
			toReturn = new NXDActionHandler();
		} else {
			toReturn = super.getAction(actionClass);
		}
		return toReturn;
	}
  
  /**
   * @see ro.dalvetec.xml.transformer.session.TransformerSession#validationSupported()
   */
	public boolean validationSupported() {
    if (validationEnabled == null) {
    	// Cached after the first call; getServerVersion may already have set it.
    	validationEnabled = isValidationSupported(getServerVersion());
    }
    return validationEnabled;
	}

	/**
	 * Get the server version.
	 * 
	 * @return The version.
	 */
	private String getServerVersion() {
		// The client XCC version is used as a fallback when xdmp:version() cannot be queried. It
		// is cached either way, so the server is asked only once.
		if (serverVersion == null) {
			serverVersion = Version.getVersionString();
			try {
				serverVersion = evaluateXQuery("xdmp:version()", null);
				validationEnabled = isValidationSupported(serverVersion);
			} catch (TransformerException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.getMessage(), e);
				}
			}
		}
		return serverVersion;
	}

	private static class ModuleLocation {
		private int line;
		private String uri;

		public ModuleLocation(int line, String uri) {
			this.line = line;
			this.uri = uri;
		}
	}
	
  @Override
  public void setDBDialogsProvider(DBDialogsProvider dbDialogsProvider) {
  	super.setDBDialogsProvider(dbDialogsProvider);
  	if (webdavConnector != null) {
  		webdavConnector.setDBDialogsProvider(dbDialogsProvider);
  	}
  }
  
  /**
   * Get the names of the databases available on the server.
   */
  public static String[] getDatabases(DBConnectionInfo connectionInfo) throws DBException {
		// Works on a clone without an initial database, so the query runs against the server
		// default and the caller's settings are left unchanged.
		DBConnectionInfo dbConnectionInfo = (DBConnectionInfo)connectionInfo.clone();
		dbConnectionInfo.setInitialDatabase(null);
		if (dbConnectionInfo.getHost() != null && dbConnectionInfo.getHost().length() != 0) {
			if (dbConnectionInfo.getPort() != null && dbConnectionInfo.getPort().length() != 0) {
				if (dbConnectionInfo.getUsername() == null || dbConnectionInfo.getUsername().length() == 0) {
					throw new DBException("The user name must be specified before detecting the available databases.", "configure-marklogic-connection");
				}
			} else {
				throw new DBException("The port must be specified before detecting the available databases.", "configure-marklogic-connection");
			}
		} else {
			throw new DBException("The host must be specified before detecting the available databases.", "configure-marklogic-connection");
		}
		// Connect to the DB
	  String[] dbs = null;
  	try {
    	XccQueryEvaluator queryEvaluator = createQueryEvaluatorFor(dbConnectionInfo);
    	StringBuilder query = new StringBuilder();
    	// The default database comes first, then all the others, each listed once.
    	query.append( "let $defaultDB := xdmp:database()\n").
    	append( "return (xdmp:database-name($defaultDB), \n").
    	append( "for $dbId in xdmp:databases()\n").
    	append( "where $dbId != $defaultDB\n").
    	append( "return xdmp:database-name($dbId)\n").
    	append( ")");
    	XccResult resultSequence = (XccResult) queryEvaluator.evaluate(query.toString(), null);
    	XccResult[] items = (XccResult[]) resultSequence.toArray();
    	dbs = new String[items.length];
    	for (int i = 0; i < items.length; i++) {
    		dbs[i] = items[i].asString();
      }
    	
  	} catch (Exception e) {
  		throw new DBException(e.getMessage(), e);
  	}
		return dbs;
	}
  
	/**
	 * Output stream used to save the resource using a two phases technique.
	 */
	private class ResourceOutputStream extends BreakableOutputStream {
		
		/**
		 * Has locator information for working on a resource.
		 */
		private NXDLocator locator;

		/**
		 * Constructor.
		 * 
		 * @param locator Has locator information for working.
		 */
		public ResourceOutputStream(NXDLocator locator) {
			// The content is buffered in memory until close
			super(new SharedByteArrayOutputStream());
			this.locator = locator;
		}
		
		/**
		 * @see java.io.OutputStream#close()
		 */
		@Override
		public void close() throws IOException {
			// Push the content to MarkLogic
			HashMap parameters = new HashMap(3);
			String dbId = (String) locator.parameters.get(0);
			// The save query treats id 0 as the file system and calls xdmp:save; any other id
			// inserts into that database through eval-in.
			parameters.put(new ParamDescriptor("dbId"), "fs".equals(dbId) ? "0" : dbId);
			parameters.put(new ParamDescriptor("uri"), locator.getAbsolutePath());

			// Save the document into db
			ByteArrayInputStream fileInputStream = ((SharedByteArrayOutputStream)out).getInputStream();

			// The content type taken from the file name chooses the charset used to decode the
			// buffered bytes, because the save query takes the content as a string.
			String currentURI = EditorFileUtil.getContentType(locator.getAbsolutePath());
	    String javaEncoding = EncodingDetector.getInstance().getJavaEncodingFromContentType(currentURI);
			Reader reader = EncodingDetector.getInstance().createReader(
					fileInputStream, "MarkLogic Save Operation",
					null, javaEncoding, new ArrayList());

			// Convert to string
			String content = IOUtil.read(reader).toString();
			parameters.put(new ParamDescriptor("content"), content);
			// XML files are parsed with format-xml. Anything else is saved as text.
			String format = "format-text";
			if (EditorFileUtil.isXMLFile(locator.getAbsolutePath())) {
				format = "format-xml";
			}
			parameters.put(new ParamDescriptor("format"), format);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("DB " + ("fs".equals(dbId) ? "0" : dbId));
				LOGGER.debug("URI " + locator.getAbsolutePath());
				LOGGER.debug("Content " + content);
				LOGGER.debug("Format " + format);
				LOGGER.debug(SAVE_DOCUMENT_QUERY);
			}

			try {
				evaluateXQuery(SAVE_DOCUMENT_QUERY, null, parameters);
			} catch (TransformerException e) {
				throw new IOException("Save operation failed because of: " + e.getMessage(), e);
			}
		}
	}

}
