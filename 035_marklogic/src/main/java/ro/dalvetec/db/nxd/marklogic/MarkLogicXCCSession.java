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

import ro.dalvetec.P.Y;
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
 * XCC session implementation for MarkLogic.
 * 
 */
public class MarkLogicXCCSession extends E implements O, ro.dalvetec.db.D.C{

	/**
	 * The logger.
	 */
	private static Logger LOG = Logger.getLogger(MarkLogicXCCSession.class.getName());

	/**
	 * Options.
	 */
	private static m options = m.F();

	/**
	 * Query runner.
	 */
	private XccQueryRunner queryRunner = null;

	/**
	 * Constructor
	 * 
	 * @param sessionInfo The session information.
	 * 
	 * @throws J 
	 */
	public MarkLogicXCCSession(K sessionInfo) throws J {
		this(sessionInfo, null);
	}

	/**
	 * Constructor
	 * 
	 * @param sessionInfo The session information.
	 * @param credential The credential for authentication.
	 * 
	 * @throws J
	 */
	public MarkLogicXCCSession(K sessionInfo, L credential) throws J {
		super(sessionInfo, credential);
	}

	/**
	 * Not implemented.
	 */
	public Object evaluateSQL(String query, String systemId, HashMap variables) throws TransformerException, T{
		return null;
	}

	/**
	 * Execute the XQuery and return the result.
	 * 
	 * @return The string result of the query.
	 * 
	 * @throws TransformerException 
	 */
	public String evaluateXQuery(String query, String systemId, HashMap variables, String infoText, String dictionary) throws TransformerException {
		String result = null;
		// Initialize the query runner
		initializeQueryRunner();
		
		// A fresh runner is built for every call because XccQueryRunner closes its session after
		// one query.
		try {
			result = queryRunner.evaluateToString(query, variables);
		} catch (RequestException e) {
			throw createTransformerException(createErrorInfo(e, systemId));
		}
				
		// Formatting is on unless the option is explicitly turned off.
		if (options.A("xquery.format.transformer.output", true)) {
			// Format the XML results
			if(result != null) {
				result = PrettyPrinter.format(result);
			}
		}
		return result;
	}

	/**
	 * Execute the XQuery and return the result.
	 * 
	 * @return The result
	 * 
	 * @throws TransformerException 
	 */
	public Object evaluateXQuery(String query, String systemId, HashMap variables) throws TransformerException {
		Object result = null;
		// Initialize the query runner
		initializeQueryRunner();

		try {
			result = queryRunner.evaluate(query, variables);
		} catch (RequestException e) {
			throw createTransformerException(e, systemId);
		}
		
		return result;
	}

	/**
	 * Check the query syntax.
	 * 
	 * @param query The query.
	 */
	public boolean validateQuery(String query, String systemId) throws ErrorListException {
		// Not implemented
		return false;
	}

