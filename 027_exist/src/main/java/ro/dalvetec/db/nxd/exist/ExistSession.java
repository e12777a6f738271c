/*
 * Connects the editor to an eXist database through the XML:DB API. setSessionInfo records the
 * server URL and registers the driver. Resources are then found by walking child collections from
 * the server's /db collection, read whole into memory, and written back through a buffering stream
 * that stores on close. XQuery evaluation and validation open the session's initial collection,
 * declare external variables and optionally store an input document. Failures become errors
 * positioned by line and column, taken from XPathException or parsed from the message. Collection
 * names come from recursive tree walks, and debugger actions are forwarded to debugContext.
 */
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
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.exist.util.MimeTable;
import org.exist.util.MimeType;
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

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.b.k;
import ro.dalvetec.db.nxd.m;
import ro.dalvetec.db.nxd.s;
import ro.dalvetec.db.p;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.options.rb;
import ro.dalvetec.g.b.bb;
import ro.dalvetec.io.fb;
import ro.dalvetec.xml.transformer.x;

public class ExistSession extends m  implements x, ro.dalvetec.xml.transformer.c.e{

	/** Log4j logger*/
	private static Logger LOG = Logger.getLogger(ExistSession.class.getName());
	
	/**
	 * Instantiated by reflection in initDriver; if the class is absent, that method throws
	 * NoClassDefFoundError.
	 */
	private static final String DRIVER_CLASS_NAME = "org.exist.xmldb.DatabaseImpl";
	
	/**
	 * The mime table.
	 */
	private MimeTable mimeTable;
	
	/**
	 * The XML:DB URL of the server, taken from the connection info.
	 */
	private String serverUrl;
	
	
	/**
	 * Each debugger method below calls into this field, so it must be set before any of them is
	 * used.
	 */
	private DebugContext debugContext = null;;
	
	/**
	 * Constructor.
	 *
	 * @param connectionInfo The connection info.
	 * @param owner The connector that owns this session.
	 *
	 * @exception k Cannot initialize session.
	 */
	public ExistSession(DBConnectionInfo connectionInfo, ro.dalvetec.db.c.m owner) throws k
	{
		super(connectionInfo, owner);
		// Shared eXist MIME table behind isXMLContentType and getContentType.
		mimeTable = MimeTable.getInstance();
	}
	
	/**
	 * Opens /db under serverUrl, opens the locator's path elements from index 1 on as nested child
	 * collections, and asks the last one for the resource named c. Example: b = [db, a, b] and c =
	 * x.xml opens a, then b, then returns x.xml, and element 0 is never read. setSessionInfo must
	 * run first, since serverUrl is set only there.
	 */
	public Object getResource(s nxdLocator) throws k {
		try {
			// Get the server specific representation
			Collection parent = null;
			// With a username the collection is opened with the stored credentials; without one it
			// is opened anonymously.
			if (getSessionInfo().getUsername() != null) {
				//paraeters url, username, password;				
				parent = DatabaseManager.getCollection(serverUrl + "/db", 
						getSessionInfo().getUsername(), getSessionInfo().getPassword());
			} else {
				parent = DatabaseManager.getCollection(serverUrl + "/db");
			}
			for (int j = 1; j < nxdLocator.b.size(); j++) {
				String path = (String) nxdLocator.b.get(j);
				parent = parent.getChildCollection(path);
				// A missing child collection gives null rather than an exception. getInputStream
				// and the output stream's close turn that null into IOException, while
				// unlockResource ignores it.
				if (parent == null) {
					if (LOG.isDebugEnabled())
						LOG.debug("Couldn't find root for " + path);
					return null;
				}
			}
			return parent.getResource(nxdLocator.c);
		} catch (XMLDBException e) {
			if (LOG.isDebugEnabled())
				LOG.debug(e,e);
			throw new k(e);
		}
	}
	
	@Override
	public void setSessionInfo(DBConnectionInfo connectionInfo) {
		super.setSessionInfo(connectionInfo);
		// serverUrl must be set before any resource lookup. The driver is registered again on
		// every call, and a failure is only shown as a message, leaving the session info stored.
		serverUrl = connectionInfo.getURL();
		try {
			initDriver();
		} catch (k e) {
			presentMessage(new ro.dalvetec.db.core.b(e, null));
		}
		
	}	
	
