/*
 * Runs and compiles XQuery through an XQJ data source as a native XML database session.
 * initializeDataSource must run first: it loads the driver class into the dataSource field.
 * createConnection then copies the session properties onto that data source and opens an
 * autocommit connection. evaluateXQueryAsResultSet and validateQuery each open a new connection,
 * prepare the expression and, on failure, turn the XQException into a TransformerException or a
 * one-entry ErrorListException. The line, column and module come from an XQQueryException or are
 * parsed out of the message text. Query parameters are bound as strings only when the query
 * declares a matching external variable.
 */
package ro.dalvetec.db.nxd.xqj;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.transform.TransformerException;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQDataSource;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQQueryException;
import javax.xml.xquery.XQResultSequence;
import javax.xml.xquery.XQStaticContext;

import org.apache.log4j.Logger;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.nxd.NativeXmlSession;
import ro.dalvetec.db.nxd.ResourceRequest;
import ro.dalvetec.db.nxd.DataSourceInitializer;
import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;
import ro.dalvetec.db.DBQueryException;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.debugger.context.DebuggerContext;
import ro.dalvetec.debugger.evaluation.DebuggerEvaluationException;
import ro.dalvetec.util.ClassLoaderService;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.net.protocol.http.ConnectionContext;
import ro.dalvetec.net.protocol.http.RequestType;
import ro.dalvetec.xml.transformer.DatabaseQueryEvaluator;
import ro.dalvetec.xml.transformer.ErrorLocator;

