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

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.exist.util.MimeTable;
import org.exist.util.MimeType;
import org.exist.xmldb.RemoteXPathQueryService;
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

import ro.dalvetec.P.Y;
import ro.dalvetec.db.A.D;
import ro.dalvetec.db.A.F;
import ro.dalvetec.db.B.J;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.nxd.K;
import ro.dalvetec.db.nxd.P;
import ro.dalvetec.exml.H.m;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.io.I;
import ro.dalvetec.xml.transformer.R;
import ro.dalvetec.xml.transformer.a;

public class ExistSession
		extends
			K
		implements a {

	/**
	 * The XML:DB base URI of the current session.
	 */
	private String baseUri;
	private static final String DRIVER_CLASS = "org.exist.xmldb.DatabaseImpl";


	/** Logger for logging. */
	private static Logger LOG = Logger.getLogger(ExistSession.class.getName());

	private MimeTable mimeTable = MimeTable.getInstance();


	/**
	 * Construct an existDB session object.
	 * @throws J
	 */
    public
	ExistSession(ro.dalvetec.db.K info , L xmlDbMediator) throws J{
		super(info , xmlDbMediator);
	}

	/**
	 * Connects to the server and saves the specified resource.
	 *
	 * @param v
	 *            the resource to save to the server.
	 * @param resource
	 *            xml content
	 * @throws J
	 */
    public void saveResource(P v , String resource) throws J {
		try {
			Resource r = (Resource)getResource(v );
			r.setContent(resource);
			r.getParentCollection().storeResource(r);
		} catch (XMLDBException e) {
			throw new J (e.getMessage());
		}
	}

	/**
	 * Remove a resource from the XML-DB.
	 * @param v path to remote resource name
	 * @throws J
	 */
    public void removeResource(P v ) throws J {
		try {
			Resource res = (Resource)getResource(v);
			Collection parent = res.getParentCollection();
	        parent.removeResource(res);
		} catch (XMLDBException e) {
			throw new J (e.getMessage());
		}
	}

	/**
	 * Add a xml resource to the XML DB.
	 * @param v path to remote resource name
	 * @param content - the file content
	 * @throws J
	 */
	public void addResource(P v , Object content) throws J {
		try {
			Collection parent = getParentCollection(v);
	        // The parent collection is resolved from the locator, since the target resource
	        // does not exist yet.
	        if (parent == null) {
	        	throw new J ("Collection not found for " + v .B);
	        }
	        Resource res = parent.createResource(v .B , "XMLResource");
	        res.setContent(content);
	        parent.storeResource(res);
		} catch (XMLDBException e) {
			throw new J (e.getMessage());
		}
	}

	/**
	 * Resolves the collection that holds the resource of the given locator.
	 * @param path the resource locator.
	 * @return the collection, or null if one of its collections is missing.
	 * @throws XMLDBException
	 */
	private Collection getParentCollection(P path) throws XMLDBException {
		Collection c = null;
		if (getSessionInfo().ƒ() != null) {
			c = DatabaseManager.getCollection(baseUri + "/db",
					getSessionInfo().ƒ(), getSessionInfo().Ə());
		} else {
			c = DatabaseManager.getCollection(baseUri + "/db");
		}
		for (int i = 1 ; i < path.A.size() && c != null ; i++) {
			c = c.getChildCollection((String) path.A.get(i));
		}
		return c;
	}

	/**
	 * Connects to the server and retrieves the specified resource.
	 *
	 * @param path
	 *            path to the resource.
	 * @return the resource, or null if one of its collections is missing.
	 * @throws J
	 */
    public Object getResource(P path) throws J {
		try {
			Collection c = null;
			// Credentials are passed only when a user name is set; otherwise the collection is
			// opened anonymously.
			if (getSessionInfo().ƒ() != null) {
                c = DatabaseManager.getCollection(baseUri + "/db",
                        getSessionInfo().ƒ(), getSessionInfo().Ə());
            } else {
                c = DatabaseManager.getCollection(baseUri + "/db");
            }
			// Index 0 of path.A is skipped because the walk already starts at "/db"; only the
			// segments after it are resolved as child collections.
			for (int i = 1 ; i < path.A.size() ; i++) {
				String id = (String) path.A.get(i);
				c = c.getChildCollection(id);
				// A missing intermediate collection yields null rather than an exception, so
				// callers must treat null as "not found".
				if (c == null){
					if (LOG.isDebugEnabled()){
						LOG.debug("Couldn't find root for " + id);
					}
					return null;
				}
			}
			return c.getResource(path.B);
		} catch (XMLDBException e) {
			if (LOG.isDebugEnabled()){
				LOG.debug(e, e);
			}
			throw new J (e.getMessage());
		}
	}



	@Override
    public void setSessionInfo(ro.dalvetec.db.K info){
		super.setSessionInfo(info);
		// The base URI is stored before the driver is initialised; a driver failure is only shown
		// as a message and leaves the session info in place.
		baseUri = info.Ǝ();
		try {
			initDatabaseDriver();
		} catch (J ge) {
			presentMessage(new F(2, ge.getMessage(), "Exist"));
		}
	}

	/**
	 * Tries to initialize the driver for the XML-DB database.
	 * @throws J
	 */
	private static void initDatabaseDriver() throws J{
		try {
			// initialize database driver
			Class<?> cl = Class.forName(DRIVER_CLASS);
	        Database database = (Database) cl.newInstance();
	        // The driver is asked to create the database if it does not yet exist.
	        database.setProperty("create-database", "true");
	        DatabaseManager.registerDatabase(database);
		} catch (ClassNotFoundException cnfe) {
			// A missing driver class is rethrown as an Error, so it is not caught as J by
			// setSessionInfo.
			throw new NoClassDefFoundError(cnfe.getMessage());
		} catch (Exception e) {
			if (LOG.isDebugEnabled()){
				LOG.debug(e, e);
			}
			throw new J ("Failed to initialize database driver: " + e.getMessage());
		}
	}


	public List getInternalList(boolean shouldGetSystemFiles) throws D , J {
		Vector list = new Vector();
		try {
			Collection c = null;
			if (getSessionInfo().ƒ()!= null) {
                c = DatabaseManager.getCollection(baseUri + "/db",
                        getSessionInfo().ƒ(), getSessionInfo().Ə());
            } else {
                c = DatabaseManager.getCollection(baseUri + "/db");
            }
     		if (c == null) {
    			return null;
    		}
			B root =
					new B(c, this);
			root.A(this);
			list.add(root);
			return list;
		} catch (XMLDBException e) {
			String msg = e.getMessage();
			if (e.getCause() !=  null) {
				msg = e.getCause().getMessage();
			}
			// An empty cause message falls back to a generic text naming the exception class.
			if (msg ==  null || msg.length() == 0) {
				msg = "Problem encountered while trying to load collection in Exist driver:" + e.getClass();
			}
			throw new J(msg);
		}
	}

	@Override
    public void checkRawConnection(Object rawConnection) throws J {
	}

	@Override
    public String getXPathExpression() {
		return null;
	}

	@Override
    public boolean isConnected() {
		return false;
	}

	@Override
    public InputStream getInputStream(P v) throws IOException {
		try {
			Resource resource = (Resource) getResource(v );
			// getResource returns null when a collection on the path is missing, which is turned
			// into an IOException here.
			if (resource == null){
				throw new IOException("Resource not found :" + v.A());
			}
			InputStream is = null;
			// XML resources hold their content as a String and are encoded to UTF-8 bytes; every
			// other resource type is expected to return a byte array.
			if (resource.getResourceType().equals("XMLResource") ) {
                is = new ByteArrayInputStream(((String) resource.getContent()).getBytes("UTF-8"));
            } else {
                is = new ByteArrayInputStream((byte[])resource.getContent());
            }
			return is;
		} catch(J ex) {
			throw new IOException (ex.getMessage());
		} catch (XMLDBException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Unlock the given resource.
	 */
	@Override
    public void unlockResource(P v) throws IOException {
		Resource resource;
		try {
			resource = (Resource)getResource(v);
			if (resource != null) {
				UserManagementService mgtService = (UserManagementService) resource.getParentCollection().getService("UserManagementService", "1.0");
				String userLockToken = mgtService.hasUserLock(resource);
				// Unlocking is attempted only when the resource actually carries a user lock; an
				// unlocked or missing resource is left alone without error.
				if (userLockToken != null) {
					try {
						mgtService.unlockResource(resource);
					} catch (XMLDBException e) {
						throw new IOException("Cannot unlock the resource " + e.getMessage());
					}
				}
			}
		} catch(J ex) {
			throw new IOException (ex.getMessage());
		} catch (XMLDBException e) {
			throw new IOException(e.getMessage());
		}
	}


	@Override
    public OutputStream getOutputStream(P v) throws IOException {
		return new ResourceOutputStream(v);
	}

	private class ResourceOutputStream extends I {
		/**
		 * The locator.
		 */
		private P locator;

		/**
		 * Constructor.
		 * @param v the url.
		 */
		public ResourceOutputStream(P v) {
			// Bytes are buffered in memory and reach the database only on close, so nothing is
			// written if close is never called.
			super(new ByteArrayOutputStream());
			this.locator = v;
		}

		@Override
        public void close() throws IOException{
			try{
				Resource resource = (Resource)getResource(locator);
				// The resource is looked up again at close time, so a resource deleted while the
				// stream was open fails here instead of being recreated.
				if (resource == null) {
					throw new IOException(g.A("File") + " " + locator.B + " " + g.A("does_no_longer_exist"));
				}
				ByteArrayOutputStream ba = (ByteArrayOutputStream)out;
				// XML content is decoded as UTF-8 to match the encoding used by getInputStream;
				// binary content is stored as raw bytes.
				if (resource.getResourceType().equals("XMLResource") ) {
                    resource.setContent(ba.toString("UTF-8"));
                } else {
                    resource.setContent(ba.toByteArray());
                }
				resource.getParentCollection().storeResource(resource);
			} catch(Throwable ex){
				if (LOG.isDebugEnabled()){
					LOG.debug(ex, ex);
				}
				throw new IOException(ex.getMessage());
			} finally {
				super.close();
			}
		}
	}

	/**
	 * @see ro.dalvetec.db.nxd.K#createNXDLocator(java.lang.String)
	 */
	@Override
    public P createNXDLocator(String fileUrl) {
		fileUrl = ro.dalvetec.db.P.C(fileUrl);
		P v = new P(fileUrl);
		// For a URL with no slash the locator is returned as built from the whole string, with no
		// collection list or name split.
		int lastSlashIdx = fileUrl.lastIndexOf('/');
		if (lastSlashIdx != -1) {
			String collection = fileUrl.substring(0, lastSlashIdx);
			// Empty segments are dropped by the tokenizer, so "a//b/c" gives the collections
			// ["a","b"] and the name "c".
			StringTokenizer collStk = new StringTokenizer(collection, "/", false);
			List coll = new ArrayList();
			while (collStk.hasMoreTokens()) {
				coll.add(collStk.nextToken());
			}
			v.A = coll;
			v.B = fileUrl.substring(lastSlashIdx + 1);
		}
		return v;
	}

	@Override
    public void closeConnector() {
		super.closeConnector();
	}

	/**
	 * @see ro.dalvetec.db.K#createResourceURL(ro.dalvetec.db.P)
	 */
	@Override
    public URL createResourceURL(P path) {
		URL url = null;
		try {
			ro.dalvetec.db.K session = getSessionInfo();
			StringBuffer collection = new StringBuffer();
			// Unlike getResource, this loop starts at index 0, so every collection segment
			// including the first is written into the URL path, e.g. ["db","x"] with name "f.xml"
			// gives "db/x/f.xml".
			for (int i = 0 ; i < path.A.size() ; i++) {
				collection.append(path.A.get(i)).append('/');
			}
			collection.append(path.B);
			url = ro.dalvetec.db.P.A(session, collection.toString());
		} catch (MalformedURLException ex) {
			presentMessage(new F(ex, "Exist"));
		}
		return url;
	}


	@Override
    public Object evaluateSQL(String spsql, String baseURL, HashMap parameters) throws TransformerException {
		return null;
	}

	/**
	 * Transform the MessageProvider in a TransformerException.
	 * @param msg the MessageProvider.
	 * @return the TransformerException.
	 */
	private TransformerException toTransformerException(Y msg){
		TransformerException tf = new TransformerException(msg.D());
		tf.setLocator(new ro.dalvetec.xml.transformer.P(msg.B(), msg.M(), msg.E()));
		return tf;
	}

	/**
	 * Tries to parse the position where an error occured.
	 * Stupid Exist doesn't provide an API over the error position!
	 * @param message The message.
	 * @return The position where the error occured if it was mentioned in the message.
	 * Returns [0,0] if a position was not found.
	 */
	private int[] parseErrorPosition(String message){
		int[] position = new int[2];
		String token = "at line:";
		// Expects text such as "... at line: 5 column: 12"; the line is the text between the two
		// markers and the column is everything after "column:", so any trailing text makes that
		// part unparsable and leaves it 0.
		int tokenIndex = message.indexOf(token);
		if(tokenIndex != -1){
			String error = message.substring(tokenIndex + token.length());
			token = "column:";
			tokenIndex = error.indexOf(token);
			if(tokenIndex != -1){
				String errorLine = error.substring(0, tokenIndex).trim();
				String errorCol = error.substring(tokenIndex + token.length()).trim();
				try{
					position[0] = Integer.parseInt(errorLine);
				}catch(NumberFormatException ex){
					//Failed to parse the error line. Ignore.
				}
				try{
					position[1] = Integer.parseInt(errorCol);
				}catch(NumberFormatException ex){
					//Failed to parse the error col. Ignore.
				}
			}
		}
		return position;
	}

	/**
	 * Transform an XMLDB error exception to inner Y object.
	 * @param exception the XMLDB exception
	 * @param systemID
	 * @return the Y object.
	 */
	Y createError(XMLDBException exception, String systemID){
		Y msg = new Y(2 , exception.getMessage());
		if (exception.getCause() != null ){
			if (exception.getCause() instanceof XPathException ){
				XPathException error = (XPathException)exception.getCause();
				int line = error.getLine();
				if (line > 0){
					msg.A(error.getLine());
				}
				int column = error.getColumn();
				if (column > 0){
					msg.G(error.getColumn());
				}
				// The message is parsed only when the exception did not supply both positions; a
				// parsed value overrides only with a positive number.
				if (line <= 0 || column <= 0) {
					//Ok lets try to parse such a 'supper useful error messages'
					//from the exception message.
					int[] errPos = parseErrorPosition(error.getMessage());
					if (errPos[0] > 0){
						msg.A(errPos[0]);
					}
					if (errPos[1] > 0){
						msg.G(errPos[1]);
					}
				}
				if (systemID != null){
					msg.A(systemID);
				}
			}
			String cause = exception.getCause().getMessage();
			// A NoSuchMethodException in the cause is reported as a client/server library mismatch
			// so the user sees a meaningful hint.
			if (cause != null && cause.indexOf("NoSuchMethodException") != -1){
						cause = "Different exist.jar versions on local and remote sides : " + cause;
			}
			if (cause != null){
				msg.B(cause);
			}
		}
		return msg;
	}


    Collection getCurrentCollection() throws XMLDBException {
        String baseURI = getSessionInfo().Ǝ();
        String userName = getSessionInfo().ƒ();
        String collectionPath = getSessionInfo().ƌ();
        String userPassword = getSessionInfo().Ə();

        // The base URI and user name are required here, unlike getResource which falls back to
        // anonymous access; the password may be null.
        if (baseURI == null) {
            throw new XMLDBException(
                    0, "eXist database XML:DB base URI not set.");
        }
        if (userName == null) {
            throw new XMLDBException(
                    0, "eXist database username not set.");
        }
        if (LOG.isDebugEnabled()){
            LOG.debug("Quering collection " + baseURI + collectionPath + "|" + userName);
        }
        Collection result = DatabaseManager.getCollection(baseURI + collectionPath,
                userName, userPassword);
        if (LOG.isDebugEnabled()){
            LOG.debug("Recognized collection " + result);
        }
        // A null collection from the database manager is turned into an exception with code 201 so
        // callers only handle XMLDBException.
        if (result == null){
            throw new XMLDBException(
                    201, "Collection:" + collectionPath + " not found !");
        }
        return result;
    }

    /**
     * The QueryServiceWrapper is a small class to wrap the differences between
     * the different versions of the XMLDB API.
     */
    private class QueryServiceWrapper {
    	/**
    	 * Underlying service object.
    	 */
    	private Object service = null;

    	/**
    	 * Flag Milestone version
    	 */
    	private boolean milestone = false;

    	/**
    	 * Temporary context resource stored for the current evaluation.
    	 */
    	private XMLResource temporaryResource = null;

    	/**
    	 * Constructor.
    	 * @param service
    	 */
    	public QueryServiceWrapper(Object service){
    		this.service = service;
    		// Only interfaces declared directly on the service class are inspected; if neither
    		// name matches, milestone stays false and the older query path is used.
    		Class[] interfaces = service.getClass().getInterfaces();
    		for (int i = 0 ; i < interfaces.length ; i++){
    			String name = interfaces[i].getName();
    			if (name.equals("org.exist.xmldb.XQueryService" )){
    				milestone = false;
    				break;
    			}
    			if (name.equals("org.xmldb.api.modules.XQueryService" )){
    				milestone = true;
    				break;
    			}
    		}
    		if (LOG.isDebugEnabled()){
    			LOG.debug("eXist detected milestone ? " + milestone);
    		}
    	}

    	/**
    	 * Tries to compile the specified XQuery expression.
    	 * @param expression XQuery expression
    	 * @return true if the XQuery is valid
    	 * @throws XMLDBException - if error
    	 */
        public boolean A(String expression) throws XMLDBException{
    		try{
    			if (! milestone){
    				//Test this only for the old driver.
    				listCollections(getSessionInfo().Ǝ(), null, null);
    			}
    			((XQueryService)service).compile(expression);
    			return true;
    		}catch (XMLDBException xe) {
    			throw xe;
    		} catch (Throwable ex){
    			if (LOG.isDebugEnabled()){
    				LOG.debug(ex, ex);
    			}
    			throw new XMLDBException(0, ex.getMessage());
    		}
    	}

    	/**
    	 * Declare all variables.
    	 * @param parameters
    	 * @throws XMLDBException
    	 */
    	private void declareVariables(HashMap parameters) throws XMLDBException{
    	   // Both helpers assume the service is a RemoteXPathQueryService, so they only work with
    	   // a remote connection.
    	   RemoteXPathQueryService service =
    			    (RemoteXPathQueryService)this.service;
    	   // A null parameter map declares nothing.
    	   if (parameters != null){
    		   Set parameterSet = parameters.keySet();
    		   Iterator iterator = parameterSet.iterator();
    		   while (iterator.hasNext()){
    			   String key = (String)iterator.next();
    			   service.declareVariable(key, parameters.get(key));
    		   }
    	   }
    	}

    	/**
    	 * Check preference to obtain the good property for output indent.
    	 * @throws XMLDBException
    	 */
    	private void setOutputIndent() throws XMLDBException{
			boolean value = m.F().A("xquery.format.transformer.output", true);
			String indent = value ? "yes" : "no";
			((RemoteXPathQueryService)service).setProperty(OutputKeys.INDENT, indent);
    	}

    	/**
    	 * Create a new resource from specified string.
    	 * @param source the string of resource in XMLResource format.
    	 * @param resourceID the source id.
    	 * @throws XMLDBException if error occur.
    	 */
    	private XMLResource createResource(String source, String resourceID) throws XMLDBException{
    		//Create a temporary XMLResource for it!
    		Collection collection = getCurrentCollection();
    		// Without an id the collection generates a fresh one; the resource is stored in the
    		// current collection before being used as the query context.
    		if (resourceID == null){
    			resourceID = collection.createId();
    		}
    		XMLResource tmpResource = (XMLResource)collection.createResource(resourceID, "XMLResource");
    		tmpResource.setContent(source);
    		collection.storeResource(tmpResource);
    		return tmpResource;
    	}

    	/**
    	 * Removes the temporary context resource, if one was stored.
    	 * @throws XMLDBException if error occur.
    	 */
    	public void removeTemporaryResource() throws XMLDBException{
    		if (temporaryResource != null){
    			temporaryResource.getParentCollection().removeResource(temporaryResource);
    			temporaryResource = null;
    		}
    	}

    	/**
    	 * Tries to execute the specified XQuery expression.
    	 * @param expression XQuery expression
    	 * @param source XML source expression for XQUERY and XSLT mode.
    	 * @param sourceId Source id for XML source expression.
    	 * @return Evaluation result
    	 * @throws XMLDBException - if error
    	 */
    	public ResourceSet A(String expression, HashMap parameters, String source, String sourceId)
    	throws XMLDBException{
    		ResourceSet result = null;
    		declareVariables(parameters);
    		setOutputIndent();
    		XQueryService queryService = ((XQueryService)service);
    		// The newer API compiles first and can run against a context resource; the older one
    		// only runs the query text, so source and sourceId are ignored there.
    		if (milestone){
    			//Noua API.
    			CompiledExpression compiledExpression = queryService.compile(expression);
    			if(source != null){
    				//Create a resource to be used in XSLT and XQUERY.
    				XMLResource resource = createResource(source, sourceId);
    				// Only a resource stored under a generated id is removed afterwards.
    				if (sourceId == null){
    					temporaryResource = resource;
    				}
    				//Evaluate XSLT or XQUERY on a resource.
    				result = queryService.execute(resource, compiledExpression);
    			}else{
	    			//Evaluate without a context resource.
	    			result = queryService.execute(compiledExpression);
    			}
    		}else{
    			//Veche API eXist.
    			result = queryService.query(expression);
    		}
    		return result;
    	}
    }

    /**
     * Evaluate an XQuery expression.
     * @param xquery the XQuery expression.
     * @param id the resource id.
     * @param parameters the XQuery parameters if it is a parameterized XQuery.
     * @param source If the XQuery is evaluated like XSLT,
     * this is the XML source.
     * @param sourceId If the XQuery is evaluated like an XSLT,
     * this is the XML source id.
     * @return the result of XQuery evaluation.
     * @throws TransformerException
     */
	@Override
    public String evaluateXQuery(String xquery, String id
    		, HashMap parameters, String source, String sourceId) throws TransformerException {
        try {
        	Collection currentCollection = getCurrentCollection();
        	QueryServiceWrapper service = new QueryServiceWrapper(
        			(currentCollection.getService("XQueryService",  "1.0")));
            try {
                ResourceSet results = service.A(xquery, parameters, source, sourceId);
                return resultToString(results);
            } finally {
                service.removeTemporaryResource();
            }
        } catch (XMLDBException e) {
        	Y msg = createError(e, id);
			TransformerException te = toTransformerException(msg);
			throw te;
        }
    }

    private static String
    resultToString(ResourceSet result) throws XMLDBException, TransformerException {

        // When wrapping is enabled the whole result set is returned as one resource; otherwise
        // each item's content is concatenated with no separator.
        if (m.F().A("xquery.wrap.result", false)){
            return result.getMembersAsResource().getContent().toString();
        }
        StringBuffer strBuf = new StringBuffer();
        for (long j = 0; j < result.getSize(); j++) {
            strBuf.append(result.getResource(j).getContent().toString());
        }
        return strBuf.toString();
    }

	/**
	 * Validate if an XQuery is valid and can be compiled.
	 * @param expression the XQuery expression
	 * @param systemID the resource systemID.
	 * @throws ErrorListException if has WARNINGS or ERROR
	 */
	@Override
    public boolean validateQuery(String expression , String systemID) throws ErrorListException {
		try {
        	Collection currentCollection = getCurrentCollection();
        	QueryServiceWrapper service = new QueryServiceWrapper(
        			(currentCollection.getService("XQueryService", "1.0")));
			return service.A(expression);
		} catch (XMLDBException ex) {
			// Errors are always reported with severity 2 and thrown as ErrorListException, so this
			// method returns only true or throws.
			R validationHandler =
				new R(systemID, "eXist");
			validationHandler.A(2, toTransformerException(createError(ex, systemID)));
			throw new ErrorListException(validationHandler.A());
		} catch (Throwable ex){
			R validationHandler =
				new R(systemID, "eXist");
			validationHandler.A(2, new TransformerException(ex.getMessage()));
			throw new ErrorListException(validationHandler.A());
		}
	}

	/**
	 * List collections for specified baseURL and user info.
	 * @see a#listCollections(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
    public String[]
	listCollections(String baseURL, String userInfo, String groupInfo)
	throws TransformerConfigurationException {
		Vector collections = new Vector();
		try {
			Collection c = null;
			if (userInfo != null) {
			    c = DatabaseManager.getCollection(baseURL + "/db", userInfo, groupInfo);
			} else {
			    c = DatabaseManager.getCollection(baseURL + "/db");
			}
			if (c != null){
				collectCollectionNames(c, collections);
				return (String[])collections.toArray(new String[collections.size()]);
			}
		} catch (XMLDBException e) {
			String msg = e.getMessage();
			if (e.getCause() !=  null) {
				msg = e.getCause().getMessage();
			}
			throw new TransformerConfigurationException(msg);
		}
		// Reached only when the root collection is null; "/db" is returned as a single default
		// entry.
		return new String[]{"/db"};
	}

	/**
	 * Obtain the list of collections.
	 * @param collection the collection
	 * @param collections the collection names array.
	 * @throws XMLDBException
	 */
	private void collectCollectionNames(Collection collection, Vector collections) throws XMLDBException{
		collections.add(collection.getName());
		String[] childCollections = collection.listChildCollections();
		for (int i = 0 ; i < childCollections.length ; i++) {
			// Recursion is depth-first, so a parent's name always precedes its descendants before
			// any sorting.
			collectCollectionNames(collection.getChildCollection(childCollections[i]), collections);
		}
	}

	/**
	 * Return the sorted names of all collections of the database.
	 */
	public static String[] getAllCollections(ro.dalvetec.db.K info) throws J{
		// The URI is checked first because every collection lookup is built from it plus "/db".
		if (info.Ǝ() == null || info.Ǝ().length() == 0){
			throw new J ("Please specify an XML DB URI");
		}
		try {
			initDatabaseDriver();
			return getCollectionNames(info, null, false);
		} catch (XMLDBException e) {
			LOG.debug(e, e);
			throw new J (e.getMessage());
		}
	}

	/**
	 * getCollectionNames - obtain the collection names list
	 * @param info the session info
	 * @param currentCollection the current collection for create/remove operations
	 * @param remove flag to indicate remove.
	 * @return the collection names list.
	 * @throws XMLDBException
	 */
	static String[] getCollectionNames(ro.dalvetec.db.K info
			, Collection currentCollection, boolean remove) throws XMLDBException {
		Collection collection = DatabaseManager.getCollection(info.Ǝ() + "/db"
				, info.ƒ()
				, info.Ə());
		ArrayList l = new ArrayList();
		collectChildren(collection, currentCollection, remove, l);
		String[] collectionNames =
			(String[]) l.toArray(new String[0]);
		// The names are sorted with the comparator d, so their order does not depend on traversal
		// order.
		Arrays.sort(collectionNames, d);
		return collectionNames;
	}

	/**
	 * Recursively adds the names of the collection and its descendants,
	 * skipping the current collection (and its parent, when not removing).
	 * @param collection
	 * @param currentCollection
	 * @param remove
	 * @param current
	 * @throws XMLDBException
	 */
	private static ArrayList collectChildren(Collection collection, Collection currentCollection
			, boolean remove , ArrayList current) throws XMLDBException {
		String collectionName = collection.getName();
		String currentName = null;
		String currentParentName = null;
		if (currentCollection != null){
			currentName = currentCollection.getName();
			Collection parent = currentCollection.getParentCollection();
			if (parent != null){
				currentParentName = parent.getName();
			}
		}
    	// When not removing, both the current collection and its parent are excluded; when
    	// removing, only the current collection is excluded.
    	if ((!remove
    			 && !collectionName.equals(currentName)
                 && !collectionName.equals(currentParentName))
            || (remove
                 && !collectionName.equals(currentName))){
			current.add(collection.getName());
		}
		// The current collection's subtree is skipped unless removing, in which case its
		// descendants are still listed.
		if (!collectionName.equals(currentName) || remove) {
			String[] children = collection.listChildCollections();
			for (int i = 0 ; i < children.length ; i++) {
				collectChildren(collection.getChildCollection(children[i]), currentCollection, remove, current);
			}
		}
		return current;
	}

	/**
	 * @return true if the version is eXist 1.1
	 */
	public boolean isExist11VersionNumber(){
		boolean is11ver = false;
		try{
			//Determine the version of exist by the presence of
			//org.exist.xquery.util.URIUtils.encodeXmldbUriFor(String).
			Class clazz = Class.forName("org.exist.xquery.util.URIUtils");
			clazz.getMethod("encodeXmldbUriFor", new Class[]{String.class});
			is11ver = true;
		}catch(Exception ex){
			//Do nothing.
			is11ver = false;
		}
		return is11ver;
	}

	@Override
	public boolean isXMLContentType(String name) {
       return mimeTable.isXMLContent(name);
    }

    @Override
    public MimeType getContentType(String name) {
      return mimeTable.getContentTypeFor(name);
    }

}