	/**
	 * Get the InputStream of the resource.
	 * 
	 * @param schemaLocator The schemaLocator object to resolve.
	 * 
	 * @see java.io.InputStream
	 * @see P
	 */
	public InputStream getInputStream(P schemaLocator) throws IOException {
		String xDoc = null;
		
		try{
			String targetDb = (String) schemaLocator.A.get(0);
			
			ro.dalvetec.E.A.L resultObj = null;
			String query = null;
			HashMap queryVariables = new HashMap();
			// The concatenation makes the path a string, so a null path becomes the text "null".
			queryVariables.put("resourcePath", "" + schemaLocator.B);
			if("fs".equals(targetDb)){
				query = "declare variable $resourcePath external;\n" +
				"xdmp:document-get(string($resourcePath))";
			}else if("db".equals(targetDb)){
				query = "declare variable $resourcePath external;\n" +
				"xdmp:eval-in('declare variable $resourcePath external; doc($resourcePath)'," +
				" xdmp:modules-database(), (xs:QName(\"resourcePath\"), string($resourcePath)))";
			}else{
				query =  
				"declare variable $resourcePath external;\n" +
				"let $dbmodule :=\n"+
				"  if (xdmp:modules-database() = 0)\n" +
				"  then xdmp:document-get(concat(xdmp:modules-root(), string($resourcePath)))\n"+
				"  else xdmp:eval-in('declare variable $resourcePath external; doc(concat(xdmp:modules-root(), $resourcePath))'," +
				" xdmp:modules-database(), (xs:QName(\"resourcePath\"), string($resourcePath)))\n"+
				"return\n" +
				"    if (count($dbmodule) = 0)\n" +
				"    then xdmp:document-get(concat(\"Modules/\", string($resourcePath)))\n" +
				"    else $dbmodule";
			}
			
			// The first locator entry picks the source. "fs" reads a file through
			// xdmp:document-get, and "db" reads from the modules database. Anything else tries the
			// modules root, using the file system when the modules database id is 0. If that finds
			// nothing, it falls back to a path under "Modules/".
			resultObj = (ro.dalvetec.E.A.L)evaluateXQuery(query, null, queryVariables);
			
			if(	resultObj != null &&
				resultObj.A().A() == 3 &&
				resultObj.E() instanceof ro.dalvetec.E.A.L[])
			{
				ro.dalvetec.E.A.L[] res = (ro.dalvetec.E.A.L[])resultObj.E();
				// An empty result array means the resource does not exist. Any other unexpected
				// result shape leaves xDoc null and is reported below as "can't open".
				if(res != null && res.length > 0){
					if(res[0].A().A() == 4)
					{
						Node n = (Node)res[0].E();
						if (n != null) {
							// Element and document nodes have no node value, so they are serialized.
							xDoc = n.getNodeValue();
							if (xDoc == null) {
								try {
									xDoc = XmlSerializationUtil.serialize(n, true);
								} catch (Exception e) {
									throw new TransformerException(e);
								}
							}
						}
					}
				}
				else{
					throw new IOException(g.A("Cant_find_the_specified_file"));
				}
			}
		} catch (TransformerException e){
			throw new IOException(g.A("Cant_open_the_specified_file") + ": " + e.getMessage());
		}
		
		if(xDoc == null){
			throw new IOException(g.A("Cant_open_the_specified_file"));
		}

		// The content is encoded as UTF-8, independent of the platform default charset.
		return new ByteArrayInputStream(xDoc.getBytes("UTF-8"));
	}

	/**
	 * Initialize the query runner with the session information.
	 * 
     * @throws TransformerConfigurationException Invalid db session parameters.
	 */
	private void initializeQueryRunner() throws TransformerConfigurationException, TransformerException {
		String host = getSessionInfo().ƍ();
		String port = getSessionInfo().ƕ();
		String username = getSessionInfo().ƒ();
		String password = getSessionInfo().Ə();
		
		if (host == null || "".equals(host))
			throw new TransformerConfigurationException("MarkLogic remote host server not set.");
		if (port == null || "".equals(port))
			throw new TransformerConfigurationException("MarkLogic remote host port not set.");
		// The password is not checked and may be empty.
		if (username == null || "".equals(username))
			throw new TransformerConfigurationException("MarkLogic username not set.");
		
		try{
			queryRunner = new XccQueryRunner(host, Integer.parseInt(port), username, password);
		}catch(NumberFormatException ne){
			// A non-numeric port is reported as a configuration error instead of a number parsing
			// error.
			throw new TransformerConfigurationException("MarkLogic remote host port has an invalid value: " + port);
		} catch (RequestException e) {
		    throw createTransformerException(createErrorInfo(e, null));
		}
	}

	/**
	 * Utility method to create Y from a XccException.
	 * 
	 * @param exception The XccException.
	 * @param systemId The system Id of the XQuery being evaluated.
	 * 
	 * @return Y containing the exception information.
	 */
	private static Y createErrorInfo(XccException exception, String systemId){
	  
	  // get the error message.
	  String msg = exception.getMessage();
	  
	  Y exceptionInfo = new Y(2, msg, systemId);
	  
	  // check for query exception.
	  XQueryException queryEx = null;
	  Throwable cause = exception.getCause();
	  // The XQuery error may be the exception itself or its direct cause. Deeper causes are not
	  // searched.
	  if(exception instanceof XQueryException) {
	    queryEx = (XQueryException)exception;
	  } else if(cause instanceof XQueryException){
	    queryEx = (XQueryException)cause;
	  }
	  
	  if(queryEx != null){
	    // The server's formatted message replaces the generic one. Only the innermost stack
	    // frame's line is used.
	    msg = queryEx.getFormatString();
	    exceptionInfo.B(msg);
	    XQueryStackFrame frames[] = queryEx.getStack();
	    if(frames != null && frames.length > 0){
	      exceptionInfo.A(frames[0].getLineNumber());
	    }
	  }
	  
	  return exceptionInfo;
	}
	