	/**
	 * Registers the eXist XML:DB driver.
	 * @throws k If the driver cannot be initialized.
	 */
	private static void initDriver() throws k {
		Database database;
		try {
			database = (Database) Class.forName(DRIVER_CLASS_NAME).newInstance();
			database.setProperty("create-database", "true");
			DatabaseManager.registerDatabase(database);
		} catch (ClassNotFoundException e) {
			// A missing driver class becomes an Error, so callers that catch only k do not see it.
			throw new NoClassDefFoundError(e.getMessage());
		} catch (Exception e) {
			if (LOG.isDebugEnabled())
				LOG.debug(e,e);
			// Any other failure, including an XMLDBException from registration, is wrapped in k
			// with the underlying message.
			throw new k(
					"Failed to initialize database driver: "
					+ e.getMessage(), 
					"configure-exist-datasource");
		}
	}

	/**
	 * Returns a Vector holding one h built from the /db collection, or null when getCollection
	 * yields none; XMLDBException becomes k.
	 */
	public List getInternalList(boolean refresh) throws ro.dalvetec.db.core.c, k {
		Vector v = new Vector();
		try {
			Collection collection = null;
			if (getSessionInfo().getUsername() != null) {
				//paraeters url, username, password;				
				collection = DatabaseManager.getCollection(serverUrl + "/db", 
						getSessionInfo().getUsername(), getSessionInfo().getPassword());
			} else {
				collection = DatabaseManager.getCollection(serverUrl + "/db");
			}
			if (collection == null) {
				return null;
			}
			h child = new h(collection, this);
			child.o(this);
			v.add(child);
			return v;
		} catch (XMLDBException e) {
			// The message comes from the cause whenever there is one, even if that message is
			// null. Only a null or empty result falls back to a text naming the exception class.
			String errorMessage = e.getMessage();
			if(e.getCause() != null){
				errorMessage = e.getCause().getMessage();
			}
			
			if(errorMessage == null || errorMessage.length() == 0){
				errorMessage = "Problem encountered while trying to load collection in Exist driver:" + e.getClass();
			}
			
			throw new k(errorMessage);
		}
	}
	
	public void checkRawConnection(Object raw) throws k {
		// No implementation
		
	}

	public String getXPathExpression() {
		return null;
	}

	public boolean isConnected() {
		return false;
	}

	public InputStream getInputStream(s nxdLocator) throws IOException {
		try {
			Resource resource = (Resource) getResource(nxdLocator);
			if (resource == null)
				throw new IOException("Resource not found :" + nxdLocator.b());
			
			InputStream inputStream = null;
			// XML resources deliver their content as a String, which is encoded to UTF-8 bytes.
			// Any other type must deliver a byte array, or the cast fails.
			if (resource.getResourceType().equals("XMLResource")) {
				inputStream  = new ByteArrayInputStream(((String) resource.getContent()).getBytes("UTF-8"));
			} else {
				inputStream = new ByteArrayInputStream((byte[]) resource.getContent());
			}
			return inputStream;
		} catch (k e) {
			throw new IOException(e.getMessage());
		} catch (XMLDBException e) {
			throw new IOException(e.getMessage());
		}
	}
		
