/*
 * Connects the editor to an eXist database through the XML:DB API. It registers the eXist driver
 * when session info is set, opens collections under the server URL plus /db, reads and writes
 * resources addressed by NXDLocator paths, and lists the collection tree. XQuery text is compiled,
 * validated and run through a collection's XQueryService by the inner XQueryRunner, with optional
 * parameters and an optional context document that is stored first. eXist errors become
 * TransformerException or ErrorListException, with a line and column taken from the exception or
 * parsed from its message. setSessionInfo fills serverUrl, which resource access depends on.
 */
package ro.dalvetec.db.exist;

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

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.exist.util.MimeTable;
import org.exist.util.MimeType;
import org.exist.xmldb.UserManagementService;
import org.exist.xmldb.XQueryService;
import org.exist.xquery.XPathException;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.CompiledExpression;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

import ro.dalvetec.data.provider.ResultSetDataProvider;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.PermissionFormatter;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.core.ExistException;
import ro.dalvetec.db.nodes.NodeException;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.DBSession;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.result.ResultException;
import ro.dalvetec.db.nxd.result.ResultIterator;
import ro.dalvetec.db.ui.DialogsProvider;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.options.OptionsStorage;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.xml.transformer.DatabaseQuerySupport;
import ro.dalvetec.xml.transformer.ErrorCollector;
import ro.dalvetec.xml.transformer.SimpleLocator;

/**
 * 
 * Session to an Exist database. Maintains communication between eXML and
 * database.
 * 
 */
public class ExistSession extends DBSession implements DatabaseQuerySupport{
	/**
	 * The server URL
	 * */
	private String serverUrl;
	/**
	 * Database driver
	 * */
	private static final String DRIVER_CLASS_NAME = "org.exist.xmldb.DatabaseImpl";
	
	/**
	 * Logger
	 */
	private static Logger LOG = Logger.getLogger(ExistSession.class.getName());

	  
	  /**
	   * The singleton instance of the MimeTable.
	  */
	  private MimeTable mimeTable = MimeTable.getInstance();
	  
	  /**
	   * Constructor.
	   * @param dbInfo 
	   * @throws NodeException
	   */
	  public ExistSession(DBConnectionInfo dbInfo, DialogsProvider dialogsProvider) throws NodeException{
	    super(dbInfo, dialogsProvider);
	  }
	  
	  public Object getResource(NXDLocator nxdLoc) throws NodeException {
	    try {
	    	Collection collection = null;
	    	if(getSessionInfo().getUsername() != null){
	    	   // Opens the /db root of serverUrl, with credentials only when a username is set.
	    	   collection = DatabaseManager.getCollection(serverUrl + "/db", getSessionInfo().getUsername(), getSessionInfo().getPassword());
	    	}else{
	    		collection = DatabaseManager.getCollection(serverUrl + "/db");
	    	}
	    	
	    	// Starts at index 1 because the first collection name is the /db root already opened.
	    	// Example: path /db/a/b/x.xml gives collections [db, a, b], so a and b are descended
	    	// and x.xml is fetched. A missing intermediate collection returns null instead of
	    	// throwing.
	    	for (int i = 1; i < nxdLoc.collections.size(); i++) {
	    		String rootPath = (String) nxdLoc.collections.get(i);
	    		collection = collection.getChildCollection(rootPath);
	    		if (collection == null) {
	    			if (LOG.isDebugEnabled()) {
	    				LOG.debug("Couldn't find root for " + rootPath);
	    			}
	    			return null;
	    		}
	    	}
	    	// Callers treat a null result as resource not found.
	    	Resource resource = collection.getResource(nxdLoc.resourceName);
	    	return resource;
	    } catch (XMLDBException e) {
	      if (LOG.isDebugEnabled()) {
	        LOG.debug(e, e);
	      }
	      // XML:DB failures are wrapped in NodeException; the stack trace is logged only at debug
	      // level.
	      throw new NodeException(e);
	    }
	  }
	  
