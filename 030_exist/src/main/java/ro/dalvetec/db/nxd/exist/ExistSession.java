package ro.dalvetec.db.nxd.exist;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.exist.util.MimeTable;
import org.exist.util.MimeType;
import org.exist.xmldb.AbstractRemoteResource;
import org.exist.xmldb.RemoteXPathQueryService;
import org.exist.xmldb.UserManagementService;
import org.exist.xquery.XPathException;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.CompiledExpression;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.NativeXmlSession;
import ro.dalvetec.db.nxd.ResourceRequest;
import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.db.nxd.result.SequenceResult;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;
import ro.dalvetec.db.nxd.DatabaseUrls;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.options.Options;
import org.exist.debugger.model.Location;
import ro.dalvetec.debugger.evaluation.DebuggerEvaluationException;
import ro.dalvetec.debugger.context.DebuggerContext;
import java.io.FilterOutputStream;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.NumberFormatException;
import ro.dalvetec.net.protocol.http.ConnectionContext;
import ro.dalvetec.net.protocol.http.RequestType;
import ro.dalvetec.xml.transformer.DatabaseQueryEvaluator;
import ro.dalvetec.xml.transformer.ErrorLocator;
import ro.dalvetec.xml.transformer.MessageErrorListener;

/**
 * Session connected to an eXist database.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class ExistSession extends NativeXmlSession implements DatabaseQueryEvaluator, XQueryDebugging {
	public static final String VERSION_2_0 = "2.0";
	public static final String VERSION_1_5 = "1.5";
	public static final String VERSION_1_4 = "1.4";
	/**
	 * The server URL.
	 */
	private String serverUrl;
	
	/**
	 * Driver name
	 */
	private static final String DRIVER_CLASS_NAME = "org.exist.xmldb.DatabaseImpl";
	
	/** Logger */
	private static Logger logger = Logger.getLogger(ExistSession.class.getName());
	
	private MimeTable mimeTable;
	
	/**
	 * Debugger. Only for XQuery
	 */
	private ExistQueryDebugger debugger = null;

	/**
	 * Constructs an exist session.
	 * @param connectInfo The info.
	 * @param conn The current connection
	 * @throws SchemaException
	 */
	public ExistSession(DBConnectionInfo connectInfo, ConnectionSettings conn) throws SchemaException {
		super(connectInfo, conn);
		this.mimeTable = MimeTable.getInstance();
    }

  /**
   * Get the resource object specified by nxdl.
	 *
   * @param nxdl Resource locator.
   * @return Resource object.
   * @throws SchemaException
   */
  public Object getResource(ResourceRequest nxdl)
      throws SchemaException {
    try {
      Collection root = null;
      // Establish connection to database
      if (getSessionInfo().getUsername() != null) {
        root = DatabaseManager.getCollection(
            serverUrl + "/db", getSessionInfo().getUsername(),
            getSessionInfo().getPassword());
      }
      else {
        root = DatabaseManager.getCollection(serverUrl + "/db");
      }
      // Index 0 of the locator path is skipped: the walk already starts at the "/db" root, so
      // segments from index 1 are taken as child collections under it.
      for (int i = 1; i < nxdl.segments.size(); i++) {
        String path = (String) nxdl.segments.get(i);
        root = root.getChildCollection(path);
        if (root == null) {
          if (logger.isDebugEnabled()) {
            logger.debug("Couldn't find root for " + path);
          }
          // A missing intermediate collection yields null rather than an exception, so callers
          // must treat null as "not found".
          return null;
        }
      }
      String resId = nxdl.resourceName;
      Resource resource = root.getResource(resId);
      return resource;
    }
    catch (XMLDBException xmlEx) {
      if (logger.isDebugEnabled()) {
        logger.debug(xmlEx, xmlEx);
      }
      throw new SchemaException(xmlEx, this);
    }
  }

  /**
   * Sets the session information
   * @param connectInfo The connection information.
   */
  public void setSessionInfo(DBConnectionInfo connectInfo) {
  	super.setSessionInfo(connectInfo);
    // Apply default server URL
    serverUrl = connectInfo.getURL();
    try {
    	initDatabaseDriver(connectInfo.isAdditionalCheck());
    } catch (SchemaException e) {
    	// Should present this error to user
    	presentMessage(new DbErrorHandler(e, null));
    }
  }
  /**
   * Init the EXIST driver.
   *
   * @throws SchemaException
   */
  private static void initDatabaseDriver(boolean sslEnable) throws SchemaException {
    try {
      // Load EXIST driver
      Database database = (Database) Class.forName(DRIVER_CLASS_NAME).newInstance();
      database.setProperty("create-database", "true");
      database.setProperty("ssl-enable", sslEnable ? "true" : "false");
      DatabaseManager.registerDatabase(database);
      // Exist driver init end
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
    catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      throw new SchemaException("Failed to initialize database driver: " + ex.getMessage(), "configure-exist-datasource");
    }
  }

  /**
   * Get the root list of the session, containing the initial collection.
   *
   * @param includeXMLSchemas Not used.
   * @return The resource list or null if the collection is not available.
   * @throws CoreException
   * @throws SchemaException
   */
  public List getInternalList(boolean includeXMLSchemas) throws CoreException, SchemaException {
    // Return the resources
    List resources = new Vector();
    try {
    	// Create the collections
      Collection collection = connectCollection();
      if (collection == null) {
        return null;
      }
      XmlDbCollectionNode resourceList = new XmlDbCollectionNode(collection, this);
      resourceList.setParent(this);
      resources.add(resourceList);
    }
    catch (XMLDBException ex) {
    	String msg = ex.getMessage();
    	if (ex.getCause() != null) {
    		msg = ex.getCause().getMessage();
    	}
      if (msg == null || msg.length() == 0) {
      	msg = "Problem encountered while trying to load collection in Exist driver:" + ex.getClass();
      }
      throw new SchemaException(msg);
    }
    return resources;
  }

  /**
   * Make sure the connection with the db didn't break.
   * @param rawConnection The raw connection that needs checking.
   * @throws SchemaException
   *           The connection is broken. Propagate exception and renew connection
   */
  public void checkRawConnection(Object rawConnection) throws SchemaException {
  }

  /**
   * @return <code>true</code> if the connection is opened
   * in this session.
   */
  public boolean isConnected(){
    return false;
  }

  @Override
  public String getXPathExpression() {
    return null;
  }

  /**
   * Streams the content of the given file.
   * @param nxdl The locator of the file.
   * @return The requested input stream.
   * @throws IOException getting the document could not be read.
   */
  public InputStream getInputStream(ResourceRequest nxdl) throws IOException {
    try {
      Resource resource = (Resource) getResource(nxdl);
      if (resource != null) {
      	// Temporary set the "expand-xincludes" property to no.
      	String oldXIncVal = resource.getParentCollection().getProperty("expand-xincludes");
      	try {
      		resource.getParentCollection().setProperty("expand-xincludes", "no");
        
	        if (resource instanceof AbstractRemoteResource) {
	          // A remote resource is streamed straight away, and the finally block still restores
	          // the property.
	          return ((AbstractRemoteResource) resource).getStreamContent();
	        }
	        InputStream result = null;
	        if (resource.getResourceType().equals("XMLResource")) {
	          String content = (String) resource.getContent();
	          // XML resources hold their content as a String, so it is encoded as UTF-8 to match
	          // how close() in ResourceOutputStream decodes it on write.
	          result = new ByteArrayInputStream(content.getBytes("UTF-8"));
	        }
	        else {
	          byte[] content = (byte[]) resource.getContent();
	          result = new ByteArrayInputStream(content);
	        }
	        return result;
      	} finally {
      		if (oldXIncVal == null) {
      			oldXIncVal = "yes";
      		}
      		// Set back to old value
      		resource.getParentCollection().setProperty("expand-xincludes", oldXIncVal);
      	}
      }
    }
    catch (SchemaException ex) {
    	throw new IOException(ex.getMessage());
    }
    catch (XMLDBException e) {
      throw new IOException(e.getMessage());
    }
    // This is reached only when getResource returned null.
    throw new IOException("Resource not found :" + nxdl.toString());
  }

  public void unlockResource(ResourceRequest nxdl) throws IOException {
    try {
      Resource resource = (Resource) getResource(nxdl);
      if (resource != null) {
        UserManagementService service = (UserManagementService) resource.getParentCollection().getService("UserManagementService", "1.0");
        String lockStatus = service.hasUserLock(resource);
        // The unlock is attempted only when hasUserLock reports a lock.
        if (lockStatus != null) {
          try {
            service.unlockResource(resource);
          }
          catch (XMLDBException e) {
            throw new IOException("Cannot unlock the resource " + e.getMessage());
          }
        }
      }
    }
    catch (SchemaException ex) {
      throw new IOException(ex.getMessage());
    }
    catch (XMLDBException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Streams the content of the given file.
   * @param nxdl The locator of the file.
   * @return The requested output stream.
   * @throws IOException getting the document could not be read.
   */
  public OutputStream getOutputStream(ResourceRequest nxdl) throws IOException {
    return new ResourceOutputStream(nxdl);
  }

  /**
   * Create the NXDL for the specified URL/id.
   */
  public ResourceRequest createNXDLocator(String id) {
    id = DatabaseUrls.normalizePath(id);
    ResourceRequest nxdl = new ResourceRequest(id);
    // Without a slash the locator keeps only what its constructor sets. Example: "a/b/c.xml" gives
    // path [a, b] and resource "c.xml". The StringTokenizer drops empty segments, so "//a" yields
    // [a].
    int slashIdx = id.lastIndexOf('/');
    // There is a slash
    if (slashIdx != -1) {
      String collection = id.substring(0, slashIdx);
      List path = new ArrayList();
      StringTokenizer st = new StringTokenizer(collection, "/",
          false);
      while (st.hasMoreTokens()) {
        path.add(st.nextToken());
      }
      nxdl.segments = path;
      nxdl.resourceName = id.substring(slashIdx + 1);
    }
    return nxdl;
  }

  public void closeConnector() {
  	super.closeConnector();
  	if (debugger != null) {
  		// Disconnect the debugger
  		debugger.disconnectDebugger();
  	}
  }
  
  /**
   * Create the URI for the specified NXDL
   */
  public URL createResourceURL(ResourceRequest nxdl) {
    try {
			DBConnectionInfo cworldInfo = getSessionInfo();
			StringBuffer buf = new StringBuffer();
			// Every path segment is followed by '/', so the result is "seg1/seg2/name" with no
			// leading slash.
			for (int i = 0; i < nxdl.segments.size(); i++) {
				buf.append((Object)nxdl.segments.get(i)).append('/');
			}
			buf.append(nxdl.resourceName);
			return DatabaseUrls.createResourceUrl(cworldInfo, buf.toString());
		} catch (MalformedURLException e) {
			presentMessage(new DbErrorHandler(e, null));
			return null;
		}
  }

	/**
	 * @see ro.dalvetec.xml.transformer.e.e#evaluateSQL(java.lang.String, java.lang.String, java.util.HashMap)
	 */
	public Object evaluateSQL(
		String sql,
		String docUrl,
		HashMap variables)
		throws TransformerException {
		return null;
	}

	@SuppressWarnings("serial")
	private TransformerException createTransformerException(DocumentPositionedInfo documentInfo, final Exception ex) {
		TransformerException te = new TransformerException(documentInfo.getMessage());
		ErrorLocator locator = new ErrorLocator(
			documentInfo.getLine(), 
			documentInfo.getColumn(),
			documentInfo.getSystemID());
		te.setLocator(locator);
		if (ex != null) {
			te.initCause(ex);
		}
		return te;
	}
	
	
	/**
	 * Parse the exception message to obtain the line and column number.
	 * 
	 * @param message The message to parse.
	 * @return An array with 2 integers: The first one is the line and the second one is the columns
	 */
	private int[] parsePositionFromMessage(String message) {
		int[] position = new int[2];
		String lineStartMarker = "at line:";
		String colMarker = "column:";
		int index = message.indexOf(lineStartMarker);
		// Usually the message looks like this:
		// Caused by: org.exist.xquery.XPathException: XPST0051: No matching function for name: http://www.w3.org/2005/xpath-functions:aaa#0
		// [at line: 1, column: 1] (To solve: make sure the function is registered, that the correct namespace is used.)
		if (index == -1) {
			// The fallback markers have no colon and cover messages written as "at line 3, column
			// 7".
			lineStartMarker = "at line ";
			colMarker = "column ";
			index = message.indexOf(lineStartMarker);
		}
		if (index != -1) {
			String remaining = message.substring(index + lineStartMarker.length());
			index = remaining.indexOf(colMarker);
			if (index != -1) {
				// Example: for "[at line: 1, column: 1]" the text between the markers is " 1, ",
				// which trims to "1," and then loses the trailing comma.
				String line = remaining.substring(0, index).trim().trim();
				if (line.endsWith(",")) {
					line = line.substring(0, line.length() - 1);
				}
				String col = remaining.substring(index + colMarker.length()).trim().trim();
				// The column text runs to the end of the remaining message, so only a bare number,
				// or a number followed by one ']', parses. Any other trailing text makes the parse
				// fail and leaves 0.
				if (col.endsWith("]")) {
					col = col.substring(0, col.length() - 1);
				}
				try {
					position[0] = NumberParserUtil.parseInt(line);
				} catch (NumberFormatException e) {}
				try {
					position[1] = NumberParserUtil.parseInt(col);
				} catch (NumberFormatException e) {}
			}
		}
		
		return position;
	}
	
	/**
	 * Parse the exception message to obtain the line and column number.
	 * 
	 * @param message The message to parse.
	 * @return An array with 2 integers: The first one is the line and the second one is the columns
	 */
	int[] parsePositionFromInMessage(String message) {
		int[] position = new int[2];
		String lineStartMarker = "in line ";
		String colMarker = ", column ";
		int index = message.indexOf(lineStartMarker);
		// Usually the message looks like this:
		// Caused by: org.exist.xquery.XPathException: error TXQD0007: $param declared on <conf:template name="section"> requires a value : in line 6, column 74: $section
		if (index != -1) {
			String remaining = message.substring(index + lineStartMarker.length());
			index = remaining.indexOf(colMarker);
			// This is the first ':' after "in line ", which ends the column number. Example: "6,
			// column 74: $section" gives line "6" and column "74".
			int restPart = remaining.indexOf(":");
			if (index != -1) {
				String line = remaining.substring(0, index).trim();
				try {
					position[0] = NumberParserUtil.parseInt(line);
				} catch (NumberFormatException e) {}
				try {
					if(restPart > 0) {
						position[1] = NumberParserUtil.parseInt(remaining.substring(index + colMarker.length(), restPart).trim());
					}
				} catch (NumberFormatException e) {}
			}
		}
		
		return position;
	}
	
	
/**
	 * Extract a URL from the source option.
	 * @param exceptionMessage The exception message.
	 * @return The URL of the source or null if it cannot be determined.
	 */
	String extractSourceUrl(String exceptionMessage) {
		String url = null;
		if (exceptionMessage != null) {
			int index = exceptionMessage.indexOf("source: /db/");
			if (index != -1) {
				int end = exceptionMessage.indexOf(']', index);
				if (end != -1) {
					// The offset 8 is the length of "source: ", so the extracted path starts at
					// "/db/" and runs up to, but not including, the closing ']'.
					String ss = exceptionMessage.substring(index + 8, end);
					try {
						url = DatabaseUrls.createResourceUrl(getSessionInfo(), ss).toString();
					} catch (MalformedURLException e) {
						if (logger.isDebugEnabled()) {
							logger.debug("Could not extract source of the error due " + e.getMessage());
						}
					}
				}
			}
		}
		return url;
	}
	
	/**
	 * Create the documents positioned info.
	 * Need to determine the position and file with error from the exception message.
	 * 
	 * @param originalEx The exception.
	 * @param normalizedSystemId The system ID used when the source cannot be determined.
	 * @return The positioned info.
	 */
	DocumentPositionedInfo createPositionedInfo(Exception originalEx, String normalizedSystemId) {
		DocumentPositionedInfo documentInfo = new DocumentPositionedInfo(2, originalEx.getMessage());
		// An XPathException is examined directly. For any other exception only its direct cause is
		// examined, one level deep.
		Throwable cause = (originalEx instanceof org.exist.xquery.XPathException
				? originalEx
				: originalEx.getCause()
		);
		if (cause != null) {
			int line = -1;
			int column = -1;
			if (cause instanceof org.exist.xquery.XPathException) {
				org.exist.xquery.XPathException xpEx = (org.exist.xquery.XPathException) cause;
				// Obtain the source as a resource
				String sourceUrl = extractSourceUrl(xpEx.getMessage());
				if (sourceUrl != null) {
					normalizedSystemId = sourceUrl;
				}
				line = xpEx.getLine();
				column = xpEx.getColumn();
			}
			
			// The positions reported by the exception win. The message text is parsed only when
			// either one is missing or not positive.
			if (line <= 0 || column <= 0) {
				// Parse the text of the exception to obtain line and column
				String causeMessage = cause.getMessage() != null ? cause.getMessage() : "";
				int[] position = parsePositionFromMessage(causeMessage);
				// The second message format is tried only when the first found neither a line nor
				// a column.
				if (position[0] <= 0 && position[1] <= 0) {
					position = parsePositionFromInMessage(causeMessage);
				}
				line = position[0];
				column = position[1];
			}
			
			if (line > 0) {
				documentInfo.setLine(line);
			}
			if (column > 0) {
				documentInfo.setColumn(column);
			}
			if (normalizedSystemId != null) {
				documentInfo.setSystemID(normalizedSystemId);
			}
			String message = cause.getMessage();
			if (message != null && message.indexOf("NoSuchMethodException") != -1) {
				message = "Different exist.jar versions on local and remote sides : " + message;
			}
			if(cause instanceof org.exist.xquery.XPathException) {
				org.exist.xquery.XPathException origCause = (org.exist.xquery.XPathException) cause;
				String details = origCause.getDetailMessage();
				// A non-empty detail message from the XPathException replaces the full message,
				// including the version-mismatch prefix added above.
				if(details != null && !details.isEmpty()) {
					message = details;
				}
			}
			if (message != null) {
				documentInfo.setMessage(message);
			}
		}
		return documentInfo;
	}

	/**
	 * Connect to the specified collection.
	 *
	 * @throws XMLDBException
	 */
	Collection connectCollection() throws XMLDBException {
		final String base = getSessionInfo().getURL();
		String rcollection = getSessionInfo().getUsername();
		final String collection = getSessionInfo().getInitialDatabase();
		String password = getSessionInfo().getPassword();

		// The username is required as well as the base URI. An empty password is passed through
		// unchanged.
		if (base == null || "".equals(base)) {
			throw new XMLDBException(0, "eXist database XML:DB base URI not set.");
		}

		if (rcollection == null || "".equals(rcollection)) {
			throw new XMLDBException(0, "eXist database username not set.");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Quering collection " + base + "|" + collection
					+ "|" + rcollection);
		}

		// The initial database is appended directly to the base URI with no separator, so it must
		// begin with '/'.
		Collection col = DatabaseManager.getCollection(base + collection, rcollection,
				password);
		if (logger.isDebugEnabled()) {
			logger.debug("Recognized collection " + col);
		}
		// A null collection is turned into an exception, so callers never receive null from this
		// method.
		if (col == null) {
			throw new XMLDBException(201, "Collection:" + collection
					+ " not found !");
		} else {
			return col;
		}
	}

	/**
	 * Execute the given XQuery expression.
	 * @param queryExpression The expression.
	 * @param systemID The (resolved) system ID to be used as base URL to
	 * resolve LOCAL relative references (import/include in XQuery) from.
	 * @param variables The variables to be declared.
	 * @param selectedElXPathContent Content stored in the database and used as context, or null.
	 * @param selectedElementXPathLocator The name of the stored resource.
	 *    
	 * @return The resource set resulted. 
	 * @throws XMLDBException
	 */
	private ResourceSet executeQuery(String queryExpression, String systemID, HashMap variables, String selectedElXPathContent, String selectedElementXPathLocator) throws XMLDBException {
		Collection col = connectCollection();
		return new XQueryExecutor(col).execute(queryExpression, variables, selectedElementXPathLocator, selectedElXPathContent, systemID);
	}
	
	/**
	 * Configure module load path.
	 * 
	 * @param xPathQueryService Current XQuery service for this session
	 * @param normalizedSystemID The normalized system ID
	 */
	private void configureModuleLoadPath(RemoteXPathQueryService xPathQueryService, String normalizedSystemID) {
	  try {
	    // The "oxygen" prefix marks a document stored in the database. Its collection becomes the
	    // base for relative module imports.
	    if (normalizedSystemID != null && normalizedSystemID.startsWith("oxygen")) {
	      // All relative paths are resolved against the collection where the XML document is
	      String collectionPath = createNXDLocator(NXDURLConnection.parseUrl(new URL(normalizedSystemID)).toString()).getContainerPath();
	      xPathQueryService.setModuleLoadPath("xmldb:exist:///" + collectionPath);
	    } else {
	      // All relative paths are resolved as absolute
	      xPathQueryService.setModuleLoadPath("xmldb:exist:///");
	    }
	  } catch (MalformedURLException e) {
	    logger.warn("File requesting validation has an invalid url " + normalizedSystemID + " ex " + e.getMessage());
	  }
	}

	public boolean validateQuery(String queryExpression, String systemID) throws ErrorListException {
	  try {
	    Collection col = connectCollection();
	    RemoteXPathQueryService xPathQueryService
	        = (RemoteXPathQueryService) col.getService(
	            "XQueryService",
	        		"1.0");
	    // It seems the static check will use the module-load-path property
	    configureModuleLoadPath(xPathQueryService, systemID);
	    xPathQueryService.compileAndCheck(queryExpression);
	    // The load path is reset only on success. After a failure the service keeps the path set
	    // above.
	    xPathQueryService.setModuleLoadPath(null);
	    return true;
	  } catch (XMLDBException e) {
	    MessageErrorListener refMessageHandler = new MessageErrorListener(systemID, "eXist", null);
	    refMessageHandler.addError(2, createTransformerException(createPositionedInfo(e, systemID), e));
	    throw new ErrorListException(refMessageHandler.getErrors());
	  } catch (XPathException e) {
	    MessageErrorListener refMessageHandler = new MessageErrorListener(systemID, "eXist", null);
	    refMessageHandler.addError(2, createTransformerException(createPositionedInfo(e, systemID), e));
	    throw new ErrorListException(refMessageHandler.getErrors());
	  } catch (final Throwable e) {
	    MessageErrorListener refMessageHandler = new MessageErrorListener(systemID, "eXist", null);
	    refMessageHandler.addError(2, new TransformerException(e.getMessage()));
	    throw new ErrorListException(refMessageHandler.getErrors());
	  }
	}


	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#listCollections(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String[] listCollections(String base, String user, String pass) throws TransformerConfigurationException {
		Vector colls = new Vector();
		try {
			Collection col = null;
			if (user != null) {
				col = DatabaseManager.getCollection(base + "/db", user, pass);
			} else {
				col = DatabaseManager.getCollection(base + "/db");
			}
			if (col != null) {
				collectCollectionNames(col, colls);
				return (String[]) colls.toArray(new String[colls.size()]);
			}
		} catch (XMLDBException e) {
			String msg = e.getMessage();
			if (e.getCause() != null) {
				msg = e.getCause().getMessage();
			}
			throw new TransformerConfigurationException(msg);
		}
		// This is reached only when the root collection is null. It reports just "/db".
		return new String[] {"/db"};
	}

	/**
	 * Collect the collection names.
	 * @param col
	 * @param colls
	 * @throws XMLDBException
	 */
	private void collectCollectionNames(Collection col, Vector colls) throws XMLDBException {
		// The name is added before the children, so a parent always precedes its descendants, even
		// when a child is later pruned.
		colls.add(col.getName());
		String[] usedNames = col.listChildCollections();
		for (int i = 0; i < usedNames.length; i++) {
			Collection child = col.getChildCollection(usedNames[i]);
			try {
				// Check each individual collection to skip collections that cannot be 
				// access by the user due to permissions problem
				collectCollectionNames(child, colls);
			} catch (final XMLDBException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("getCollection pruned on " + child + " .Reason " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Get existing collections from the connection.
	 * @param connectInfo The connection information.
	 * @return The sorted collection paths.
	 * @throws SchemaException
	 */
	public static String[] getAllCollections(DBConnectionInfo connectInfo) throws SchemaException {
		if (connectInfo.getURL() != null && connectInfo.getURL().length() != 0) {
			try {
				initDatabaseDriver(connectInfo.isAdditionalCheck());
				return getAllCollectionsSorted(connectInfo, null, false);
			} catch (XMLDBException e) {
				logger.debug(e, e);
				throw new SchemaException(e);
			}
		}
		throw new SchemaException("Please specify an XML DB URI", "configure-exist-connection");
	}

	/**
	 * Get all collections.
	 * @param connInfo The connection information.
	 * @param currCollection The current collection (First element)
	 * @param startFromCurrent <code>true</code> to return only collections from the current collection.
	 * @return All found collection (paths)
	 * @throws XMLDBException
	 */
	static String[] getAllCollectionsSorted(
			DBConnectionInfo connInfo,
			Collection currCollection,
			boolean startFromCurrent) throws XMLDBException {
		Collection col = DatabaseManager.getCollection(
				connInfo.getURL() + "/db",
				connInfo.getUsername(),
				connInfo.getPassword());
		String[] namesArray = (String[])collectCollections(col, currCollection, startFromCurrent, new ArrayList()).toArray(new String[0]);
		// The result is sorted after collection, so its order does not depend on the order the
		// traversal visited collections.
		Arrays.sort(namesArray, alphabeticComparator);
		return namesArray;
	}

	/**
	 * Get the collections.
	 *
	 * @param root    The collection.
	 * @param currCol The current collection (if available;can be null)
	 * @param startFromCurrent <code>true</code> to return the collections starting 
	 * from the currCol parameter.
	 * @param possibleCols  The possible collections.
	 *
	 * @return Collections (as an array).
	 *
	 * @throws XMLDBException Database exception.
	 */
	private static ArrayList collectCollections(
			Collection root,
			Collection currCol,
			boolean startFromCurrent,
			ArrayList possibleCols) throws XMLDBException {

		String collName = root.getName();
		String currCollName = null;
		String currParentCollName = null;
		if (currCol != null) {
			currCollName = currCol.getName();
			Collection currParentColl = currCol.getParentCollection();
			if (currParentColl != null) {
				currParentCollName = currParentColl.getName();
			}
		}

		//Add usual
		if (	(!startFromCurrent && (!collName.equals(currCollName) && !collName.equals(currParentCollName)))
			   || 	(startFromCurrent && (!collName.equals(currCollName)))){
				possibleCols.add(root.getName());
		}

		// Without startFromCurrent, the search does not descend below the current collection.
		if (!collName.equals(currCollName) || startFromCurrent){
			String[] usedNames = root.listChildCollections();
			for (int i = 0; i < usedNames.length; i++) {
			
				Collection child = root.getChildCollection(usedNames[i]);
				try {
					// Skip collections that cannot be accessed by the user due to permission problem
					collectCollections(child, currCol, startFromCurrent, possibleCols);
				} catch (final XMLDBException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("getCollection pruned on " + child + " .Reason " + e.getMessage());
					}
				}
			}
		}
		return possibleCols;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#getContentType(java.lang.String)
	 */
	public MimeType getContentType(final String resId) {
		return mimeTable.getContentTypeFor(resId);
	}
	
	public BuiltInFunctionProvider getBuiltInFunctionProvider() {
		// Created on first use and then reused for the life of the session.
		if (builtInFunctionProvider == null) {
			// Lazy initialize BuiltInFunctionProvider
			builtInFunctionProvider = new ExistFunctionProvider(this);
		}
		return builtInFunctionProvider;
	}

	/**
	 * Evaluate the XQuery expression and return the result in a sequence.
	 *
	 * @param query    The xquery.
	 * @param docUrl The system ID used for error reporting and for resolving modules.
	 * @param variables        The variables to be declared.
	 * @param selectedContent Content stored in the database and used as context, or null.
	 * @param selectedElementLoc The name of the stored resource.
	 * @param serializeResult Not used.
	 * @param resultHandler Not used.
	 * @return The result set.
	 * @throws TransformerException  Evaluation exception.
	 */
	public NXDResultSet evaluateXQueryAsResultSet(
			String query,
			String docUrl,
			HashMap variables,
			String selectedContent,
			String selectedElementLoc, boolean serializeResult,
			final DebuggerContext resultHandler) throws TransformerException {
		try {
			ResourceSet rset = executeQuery(query, docUrl, variables, selectedContent, selectedElementLoc);
			return new XmlDbResultSet(rset);
		} catch (XMLDBException e) {
			throw createTransformerException(createPositionedInfo(e, docUrl), e);
		} catch (final XQueryExecutionException e) {
			throw createTransformerException(createPositionedInfo(e.getOriginalException(), docUrl), e);
		}
	}
	
	/**
	 * To evaluate expression.
	 * @see ro.dalvetec.xml.transformer.e.e#evaluateInDebuggingContext(java.lang.String)
	 */
	public NXDResultSet evaluateInDebuggingContext(String expr) {
		return null;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#run()
	 */
	public void run() throws TransformerException {
		// The debugging calls dereference the debugger directly, so init must run before any of
		// them.
		debugger.run();
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#stepInto()
	 */
	public void stepInto() throws TransformerException {
		debugger.stepInto();
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#stepOver()
	 */
	public void stepOver() throws TransformerException {
		debugger.stepOver();
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#stepOut()
	 */
	public void stepOut() throws TransformerException {
		debugger.stepOut();
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#stop()
	 */
	public void stop() throws TransformerException {
		debugger.stop();
	}
	
	/**
	 * @see ro.dalvetec.xml.transformer.e.e#getText()
	 */
	public String getText() {
		return debugger.getText();
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#disconnectDebugger()
	 */
	public void disconnectDebugger() {
		if (debugger != null) {
			debugger.disconnectDebugger();
		}
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.e.e#getStackFrames()
	 */
	public List<Location> getStackFrames() throws TransformerException {
		return debugger.getStackFrames();
	}
	
	public String evaluate(String path) {
		return debugger.evaluate(path);	
	}

	@Override
	public void runToEnd() throws TransformerException {
		debugger.runToEnd();
	}

	@Override
	public void init(String fileUrl, SequenceResult resultHandler) throws TransformerException {
		try {
			this.debugger = new ExistQueryDebugger(fileUrl, resultHandler);
		} catch (DebuggerEvaluationException e) {
			throw new TransformerException(e.getMessage());
		}
		
	}

	/**
	 * A specialized output stream that stores the resource into the
	 * database on close.
	 */
	private class ResourceOutputStream extends FilterOutputStream {

	  private ResourceRequest nxdl;

	  public ResourceOutputStream(ResourceRequest nxdl) {
	    super(new ByteArrayOutputStream());
	    this.nxdl = nxdl;
	  }

	  public void close() throws IOException {
	    // Write data
	    try {
	      Resource resource = (Resource) getResource(nxdl);
	      if (resource == null) {
	        // Content is written only when the resource still exists at close time. Otherwise the
	        // buffered data is discarded with an IOException.
	        throw new IOException(messages.getString("File") + " " + nxdl.resourceName + " " +
	                              messages.getString("does_no_longer_exist"));
	      }

	      ByteArrayOutputStream baos = (ByteArrayOutputStream) out;
	      if (resource.getResourceType().equals("XMLResource")) {
	        // XML resources take a String decoded as UTF-8. Other resources take the raw bytes.
	        resource.setContent(baos.toString("UTF-8"));
	      }
	      else {
	        resource.setContent(baos.toByteArray());
	      }
	      Collection col =  resource.getParentCollection();
	      col.storeResource(resource);
	    }
	    catch (Throwable t) {
	      if (logger.isDebugEnabled()) {
	        logger.debug(t, t);
	      }
	      throw new IOException(t.getMessage());
	    }
	    finally {
	      // Close stream
	      super.close();
	    }
	  }
	}

  /**
   * Implements the xml:db API XPath functionality.
   */
  private class XQueryExecutor {

    /** The XPath service. */
    private RemoteXPathQueryService service = null;

    /**
     * Create an XQuery executor on the specified collection.
     * @param col
     * @throws XMLDBException
     */
    public XQueryExecutor(Collection col) throws XMLDBException {
    	service = (RemoteXPathQueryService) col.getService(
                "XPathQueryService",
          		"1.0");
    }

    /**
     * Declare the specified paramaters.
     *
     * @param variables The variables to be declared.
     * @throws XMLDBException Couldn't declare variables.
     */
    private void declareParameters(HashMap variables)
        throws XMLDBException {
      if (variables != null) {
        
        for (Iterator iter = variables.keySet().iterator(); iter.hasNext();) {
          ParamDescriptor param = (ParamDescriptor) iter.next();
          Object val = variables.get(param);
          String paramName = param.getLocalName();
          // The namespace is registered even without a prefix, but only a prefixed parameter is
          // declared by its qualified name.
          if (param.getNamespace() != null) {
        	service.setNamespace(param.getPrefix(), param.getNamespace());
        	if (param.getPrefix() != null) {
        		paramName = param.getPrefix() + ":" + param.getLocalName();
        	}
          }
          service.declareVariable(paramName, val);
        }
      }
    }

    /**
     * Set the indent serialisation property.
     * @throws XMLDBException
     */
    private void setIndentOption() throws XMLDBException {
      String strOption;
      if(Options.getInstance().getBooleanProperty("xquery.format.transformer.output")){
          strOption = "yes";
      }else{
          strOption = "no";
      }
      service.setProperty("indent", strOption);
    }

    /**
     * Store content if passed as parameters.
     * @param content The content to store.
     * @param resourceName The resource name, or null to generate one.
     * @return The stored resource.
     * @throws XMLDBException
     */
    private XMLResource storeContent(String content, String resourceName) throws XMLDBException {
		Collection col = connectCollection();
		if (resourceName == null) {
			// With no name given, the database generates an id, so each call stores a new
			// resource.
			resourceName = col.createId();
		}
		XMLResource xmlRes = (XMLResource) col.createResource(resourceName, "XMLResource");
		xmlRes.setContent(content);
		col.storeResource(xmlRes);
		return xmlRes;
    }
    
    /**
     * Execute the string query.
     *
     * @param queryExpression The query statement
     * @param variables The variables to be declared.
     * @param selectedElementXPathLocator The name of the stored context resource.
     * @param selectedElXPathContent Content stored and used as context, or null.
     * @param docUrl The system ID used to resolve modules.
     * @return Resource set.
     * @throws XMLDBException Database exception.
     */
    public ResourceSet execute(String queryExpression, HashMap variables, String selectedElementXPathLocator, String selectedElXPathContent, String docUrl) throws XMLDBException {
      try {
      	// The call with null in the finally block undoes this setting, so it does not outlive the
      	// query.
      	ConnectionContext.getInstance().setRequestType(RequestType.DATABASE);
        declareParameters(variables);
        
        setIndentOption();
        
        configureModuleLoadPath(service, docUrl);
        
        // Compile query
        CompiledExpression expr = service.compile(queryExpression);

        // Execute query
        ResourceSet result;
        // When context content is given, it is stored first and the query runs against that stored
        // resource.
        if (selectedElXPathContent != null) {
        	XMLResource xmlRes = storeContent(selectedElXPathContent, selectedElementXPathLocator);
            result = service.execute(xmlRes, expr);
        } else {
            result = service.execute(expr);
        }
        return result;
      }
      finally {
      	// The module load path is cleared even when compilation or execution fails, so the next
      	// query does not inherit it.
      	service.setModuleLoadPath(null);
        ConnectionContext.getInstance().setRequestType(null);
      }
    }
    
  }

	/**
	* Check if the version of eXist is 1.5 or higher
	* 
	*/
	public boolean isVersion1_5OrNewer() {
		try {
			String version = evaluateToString("system:get-version()");

			// The check compares strings, not numbers. "1.5.x" matches through startsWith, and
			// anything sorting at or after "2.0" is accepted. Example: "1.4.2" is rejected, while
			// "3.0" compares greater than "2.0".
			if (version.startsWith(VERSION_1_5) || (version.compareTo(VERSION_2_0) >= 0)) {
				return true;
			}
		} catch (TransformerException e) {
			logger.error("Could not detect the version of eXist server " +
					e.getMessage());
		}
		return false;
	}

	/**
	* Evaluate the query and construct the result as a string.
	* 
	* @param queryString
	*          The query to be evaluated.
	* @exception TransformerException
	*              Evaluation exception.
	*/
	protected String evaluateToString(String queryString) throws TransformerException {
		StreamResult resultWr = new StreamResult();
		java.io.StringWriter stringWr = new java.io.StringWriter();
		resultWr.setWriter(stringWr);
		XmlDbResultSet resultSeq = (XmlDbResultSet)
				evaluateXQueryAsResultSet(queryString, "liteXQuery", null,
						(String) null, null, false, null);
		resultSeq.setSeparateItems(false);
		resultSeq.writeTo(resultWr);
		String stringResult = stringWr.toString();
		return stringResult;
	}

}
