package ro.dalvetec.db.nxd.exist;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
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

import ro.dalvetec.P.X;
import ro.dalvetec.db.A.D;
import ro.dalvetec.db.A.F;
import ro.dalvetec.db.B.K;
import ro.dalvetec.db.N;
import ro.dalvetec.db.nxd.I;
import ro.dalvetec.db.nxd.M;
import ro.dalvetec.exml.H.h;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.xml.transformer.L;
import ro.dalvetec.xml.transformer.Q;

public class ExistSession extends I implements Q{
    /**
     * Message logger.
     */
    private static Logger logger = Logger.getLogger(ExistSession.class.getName());
    /**
     * The <code>MimeTable</code> used to get the content type of resource.
     */
    private MimeTable mimeTable = MimeTable.getInstance();
    
    /**
     * Base URI.
     */
    private String baseUri;
    
    public ExistSession(ro.dalvetec.db.I sessionInfo,
            ro.dalvetec.db.C.I parent)
            throws K {
        super(sessionInfo, parent);
    }
    
    /**
     * Save a resource.
     * 
     * @param locator The resource locator.
     * @param data The data.
     * 
     * @throws K If the resource can't be found.
     */
    public void saveResource(M locator, String data) throws K{
        try {
            Resource resource = (Resource) getResource(locator);
            // The content is changed on the object held here and then stored back, as in
            // ResourceOutputStream.close.
            resource.setContent(data);
            resource.getParentCollection().storeResource(resource);
        } catch (XMLDBException e) {
            throw new K(e.getMessage());
        }
    }

    /**
     * Remove the resource at the specified location.
     * 
     * @param locator The locator.
     * @throws K If the resource can't be found.
     */
    public void removeResource(M locator) throws K{
        try {
            Resource resource = (Resource) getResource(locator);
            // A resource that does not exist makes getResource return null, which gives a
            // NullPointerException here, not a K.
            resource.getParentCollection().removeResource(resource);
        } catch (XMLDBException e) {
            throw new K(e.getMessage());
        }
    }

    /**
     * Add a resource.
     * 
     * @param locator The locator for the resource. The placeholder for the resource
     * must be created if no such already exist ensuring the path exists.
     * @param data The resource data to add.
     * @throws K If the resource can't be created.
     */
    public void addResource(M locator, Object data) throws K{
        try {
            // The resource is created in the collection named by the locator path. Its type follows
            // the content type of its name.
            Collection collection = getLocatorCollection(locator);
            String type = getContentType(locator.B);
            Resource resource = collection.createResource(locator.B,
                    type != null ? type : "BinaryResource");
            resource.setContent(data);
            collection.storeResource(resource);
        } catch (XMLDBException e) {
            throw new K(e.getMessage());
        }
    }

    
    /**
     * Walk down to the collection named by the locator path.
     */
    private Collection getLocatorCollection(M locator) throws XMLDBException {
        Collection collection = null;
        if(getSessionInfo().ñ() != null){
            collection = DatabaseManager.getCollection(
                    baseUri + "/db", getSessionInfo().ñ(),
                    getSessionInfo().ï());
        }else{
            collection = DatabaseManager.getCollection(baseUri + "/db");
        }
        for (int i = 1; i < locator.A.size(); i++) {
            collection = collection.getChildCollection((String) locator.A
                    .get(i));
        }
        return collection;
    }