/**
 * The only state kept between calls is the data source; no connection is held by the session, so
 * every evaluation or validation opens and closes its own.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class XQJSession extends NativeXmlSession implements DatabaseQueryEvaluator, DataSourceInitializer {

	/**
	 * Logger for logging.
	 */
	private static Logger logger = Logger.getLogger(XQJSession.class);
	
	/**
	 * XQJ data source.
	 */
	private XQDataSource dataSource = null;
	
	/**
	 * Constructor.
	 * 
	 * @param sessionInfo Session info
	 * @param dbProps Driver properties
	 */
	public XQJSession(DBConnectionInfo sessionInfo, ConnectionSettings dbProps) {
		super(sessionInfo, dbProps);
	}
	
	@Override
	public URL createResourceURL(ResourceRequest resource) {
		return null;
	}

	@Override
	public Object getResource(ResourceRequest resource) throws SchemaException {
		return null;
	}

	@Override
	public void checkRawConnection(Object connectionObject) throws SchemaException {}

	@Override
	public List getInternalList(boolean selectSchemaOnly) throws SchemaException, CoreException { 
		return new ArrayList();
	}

	@Override
	public NXDResultSet evaluateInDebuggingContext(String expression)
			throws DebuggerEvaluationException {
		return null;
	}

	@Override
	public Object evaluateSQL(String expression, String systemID, HashMap paramsMap)
			throws TransformerException, DBQueryException {
		return null;
	}
	
	/**
	 * Create a TransformerException. Extract, if possible, location information from the XQueryException.
	 * 
	 * @param ex The XQueryException.
	 * @param systemID The system ID
	 * @return The TransformerException.
	 */
	private TransformerException toTransformerException(XQException ex , String systemID) {
		// Location stays null for a plain XQException whose message holds no parsable line and
		// column, so the TransformerException then carries no locator.
		ErrorLocator location = null;
		String msg = ex.getMessage();
		if (ex instanceof XQQueryException) {
			XQQueryException e = (XQQueryException) ex;
			String modURI = e.getModuleURI();
			// The module URI reported by the driver wins, and systemID is only the fallback when
			// the driver gives none.
			if (modURI == null) {
				modURI = systemID;
			}
			location = new ErrorLocator(e.getLineNumber(), e.getColumnNumber(), modURI);
			QName errorCode = e.getErrorCode();
			if (errorCode != null) {
				// With an error code the message becomes the QName text, a space, then the driver
				// message; without one the driver message is kept as is.
				msg = errorCode.toString() + " " + e.getMessage();
			}
		} else {
			ErrorLocation errorLocation = parseErrorLocation(msg);
			if (errorLocation != null) {
				location = new ErrorLocator(errorLocation.line, errorLocation.column, systemID);
			}
		}
		
		// The next chained XQException, if any, becomes the cause of the TransformerException.
		return new TransformerException(msg, location, ex.getNextException());
	}
	
	/**
	 * Create XQJ connection. Apply properties provided in configuration.
	 * 
	 * @throws XQException
	 */
	private XQConnection createConnection() throws XQException {
		// Set properties.
		HashMap props = getSessionInfo().getProperties();
	    // Entries with a null or empty value are skipped, so blank configuration entries leave the
	    // driver's own defaults in place.
	    if (props != null) {
		    for (Iterator names = props.keySet().iterator(); names.hasNext();) {
		      String name = (String)names.next();
		      String value = (String)props.get(name);
		      if (value != null && !"".equals(value)) {
		    	  if (logger.isDebugEnabled()) {
		    		  logger.debug("Setting property " + name);
		    	  }
		    	  // Properties go onto the shared data source, not the connection, and are set
		    	  // again before every getConnection call; dataSource is null until
		    	  // initializeDataSource has run.
		    	  dataSource.setProperty(name, value);
		      }
		    }
	    }
	    XQConnection connection = dataSource.getConnection();
	    
	    /*
	     * Only autocommit sessions are accepted, so autocommit is turned on if needed.
	     */
	    if (logger.isDebugEnabled()) {
	    	logger.debug("XQ connection autocomit flag is: " + connection.getAutoCommit());
	    }
	    // Nothing in this class calls commit, so without autocommit the updates made by a query
	    // would not be committed.
	    if (!connection.getAutoCommit()) {
	    	if (logger.isDebugEnabled()) {
	    		logger.debug("Set autocommit = true. Only autocommit sessions are accepted.");
	    	}
	    	connection.setAutoCommit(true);
	    }
	    if (logger.isDebugEnabled()) {
	    	// getMetaData is only called when debug logging is on, so a driver failure there
	    	// cannot affect normal runs.
	    	logger.debug("Transactions are supported? " + connection.getMetaData().isTransactionSupported());
	    }
	    
	    return connection;
	}
	
	@Override
	public NXDResultSet evaluateXQueryAsResultSet(
			String expression, String schemaFileName, HashMap paramsMap,
			String contextMetaID, String contextSystemID, 
			boolean searchWrapInTransaction, DebuggerContext progressHandler)
			throws TransformerException {
		XQConnection connection = null;
		XQPreparedExpression prepared = null;
		XQResultSequence res = null;
		try {
			connection = createConnection();
			// Context item type is a document with an element, not a generic item().
			XQItemType contextItemType = connection.createDocumentElementType(
					connection.createElementType(null, 1));
			
			XQStaticContext staticContext =  connection.getStaticContext();
			// The schema file name becomes the base URI, so relative URIs in the query resolve
			// against it.
			staticContext.setBaseURI(schemaFileName);
			staticContext.setContextItemStaticType(contextItemType);
			// Changes to the static context take effect only once it is set back on the
			// connection, and this must happen before prepareExpression so the compiled expression
			// sees them.
			connection.setStaticContext(staticContext);
			
			prepared = connection.prepareExpression(expression);
			// Bind context item
			if (contextMetaID != null) {
				// A failure to bind the context document is only logged as a warning, and the
				// query still runs without a context item.
				try {
					prepared.bindDocument(XQConstants.CONTEXT_ITEM, 
							contextMetaID, contextSystemID, null);
				} catch (XQException xqEx) {
					logger.warn("could not bind context item " + xqEx.getMessage());
				}
			}
			// Filter bindings
			List<VariableBinding> filteredBindings = getVariableBindings(prepared, paramsMap);
			// Bind variables.
			for (Iterator<VariableBinding> iter = filteredBindings.iterator(); iter.hasNext();) {
				VariableBinding binding = iter.next();
				// Every value is bound with bindString and a null type, that is as a string with
				// the default type.
				prepared.bindString(binding.name, binding.value, null);
			}
			
			try {
				// The request type is DATABASE only while executeQuery runs; the finally block
				// resets it to null even if the query throws.
				ConnectionContext.getInstance().setRequestType(RequestType.DATABASE);
				res = prepared.executeQuery();
			} finally {
				ConnectionContext.getInstance().setRequestType(null);
			}
			
			// The result set takes the connection and prepared expression and they are not closed
			// here, so it must close them; on an exception before this point they are closed below.
			XQJResultSet resSet = new XQJResultSet(res, connection, prepared);
			// Clearing the locals hands ownership to the result set, so the finally block below
			// does not close the connection or expression that the result still reads from.
			connection = null;
			prepared = null;
			
			return resSet;
		} catch (XQException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex, ex);
			}
			throw toTransformerException(ex, schemaFileName);
		} catch (XQueryExecutionException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex, ex);
			}
			// The XQException wrapped inside the execution exception is unwrapped so that its
			// location and error code are reported.
			throw toTransformerException((XQException)ex.getOriginalException(), schemaFileName);
		} finally {
			// Only what was not handed to a result set is closed; close failures are ignored so
			// they cannot hide the exception already being thrown.
			if (prepared != null) {
				try {
					prepared.close();
				} catch (XQException ex2) {}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (XQException ex) {}
			}
		}
	}
	
	/**
	 * Filter the bindings to retain only variables defined in the query.
	 * 
	 * @param prepared The compiled XQuery.
	 * @param sourceParams The parameters/bindings.
	 * @return The filtered list of parameter and bindings.
	 */
	private List<VariableBinding> getVariableBindings(XQPreparedExpression prepared, HashMap sourceParams) {
		List<VariableBinding> result = new ArrayList<VariableBinding>();
		
		try {
			// Query defined variables.
			QName[] varNames = prepared.getAllExternalVariables();
			// Iterate the bindings and retain only the defined ones.
			for (Iterator iter = sourceParams.keySet().iterator(); iter.hasNext();) {
				// Keys of the parameter map are ParamDescriptor objects and values are Strings.
				ParamDescriptor param = (ParamDescriptor) iter.next();
				for (int i = 0; i < varNames.length; i++) {
					QName varName = varNames[i];
					// An empty namespace URI counts as no namespace. For example, a declared $x
					// with no namespace matches a parameter with local name x and a null
					// namespace, but not one whose namespace is the empty string.
					String varNS = "".equals(varName.getNamespaceURI()) ? null : varName.getNamespaceURI();
					String ns = param.getNamespace();
					if (varName.getLocalPart().equals(param.getLocalName())
							&& ((varNS == null && ns == null)
									|| (varNS != null && varNS.equals(ns)))) {
						// Found defined variable, add to list of bindings.
						VariableBinding binding = new VariableBinding(
								varName,
								(String)sourceParams.get(param));
						result.add(binding);
						// Stop at the first matching declared variable, so each parameter yields
						// at most one binding.
						break;
					}
				}
			}
		} catch (XQException ex) {
			// On an XQException the bindings collected so far are returned; none are returned if
			// the external variables cannot be read, and the query then runs without bound
			// variables.
			if (logger.isDebugEnabled()) {
				logger.debug("Error filtering variables: " + ex.getMessage());
			}
		}
		
		return result;		
	}
	
	/**
	 * Compile the given expression. If it does compile, it is valid.
	 * 
	 * @param expression XQuery expression
	 * @param systemID systemID of the expression
	 */
	@Override
	public boolean validateQuery(String expression, String systemID) throws ErrorListException {
		XQConnection connection = null;
		XQPreparedExpression prepared = null;
		try {
			connection = createConnection();
			// Compiling alone decides validity; the prepared expression is never executed and is
			// closed in the finally block.
			prepared = connection.prepareExpression(expression);
			return true;
		} catch (XQException ex) {
			if (logger.isDebugEnabled()) { 
				logger.debug(ex, ex);
			}
			// Only the first compile error is reported, as a single-entry list.
			List problemsList = new ArrayList(1);
			problemsList.add(toDocumentPositionedInfo(ex, systemID));
			throw new ErrorListException(problemsList);
		} finally {
			if (prepared != null) {
				try {
					prepared.close();
				} catch (XQException ex2) {}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (XQException ex) {}
			}
		}
	}

	/**
	 * Create a DocumentPositionedInfo. Extract, if possible, location information from the XQueryException.
	 * 
	 * @param ex The XQueryException.
	 * @param systemID The system ID
	 * @return The DocumentPositionedInfo.
	 */
	private DocumentPositionedInfo toDocumentPositionedInfo(XQException ex, String systemID) {
		// The problem starts with the raw message; it is replaced at the end by the message, which
		// may carry the error-code prefix.
		DocumentPositionedInfo problem = new DocumentPositionedInfo(
				2, ex.getMessage());
		String msg = ex.getMessage();
		String modURI = systemID;
		if (ex instanceof XQQueryException) {
			XQQueryException e = (XQQueryException) ex;
			// As in toTransformerException, the driver's module URI overrides systemID when
			// present.
			if (e.getModuleURI() != null) {
				modURI = e.getModuleURI();
			}
			problem.setLine(e.getLineNumber());
			problem.setColumn(e.getColumnNumber());
			QName errorCode = e.getErrorCode();
			if (errorCode != null) {
				msg = errorCode.toString() + " " + e.getMessage();
			}
		} else {
			// A plain XQException carries no position fields, so line and column are taken from
			// the message text and otherwise stay at their defaults.
			ErrorLocation errorLocation = parseErrorLocation(msg);
			if (errorLocation != null) {
				problem.setLine(errorLocation.line);
				problem.setColumn(errorLocation.column);
			}
		}
		problem.setSystemID(modURI);
		problem.setMessage(msg);
		
		return problem;
	}
	
	private ErrorLocation parseErrorLocation(String msg) {
		// Try to extract the line and column appended to the error message in the form:
		// msg + " - line " + lineNumber + ", column " + columnNumber + "."
		if (msg != null) {
			try {
				int startLinePattern = msg.indexOf("line ");
				if (startLinePattern == -1) {
					return null;
				}
				int endLinePattern = msg.indexOf(",", startLinePattern + "line ".length());
				if (endLinePattern == -1) {
					return null;
				}
				int startColumnPattern = msg.indexOf(" column ", endLinePattern);
				if (startColumnPattern == -1) {
					return null;
				}
				int endColumnPattern = msg.indexOf(".", startColumnPattern);
				if (endColumnPattern == -1) {
					return null;
				}
				ErrorLocation problem = new ErrorLocation();
				problem.line = NumberParserUtil.parseInt(msg.substring(
						startLinePattern + "line ".length(), 
						endLinePattern));
				problem.column = NumberParserUtil.parseInt(msg.substring(
						startColumnPattern + " column ".length(), 
						endColumnPattern));
				return problem;
			} catch (Throwable t) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Store line / column information.
	 */
	private static class ErrorLocation {
		/**
		 * Both fields start at -1, but parseErrorLocation sets both before it returns an instance.
		 */
		int line = -1;
		int column = -1;
	}

	@Override
	public InputStream getInputStream(ResourceRequest resource) throws IOException {
		return null;
	}

	@Override
	public OutputStream getOutputStream(ResourceRequest resource) throws IOException {
		return null;
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public void initializeDataSource(ClassLoader driverClassLoader, DBSourceDriverInfo driverInfo) throws SchemaException {
		if (driverInfo == null) {
			// A null driverInfo means the driver named in the session can no longer be resolved.
			throw new SchemaException("Driver name " + getSessionInfo().getDriverName() + " does not exist anymore");
		}
		String driverClass = driverInfo.getDriverClassName();
		ClassLoader cl = driverClassLoader;
		if (cl == null) {
			// Without a loader, one is requested from ClassLoaderService for the driver's
			// libraries, with the driver info's own loader as parent.
			logger.warn("Should not come with a null class loader", new Exception());
			cl = ClassLoaderService
					.getInstance().requestClassLoader(
							driverInfo.getClass().getClassLoader(), 
							driverInfo.getDriverLibraries(), 
							0);
		}
		try {
			ClassLoader initialCL = Thread.currentThread().getContextClassLoader();
			try {
				// The driver class is loaded and instantiated with the context class loader set to
				// the driver loader, and the previous loader is restored in finally even when
				// loading fails.
				Thread.currentThread().setContextClassLoader(cl);
				// The class is initialized in cl and must implement XQDataSource; a failed cast,
				// like any other failure, is caught below.
				dataSource = (XQDataSource)(Class.forName(driverClass, true, cl).newInstance());
			} finally {
				Thread.currentThread().setContextClassLoader(initialCL);
			}
		} catch (Throwable ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex, ex);
			}
			// Every Throwable is reported as a SchemaException that carries only the original
			// message.
			throw new SchemaException("Could not initialize XQJ datasource due " + ex.getMessage());
		}
	}

	/**
	 * Store information about a variable binding.
	 */
	private static class VariableBinding {

		/**
		 * The declared variable's QName is kept rather than the parameter's own name, so binding
		 * uses exactly the name the query declares.
		 */
		QName name;
		String value;
		
		public VariableBinding(QName name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	@Override
	public String[] getSupportedProperties() {
		// Returns null until initializeDataSource has set the data source.
		if (dataSource != null) {
			return dataSource.getSupportedPropertyNames();
		}
		return null;
	}
}