	/**
	 * Utility method to generate a TransformerException from a XccException.
	 * 
	 * @param exception The XccException.
	 * @param systemId The system Id of the XQuery being evaluated.
	 * 
	 * @return TransformerException containing the exception information.
	 */
	private static TransformerException createTransformerException(XccException exception, String systemId) {
	  // check for query exception.
	  XQueryException queryEx = null;
	  Throwable cause = exception.getCause();
	  if(exception instanceof XQueryException) {
	    queryEx = (XQueryException)exception;
	  } else if(cause instanceof XQueryException){
	    queryEx = (XQueryException)cause;
	  }
	  
	  ro.dalvetec.xml.transformer.P locator = null;
	  String msg = exception.getMessage();
	  if(queryEx != null){
	    msg = queryEx.getFormatString();
	    
	    // This code marks a request stopped by the debugger, so a prefix tells the user the
	    // debugging session ended.
	    if("DBG-REQUESTRECORD".equals(queryEx.getCode())){
	    	// Debugging was interrupted
	    	msg = "Debugging session has ended prematurely. " + msg;
	    }
	    
	    XQueryStackFrame frames[] = queryEx.getStack();
	    if(frames != null && frames.length > 0 && frames[0] != null){
	      // The column is passed as -1. Only the line number of the first stack frame is
	      // available.
	      locator = new ro.dalvetec.xml.transformer.P(frames[0].getLineNumber(), -1, systemId);
	    }
	  }
	  
	  return new TransformerException(msg, locator);
	}

	/**
	 * Method to create a TransformerException.
	 * 
	 * @param exceptionInfo Y to use for exception information.
	 * 
	 * @return TransformerException containing the exception information.
	 */
	private TransformerException createTransformerException(Y exceptionInfo) {
		TransformerException tEx = new TransformerException(exceptionInfo.D());
		tEx.setLocator(new ro.dalvetec.xml.transformer.P(exceptionInfo.B(), exceptionInfo.M(), exceptionInfo.E()));
		return tEx;
	}

	/**
	 * Create the resource URL.
	 */
	public URL createResourceURL(P schemaLocator) {
	  URL url = null;
	  try {
		  // The URL path has the form "source/path$info". Info is empty when the locator has a
		  // single entry, for example "db/a/b.xq$". createNXDLocator parses this same form back.
		  URL dBUrl = ro.dalvetec.db.P.A(getSessionInfo(), schemaLocator.A.get(0) + "/" + schemaLocator.B + "$" + (schemaLocator.A.size() > 1 ? schemaLocator.A.get(1) : ""));
		  url = new URL(URLUtil.correctDBUrl(dBUrl.toExternalForm()));
	  } catch (MalformedURLException e) {
		  // A malformed URL is logged and null is returned.
		  LOG.error(e,e);
	  }
	  return url;
	}
	
	/**
	 * Create NXD locator.
	 * 
	 * @param path The initial path
     */
    public P createNXDLocator(String path) {
        // The path must contain '/'. The part before the first '/' is the scheme, the rest is the
        // file path.
        int slashIndex = path.indexOf('/');
        String scheme = path.substring(0, slashIndex);
        String filePath = path.substring(slashIndex + 1);
        String infoName = null;
        // Everything after the first '$' is the info name, so "db/a/b.xq$x" gives path "a/b.xq"
        // and info "x".
        int separatorIndex = filePath.indexOf("$");
        if (separatorIndex != -1) {
            infoName = filePath.substring(separatorIndex + "$".length());
            filePath = filePath.substring(0, separatorIndex);
        }
        P schemaLocator = new P(filePath);
        ArrayList scheactualPathme = new ArrayList(1);
        scheactualPathme.add(scheme);
        if (infoName != null) {
            scheactualPathme.add(infoName);
        }
        schemaLocator.A = scheactualPathme;
        return schemaLocator;
    }
	
  /**
   * Create the full resource URL.
   */
  public String createResourceURL(String dbName, String parentPath, String infoName) {
    URL url = createResourceURL(createNXDLocator(dbName + "/" + parentPath + "$" + infoName));
    // Null when the URL could not be built.
    return url != null ? url.toExternalForm() : null;
  }

	/**
	 * Get the session information value.
	 */
	protected String ò() {
		return getSessionInfo().Ɛ();
	}
	
}