    /**
     * @see ro.dalvetec.db.nxd.I#getResource(ro.dalvetec.db.nxd.M)
     */
    public Object getResource(M locator) throws K {
        try {
            Collection collection = null;
            // When no user name is set, the connection is made without credentials.
            if(getSessionInfo().ñ() != null){
                collection = DatabaseManager.getCollection(
                        baseUri + "/db", getSessionInfo().ñ(),
                        getSessionInfo().ï());
            }else{
                collection = DatabaseManager.getCollection(baseUri + "/db");
            }
            
            //Walk down to the collection containing the resource
            for (int i = 1; i < locator.A.size(); i++) {
                collection = collection.getChildCollection((String) locator.A
                        .get(i));
            }
            
            Resource resource = collection.getResource(locator.B);
            return resource;
        } catch (XMLDBException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e, e);
            }
            throw new K(e.getMessage());
        }
    }

    
    /**
     * @see ro.dalvetec.db.nxd.I#setSessionInfo(ro.dalvetec.db.I)
     */
    public void setSessionInfo(ro.dalvetec.db.I sessionInfo) {
        super.setSessionInfo(sessionInfo);
        // The base URI must be set before initDriver and before any later getResource call, which
        // builds URIs from it. A driver failure is only shown to the user and does not stop the
        // session from being set.
        baseUri = sessionInfo.î();
        try { 
            initDriver();
        } catch (K e) {
            presentMessage(new F(2, e.getMessage(), "Exist"));
        }
    }
    
    private void initDriver() throws K {
        try {  
            // The driver is loaded by name, so the eXist classes are needed only at run time. A
            // missing class is turned into an error that is not caught by the K handler in
            // setSessionInfo. Each call registers a new driver instance.
            Class cl = Class.forName("org.exist.xmldb.DatabaseImpl");  
            Database database = (Database) cl.newInstance();  
            database.setProperty("create-database", "true");  
            DatabaseManager.registerDatabase(database);  
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        } catch (Exception e) {
            if (logger.isDebugEnabled()){
                logger.debug(e, e);
            }
            throw new K("Failed to initialize database driver: " + e.getMessage());
        }

    }

    
    /**
     * Get the input stream which can be used to read the resource content.
     * 
     * @param locator The resource locator.
     * @return The input stream.
     * @throws IOException If the stream can't be obtained.
     */
    public InputStream getInputStream(M locator) throws IOException {
        try{
            Resource resource = (Resource) getResource(locator);
            if(resource == null){
                throw new IOException("Resource not found :" + locator.A());
            }
            InputStream archIs = null;
            // XML resources hold String content, which is encoded as UTF-8 here. Any other type is
            // assumed to hold a byte[], and other content fails the cast.
            if(resource.getResourceType().equals("XMLResource")){
                archIs = new ByteArrayInputStream(
                        ((String)resource.getContent()).getBytes("UTF-8"));
            }else{
                //Binary resources have byte [] content.
                archIs = new ByteArrayInputStream((byte[])resource.getContent());
            }
            return archIs;
        }catch (K e){
            throw new IOException(e.getMessage());
        } catch (XMLDBException e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Unlock the resource if it is locked by a user.
     */
    public void unlockResource(M locator) throws IOException{
        try{
            Resource resource = (Resource) getResource(locator);
            if(resource != null){
                UserManagementService service = (UserManagementService) resource
                        .getParentCollection().getService(
                                "UserManagementService", "1.0");
                // The resource is unlocked only when a user lock exists; a resource that is not
                // found is silently ignored.
                if(service.hasUserLock(resource) != null){
                    try {
                        service.unlockResource(resource);
                    } catch (XMLDBException e1) {
                        throw new IOException(
                        "Cannot unlock the resource " + e1.getMessage());
                    }
                }
            }
        }catch (K e){
            throw new IOException(e.getMessage());
        } catch (XMLDBException e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Get the output stream which can be used to write the data in the resource.
     * 
     * @param locator The resource locator.
     * @return The output stream.
     * @throws IOException If the stream can't be obtained.
     */
    public OutputStream getOutputStream(M locator) throws IOException {
        return new ResourceOutputStream(locator);
    }
    
    /**
     * @see ro.dalvetec.db.nxd.I#createNXDLocator(java.lang.String)
     */
    public M createNXDLocator(String public_path) {
        // After normalisation, "a/b/c.xml" gives the path [a, b] and the artifact "c.xml". A path
        // without '/' leaves the path and artifact as the constructor set them. Empty segments,
        // such as those from "//", are dropped by the tokenizer.
        public_path = N.E(public_path);
        M locator = new M(public_path);
        //Separate artifact from path
        int sep = public_path.lastIndexOf('/');
        if(sep != -1){
            String path = public_path.substring(0, sep);
            List pathList = new ArrayList();
            StringTokenizer st = new StringTokenizer(path, "/", false);
            while (st.hasMoreTokens()) {
                pathList.add(st.nextToken());
            }
            locator.A = pathList;
            //Set the artifact
            locator.B = public_path.substring(sep + 1);
        }
        return locator;
    }
    
    /**
     * Disconnect the session.
     */
    public void closeConnector(){
        super.closeConnector();
    }
    
    /**
     * Create an URL for the resource specified by locator.
     * 
     * @param locator The locator.
     * @return The URL or <code>null</code> if the URL can't be created.
     */
    public URL createResourceURL(M locator){
        try {
            ro.dalvetec.db.I sessionInfo = getSessionInfo();
            StringBuffer urlLocation = new StringBuffer();
            // Every path segment, including the first, is followed by '/', so [db, a] with the
            // artifact x.xml gives "db/a/x.xml".
            for (int i = 0; i < locator.A.size(); i++) {
                urlLocation.append(locator.A.get(i)).append('/');
            }
            urlLocation.append(locator.B);
            return N.A(sessionInfo, urlLocation.toString());
        } catch (MalformedURLException e) {
            presentMessage(new F(e, "Exist"));
        }
        return null;
    }
    
    
    

   
    
    /**
     * Represents the output stream used to write data into the resource.
     */
    private class ResourceOutputStream extends ro.dalvetec.I.I{
        /**
         * Resource locator.
         */
        private M locator;
        /**
         * Stream buffer.
         */
        private ByteArrayOutputStream buffer;
        
        /**
         * Constructor.
         * 
         * @param locator Resource locator.
         */
        public ResourceOutputStream(M locator) {
            // The parent class writes into the ByteArrayOutputStream; buffer keeps a typed
            // reference to it so close can read the collected bytes.
            super(new ByteArrayOutputStream());
            this.buffer = (ByteArrayOutputStream) out;
            this.locator = locator;
        }
        
        /**
         * Save the stream data into the resource, and close it.
         * 
         * @throws IOException If the resource can't be saved. 
         */
        public void close() throws IOException {
            // Nothing is written to the database until close. The resource must already exist, and
            // its type decides whether the bytes are stored as UTF-8 text or as raw bytes. The
            // stream is closed by finally even when storing fails, and every failure is rethrown
            // as an IOException.
            try{
                Resource resource =  (Resource) getResource(locator);
                if(resource == null){
                    throw new IOException(W.A("File") + " " + 
                            locator.B + " " + W.A("does_no_longer_exist"));
                }
                if(resource.getResourceType().equals("XMLResource")){
                    resource.setContent(buffer.toString("UTF-8"));
                }else{
                    resource.setContent(buffer.toByteArray());
                }
                resource.getParentCollection().storeResource(resource);
            }catch (Throwable e){
                if (logger.isDebugEnabled()){
                    logger.debug(e, e);
                }
                throw new IOException(e.getMessage());
            }finally{
                super.close();
            }
        }
    }


    /**
     * Not supported, always returns <code>null</code>.
     */
    public Object evaluateSQL(String input, String query, HashMap variables)
            throws TransformerException {
        return null;
    }
    
    private TransformerException createTransformerException(
            X errorInfo) {
        TransformerException errorException = new TransformerException(
                errorInfo.B());
        errorException.setLocator(
                new ro.dalvetec.xml.transformer.K(
                        errorInfo.A(), 
                        errorInfo.J(),
                        errorInfo.C()));
        return errorException;
    }

    /**
     * Error code 2 is used for the reported error. Line and column are copied only when they are
     * positive, so an unknown position of 0 or less is not reported. The source is set only when
     * the cause is an XPathException.
     */
    X createErrorInfo(
            XMLDBException exception, String source) {
        X errorInfo = new X(2,  exception.getMessage());
        if(exception.getCause() != null){
            if(exception.getCause() instanceof XPathException){
                XPathException cause = (XPathException) exception.getCause();
                int line = cause.getLine();
                if(line > 0){
                    errorInfo.A(line);
                }
                int col = cause.getColumn();
                if(col > 0){
                    errorInfo.G(col);
                }
                if(source != null){
                    errorInfo.A(source);
                }
            }
            String message = exception.getCause().getMessage();
            // The message of the cause replaces the outer message whenever the cause has one.
            if(message != null && message.indexOf("NoSuchMethodException") != -1){
                //A missing method points to different eXist versions on the client and server
                message = "Different exist.jar versions on local and remote sides : " + message;
            }
            if(message != null){
                errorInfo.B(message);
            }
        }
        return errorInfo;
    }
    
    /**
     * Used to open the collection configured in the session info.
     * 
     * @return The opened collection.
     * @throws XMLDBException If the collection can't be opened for some reason.
     */
    Collection openCollection() throws XMLDBException{
        String uri = getSessionInfo().î();
        String username = getSessionInfo().ñ();
        String collection = getSessionInfo().ì();
        String password = getSessionInfo().ï();
        // The URI and user name are required; a missing password is passed through as given. The
        // collection path is appended directly to the URI, so it must begin with '/'.
        if (uri == null) {
            throw new XMLDBException(0,
                    "eXist database XML:DB base URI not set.");
        }
        if (username == null) {
            throw new XMLDBException(0,
                    "eXist database username not set.");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Quering collection " + uri + collection
                    + "|" + username
                    );
        }
        // Connect to the exist database
        Collection col = DatabaseManager.getCollection(
                uri + collection, username,password);
        if (logger.isDebugEnabled()) {
            logger.debug("Recognized collection " + col);
        }
        // A null collection is reported with error code 201, the XML:DB code for a missing
        // collection.
        if (col == null) {
            throw new XMLDBException(201,
                    "Collection:" + collection
                            + " not found !");
        }
        return col;
    }
    
    /**
     * Convert a <code>ResourceSet</code> to a string. The results will be concatenated.
     * If result wrapping is enabled the members are returned as a single resource.
     */
    private static String resultToString(ResourceSet resultSet)
            throws XMLDBException, TransformerException {
        // When result wrapping is enabled, every member is returned as one combined resource.
        // Otherwise the content of each resource is appended with no separator, so an empty result
        // gives "".
        if (h.E().
            A("xquery.wrap.result", false)) {
            return resultSet.getMembersAsResource().getContent().
                    toString();
        }
        StringBuffer buffer = new StringBuffer();
        for (long i=0; i < resultSet.getSize(); i++) {
            buffer.append(resultSet.getResource(i).getContent().toString());
        }
        return buffer.toString();
    }
    
    /**
     * Execute q XQuery. Works for all eXist versions.
     * 
     * @param query The XQuery.
     * @param contextURL The source reported in errors.
     * @param params The external variables.
     * @param uri The content of the context resource, or <code>null</code>.
     * @param charEncoding The id of the context resource.
     */
    public String evaluateXQuery(
            String query,
            String contextURL,
            HashMap params,
            String uri,
            String charEncoding)
            throws TransformerException {
        //try with all possible method regarding the eXist version
        try {
            Collection col = openCollection();
            XQueryServiceWrapper serviceWrapper = new XQueryServiceWrapper(col.getService(
                    "XQueryService", "1.0"));
            try {
                ResourceSet resultSet = serviceWrapper.execute(query, params,
                        uri, charEncoding);
                return ExistSession.resultToString(resultSet);
            } finally {
                serviceWrapper.removeTemporaryResource();
            }
        } catch (XMLDBException e) {
            throw createTransformerException(
                    createErrorInfo(e, contextURL));
        }
    }
    
    /**
     * @see ro.dalvetec.xml.transformer.Q#validateQuery(java.lang.String, java.lang.String)
     */
    public boolean validateQuery(String query, String queryId)
            throws ErrorListException {
        try {
            //test the query whether it is valid
            Collection col = openCollection();
            XQueryServiceWrapper serviceWrapper = new XQueryServiceWrapper(col.getService(
                    "XQueryService", "1.0"));
            return serviceWrapper.isValid(query);
        } catch (XMLDBException e) {
            // Both kinds of failure are reported as an error of level 2 for queryId and are
            // rethrown as a single exception, so the method never returns false.
            L in = new L(queryId, "eXist");
            in.A(2,
                    createTransformerException(
                            createErrorInfo(e, queryId)));
            throw new ErrorListException(in.A());
        } catch (Throwable e) {
            L in = new L(queryId, "eXist");
            in.A(2, new TransformerException(
                    e.getMessage()));
            throw new ErrorListException(in.A());
        }    
    }
    /**
     * Hides which XQuery service interface the driver provides. The milestone flag selects compile
     * plus execute, which allows a context resource; otherwise a plain query call is made and the
     * context content is not used.
     */
    private class XQueryServiceWrapper {
        
        private Object service = null;
        private boolean milestone = false;
        private XMLResource temporaryResource = null;

        private void removeTemporaryResource() throws XMLDBException {
            if (temporaryResource != null) {
                XMLResource resource = temporaryResource;
                temporaryResource = null;
                resource.getParentCollection().removeResource(resource);
            }
        }

        public XQueryServiceWrapper(Object service) {
            this.service = service;
            // Only the interfaces declared directly on the service class are checked, in the order
            // they are returned. The first of the two known names found decides the mode; if
            // neither is found, milestone stays false.
            Class[] ifs = service.getClass().getInterfaces();
            for (int i = 0; i < ifs.length; i++) {
                String ifName = ifs[i].getName();
                //Search for milestone declaration. Break on beta declaration.
                if(ifName.equals("org.exist.xmldb.XQueryService")){
                    break;
                }else if (ifName.equals("org.xmldb.api.modules.XQueryService")){
                    milestone = true;
                    break;
                }
            }
            if(logger.isDebugEnabled()){
                logger.debug("eXist detected milestone ? " + milestone);
            }
        }
        
        public boolean isValid(String query)
            throws XMLDBException {
        try {
            // In the non-milestone mode the collections under the session base URI are listed
            // first, with no credentials, so that a failure to reach the server shows up here.
            // That failure is thrown as a TransformerConfigurationException, which is not an
            // XMLDBException, so it reaches the Throwable branch and is rethrown as an
            // XMLDBException with code 0.
            if(!milestone){
                //Test that we can make requests for lives collections in order
                //to call declareVariable. This may not be permited.
                listCollections(getSessionInfo().î(), null, null);
            }
            ((XQueryService)service).compile(query);
        } catch (XMLDBException e) {
            throw e;
        } catch (Throwable e) {
            if(logger.isDebugEnabled()){
                logger.debug(e, e);
            }
            throw new XMLDBException(0, e.getMessage());
        }
        return true;
    }
        private void declareVariables(HashMap params) throws XMLDBException {
            RemoteXPathQueryService service = (RemoteXPathQueryService) this.service;
            if (params != null) {
                Set keys = params.keySet();
                for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    Object value = params.get(key);
                    service.declareVariable(key, value);
                }
            }
        }

        private void setIndentProperty()
                throws XMLDBException {
            String indent = "no";
            if (h.E().
                A("xquery.format.transformer.output", true)) {
                indent = "yes";
            }
            RemoteXPathQueryService service = (RemoteXPathQueryService) this.service;
            service.setProperty("indent", indent);
        }

        private XMLResource storeTemporaryResource(String resourceContent,
                String id)
                throws XMLDBException {
            // upload the resource to be used as context item
            Collection col = ExistSession.this.openCollection();
            // With a null id the collection makes up a new id, so each call stores a separate
            // resource. With a given id the resource of that name is used for the new content.
            if (id == null) {
                id = col.createId();
            }
            XMLResource resource = (XMLResource) col.createResource(id,
                    "XMLResource");
            resource.setContent(resourceContent);
            col.storeResource(resource);
            return resource;
        }

        /**
         * Variables and the indent property are set on the service before the query runs. Both
         * steps cast the service to RemoteXPathQueryService, so a service that is not of that type
         * fails here with a ClassCastException, not an XMLDBException.
         */
        public ResourceSet execute(String query, HashMap params, String uri, String charEncoding) throws XMLDBException {
            ResourceSet result = null;
            declareVariables(params);
            setIndentProperty();
            XQueryService queryService = (XQueryService)service;
            if(milestone){
                CompiledExpression expression = (CompiledExpression) queryService.compile(query);
                // The parameter named uri holds the content of the context document, and
                // charEncoding holds its resource id. The content is stored as a new resource in
                // the configured collection before the query runs; a resource with a generated id
                // is removed once the results have been read.
                if (null != uri) {
                    XMLResource contextResource = storeTemporaryResource(uri,
                            charEncoding);
                    if (charEncoding == null) {
                        temporaryResource = contextResource;
                    }
                    result= queryService.execute(contextResource, expression);
                } else {
                    result= queryService.execute(expression);
                }        
            }else {
                
                result= queryService.query(query);
            }
            return result;
        }
    }
    
    
    /**
     * @see ro.dalvetec.db.nxd.I#checkRawConnection(java.lang.Object)
     */
    public void checkRawConnection(Object connection) throws K {
        
    }
    
    /**
     * @see ro.dalvetec.db.nxd.I#isConnected()
     */
    public boolean isConnected() {
        return false;
    }
    
    /**
     * @see ro.dalvetec.db.nxd.I#getInternalList(boolean)
     */
    public List getInternalList(boolean deep) throws D, K {
        List entries = new Vector();
        try {
          Collection col = null;
          if(getSessionInfo().ñ() != null){
              col = DatabaseManager.getCollection(
                      baseUri + "/db", getSessionInfo().ñ(), 
                      getSessionInfo().ï());
          }else{
              col = DatabaseManager.getCollection(baseUri + "/db");
          }
          //List the  collection
          if(col == null){
              // A null root collection gives null, not an empty list.
              return null;
          }
          B dfe = new B(col, this);
          dfe.A(this);
          entries.add(dfe);
          return entries;
        }catch (XMLDBException ex) {
            String message = ex.getMessage();
            if (ex.getCause() != null) {
                message = ex.getCause().getMessage();
            }
            throw new K(message);
        }
    }
    
    /**
     * @see ro.dalvetec.db.nxd.I#getXPathExpression()
     */
    public String getXPathExpression() {
        return null;
    }
    
    /**
    * List the collections from the specified URL.
    * 
    * @param baseUrl The base url.
    * @param user The user name, or <code>null</code> to connect without credentials.
    * @param password The password.
    */
    public String[] listCollections(String baseUrl, String user, String password) throws TransformerConfigurationException{
        Vector localCollection = new Vector();
        try{
            Collection col = null;
            if(user != null){
                col = DatabaseManager.getCollection(
                        baseUrl + "/db", user, password);
            }else{
                col = DatabaseManager.getCollection(baseUrl + "/db");
            }
            // If the root collection cannot be opened, only "/db" is returned.
            if(col != null){
                collectNames(col, localCollection);
                return (String[])
                localCollection.toArray(new String[localCollection.size()]);
            }
        } catch (XMLDBException ex) {
            String message = ex.getMessage();
            if (ex.getCause() != null) {
                message = ex.getCause().getMessage();
            }
            throw new TransformerConfigurationException(message);
        }
        //Return a default value
        return new String[]{"/db"};
    }
    
    /**
     * Collect the collection names from the collection <code>col</code> and all sub collections.
     */
    private void collectNames(Collection col, Vector localCollection) throws XMLDBException{
        // Names are added in pre-order, so each parent comes before its children.
        localCollection.add(col.getName());
        String [] subCollections = col.listChildCollections();
        for (int i = 0; i < subCollections.length; i++) {
            collectNames(col.getChildCollection(subCollections[i]), localCollection);
        }
            
    }
    
    /**
     * Returns an array with the paths (absolute) of all children collections for
     * the current session.
     * 
     * @param collectionOfInterest The collection for which to search child collections.
     * @param skipCollectionOfInterest if true - only the collection of interest is left out;
     *                                 if false - the collection of interest, its parent and
     *                                 its children are left out
     * @return All children of the top level collection for the current connection.
     * @throws XMLDBException 
     */
    String[] getChildCollectionPaths(Collection collectionOfInterest, boolean skipCollectionOfInterest) throws XMLDBException{
        ro.dalvetec.db.I info = getSessionInfo();
        Collection basicCol = DatabaseManager.
            getCollection(info.î() + "/db", 
                            info.ñ(), 
                            info.ï());
        List allChildren = collectChildCollections(basicCol, collectionOfInterest, skipCollectionOfInterest, new ArrayList());
        return (String[]) allChildren.toArray(new String[0]);
    }

    /**
     * Adds to coll, depth first, the names of currentCol and its descendants, and returns the same
     * coll. With skipCollectionOfInterest true only the collection of interest is left out and its
     * children are still visited. With it false the collection of interest and its parent are left
     * out, and the walk does not go below the collection of interest. Names are compared with
     * equals, so any collection whose name matches is treated as that collection.
     */
    private static ArrayList collectChildCollections(Collection currentCol, 
                                                      Collection collectionOfInterest, 
                                                      boolean skipCollectionOfInterest, 
                                                      ArrayList coll) 
            throws XMLDBException{
        String currentColName = currentCol.getName();
        String destinationColName = collectionOfInterest.getName();
        String destinationParentColName;
        // A root collection has no parent, so destinationParentColName stays null and equals(null)
        // is always false; no name is then left out as the parent.
        Collection parentOfInterest = (Collection) collectionOfInterest.getParentCollection();
        if (parentOfInterest != null) {
            destinationParentColName = parentOfInterest.getName();
        } else {
            destinationParentColName = null;
        }
        // The collection of interest is never added; without the flag its parent is left out too
        if (!skipCollectionOfInterest && !currentColName.equals(destinationColName) &&
                !currentColName.equals(destinationParentColName) ||
               skipCollectionOfInterest && !currentColName.equals(destinationColName)) {
            coll.add(currentCol.getName());
        }
             
        // When the flag is false and this is the collection of interest, its children are not
        // listed, so its whole subtree is left out of the result.
        if (!currentColName.equals(destinationColName) || // Without the flag the children of the collection
                skipCollectionOfInterest) {              // of interest are not visited.
            
            String[] subCollections = currentCol.listChildCollections();
            for (int i = 0; i < subCollections.length; i++) {
                collectChildCollections(currentCol.getChildCollection(subCollections[i]), 
                        collectionOfInterest, skipCollectionOfInterest, coll);
             }
        }
        return coll;
    }
    
    /**
     * Version 1.1 is recognised by whether URIUtils.encodeXmldbUriFor(String) exists. Any failure
     * of the reflective lookup means false.
     */
    public boolean isExist11VersionNumber(){
        boolean isExist11 = false;
        try{
            Class.forName("org.exist.xquery.util.URIUtils").getMethod("encodeXmldbUriFor",
                    new Class[] {String.class });
            isExist11 = true;
        }catch (Exception ex) {
            //ignore
        }
        return isExist11;
    }
    
    /**
     * @see ro.dalvetec.db.nxd.I#isXMLContentType(java.lang.String)
     */
    public boolean isXMLContentType(String contentType) {
        return mimeTable.isXMLContent(contentType);
    }
    
    /**
     * @see ro.dalvetec.db.nxd.I#getContentType(java.lang.String)
     */
    public String getContentType(String contentType) {
        // Returns null when the table has no type for the given name.
        String result = null;
        MimeType mimeType = mimeTable.getContentTypeFor(contentType);
        if(mimeType != null){
            result = mimeType.getXMLDBType();
        }
        return result;
    }
}