	public void unlockResource(s nxdLocator) throws IOException {
		try {
			Resource resource = (Resource) getResource(nxdLocator);
			if (resource != null) {
				// The UserManagementService comes from the resource's parent collection. Unlocking
				// is attempted only when hasUserLock names a holder, and a missing resource is
				// ignored.
				UserManagementService ums = (UserManagementService)resource.getParentCollection().getService("UserManagementService", "1.0");
				String user = ums.hasUserLock(resource);
				if(user != null){
					try {
						ums.unlockResource(resource);
					} catch (XMLDBException e) {
						throw new IOException("Cannot unlock the resource " + e.getMessage());
					}
				}
			} 
		} catch (k e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		} catch (XMLDBException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}

	public OutputStream getOutputStream(s nxdLocator) throws IOException {
		// Nothing reaches the database until the returned stream is closed.
		return new ResourceOutputStream(nxdLocator);
	}
	
	/**
	 * Output stream that stores the written content into the resource when closed.
	 *
	 */
	private class ResourceOutputStream extends fb{
		
		/**
		 * The NXD locator.
		 */
		private s locator;
		
		/**
		 * Constructor.
		 * 
		 * @param locator The NXD locator.
		 */
		public ResourceOutputStream(s locator) {			
			// close reads this buffer back through out, so it must stay a ByteArrayOutputStream.
			super(new ByteArrayOutputStream());
			this.locator = locator;
		}


		/**
		 * @see java.io.FilterOutputStream#close()
		 */
		@Override
		public void close() throws IOException{
			try {
				// The resource is looked up again at close time and must already exist. The new
				// content replaces the old, as a UTF-8 string for XML resources and as bytes
				// otherwise, and is stored through the parent collection.
				Resource resource = (Resource) getResource(locator);
				if (resource != null) {
					ByteArrayOutputStream eXistOutputStream = (ByteArrayOutputStream) out;
					if (resource.getResourceType().equals("XMLResource")) {
						resource.setContent(eXistOutputStream.toString("UTF-8"));
					} else {
						resource.setContent(eXistOutputStream.toByteArray());
					}
					Collection owningCollection = resource.getParentCollection();
					owningCollection.storeResource(resource);
				} else {
					throw new IOException(lb.b("File") + " " + locator.c 
							+ " " + lb.b("does_no_longer_exist"));
				}
			} catch (Throwable e) {
				if(LOG.isDebugEnabled())
					LOG.debug(e,e);
				// Every failure, including the missing-resource IOException above, is rethrown as
				// a new IOException holding only the message; super.close still runs afterwards.
				throw new IOException(e.getMessage());
			} finally{
				super.close();
			}
		}
	}

	@Override
	public s createNXDLocator(String docID) {
		// If p.q yields "db/a/b/x.xml", the path before the last slash splits into [db, a, b] with
		// empty tokens dropped, and c becomes "x.xml". An ID without '/' is only passed to the s
		// constructor.
		String unifiedDocID = p.q(docID);
		s nxdLocator = new s(unifiedDocID);
		int lastSlash = unifiedDocID.lastIndexOf('/');
		if (lastSlash != -1) {
			String path = unifiedDocID.substring(0, lastSlash);
			List parent = new ArrayList();
			StringTokenizer tokenizer = new StringTokenizer(path, "/", false);
			while (tokenizer.hasMoreTokens()) {
				parent.add(tokenizer.nextToken());
			}
			nxdLocator.b = parent;
			nxdLocator.c = unifiedDocID.substring(lastSlash + 1);
		} 
		return nxdLocator;
	}

	@Override
	public void closeConnector() {
		super.closeConnector();
	}

	public URL createResourceURL(s nxdLocator) {
		URL url = null;
		try {
			DBConnectionInfo info = getSessionInfo();
			StringBuffer documentID = new StringBuffer();
			// Rebuilds the document ID from the locator; for example b = [db, a] and c = x.xml
			// give "db/a/x.xml", which p.o turns into a URL. A MalformedURLException is shown as a
			// message and null is returned.
			for (int i = 0; i < nxdLocator.b.size(); i++) {
				documentID.append(nxdLocator.b.get(i)).append('/');
			}
			documentID.append(nxdLocator.c);
			url = p.o(info, documentID.toString());
		} catch (MalformedURLException mue) {
			presentMessage(new ro.dalvetec.db.core.b(mue, null));
		}
		return url;
	}

	public Object evaluateSQL(String sql, String systemID, HashMap externalObjects) throws TransformerException {
		return null;
	}

	/**
	 * Convert a DocumentPositionedInfo to a transformer exception 
	 * located at the same position.
	 */
	private TransformerException toTransformerException(DocumentPositionedInfo dpi) {
		// The locator carries line, column and systemID from dpi, so the error is shown at its
		// position.
		TransformerException tEx = new TransformerException(dpi.getMessage());
		tEx.setLocator(new ro.dalvetec.xml.transformer.e(dpi.getLine(), dpi.getColumn(), dpi.getSystemID()));
		return tEx;
	}

	/**
	 * Reads text like "at line: 12 column: 5", giving {12, 5}. Everything after "column:" must be
	 * the number, so "column: 5 x" leaves the column 0, and an absent marker leaves both 0.
	 */
	private int[] parseAtLine(String message) {
		
		int[] lineAndCol = new int[2];		
		int lineIndicator = message.indexOf("at line:");
		if (lineIndicator != -1) {
			String restOfMessage = message.substring(lineIndicator + "at line:".length());
			
			int colIndicator = restOfMessage.indexOf("column:");
			if (colIndicator != -1) {
				String lineStr = restOfMessage.substring(0, colIndicator).trim();
				String colStr = restOfMessage.substring(colIndicator + "column:".length()).trim();
				try {
					lineAndCol[0] = Integer.parseInt(lineStr);		
				} catch (NumberFormatException ex) {}
				try {
					lineAndCol[1] = Integer.parseInt(colStr);
				} catch (NumberFormatException ex) {}
				
			}
		} 
		
		return lineAndCol;
	}

	int[] parseInLine(String message) {
		
		int[] lineAndCol = new int[2];		
		int lineIndicator = message.indexOf("in line ");
		if (lineIndicator != -1) {
			String restOfMessage = message.substring(lineIndicator + "in line ".length());
			
			int colIndicator = restOfMessage.indexOf(", column ");
			int colonIndicator = restOfMessage.indexOf(":");
			if (colIndicator != -1) {
				String lineStr = restOfMessage.substring(0, colIndicator).trim();
				try {
					lineAndCol[0] = Integer.parseInt(lineStr);		
				} catch (NumberFormatException ex) {}
				try {
					if (colonIndicator > 0) {				
						String colStr = restOfMessage.substring(colIndicator + ", column ".length(), colonIndicator).trim();
						lineAndCol[1] = Integer.parseInt(colStr);
					}
				} catch (NumberFormatException ex) {}
				
			}
		} 
		
		return lineAndCol;
	}

	
	DocumentPositionedInfo toPositionedInfo(Exception ex, String systemID) {
		// The position comes from ex itself when it is an XPathException, otherwise from its
		// cause; with no cause the result holds only ex's message.
		DocumentPositionedInfo dpi = new DocumentPositionedInfo(2, ex.getMessage());
		Throwable xcause = null;
		if (ex instanceof XPathException) {
			xcause = ex;
		} else {
			xcause = ex.getCause();	
		}
		if (xcause != null) {
			int line = -1;
			int col = -1;
			if (xcause instanceof XPathException) {
				XPathException xpex = (XPathException) xcause;
				line = xpex.getLine();
				col = xpex.getColumn();			
			}
					
			if (line <= 0 || col <= 0) {
				//parse message
				String causeMessage = xcause.getMessage() != null ? xcause.getMessage() : "";
				int[] lineAndCol = parseAtLine(causeMessage);
				// parseInLine is tried only when parseAtLine found neither number, so a line
				// without a column from the first form is kept.
				if (lineAndCol[0] <=0 && lineAndCol[1] <= 0) {
					lineAndCol = parseInLine(causeMessage);
				}
				line = lineAndCol[0];
				col = lineAndCol[1];
				} 
				
				// Only positive values are stored; otherwise the dpi keeps its defaults.
				if (line > 0) {
					dpi.setLine(line);
				}
				if (col > 0) {
					dpi.setColumn(col);
				}		
				if (systemID != null) {
					dpi.setSystemID(systemID);
				}
				
				String msg = xcause.getMessage();
				// A NoSuchMethodException in the message gets a prefix about differing exist.jar
				// versions on the two sides. A non-null cause message replaces ex's message.
				if (msg != null && msg.indexOf("NoSuchMethodException") != -1) {
					msg = "Different exist.jar versions on local and remote sides : " + msg;
				}
				
				if (msg != null) {
					dpi.setMessage(msg);
				}
			}
		return dpi;
	}

	Collection getSessionCollection() throws XMLDBException {
		// Unlike getResource, this appends the initial database to the URL with no separator added
		// and requires both a URL and a username. A missing collection gives XMLDBException with
		// code 201 instead of null.
		String serverURI = this.getSessionInfo().getURL();
		final String username = getSessionInfo().getUsername();
		final String collectionName = getSessionInfo().getInitialDatabase();
		final String password = getSessionInfo().getPassword();
				
		if (serverURI == null || "".equals(serverURI)) {
			throw new XMLDBException(0, "eXist database XML:DB base URI not set.");
		}
		
		if (username == null || "".equals(username)) {
			throw new XMLDBException(0, "eXist database username not set.");
		}
				
		if (LOG.isDebugEnabled()) {
			LOG.debug("Quering collection " + serverURI + collectionName + "|" + username);
		}
		Collection sessionCollection =  DatabaseManager.getCollection(serverURI + collectionName, username, password);
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Recognized collection " + sessionCollection);
		}
		
		if (sessionCollection == null) {
			throw new XMLDBException(201, "Collection:" + collectionName + " not found !");
		}
		return sessionCollection;
	}
	
