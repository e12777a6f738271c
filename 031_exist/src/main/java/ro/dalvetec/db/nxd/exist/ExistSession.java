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

import ro.dalvetec.I.H;
import ro.dalvetec.db.A.D;
import ro.dalvetec.db.A.F;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;
import ro.dalvetec.document.U;
import ro.dalvetec.exml.H.k;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.xml.transformer.K;
import ro.dalvetec.xml.transformer.M;
import ro.dalvetec.xml.transformer.R;

public class ExistSession extends J implements R
{  
  private String baseUri;
  private static final String DRIVER_CLASS_NAME = "org.exist.xmldb.DatabaseImpl";
  private static Logger LOG = Logger.getLogger(ExistSession.class);
  private MimeTable mimeTable = MimeTable.getInstance();
  

  public ExistSession(ro.dalvetec.db.J sessionInfo, L existConnector) throws ro.dalvetec.db.B.J {
    super(sessionInfo, existConnector);
  }

  public void saveResource(O locator, String content) throws ro.dalvetec.db.B.J {
    try {
      Resource resource = (Resource) getResource(locator);
      resource.setContent(content);
      resource.getParentCollection().storeResource(resource);
    } catch (XMLDBException e) {
      throw new ro.dalvetec.db.B.J(e.getMessage());
    }
  }
  
  public void removeResource(O locator) throws ro.dalvetec.db.B.J {
    try {
      Resource resource = (Resource) getResource(locator);
      Collection collection = resource.getParentCollection();
      collection.removeResource(resource);
    } catch (XMLDBException e) {
      throw new ro.dalvetec.db.B.J(e.getMessage());
    }
  }
  
  public void addResource(O locator, Object content) throws ro.dalvetec.db.B.J {
    try {      
      Collection col = openParentCollection(locator);
      if (col == null) {
        throw new ro.dalvetec.db.B.J("Collection not found: " + locator.A());
      }
      Resource res = col.createResource(locator.B,
          content instanceof byte[] ? "BinaryResource" : XMLResource.RESOURCE_TYPE);
      res.setContent(content);
      col.storeResource(res);
    } catch (XMLDBException e) {
      throw new ro.dalvetec.db.B.J(e.getMessage());
    }
  }

  private Collection openParentCollection(O locator) throws XMLDBException {
    Collection col = null;
    if (getSessionInfo().ô() != null) {
      col = DatabaseManager.getCollection(baseUri + "/db", getSessionInfo().ô(),
          getSessionInfo().ò());
    } else {
      col = DatabaseManager.getCollection(baseUri + "/db");
    }
    for (int i = 1; i < locator.A.size() && col != null; i++) {
      col = col.getChildCollection((String) locator.A.get(i));
    }
    return col;
  }