	  @Override
	  public void setSessionInfo(DBConnectionInfo info){
	    super.setSessionInfo(info);
	    // serverUrl is set only here, so getResource and getInternalList need this call first.
	    serverUrl = info.getURL();
	    try {
	      registerDatabaseDriver();
	    } catch (NodeException e1) {
	      // A failure to register the driver is shown to the user through presentMessage and is
	      // not rethrown, so the session info stays set.
	      presentMessage(new ErrorMessage(e1, null));
	    }
	  }

	/**
	 * Register the database driver class.
	 * 
	 * @throws NodeException Throw if initializing failed
	 */
	private static void registerDatabaseDriver() throws NodeException {
		try {
			// Loads the eXist driver reflectively and registers a new instance with
			// DatabaseManager on each call, with the create-database property set to true.
			Database database = (Database) Class.forName(DRIVER_CLASS_NAME).newInstance();
			database.setProperty("create-database", "true");
			DatabaseManager.registerDatabase(database);
		} catch (ClassNotFoundException e) {
			// A missing driver class becomes NoClassDefFoundError, an Error rather than a checked
			// exception; other failures become NodeException with the key
			// configure-exist-datasource.
			throw new NoClassDefFoundError(e.getMessage());
		} catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			throw new NodeException("Failed to initialize database driver: " + e.getMessage(), "configure-exist-datasource");
		}
	}

	  /**
	   * Returns a one-element list holding the initialized root ExistCollection for /db, or null
	   * when the root collection cannot be opened.
	   */
	  public List getInternalList(boolean withExtras) throws ExistException, NodeException {
		  Vector nodes = new Vector();
		  try {
			  Collection collection = null;
			  if(getSessionInfo().getUsername() != null){
				  collection = DatabaseManager.getCollection(serverUrl + "/db", getSessionInfo().getUsername(), getSessionInfo().getPassword());
			  }else{
				  collection = DatabaseManager.getCollection(serverUrl + "/db");
			  }
			  if(collection == null){
				  return null;
			  }
			  ExistCollection rootNode = new ExistCollection(collection, this);
			  rootNode.initialize(this);
			  
			  nodes.add(rootNode);
		  } catch (XMLDBException xe) {
			  	// The cause's message is preferred over the XMLDBException's own message.
			  	String m = xe.getMessage();
			  	if(xe.getCause() != null){
			  		m = xe.getCause().getMessage();
			  	}
			  
			  	// A missing or empty message is replaced by a generic one naming the exception
			  	// class, so the user never sees a blank error.
			  	if(m == null || m.length() == 0){
			  		m = "Problem encountered while trying to load collection in Exist driver:" + xe.getClass();
			  	}
			  	throw new NodeException(m);
		  }
		  return nodes;
	  }
	  
	  public void checkRawConnection(Object obj) throws NodeException {
	  }
	  
	  public String getXPathExpression() {
	    return null;
	  }
	  
	  public boolean isConnected() {
	    return false;
	  }
	  
	  public InputStream getInputStream(NXDLocator nxdLoc) throws IOException {
	    try {
	    	Resource resource = (Resource)getResource(nxdLoc);
	    	// A missing resource becomes IOException naming the collection path.
	    	if (resource == null) {
	    		throw new IOException("Resource not found :" + nxdLoc.getCollectionPath());
	    	}

	    	InputStream inputStream =null;
	    	// XML resources hold their content as a String, which is encoded to UTF-8 bytes; other
	    	// resources are read as a byte array. The whole content is held in memory.
	    	if (resource.getResourceType().equals("XMLResource")) {
	    		inputStream = new ByteArrayInputStream(((String)resource.getContent()).getBytes("UTF-8"));
	    	} else {
	    		inputStream = new ByteArrayInputStream((byte[])resource.getContent());
	    	}
	    	return inputStream;
	    } catch(NodeException e){
	      // NodeException and XMLDBException both become IOException carrying only the message.
	      throw new IOException(e.getMessage());
	    }catch(XMLDBException e){
	    	 throw new IOException(e.getMessage());
	    }
	  }
	  
	  public void unlockResource(NXDLocator nxdLoc) throws IOException {
		  try {
	    	Resource resource = (Resource)getResource(nxdLoc);
	    	// Does nothing when the resource is missing; otherwise the unlock goes through the
	    	// UserManagementService of the resource's parent collection.
	    	if (resource != null) {
	    		UserManagementService mgtService =  
	    			(UserManagementService)resource.getParentCollection().getService("UserManagementService", "1.0");
	    		
	    		// A non-null result from hasUserLock means a lock is held; only then is an unlock
	    		// attempted.
	    		if (mgtService.hasUserLock(resource) != null) {
	    			try {
	    				mgtService.unlockResource(resource);
					} catch (XMLDBException e) {
						throw new IOException("Cannot unlock the resource " + e.getMessage());
					}
	    		}
	    	}

	      } catch(NodeException e){
		     	throw new IOException(e.getMessage());
		  }  catch(XMLDBException e){
		    	 throw new IOException(e.getMessage());
		  }
	  }
	  
	  /**
	   * Buffers the written content and stores it in the resource when closed.
	   */
	  private class ResourceOutputStream extends DelegatingOutputStream {
		private NXDLocator nxdLoc;

		/**
		 * Writes collect in an in-memory ByteArrayOutputStream; nothing reaches the database until
		 * close.
		 */
		public ResourceOutputStream(NXDLocator nxdLoc) {
			super(new ByteArrayOutputStream());
			this.nxdLoc = nxdLoc;
		}

		@Override
		public void close() throws IOException {
			try {
				// The resource is fetched again on close, so a resource removed since the stream
				// was opened gives an IOException with a localized message.
				Resource resource = (Resource) ExistSession.this.getResource(nxdLoc);
				if (resource == null) {
					throw new IOException(messages.getString("File") + " "
							+ nxdLoc.resourceName + " "
							+ messages
									.getString("does_no_longer_exist"));
				}
				// The delegate is the ByteArrayOutputStream created in the constructor.
				ByteArrayOutputStream os = (ByteArrayOutputStream) out;
				if (resource.getResourceType().equals("XMLResource")) {
					// XML resources receive the buffered bytes decoded as UTF-8; other resources
					// receive the raw bytes. storeResource on the parent collection then saves the
					// change.
					resource.setContent(os.toString("UTF-8"));
				} else {
					resource.setContent(os.toByteArray());
				}
				Collection parentCollection = resource.getParentCollection();
				parentCollection.storeResource(resource);
			} catch (Throwable t) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(t, t);
				}
				// Any failure, including an Error, is turned into IOException with the original
				// message.
				throw new IOException(t.getMessage());
			} finally {
				// The delegate is closed whether or not storing succeeded.
				super.close();
			}
		}

	}

	  public OutputStream getOutputStream(NXDLocator nxdLoc) throws IOException {
	    // Nothing is stored until the returned stream is closed.
	    return new ResourceOutputStream(nxdLoc);
	  }
	  
	  @Override
	  public NXDLocator createNXDLocator(String path){
		    NXDLocator nxdLoc = null;
		    path = PermissionFormatter.normalizePath(path);
		    nxdLoc = new NXDLocator(path);
		    
		    // Splits the normalized path at the last slash: the part before is tokenized on '/'
		    // with empty segments dropped, the part after is the resource name. Example:
		    // /db/docs/a.xml gives collections [db, docs] and resourceName a.xml. A path without
		    // any slash leaves both fields as the NXDLocator constructor set them.
		    int pos = path.lastIndexOf('/');
		    if (pos != -1) {
		      String aPath = path.substring(0, pos);
		      List list = new ArrayList();
		      StringTokenizer tokenizer = new StringTokenizer(aPath, "/", false);
		      while (tokenizer.hasMoreTokens()) {
		        list.add(tokenizer.nextToken());
		      }
		      nxdLoc.collections = list;
		      nxdLoc.resourceName = path.substring(pos + 1);
		    }
		    
		    return nxdLoc;
		  }
		  
	  @Override
	  public void closeConnector() {
	    super.closeConnector();
	  }
	  
	  public URL createResourceURL(NXDLocator nxdLocator) {
		  URL url2 = null;
		  try {
		      DBConnectionInfo sessionInfo = getSessionInfo();
		      StringBuffer path = new StringBuffer();
			  // Joins every collection name and then the resource name with '/' and no leading
			  // slash; for example [db, docs] and a.xml give db/docs/a.xml.
			  for (int i = 0; i < nxdLocator.collections.size(); i++) {
			    path.append(nxdLocator.collections.get(i)).append('/');
			  }
			  path.append(nxdLocator.resourceName);
			  String nxdURI = path.toString();

			  url2 = PermissionFormatter.createURL(sessionInfo, nxdURI);
		    } catch (MalformedURLException e) {
		      // A malformed URL is shown to the user and null is returned.
		      presentMessage(new ErrorMessage(e, null));
		    }
		  
		  return url2;
	  }
	  
	  
	  public Object evaluateSQL(String sql, String sourceSystemId, HashMap params) throws TransformerException {
	  	return null;
	  }
		 /**
		 * Converts the given exception to a TransformerException.
		 * 
		 * @param positionInfo
		 *          The positioned info to convert.
		 * @return The transformer exception.
		 */
		private TransformerException toTransformerException(final DocumentPositionedInfo positionInfo) {
			// Copies message, line, column and system id into a TransformerException so callers
			// get an error with a location.
			final TransformerException result = new TransformerException(positionInfo.getMessage());
			final SimpleLocator locator = new SimpleLocator(positionInfo.getLine(), positionInfo.getColumn(), positionInfo
					.getSystemID());
			result.setLocator(locator);
			return result;
		}

		  /**
		   * Parse for the occurrence of "at line:" in the message.
		   * @param message
		   * @return The line and column 
		   */
		  private int[] parseAtLineLocation(String message) {
		    // Returns {line, column}, with 0 for any value that is missing or not a number.
		    // Example: '... at line: 12 column: 5' gives [12, 5]. Everything after 'column:' is
		    // parsed as the column, so trailing text leaves the column at 0.
		    int [] locationInError = new int[2];
		    int aLPosition = message.indexOf("at line:");
		    if (aLPosition != -1) {
		      String aString = message.substring(aLPosition + "at line:".length());
		      int cPosition = aString.indexOf("column:");
		      if (cPosition!= -1) {
		        String line = aString.substring(0, cPosition).trim();
		        String column = aString.substring(cPosition + "column:".length()).trim();
		        try {
		          locationInError[0] = Integer.parseInt(line);
		        } catch (NumberFormatException nfe) {
		        }
		        try {
		          locationInError[1] = Integer.parseInt(column);
		        } catch (NumberFormatException nfe) {
		        }
		      }	      
		    }
		    return locationInError;
		  }
		  
		/**
		 * Parse for the occurrence of "in line " in the message.
		 * @param message
		 * @return The line and column
		 */
		int [] parseInLineLocation(String message) {
			int [] locationInError = new int[2];
			int inPosition = message.indexOf("in line ");
			if (inPosition != -1) {
				String aString = message.substring(inPosition + "in line ".length());
				int cPosition = aString.indexOf(", column ");
				int colonPosition = aString.indexOf(":");				
				if (cPosition != -1) {
					String line = aString.substring(0, cPosition).trim();
					try {
						locationInError[0] = Integer.parseInt(line);
					} catch (NumberFormatException nfe) {
					}
					try {
						if (colonPosition > 0) {
							String column = aString.substring(cPosition + ", column ".length(), colonPosition).trim();
							locationInError[1] = Integer.parseInt(column);
						}
					} catch (NumberFormatException nfe) {
					}
				}
			}
			    
			return locationInError;
		}
		  
		DocumentPositionedInfo toPositionedInfo(final Exception e,
				final String sourceSystemId) {
			// Starts from the exception's own message. For an XPathException the exception itself
			// is inspected, otherwise its cause; with no cause the info keeps that message and no
			// position.
			final DocumentPositionedInfo positionInfo = new DocumentPositionedInfo(
					2, e.getMessage());

			Throwable cause = null;
			if (e instanceof XPathException) {
				cause = e;
			} else {
				cause = e.getCause();
			}

			if (cause != null) {
				int line = -1, startColumn = -1;
				if (cause instanceof XPathException) {
					final XPathException xpe = (XPathException) cause;
					line = xpe.getLine();
					startColumn = xpe.getColumn();
				}
				// When the exception reports no usable position, the message is parsed, first for
				// 'at line:' and, if both values come back missing, for 'in line '.
				if (line <= 0 || startColumn <= 0) {
					// parse cause.getMessage() for
					// implementation-specific
					// info
					String causeMessage = cause.getMessage() != null ? cause.getMessage() : "";
					int[] pos = parseAtLineLocation(causeMessage);
					if (pos[0] <= 0 && pos[1] <= 0) {
						pos = parseInLineLocation(causeMessage);
					}
					line = pos[0];
					startColumn = pos[1];
				}

				// Only positive values are set, so a 0 from failed parsing leaves the default
				// position untouched.
				if (line > 0) {
					positionInfo.setLine(line);
				}
				if (startColumn > 0) {
					positionInfo.setColumn(startColumn);
				}
				if (sourceSystemId != null) {
					positionInfo.setSystemID(sourceSystemId);
				}
				String message = cause.getMessage();
				// A NoSuchMethodException in the message gets a prefix pointing the user to
				// mismatched exist.jar versions between client and server.
				if (message != null
						&& message.indexOf("NoSuchMethodException") != -1) {
					message = "Different exist.jar versions on local and remote sides : "
							+ message;
				}
				// The cause's message, when present, replaces the outer exception's message.
				if (message != null) {
					positionInfo.setMessage(message);
				}
			}
			return positionInfo;
		}
		
		
		Collection openCollection() throws XMLDBException{
			// Unlike getResource, this opens the URL plus the session's initial database, not the
			// URL plus /db, and it requires a username.
			String url = getSessionInfo().getURL();
			String userName = getSessionInfo().getUsername();
			String collectionName = getSessionInfo().getInitialDatabase();
			String password = getSessionInfo().getPassword();
			
			if (url == null) {
				// A missing URL or username fails here with error code 0 before any connection is
				// attempted.
				throw new XMLDBException(0,
						"eXist database XML:DB base URI not set.");
			} 		 
			if (userName == null) {
				throw new XMLDBException(0,
						"eXist database username not set.");
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Quering collection " + url + collectionName + "|" + userName);
			}
			Collection collection =
					DatabaseManager.getCollection(url + collectionName, userName, password);
			
			if (LOG.isDebugEnabled()) {
				LOG.debug("Recognized collection " + collection);
			}
			
			// A null collection from DatabaseManager becomes an XMLDBException with code 201
			// naming the collection.
			if (collection == null) {
				throw new XMLDBException(201,
						"Collection:" + collectionName + " not found !");
			}
			return collection;
		}
		
		private ResourceSet executeXQuery(String queryText, String sourceSystemId, HashMap params, String contextContent, String contextResourceName) throws XMLDBException {
			// Each query gets a new collection and XQueryService, so parameters and settings from
			// one query are not carried over through the service.
			final Collection collection = openCollection();
			
			final XQueryService service =  (XQueryService) collection.getService("XQueryService", "1.0");
			
			XQueryRunner runner = new XQueryRunner(service);
			return runner.execute(queryText, params, contextContent, contextResourceName);
		}
		
		/**
		 * Wraps one XQueryService. declareParameters and configureOutputFormat change that
		 * service's state before compiling, so the order of steps in execute matters.
		 */
		private class XQueryRunner {
			private XQueryService service = null;
			public XQueryRunner(XQueryService service){
				this.service = service;
			}
			/**
			 * Returns true when compileAndCheck succeeds. XMLDBException and XPathException are
			 * rethrown unchanged so validateQuery can locate them; any other Throwable becomes
			 * XMLDBException code 0 with its message.
			 */
			public boolean compileCheck(String xqueryText) throws XMLDBException, XPathException {
				try{
					service.compileAndCheck(xqueryText);
					return true;
				}catch(XMLDBException ex){
					throw ex;
				}catch (XPathException ex) {
					throw ex;
				}catch (Throwable th) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(th, th);
					}
					
					throw new XMLDBException(0, th.getMessage());
				}
			
			}
			
			/**
			 * Keys are ParamDescriptor objects and values are the variable values. A namespaced
			 * parameter binds its namespace on the service and, when it also has a prefix, is
			 * declared as prefix:localName; otherwise the bare local name is used.
			 */
			private void declareParameters(HashMap params) throws XMLDBException{
				if (params != null) {
				    Iterator it = params.keySet().iterator();
				    while (it.hasNext()) {
				        ParamDescriptor paramDescriptor = (ParamDescriptor) it.next();
				        Object paramValueObj= params.get(paramDescriptor);
				        
				        String paramName = paramDescriptor.getLocalName();
				        if(paramDescriptor.getNamespace() != null){
				        	service.setNamespace(paramDescriptor.getPrefix(), paramDescriptor.getNamespace());
				        	if(paramDescriptor.getPrefix() != null){
				        		paramName = paramDescriptor.getPrefix() + ":" + paramDescriptor.getLocalName();
				        	}
				        }
				        service.declareVariable(paramName, paramValueObj);
				    }
				}
			}
			 
			/**
			 * Indentation follows the option xquery.format.transformer.output, which defaults to
			 * true, so results are indented unless that option is off.
			 */
			private void configureOutputFormat() throws XMLDBException {
				String indentValue =  "no";
				OptionsStorage optionsStorage = OptionsStorage.getInstance();
				if (optionsStorage.getBoolean("xquery.format.transformer.output", 
						true)) {
					indentValue = "yes";
				}
				service.setProperty(OutputKeys.INDENT, indentValue);
			}
			
			/**
			 * Stores the context text as an XML resource in the collection returned by
			 * openCollection, named contextResourceName or an id the collection generates, and
			 * returns it for use as the query context.
			 */
			private XMLResource storeContent(String contextContent, String contextResourceName) throws XMLDBException {
					Collection collection = openCollection();
					// Store a document into the database
					if(contextResourceName == null){
						contextResourceName = collection.createId();
					}
					
					XMLResource document = (XMLResource) collection.createResource(contextResourceName, XMLResource.RESOURCE_TYPE);				
					document.setContent(contextContent);
					collection.storeResource(document);
					return document;
			}
			
			/**
			 * Parameters and output options are applied before compiling, so they are in effect
			 * for the compiled expression; with context content the stored document is passed to
			 * execute as the query context.
			 */
			public ResourceSet execute(String queryText, HashMap params, String contextContent, String contextResourceName) throws XMLDBException {
				ResourceSet result = null;
				declareParameters(params);
				configureOutputFormat();
				CompiledExpression expression = service.compile(queryText);
				
				if(contextContent != null){
					XMLResource document = this.storeContent(contextContent, contextResourceName);
					result = service.execute(document, expression);
				} else{
					result = service.execute(expression);
				}
				return result;
		    }
		}

		
		/**
		 * Compiles the query without running it. XMLDB and XPath failures get a position through
		 * toPositionedInfo and the source path; any other failure keeps only its message. Each
		 * case throws an ErrorListException holding a single error.
		 */
		public boolean validateQuery(String xqueryText, String sourcePath) throws ErrorListException
		{
			try
			{
				Collection collection = openCollection();
				XQueryService service =  (XQueryService) collection.getService("XQueryService", "1.0");
				XQueryRunner runner = new XQueryRunner(service);
				return runner.compileCheck(xqueryText);
				
			}
			catch (XMLDBException e)
			{
				// Create the error list and throw an errorListException
				ErrorCollector errorCollector = 
						new ErrorCollector(sourcePath, "eXist", null);
				errorCollector.addError(
						2,
						toTransformerException(toPositionedInfo(e, sourcePath)));
				throw new ErrorListException(errorCollector.getErrors());
			} catch (XPathException e) {
				// Create the error list and throw an errorListException
				ErrorCollector errorCollector = 
						new ErrorCollector(sourcePath, "eXist", null);
				errorCollector.addError(
						2,
						toTransformerException(toPositionedInfo(e, sourcePath)));
				throw new ErrorListException(errorCollector.getErrors());
			} catch (Throwable e) {
				// Create the error list and throw an errorListException
				ErrorCollector errorCollector = 
						new ErrorCollector(sourcePath, "eXist", null);
				errorCollector.addError(
						2,
						new TransformerException(e.getMessage()));
				throw new ErrorListException(errorCollector.getErrors());
			}
		}
		
		/**
		 * Lists /db and every descendant collection in depth-first order, using the credentials
		 * passed in rather than the session's.
		 */
		public String[] listCollections(String serverUrl, String username, String password) throws TransformerConfigurationException
		{
			Vector collectionsVector = new Vector();
			Collection collection = null;
			try
			{
				if(username != null){
					collection = DatabaseManager.getCollection(serverUrl + "/db", username, password);
				}else{
					collection = DatabaseManager.getCollection(serverUrl + "/db");
				}
				if(collection != null){
					collectCollectionNames(collection, collectionsVector);
					return (String[]) collectionsVector.toArray(new String[collectionsVector.size()]);
				}
			}catch (XMLDBException e){
				String m = e.getMessage();
				if(e.getCause() != null){
					m = e.getCause().getMessage();
				}
				// The cause's message is preferred, and the failure becomes
				// TransformerConfigurationException.
				throw new TransformerConfigurationException(m);
			}
			
			// Reached only when the root collection is null; the list then holds /db alone.
			return new String[]{"/db"};	
		}
		
		/**
		 * Pre-order walk: a collection's name is added before those of its children, recursively.
		 */
		private void collectCollectionNames(Collection col, Vector vect) throws XMLDBException {
			vect.add(col.getName());
			String[] childColNames = col.listChildCollections();
			for (int i = 0; i < childColNames.length; i++) {
				String childColName = childColNames[i];
				Collection childCollection = col.getChildCollection(childColName);
				this.collectCollectionNames(childCollection, vect);
			}
		}
		
		
		 
	  /**
	   * Retrieves from the server the collections from a given collection.
	 * @param conectionInfo Information about the database connection.
	 * @return The list of the collections.
	 * @throws NodeException
	 */
	  public static String[] getAllCollections(DBConnectionInfo conectionInfo) throws NodeException {
		  // An empty URL is rejected before the driver is registered; this static method registers
		  // the driver itself, so it does not need an existing session.
		  if (conectionInfo.getURL() == null || conectionInfo.getURL().length() == 0) {
			  throw new NodeException("Please specify an XML DB URI", "configure-exist-connection");
		  }
		  try {
		      registerDatabaseDriver();
			  return collectCollections(conectionInfo, null, false);
		  } catch (XMLDBException e) {
		      LOG.debug(e, e);
		      throw new NodeException(e);
		  }
	  }
			
	  /**
	   * Collect collections for a given connection info.
	   * 
	   * @param conectionInfo Information about the connection to the database.
	   * @param skipParent Skip the parent collection information if <code>true<code>.
	   * @return The collection information.
	   * @throws XMLDBException 
	   */
	  static String[] collectCollections(DBConnectionInfo conectionInfo, 
			  Collection file, boolean skipParent) throws XMLDBException  {
	
			// Opens /db with the connection's credentials, gathers collection names through
			// collectChildCollections and sorts them with moduleComparator.
			Collection rootCollection = DatabaseManager.getCollection(
					conectionInfo.getURL() + "/db", conectionInfo.getUsername(),
					conectionInfo.getPassword());
			
			ArrayList collections = collectChildCollections(
					rootCollection, file, skipParent, new ArrayList());
			String[] result = (String[]) collections.toArray(new String[0]);
			Arrays.sort(result, moduleComparator);
			return result;
      }

	  /**
	   * Collect the child collections returning also the parent if specified.
	   * 
	   * @param currentCollection The current collection node.
	   * @param rootCollection The root collection to get the child collection/parent collection and name.
	   * @param skipParent Skip the parent collection returning only the childs.
	   * @param result The result with all collections belonging to the root path.
	   * @return All collection paths either from the given root or it's parent ( from the path of the given one) depending on 'skipParent'
	   * @throws XMLDBException 
	   */
	  private static ArrayList collectChildCollections(Collection currentCollection, Collection rootCollection, boolean skipParent, ArrayList result) throws XMLDBException{
		  // Names are compared as returned by getName. With no root collection, both names stay
		  // null, so every collection is added and visited.
		  String currentCollName = currentCollection.getName();
		  String rootCollectionPathAndName = null;
		  String rootCollectionPath = null;
		  if(rootCollection != null){
			  rootCollectionPathAndName = rootCollection.getName();
			  Collection parentCollection = rootCollection.getParentCollection();
			  if(parentCollection != null){
				  rootCollectionPath = parentCollection.getName() ;
			  }
		  }

		  // Because && binds tighter than ||, this reads (not skipParent and neither root nor
		  // root's parent) or (skipParent and not root). Example with root /db/a/b and skipParent
		  // false: /db is added, /db/a and /db/a/b are left out, and a sibling /db/c is added.
		  // With skipParent true, only /db/a/b itself is left out.
		  if(!skipParent && (!currentCollName.equals(rootCollectionPathAndName) && !currentCollName.equals(rootCollectionPath))
				  || skipParent && !currentCollName.equals(rootCollectionPathAndName)){
			  result.add(currentCollection.getName());
		  }
		  
		  // Without skipParent the walk stops at the root, so its children are not listed; with
		  // skipParent every child is visited, including those of the root.
		  if(!currentCollName.equals(rootCollectionPathAndName) || skipParent){
			  String[] childColNames = currentCollection.listChildCollections();
			  for (int i = 0; i < childColNames.length; i++) {
				  String childColName = childColNames[i];
				  Collection childCollection = currentCollection.getChildCollection(childColName);
				  collectChildCollections(childCollection, rootCollection, skipParent, result);
			  }
		  }
		  return result;
	  }

	public boolean isXMLContentType(String contentType){
	    // Delegates to the MimeTable singleton obtained when the session is created.
	    return mimeTable.isXMLContent(contentType);
	}
	public MimeType getContentType(String contentType){
		return mimeTable.getContentTypeFor(contentType);
	}
	
	
	/**
	 * Returns the built-in function provider, creating it on first use.
	 * @return The built-in function provider.
	 */
	public BuiltInFunctionProvider getBuiltInFunctionProvider(){
		// Created on first call and cached in the inherited field, so one provider is reused for
		// the session.
		if(builtInFunctionProvider == null){
			builtInFunctionProvider = new ExistBuiltInFunctions(this);
		}
		return builtInFunctionProvider;
	}

	public ResultIterator evaluateXQueryAsResultSet(String xqueryDoc, String sourceSystemId, 
			HashMap params, String contextContent, String contextResourceName, boolean lock, ResultSetDataProvider rsDp) throws TransformerException {
		try {
			// Runs the query and wraps the ResourceSet in an ExistResourceIterator.
			ResourceSet resourceSet = executeXQuery(xqueryDoc, sourceSystemId, params, contextContent, contextResourceName);
			return new ExistResourceIterator(resourceSet);
		} catch (XMLDBException e) {			
			throw toTransformerException(toPositionedInfo(e, sourceSystemId));
		} catch (ResultException e) {
			// A ResultException is located through the exception it wraps rather than through
			// itself.
			throw toTransformerException(toPositionedInfo(e.getException(), sourceSystemId));
		}
      }

	public ResultIterator evaluateInDebuggingContext(String xq){
		return null;
	}
	
  }