	/**
	 * Binds to one query service of the given collection. execute declares variables, sets
	 * indentation and compiles, then runs against a freshly stored input document or against the
	 * collection itself.
	 */
	private class QueryRunner {
		private RemoteXPathQueryService queryService = null;
		public QueryRunner(Collection sessionCollection) throws XMLDBException {
			// The cast assumes the remote query service class; any other class fails with
			// ClassCastException.
			queryService = (RemoteXPathQueryService) sessionCollection.getService("XPathQueryService", "1.0");
		}
		
		/**
		 * Keys must be ParamDescriptor objects. A namespace is bound to its prefix, and the
		 * variable is named prefix:local only when both are present, so prefix p and local v give
		 * "p:v"; otherwise the local name alone is used.
		 */
		private void declareParameters(HashMap externalObjects) throws XMLDBException {
			if (externalObjects != null) {
				Set<ParamDescriptor> params = externalObjects.keySet();
				Iterator<ParamDescriptor> iter = params.iterator();
				while (iter.hasNext()) {
					ParamDescriptor paramDesc = iter.next();
					Object value = externalObjects.get(paramDesc);
					String paramName = paramDesc.getLocalName();
					if (paramDesc.getNamespace() != null) {
						queryService.setNamespace(paramDesc.getPrefix(), paramDesc.getNamespace());
						if (paramDesc.getPrefix() != null) {
							paramName = paramDesc.getPrefix() + ":" + paramDesc.getLocalName();
						}

					}
					queryService.declareVariable(paramName, value);
				}
			}
		}