  public Object getResource(O locator) throws ro.dalvetec.db.B.J {
    try {
      Collection col = null;
      // Credentials are passed only when a username is set. Otherwise the root collection is
      // opened anonymously.
      if (getSessionInfo().ô() != null) {
        col = DatabaseManager.getCollection(baseUri + "/db", getSessionInfo().ô(),
            getSessionInfo().ò());
      } else {
        col = DatabaseManager.getCollection(baseUri + "/db");
      }

      //Get the collection specified in the collection list
      for (int i = 1; i < locator.A.size(); i++) {
        String prefix = (String) locator.A.get(i);
        col = col.getChildCollection(prefix);
        if (col == null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Couldn't find root for " + prefix);
          }
          //the URI couldn't be resolved
          return null;
        }
      }
      return col.getResource(locator.B);

    } catch (XMLDBException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug (e, e);
      }
      throw new ro.dalvetec.db.B.J(e.getMessage());
    }
  }

  public void setSessionInfo(ro.dalvetec.db.J sessionInfo) {
    super.setSessionInfo(sessionInfo);
    baseUri = sessionInfo.ñ();
    try {
      initDriver();
    } catch (ro.dalvetec.db.B.J e) {
      // Driver failures are shown as a message instead of being thrown, so the session info stays
      // set even when the driver could not be registered.
      presentMessage(new F(2, e.getMessage(), "Exist"));
    }
  }

  private void initDriver() throws ro.dalvetec.db.B.J {
    try {
      Database database = (Database) Class.forName(DRIVER_CLASS_NAME).newInstance();
      // Lets the driver create the database when it does not exist yet.
      database.setProperty("create-database", "true");
      DatabaseManager.registerDatabase(database);

    } catch (ClassNotFoundException e) {
      // A missing driver class becomes an Error rather than the checked session exception, so
      // callers such as setSessionInfo do not catch it.
      throw new NoClassDefFoundError(e.getMessage());
    } catch (Exception e) { //throws driver exceptions
      if (LOG.isDebugEnabled()) {
        LOG.debug(e, e);
      }
      throw new ro.dalvetec.db.B.J("Failed to initialize database driver: " + e.getMessage());
    }
  }

  public List getInternalList(boolean refresh) throws D, ro.dalvetec.db.B.J {
    List fileList = new Vector();
    try {
      Collection collection = null;
      
      //If we create the session in user/ password mode
      if (getSessionInfo().ô() != null) {
        collection = DatabaseManager.getCollection(baseUri + "/db", getSessionInfo().ô(),
            getSessionInfo().ò());
      } else {
        collection = DatabaseManager.getCollection(baseUri + "/db");
      }

      // A null root collection yields null rather than an empty list.
      if (collection == null) {
        return null;
      }
      
      // The returned list always holds exactly one entry, which wraps the root collection.
      B internalFileList = new B(collection, this);
      internalFileList.A(this);
      fileList.add(internalFileList);
      return fileList;
    } catch (XMLDBException e) {
      String error = e.getMessage();
      // The cause's message is preferred. An empty or null message falls back to a text naming the
      // exception class.
      if (e.getCause() != null) {
        error = e.getCause().getMessage();
      }
      
      if (error == null || error.length() == 0) {
        error = "Problem encountered while trying to load collection in Exist driver:" + e.getClass();
      }
      throw new ro.dalvetec.db.B.J(error);
    }
  }

  public void checkRawConnection(Object rawConnection) throws ro.dalvetec.db.B.J {
  }

  public boolean isConnected() {
    return false;
  }

  public String getXPathExpression() {
    return null;
  }

  public InputStream getInputStream(O locator) throws IOException {
    try {
      Resource resource = (Resource) getResource(locator);
      if (resource == null) {
        throw new IOException("Resource not found :" + locator.A());
      }
      InputStream content = null;
      // XML content arrives as a String and is encoded as UTF-8. Any other resource type is
      // expected to hold a byte array.
      if (resource.getResourceType().equals(XMLResource.RESOURCE_TYPE)) {
        content = new ByteArrayInputStream(((String) resource.getContent()).getBytes("UTF-8"));
      } else {
        content = new ByteArrayInputStream(
                (byte[]) resource.getContent()
            );
      }
      return content;
    } catch (ro.dalvetec.db.B.J e1) {
      throw new IOException(e1.getMessage());

    } catch (XMLDBException e2) {
      throw new IOException(e2.getMessage());
    }
  }

  /**
   * Unlock the resource
   *
   * @param locator
   * @throws java.io.IOException
   */
  public void unlockResource(O locator) throws IOException {
    try {
      Resource resource = ((Resource) getResource(locator));
      if (resource != null) {
        final Collection collection = resource.getParentCollection();
        final UserManagementService service = (UserManagementService)
            collection.getService("UserManagementService", "1.0");
        // Unlocking is attempted only when a user lock is reported. A missing resource is silently
        // ignored.
        if (service.hasUserLock(resource) != null) {
          try {
            service.unlockResource(resource);
          } catch (XMLDBException e3) {
            throw new IOException("Cannot unlock the resource " + e3.getMessage());
          }
        }
      }
    } catch (ro.dalvetec.db.B.J e1) {
      throw new IOException(e1.getMessage());
    } catch (XMLDBException e2) {
      throw new IOException(e2.getMessage());
    }
  }

  public OutputStream getOutputStream(O path) throws IOException {
    return new ResourceOutputStream(path);
  }

  /**
   * Creates a locator object for the given path.
   *
   * @param url the path
   * @return the locator
   */
  public O createNXDLocator(String url) {
    url = ro.dalvetec.db.O.E(url);
    
    O locator = new O(url);

    // For "db/a/b/x.xml" the parent list becomes [db, a, b] and the name becomes "x.xml".
    // StringTokenizer drops empty tokens, so a leading or doubled '/' adds no empty entry. A path
    // without '/' keeps whatever the O constructor set.
    int index = url.lastIndexOf('/');
    if (index != -1) {
      String parentCollection = url.substring(0, index);
      List collectionList = new ArrayList();
      StringTokenizer tokenizer = new StringTokenizer(parentCollection, "/", false);
      while (tokenizer.hasMoreTokens()) {
        collectionList.add(tokenizer.nextToken());
      }

      locator.A = collectionList;
      locator.B = url.substring(index + 1);
    }
    return locator;
  }

  public void closeConnector() {
    super.closeConnector();
  }

  public URL createResourceURL(O locator) {
    try {
      ro.dalvetec.db.J sessionInfo = getSessionInfo();
      StringBuffer urlStr = new StringBuffer();
      // Rebuilds the relative path from the locator, for example [db, a] plus "x.xml" gives
      // "db/a/x.xml".
      for (int i = 0; i < locator.A.size(); i++) {
        urlStr.append(locator.A.get(i)).append('/');
      }
      urlStr.append(locator.B);

      return ro.dalvetec.db.O.A(sessionInfo, urlStr.toString());
    } catch (MalformedURLException e) {
      presentMessage(new F(e, "Exist"));
    }
    return null;
  }

  public Object evaluateSQL(String query, String texturi, HashMap currentVariables)
      throws TransformerException {
    return null;
  }


  /** Helper: create a TransformerException from an ErrorInfo.
   * @param errorInfo The error info.
   * @return The transformer exception.
   */
  private TransformerException toTransformerException(U errorInfo) {
    TransformerException ex = new TransformerException(errorInfo.C());
    ex.setLocator(
        new K(
            errorInfo.B(),
            errorInfo.L(),
            errorInfo.D()
        ));
    return ex;
  }

  /** Helper: parse XMLDBException into an error info.
   * @param ex The xmldb exception.
   * @param texturi The uri of the xml/xquery/xsl skeletal file.
   * @return The error info.
   */
  U toErrorInfo(XMLDBException ex, String texturi) {
    
    U errorInfo = new U(2, ex.getMessage());
    if (ex.getCause()!=null) {
      if (ex.getCause() instanceof XPathException) {
        XPathException xpe = (XPathException)ex.getCause();
        // Line and column are copied only when positive, so an unknown position of 0 or less
        // leaves the error info unchanged.
        if (xpe.getLine()>0) errorInfo.A(xpe.getLine());
        if (xpe.getColumn()>0) errorInfo.G(xpe.getColumn());
        if (texturi!=null) errorInfo.A(texturi);
      }
      String msg = ex.getCause().getMessage();
      // A NoSuchMethodException in the cause is taken as a sign of mismatched exist.jar versions
      // on the local and remote sides.
      if (msg!=null && msg.indexOf("NoSuchMethodException")!=-1) {
        msg = "Different exist.jar versions on local and remote sides : " + msg;
      }
      // When present, the cause's message replaces the top-level message.
      if (msg!=null) {
        errorInfo.B(msg);
      }
    }
    return errorInfo;
  }

  /** Helper: open collection specified in session info. Internal helper.
   * @return the collection
   * @throws XMLDBException if the collection cannot be opened.
   */
  Collection openCollection() throws XMLDBException {
    String baseURI = getSessionInfo().ñ();
    String username = getSessionInfo().ô();
    String collection = getSessionInfo().ï();
    String password = getSessionInfo().ò();

    if (baseURI == null) {
      throw new XMLDBException(0, "eXist database XML:DB base URI not set.");
    }
    // Unlike getResource and getInternalList, this path requires a username and never connects
    // anonymously.
    if (username == null) {
      throw new XMLDBException(0, "eXist database username not set.");
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Quering collection " + baseURI + collection + "|" + username);
    }
    // The base URI and the collection path are joined without an added separator, so the
    // collection value must supply its own leading '/'.
    Collection col = DatabaseManager.getCollection(baseURI + collection, username, password);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Recognized collection " + col);
    }
    if (col == null) {
      throw new XMLDBException(201,
          "Collection:" + collection + " not found !");
    }
    return col;
  }

  /** Get the string from a result set, possibly wrapping it as an xml file
   * or not. The global option <code>xquery.wrap.result</code> decides this.
   * @param result The result set.
   * @return The result as a string.
   */
  private static String resultToString(ResourceSet result) throws XMLDBException, TransformerException{
    // With wrapping on, all members come back as one resource. Otherwise the members' contents are
    // concatenated in order with no separator, and an empty set gives "".
    boolean wrapResult = k.E().A("xquery.wrap.result", false);
    if (wrapResult) {
      Resource resource = result.getMembersAsResource();
      return resource.getContent().toString();
    } else {
      StringBuffer sb = new StringBuffer();
      for (long i = 0; i<result.getSize(); i++) {
        Resource resource = result.getResource(i);
        sb.append(resource.getContent().toString());
      }
      return sb.toString();
    }
  }

  public String evaluateXQuery(String query, String texturi, HashMap currentVariables, String contextURL, String systemID)
      throws TransformerException {
    try {
      Collection col = openCollection();
      QueryRunner runner = new QueryRunner(col.getService("XQueryService", "1.0"));
      try {
        return resultToString(
            runner.execute(
                query,
                currentVariables,
                contextURL,
                systemID
            ));
      } finally {
        runner.removeTemporaryResource();
      }
    } catch(XMLDBException ex) {
      throw toTransformerException( toErrorInfo(ex, texturi));
    }
  }

  public boolean validateQuery(String query, String texturi) throws ErrorListException {
    try {
      Collection col = openCollection();
      return new QueryRunner(col.getService("XQueryService", "1.0")).validate(query);
    } catch(XMLDBException ex) {
      M eat  = new M(texturi, "eXist");
      eat.A(2, toTransformerException(toErrorInfo(ex, texturi)));
      throw new ErrorListException(eat.A());
    } catch(Throwable ex) {
      M eat  = new M(texturi, "eXist");
      eat.A(2, new TransformerException(ex.getMessage()));
      throw new ErrorListException(eat.A());
    }
  }

  /** List the collections available in this database.
   * @param baseURI The base URI of the database.
   * @param userID Optional user id, null will skip authentication
   * @param userPassword Optional user password, only when user id is not null.
   * @return Array of strings with collection names, or only "/db" if the root collection cannot be found.
   * @throws TransformerConfigurationException if there is a problem while examining collections
   */
  public String [] listCollections(String baseURI, String userID, String userPassword) throws TransformerConfigurationException {
    Vector collectionNames = new Vector();
    try {
      Collection col = null;
      if (userID!=null) col = DatabaseManager.getCollection(baseURI + "/db", userID, userPassword);
      else col = DatabaseManager.getCollection(baseURI + "/db");
      // When the root cannot be found, the result is just "/db" instead of an empty array.
      if (col!=null) {
        collectNames(col, collectionNames);
        return (String[]) collectionNames.toArray(new String[collectionNames.size()]);
      }
    } catch (XMLDBException ex) {
      String error = ex.getMessage();
      if (ex.getCause() != null) {
        error = ex.getCause().getMessage();
      }
      throw new TransformerConfigurationException(error);
    }
    return new String [] { "/db" };
  }

  /** Collect the names of <code>col</code> and of all its descendant collections
   * into <code>names</code>.
   * @param col The collection.
   * @param names The collected names.
   */
  private void collectNames(Collection col, Vector names) throws XMLDBException {
    // Depth-first and pre-order, so each parent's name comes before its descendants' names.
    names.add(col.getName());
 
    String [] children = col.listChildCollections();
    for (int i=0; i<children.length; i++) {
      collectNames(col.getChildCollection(children[i]), names);
    }
  }

  /** Get a sorted list of collection names relative to a given collection (possibly empty).
   * @param col Collection.
   * @return Possibly an empty list of collection names, NEVER NULL.
   */
  String [] listChildCollectionNames(Collection col, boolean addSubCollections) throws XMLDBException {
    ro.dalvetec.db.J sessionInfo = getSessionInfo();
    String baseURI = sessionInfo.ñ();
    String userID = sessionInfo.ô();
    String userPassword = sessionInfo.ò();
    Collection root = DatabaseManager.getCollection(baseURI + "/db", userID, userPassword);

    ArrayList childCollections = new ArrayList();
    childCollections = collectChildCollections(root,col, addSubCollections, childCollections);

    String [] out = (String[]) childCollections.toArray(new String[0]);
    // The names are sorted with the comparator Z before returning. An empty result is an empty
    // array, never null.
    Arrays.sort(out, Z);
    return out;
  }

  /** Walk the collections starting at <code>current</code> and collect the names
   * that are related to <code>col</code> into <code>childCollections</code>.
   * @param current The collection being visited.
   * @param col The reference collection.
   * @param addSubCollections Whether the subcollections of <code>col</code> are visited too.
   * @param childCollections The collected names.
   * @return <code>childCollections</code>
   */
  static private ArrayList collectChildCollections(Collection current, Collection col, boolean addSubCollections, ArrayList childCollections) throws XMLDBException {
    String currentName = current.getName();
    String colName = col.getName();

    Collection parentCol = col.getParentCollection();
    String parentName = null;
    if (parentCol!=null) {
      parentName = parentCol.getName();
    }

    // Without subcollections, col itself and its parent are left out. With subcollections, only
    // col is left out. Names are compared, not identities, so distinct collections with the same
    // name are treated alike.
    if (!addSubCollections && (!currentName.equals(colName) && !currentName.equals(parentName)) ||
        addSubCollections && !currentName.equals(colName) ) {
      childCollections.add(current.getName());
    }

    // The walk goes into col's own children only when addSubCollections is set. Every other
    // collection is always descended into.
    if (!currentName.equals(colName) || addSubCollections) {
      try {
        String [] children = current.listChildCollections();
        for (int i=0; i<children.length; i++) {
          collectChildCollections(current.getChildCollection(children[i]), col, addSubCollections, childCollections);
        }
      } catch(XMLDBException ex) {
        // Warn only.
        LOG.warn("Could not list the children of: "+current.getName(), ex);
      }
    }
    return childCollections;
  }
  
  /**
   * Check the version of the <code>exist.jar</code> file by looking for the
   * function <code>encodeXmldbUriFor</code> in <code>org.exist.xquery.util.URIUtils</code>.
   *
   * @return <code>true</code> if the function is available.
   */
  public boolean isExist11VersionNumber() {
    boolean isExist11 = false;
    //Check if this specific function is available
    try {
      Class o = Class.forName( "org.exist.xquery.util.URIUtils" );
      // Only the presence of the single-String-argument method is checked. Any failure, including
      // a missing class, counts as false.
      o.getMethod( "encodeXmldbUriFor" , String.class );
      isExist11 = true;
    } catch( Exception ex ) {
      isExist11 = false;
    }
    return isExist11;
  }

  public boolean isXMLContentType(String contentType) {
    return mimeTable.isXMLContent(contentType);
  }

  public MimeType getContentType(String fileName) {
    return mimeTable.getContentTypeFor(fileName);
  }

  private class QueryRunner {
    /**
     * The service.
     */
    private Object service = null;
    /**
     * True if the milestone service must be used.
     */
    private boolean milestone = false;
    /**
     * The temporary resource stored for the last execution, if any.
     */
    private XMLResource temporaryResource = null;

    private void removeTemporaryResource() throws XMLDBException {
      if (temporaryResource != null) {
        XMLResource tmp = temporaryResource;
        temporaryResource = null;
        tmp.getParentCollection().removeResource(tmp);
      }
    }

    /** Instantiate a QueryRunner on top of an XQueryService.
     * @param svc eXist specific or XML:DB XQueryService
     */
    public QueryRunner(Object svc) {
      service = svc;
      Class [] interfaces = svc.getClass().getInterfaces();
      // Only the interfaces declared directly by the service class are checked, and the first
      // match wins. If neither name is found, milestone stays false and the eXist-specific service
      // is assumed.
      for (int i=0; i<interfaces.length; i++) {
        String name = interfaces[i].getName();
        if (name.equals("org.exist.xmldb.XQueryService")) break;
        if (name.equals("org.xmldb.api.modules.XQueryService")) {
          milestone = true;
          break;
        }
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("eXist detected milestone ? "+milestone);
      }
    }

    /** Compile the expression.
     * @param expression The XQuery expression.
     * @throws XMLDBException If anything goes wrong.
     * @return true if the compile succeeded.
     */
    public boolean validate(String expression) throws XMLDBException {
      try {
        //Listing the collections fails when the local and remote
        //copies of exist.jar don't match.
        //This must be checked before compiling.
        if (!milestone) {
          // On the non-milestone service this listing runs before compiling because it fails when
          // the local and remote exist.jar copies differ. Its result is discarded, and any failure
          // surfaces as an XMLDBException.
          listCollections(getSessionInfo().ñ(), null, null);
        }

        ((XQueryService)service).compile(expression);
        return true;
      } catch (XMLDBException ex) {
        throw ex;
      } catch (Throwable ex) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(ex, ex);
        }
        throw new XMLDBException(0, ex.getMessage());
      }
    }

    /** Declare the variables identified by HashMap.
     * @param variables Name of variable to value.
     * @throws XMLDBException If anything goes wrong.
     */
    private void declareVariables(HashMap variables) throws XMLDBException {
      RemoteXPathQueryService svc = (RemoteXPathQueryService)service;
      if (variables!=null) {
        Iterator keys = variables.keySet().iterator();
        while (keys.hasNext()) {
          // Keys are expected to be Strings. A null map declares nothing.
          String key = (String)keys.next();
          svc.declareVariable(key, variables.get(key));
        }
      }
    }

    private void setIndentOutput() throws XMLDBException {
      boolean indentProperty = k.E().A(
          "xquery.format.transformer.output",true);
      // The global option defaults to true, which means indented output.
      String indentValue = indentProperty?"yes":"no";
      ((RemoteXPathQueryService)service).setProperty(OutputKeys.INDENT, indentValue);
    }

    /** Store a temporary XML resurce
     * @param resourceContent Content of resource document
     * @param documentPath Path of the document (relative to a collection).
     * @throws XMLDBException If anything goes wrong.
     * @return The stored XMLResource.
     */
    private XMLResource storeTemporaryResource(String resourceContent, String documentPath)
        throws XMLDBException {
      Collection collection = openCollection();
      // A null path lets the collection generate a fresh id for the temporary document.
      if (documentPath==null) documentPath = collection.createId();
      XMLResource xmlResource = (XMLResource)collection.createResource(documentPath, "XMLResource");
      xmlResource.setContent(resourceContent);
      collection.storeResource(xmlResource);
      return xmlResource;
    }

    /** Evaluate expression and return the result.
     * @param expression The XQuery expression.
     * @param variables Value hash map indexed on variable names
     * @param resourceContent Content of the document to query on, may be null.
     * @param documentPath Path of the document to query on.
     * @throws XMLDBException If anything goes wrong.
     * @return Result set.
     */
    public ResourceSet execute(
        String expression,
        HashMap variables,
        String resourceContent,
        String documentPath) throws XMLDBException {
      ResourceSet result;
      declareVariables(variables);
      setIndentOutput();

      XQueryService qs = (XQueryService)service;
      // Only the milestone service compiles and can run against a stored temporary document. The
      // other path queries the expression directly, so resourceContent and documentPath are
      // ignored there.
      if (milestone) {
        CompiledExpression compiled = qs.compile(expression);
        if (resourceContent!=null) {
          XMLResource tmpResource = storeTemporaryResource(resourceContent, documentPath);
          // Only a resource stored under a generated id is removed afterwards.
          if (documentPath == null) {
            temporaryResource = tmpResource;
          }
          result = qs.execute(tmpResource, compiled);
        } else {
          result = qs.execute(compiled);
        }
      } else {
        result = qs.query(expression);
      }
      return result;
    }
  }

  private class ResourceOutputStream extends H {
    private O locator;
    private ByteArrayOutputStream buffer;

    public ResourceOutputStream(O locator) {
      super(new ByteArrayOutputStream());
      buffer = (ByteArrayOutputStream) out;
      this.locator = locator;
    }

    public void close() throws IOException {
      try {
        // The resource is looked up again at close time, so one deleted while the stream was open
        // is reported as no longer existing.
        Resource resource = (Resource) getResource(locator);
        if (resource == null) {
          throw new IOException(b.A("File") + " " + locator.B +
              " " + b.A("does_no_longer_exist"));
        }
        // XML resources take a UTF-8 string and others take the raw bytes. This mirrors the
        // decoding in getInputStream, so both sides must keep the same charset.
        if (resource.getResourceType().equals(XMLResource.RESOURCE_TYPE)) {
          resource.setContent(buffer.toString("UTF-8"));
        } else {
          resource.setContent(buffer.toByteArray());
        }
        resource.getParentCollection().storeResource(resource);
      } catch (Throwable ex) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(ex, ex);
        }
        throw new IOException(ex.getMessage());
      } finally {
        // The underlying stream is closed even when storing fails.
        super.close();
      }
    }
  }
}