		private void configureOutput() throws XMLDBException {
				// Maps the boolean option xquery.format.transformer.output to the "yes" or "no"
				// value of the service's indent property.
				String val = (rb.jc().c("xquery.format.transformer.output", true))?"yes".intern():"no".intern();

				queryService.setProperty("indent", val);
			
		}
		
		private XMLResource storeInput(String xml, String systemID) throws XMLDBException {
			// The collection is opened again here instead of reusing the one the service came
			// from.
			Collection sessionCollection = getSessionCollection();
			String resourceName = systemID;
			XMLResource inputDocument = null;
			if (resourceName == null) {
				// A null systemID gets a name generated by the collection.
				resourceName = sessionCollection.createId();
			}
			inputDocument = (XMLResource) sessionCollection.createResource(resourceName, "XMLResource");
			inputDocument.setContent(xml);
			sessionCollection.storeResource(inputDocument);
			return inputDocument;
		}
		
		public ResourceSet execute(String query, HashMap externalObjects, String xmlInput, String systemID) throws XMLDBException  {
			ResourceSet resources = null;
			declareParameters(externalObjects);
			configureOutput();
			
			CompiledExpression compiled = queryService.compile(query);

			// With XML input the query runs against the stored document; otherwise it runs against
			// the session collection.
			if (xmlInput != null) {
				XMLResource inputDocument = storeInput(xmlInput, systemID);
				resources = queryService.execute(inputDocument, compiled);
			} else {
				resources = queryService.execute(compiled);
			}
			
			return resources;
		}
	}
	
	private ResourceSet runXQuery(String query, String systemID, HashMap externalObjects, String xmlInput, String inputSystemID) throws XMLDBException {
		Collection sessionCollection = getSessionCollection();
		QueryRunner qr = new QueryRunner(sessionCollection);
		// The input document is stored under inputSystemID.
		return qr.execute(query, externalObjects, xmlInput, inputSystemID);
	}
	
	public boolean validateQuery(final String query, final String systemID) throws ErrorListException {
		try {
			// compileAndCheck reports errors without running the query, and true is returned only
			// when it succeeds.
			Collection sessionCollection = getSessionCollection();
			RemoteXPathQueryService queryService = (RemoteXPathQueryService)(sessionCollection.getService("XQueryService", "1.0"));			
			queryService.compileAndCheck(query);
		}  catch (XMLDBException ex) {	
			// XMLDBException and XPathException each yield one error positioned by
			// toPositionedInfo. Any other Throwable yields one unpositioned error, and every case
			// is thrown as ErrorListException.
			ro.dalvetec.xml.transformer.d tre = new ro.dalvetec.xml.transformer.d(systemID, "eXist", null);
			
			tre.b(2, toTransformerException(toPositionedInfo(ex, systemID)));
			throw new ErrorListException(tre.c());
		} catch (XPathException ex) {	
			ro.dalvetec.xml.transformer.d tre = new ro.dalvetec.xml.transformer.d(systemID, "eXist", null);			
		
			tre.b(2, toTransformerException(toPositionedInfo(ex, systemID)));
			throw new ErrorListException(tre.c());
		} catch (Throwable ex) {
			ro.dalvetec.xml.transformer.d tre = new ro.dalvetec.xml.transformer.d(systemID, "eXist", null);
			
			TransformerException tEx = new TransformerException(ex.getMessage());
			tre.b(2, tEx);
			throw new ErrorListException(tre.c());
		} 
		return true;		
	}
		
	/**
	 * Lists eXist collections.
	 */
	@SuppressWarnings("rawtypes")
	public String[] listCollections(String url, String username,
			String password) throws TransformerConfigurationException {
		// Walks the tree under url + "/db", not serverUrl, and returns each collection name,
		// parent before children. A null root gives {"/db"}. XMLDBException becomes
		// TransformerConfigurationException, carrying the cause's message when there is a cause.
		Vector collections = new Vector();
		try {
			Collection collection = null;
			if (username != null) {
				//paraeters url, username, password;				
				collection = DatabaseManager.getCollection(url + "/db",username, password);
			} else {
				collection = DatabaseManager.getCollection(url + "/db");
			}
			if (collection != null) {
				addCollectionNames(collection, collections);
				return (String[]) collections.toArray(new String[collections.size()]);
			} 
		} catch (XMLDBException e) {
			String errorMessage = e.getMessage();
			if(e.getCause() != null){
				errorMessage = e.getCause().getMessage();
			}
			
			throw new TransformerConfigurationException(errorMessage );
		} 

		// No collection found at URL, fall back to the root collection
		final String[] EXIST_COLLECTION_FOLDERS = new String[] {"/db"};
		return EXIST_COLLECTION_FOLDERS;
	}
	
	/**
	 * Add collection names to the vector.
	 * 
	 * @param parent The parent collection.
	 * @param collections Vector of collection paths.
	 * 
	 * @throws XMLDBException
	 */
	@SuppressWarnings( { "unused", "unchecked" })
	private void addCollectionNames(Collection parent, Vector collections)
	throws XMLDBException {
		// Pre-order walk: the parent's name comes first, then each child subtree in
		// listChildCollections order.
		collections.add(parent.getName());
		final String[] subCollectionNames = parent.listChildCollections();
		for (int i = 0; i < subCollectionNames.length; i++) {
			Collection subCollection = parent.getChildCollection(subCollectionNames[i]);
			addCollectionNames(subCollection, collections);
		}
	}

	/**
	 * Get a list of all the eXist collections.
	 *
	 * @param connectionInfo The current connection information.
	 * 
	 * @return Array of collection paths.
	 *
	 * @exception k Database I/O error.
	 */
	public static String[] getAllCollections(DBConnectionInfo connectionInfo) throws k
	{
		String[] results = null;

		// An empty or missing URL is rejected before the driver is registered.
		if (connectionInfo.getURL() == null || connectionInfo.getURL().length() == 0)
		{
			
			throw new k("Please specify an XML DB URI", "configure-exist-connection");
		}
		else
		{
			try
			{
				// Registering the driver here lets this static method work without a session. Node
				// null and includeSelf false collect every collection, /db included.
				initDriver();
				// Get all child collection names
				results = listCollectionNames(connectionInfo, null, false);
			}
			catch (XMLDBException e1)
			{
				LOG.debug(e1,e1);
				throw new k(e1);
			}
		}

		return results;
	}

	/**
	 * Return a sorted string array of collection names.
	 * 
	 * @param connectionInfo
	 *          The connection info.
	 * @param node
	 *            The node that is expanded or <code>null</code> to retrieve the
	 * entire tree.
	 * @param includeSelf
	 *            <code>true</code> to include the node in the tree.
	 * @return An array containing names of collections.
	 * @throws XMLDBException
	 */
	static String[] listCollectionNames(final DBConnectionInfo connectionInfo, 
			final Collection node, final boolean includeSelf) throws XMLDBException 
	{
		// Always starts at URL + "/db" with the stored credentials and returns the collected names
		// sorted with ib.
		Collection collection = DatabaseManager.getCollection(connectionInfo.getURL() + "/db", 
				connectionInfo.getUsername(), connectionInfo.getPassword());
		final ArrayList al = collectChildNames(collection, node, includeSelf, new ArrayList());
		final String[] names = (String[]) al.toArray(new String[0]);
		Arrays.sort(names, ib);
		return names;
	}

	/**
	 * Collects names of all child collections in an exist collection.
	 * 
	 * @param collection
	 *            The collection.
	 * @param node
	 *            The node that was most recently selected or <code>null</code>
	 *            to retrieve the entire tree.
	 * @param includeSelf
	 *            <code>true</code> to include <code>node</code> in the tree.
	 * @param al
	 *            An ArrayList to store the results;
	 * @return The expanded array list.
	 * @throws XMLDBException
	 */
	private static ArrayList collectChildNames(final Collection collection, final Collection node, 
			final boolean includeSelf, final ArrayList al) throws XMLDBException
			{
		// With node null every collection is added and walked. Otherwise, when includeSelf is
		// false, the node and its parent are left out and the node's subtree is not walked; when
		// it is true, only the node's own name is left out. Example: /db with children a and c,
		// node a, includeSelf false gives c and its subtree.
		final String name = collection.getName();
		String nodeName = null;
		String parentName = null;
		if (node != null) {
			nodeName = node.getName();
			Collection parentColl = node.getParentCollection();
			if (parentColl != null)
				parentName = parentColl.getName();
		}
		if ((!includeSelf && !name.equals(nodeName) && !name.equals(parentName))
				|| (includeSelf && !name.equals(nodeName))) {
			al.add(collection.getName());
		}
		// Descends unless this is the node itself and includeSelf is false.
		if (!name.equals(nodeName) || includeSelf) {
			final String[] children = collection.listChildCollections();
			for (int i = 0; i < children.length; ++i) {
				final Collection coll = collection.getChildCollection(children[i]);
				collectChildNames(coll, node, includeSelf, al);
			}
		}
		return al;
	}
		
	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.x#isXMLContentType(java.lang.String)
	 */
	public boolean isXMLContentType(String contentType) {
		return mimeTable.isXMLContent(contentType);
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.x#getContentType(java.lang.String)
	 */
	public MimeType getContentType(String resourceName) {
		return mimeTable.getContentTypeFor(resourceName);
	}
	
	public ro.dalvetec.db.nxd.k getBuiltInFunctionProvider() {
		// Created on the first call and reused afterwards.
		if (gg == null) {
			gg = new f(this); 
		}
		
		return gg;
	}

	public ro.dalvetec.db.nxd.c.d evaluateXQueryAsResultSet(String xPathExpression, String systemID, HashMap externalObjects, String xmlInput, String inputSystemID, 
			boolean logCalls, ro.dalvetec.g.b.s locator) throws TransformerException {
		try {
			// The ResourceSet is wrapped in e. XMLDBException, and the exception returned by b()
			// of a caught i, become positioned TransformerExceptions.
			ResourceSet results = runXQuery(xPathExpression, systemID, externalObjects, xmlInput, inputSystemID);
			return new e(results);
		} catch (XMLDBException ex) {
			throw toTransformerException(toPositionedInfo(ex, systemID));
		} catch (ro.dalvetec.db.nxd.c.i ex) {
			throw toTransformerException(toPositionedInfo(ex.b(), systemID));
		} 

	}
	
	public ro.dalvetec.db.nxd.c.d evaluateInDebuggingContext(String xPathExpression) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.c.e#run()
	 */
	public void run(){
		// Each debugger action prints its name to standard error and then forwards to
		// debugContext.
		System.err.println("Run");
		debugContext.run();
	}
	

	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.c.e#stepInto()
	 */
	public void stepInto() {
		System.err.println("StepInto");
		debugContext.stepInto();
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.c.e#stepOver()
	 */
	public void stepOver() {
		System.err.println("StepOver");
		debugContext.stepOver();
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.xml.transformer.c.e#stepOut()
	 */
	public void stepOut() {
		System.err.println("StepOut");
		debugContext.stepOut();
	}
	

	
	public List<ro.dalvetec.g.b.i.k> getStackFrames() {
		
		return debugContext.getStackFrames();
	}
	
	

	public boolean init(String systemID, bb handler) {
		return false;
	}
	
	public String evaluate(String expression) {
		// Evaluation is forwarded to debugContext and its result is returned as is.
		return debugContext.evaluate(expression);
	}

}
