package ro.dalvetec.db.nativexml.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveBlobNodeIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveDocumentIf;
import com.xhive.dom.interfaces.XhiveLibraryChildIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import ro.dalvetec.db.actions.AddLocalCatalog;
import ro.dalvetec.db.actions.ContainerOperation;
import ro.dalvetec.db.actions.DbAction;
import ro.dalvetec.db.actions.InsertNonXml;
import ro.dalvetec.db.actions.InsertXml;
import ro.dalvetec.db.actions.NodeOperation;
import ro.dalvetec.db.core.DatabaseException;
import ro.dalvetec.db.core.DbNode;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.errors.ResourceException;
import ro.dalvetec.db.nxd.NodeOperationAction;
import ro.dalvetec.db.nxd.NxdContainer;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.ui.ParentWindow;
import ro.dalvetec.xml.XmlUtil;

/**
 * Node for an X-Hive library.
 */
public class XhiveLibraryContainer extends NxdContainer {

  private static Logger logger = Logger.getLogger(XhiveLibraryContainer.class.getName());
  /**
   * Name of the library node.
   */
  private String libraryName;

  /**
   * Flag which tells if this library has local catalog or not. 
   */
  private boolean hasLocalCatalog = false;
  
  /**
   * Path to this library in the X-Hive database.
   */
  private String baseUri;

  /**
   * Constructor.
   * @param session The X-Hive session.
   * @param xli The library.
   */
  public XhiveLibraryContainer(XHiveSession session, XhiveLibraryIf xli) {
    super(session);
    libraryName = xli.getName();
    baseUri = XmlUtil.getBaseURI(xli);

    //get the library and asks it if it has a local catalog
    XhiveLibraryIf foundLibrary = (XhiveLibraryIf)session.getXHiveSession().getDatabase().getRoot().getByPath(baseUri);
    if(foundLibrary != null){
      hasLocalCatalog = foundLibrary.hasLocalCatalog();
    }
  }

  /**
   * @return The name of the library.
   */
  public String getName() {
    return libraryName;
  }


  /**
   * Builds the children of this library: its local catalog, sub libraries,
   * documents and blobs.
   */
  public List getInternalList(boolean selectionMode) throws ResourceException, DatabaseException {
    if (logger.isDebugEnabled()){
      logger.debug("Get Internal List for :" + baseUri + " from thread " + Thread.currentThread().getName());
    }
    
    XHiveSession session = (XHiveSession) getSession();

    List xhResult = new ArrayList();
    try {
      // request access to the library
      session.requestAccess();

      // get the library DOM from X-Hive.
      XhiveLibraryIf foundLibrary = (XhiveLibraryIf) session.getXHiveSession().getDatabase().getRoot().getByPath(baseUri);
      
      //the library may be missing
      if(foundLibrary != null) {
        
        //get the library catalog
        hasLocalCatalog = foundLibrary.hasLocalCatalog(); 
        // When a local catalog exists it is listed first, ahead of the sub libraries and
        // resources.
        if(hasLocalCatalog){
          XhiveCatalogIf catalog = foundLibrary.getCatalog();
          if(catalog != null){
            XhiveCatalogRepo catalogRepo = new XhiveCatalogRepo(session, catalog, foundLibrary);
            catalogRepo.setParent(this);
            xhResult.add(catalogRepo);
          }          
        }//endif has local catalog    

        Iterator childIterator = session.getChildIterator(foundLibrary);
        while (childIterator.hasNext()){
          // Children of any other kind than library, document or blob are skipped.
          Object next = childIterator.next();
          if (next instanceof XhiveLibraryIf){
            XhiveLibraryContainer libContainer = new XhiveLibraryContainer(session, (XhiveLibraryIf)next);
            libContainer.setParent(this);
            xhResult.add(libContainer);
          }
          else if (next instanceof XhiveDocumentIf){
            XhiveDocumentIf document = (XhiveDocumentIf)next;
            XhiveDocumentResource xmlResource = 
              new XhiveDocumentResource(session, document, new XhiveResourcePath(baseUri, document.getName()));
            xmlResource.setParent(this);            
            xhResult.add(xmlResource);
          }
          else if (next instanceof XhiveBlobNodeIf){
            XhiveBlobNodeIf blob = (XhiveBlobNodeIf)next;
            XhiveDocumentResource dr = 
              new XhiveDocumentResource(session, blob, new XhiveResourcePath(baseUri, blob.getName()));
            dr.setParent(this);
            xhResult.add(dr);
          }
        }
      }
    }
    finally {
      // This always rolls back, so nothing read here is ever committed; it also runs when the
      // library is missing, which yields an empty list.
      session.rollbackAndCloseResources();
    }
    return xhResult;
  }

  /**
   * Imports XML files into this library.
   */
  public boolean canInsertXml() {
    XHiveSession session = (XHiveSession) getSession();
    boolean canImportXml = session.importFiles(baseUri, true);
    return canImportXml;
  }
  
  /**
   * Add a local catalog to this library.
   */
  public boolean addLocalCatalog(){
    XHiveSession session = (XHiveSession) getSession();
    try {
      // request access to the library
      session.requestAccess();

      // get the XHive session
      XhiveSessionIf xhSession = session.getXHiveSession();

      // get the library DOM from X-Hive.
      XhiveLibraryIf foundLibrary = (XhiveLibraryIf) xhSession.getDatabase().getRoot().getByPath(baseUri);
      
      //if our library doesnt have a catalog, add it
      if(!foundLibrary.hasLocalCatalog()){
        foundLibrary.addLocalCatalog();
        xhSession.commit();
      }      
    }
    catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // A failure is reported to the user rather than thrown, so callers see only the return
      // value.
      presentMessage(new ErrorMessage(e, messages.getMessage("Add_local_catalog")));
    }
    finally {
      session.rollbackAndCloseResources();
    }
    
    // The flag is set to true even when the add failed and the error was only shown, so the add
    // catalog action disappears until the next listing refreshes it.
    hasLocalCatalog = true;
    return hasLocalCatalog;
  }
  

  /**
   * Imports non-XML files into this library.
   */
  public boolean canInsertNonXml() {
    XHiveSession session = (XHiveSession) getSession();
    boolean canImportBlob = session.importFiles(baseUri, false);
    return canImportBlob;
  }

  /**
   * Removes this library from the database.
   */
  public void deleteLibrary() throws ResourceException {
    XHiveSession session = (XHiveSession) getSession();
    // delete resource from X-Hive database
    try {
      // request access to the library
      session.requestAccess();

      // get the XHive session
      XhiveSessionIf xhSession = session.getXHiveSession();

      // get the library DOM from X-Hive.
      XhiveLibraryIf foundLibrary = (XhiveLibraryIf) xhSession.getDatabase().getRoot().getByPath(baseUri);
      
      // A library that has no parent, or a path that no longer resolves, throws here and is
      // reported through the ResourceException.
      foundLibrary.getParentNode().removeChild(foundLibrary);

      xhSession.commit();
    }
    catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      throw new ResourceException(e, this);
    }
    finally {
      // The commit happens inside the try block, so on success the rollback in finally has nothing
      // left to undo; on failure it discards the partial removal.
      session.rollbackAndCloseResources();
    }
  }

  /**
   * @return The label of the action that adds a library.
   */
  protected String getNewLibraryLabel() {
    return messages.getMessage("Add_library") + "...";
  }

  /**
   * Asks the user for a name and creates a new library below this one.
   */
  public boolean createLibrary() {
    XHiveSession session = (XHiveSession) getSession();
    String libName = session.getDialogsProvider().showInputDialog(messages.getMessage("Enter_library_name"), null, null);
    // A cancelled dialog returns null and an empty name is refused, and neither case touches the
    // database.
    if (libName != null && !"".equals(libName)){
      try {
        createLibraryAt(baseUri, libName);
        return true;
      }
      catch (ResourceException re) {
        if (logger.isDebugEnabled()) {
          logger.debug(re, re);
        }
        presentMessage(new ErrorMessage(re, messages.getMessage("New_collection")));
        return false;
      }
    }
    else {
      if (logger.isDebugEnabled()){
        logger.debug("Invalid new library name: " + libName);
      }
      return false;
    }
  }

  /**
   * Create a new library container below the given library with the given name
   * @param relativeUri the path of the parent library
   * @param name the name of the new resource
   * @return return the path of the created resource
   * @throws ResourceException
   */
  private String createLibraryAt(String relativeUri, String name) throws ResourceException {
    String resourcePath = null;
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf xhSession = session.getXHiveSession();
      XhiveLibraryIf foundLibrary = (XhiveLibraryIf) xhSession.getDatabase().getRoot().getByPath(relativeUri);

      // add new Library resource to the database
      XhiveLibraryIf newLib = foundLibrary.createLibrary();
      newLib.setName(name);
      Node resource = foundLibrary.appendChild(newLib);

      // The path is read from the appended node, so it reflects the name the database actually
      // stored.
      resourcePath = XmlUtil.getBaseURI(resource);
      xhSession.commit();
    }
    catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // The original exception is kept as the cause, while the message carries the requested name.
      throw new ResourceException("Could not create new resource " + name, e);
    }
    finally {
      session.rollbackAndCloseResources();
    }
    return resourcePath;
  }

  /**
   * Asks the user for a new name and renames this library.
   */
  public boolean renameLibrary() {
    // ask the user for a new name
    XHiveSession session = (XHiveSession) getSession();
    String newName = session.getDialogsProvider().showInputDialog(messages.getMessage("Enter_library_name"), null, getName());

    // baseUri is not updated after the rename, so this node keeps pointing at the old path until
    // it is rebuilt.
    if (newName != null && !"".equals(newName)){
      try {
        session.requestAccess();
        
        // get the XHive session
        XhiveSessionIf xhSession = session.getXHiveSession();

        // get the library DOM from X-Hive.
        XhiveLibraryIf foundLibrary = (XhiveLibraryIf) xhSession.getDatabase().getRoot().getByPath(baseUri);

        if (logger.isDebugEnabled()){
          logger.debug("Rename container from " + foundLibrary.getName() + " to " + newName);
        }

        // do the renaming
        foundLibrary.setName(newName);

        xhSession.commit();
        return true;
      }
      catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        presentMessage(new ErrorMessage(e, messages.getMessage("Rename")));
        return false;
      }
      finally {
        session.rollbackAndCloseResources();
      }
    }
    else {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new library name: " + newName);
      }
      return false;
    }
  }

  /**
   * Copies this library to the target library.
   */
  public String copyTo(DbNode target, ParentWindow winDepend) {
    // A null target makes transferLibrary ask the user to choose a destination.
    return transferLibrary(target != null ? target.getXPathExpression() : null, false);
  }

  /**
   * Moves this library to the target library.
   */
  public String moveTo(DbNode target, ParentWindow winDepend) {
    return transferLibrary(target != null ? target.getXPathExpression() : null, true);
  }

  /**
   * Copy or move this library to a target library.
   * 
   * @param targetUri
   *          Target library URI, null for user prompt.
   * @param move
   *          <code>true</code> to move this resource to target library,
   *          <code>false</code> to just copy.
   * @return The target location or null if canceled by user or failed.
   */
  private String transferLibrary(String targetUri, boolean move) {
    XHiveSession session = (XHiveSession) getSession();
    DialogsProvider dialogsProvider = session.getDialogsProvider();
    String destinationName = targetUri;
    // The dialog lists every container under this library's base URI and starts with no value,
    // because targetUri is null here.
    if (targetUri == null) {
      // ask for the new name
      destinationName = dialogsProvider.showInputDialog(messages.getMessage("Select_destination"), session.getAllContainers(baseUri),
          targetUri);
    }
    if (destinationName != null && !"".equals(destinationName)) {
      try {
        session.requestAccess();
        
        // get the XHive session
        XhiveSessionIf xhSession = session.getXHiveSession();

        // get the library DOM from X-Hive.
        XhiveLibraryIf srcLibrary = (XhiveLibraryIf) xhSession.getDatabase().getRoot().getByPath(baseUri);

        // get the library DOM from X-Hive.
        XhiveLibraryIf destinationLibrary = (XhiveLibraryIf) xhSession.getDatabase().getRoot().getByPath(destinationName);

        // do the copy
        if (move) {
          // Adopting moves the original node into the destination, while importing with deep set
          // to true copies the whole subtree and leaves the source in place.
          destinationLibrary.appendChild(destinationLibrary.adoptNode(srcLibrary));
        }
        else {
          destinationLibrary.appendChild(destinationLibrary.importNode(srcLibrary, true));
        }

        xhSession.commit();
        return destinationName;
      }
      catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        // The same handler covers both copy and move, so the message key follows the move flag.
        presentMessage(new ErrorMessage(e, messages.getMessage(move ? "Move" : "Edit_Copy")));
        return null;
      }
      finally {
        session.rollbackAndCloseResources();
      }
    }
    else {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new library name: " + destinationName);
      }
      return null;
    }
  }

  /**
   * @return The path of this library.
   */
  @Override
  public String getXPathExpression() {
    return baseUri;
  }

  /**
   * Returns the action of the given kind for this library.
   */
  @Override
  public DbAction getAction(Class c) {
    if (InsertXml.class.equals(c)) {
      return new InsertXmlAction();
    }
    if (InsertNonXml.class.equals(c)) {
      return new InsertNonXmlAction();
    }
    if (AddLocalCatalog.class.equals(c)){
      // A library that already has a catalog offers no add catalog action, and null is returned
      // instead of falling back to the superclass.
      if(!hasLocalCatalog){
        return new LocalCatalogAction();
      }
      else{
        return null;
      }
    }
    if (NodeOperation.class.equals(c)){
      return new NodeOperationAction(this);
    }
    if (ContainerOperation.class.equals(c)){
      return new ContainerOperationAction(this);
    }
    return super.getAction(c);
  }

  /**
   * @return The sort order of this node.
   */
  protected int getSortOrder() {
    // A negative sort order places libraries before nodes that return a higher value.
    return -1;
  }

  /**
   * @return The properties of this library.
   */
  public Map getProperties() {
    return ((XHiveSession) getSession()).getProperties(baseUri);
  }

  /**
   * Add a new "insert XML" action to this library.
   */
  private class InsertXmlAction implements InsertXml {
    
    /**
     * The order values 1, 6 and 8 set where these actions appear relative to the other actions.
     */
    public int getOrder() {
      return 1;
    }

    public String getLabel() {
      return messages.getMessage("Insert_xml_instance") + "...";
    }

    public String getActionId() {
      return "Insert_xml_instance";
    }

    public String getDescription() {
      return null;
    }

    public boolean perform() {
      return canInsertXml();
    }
  }
  
  /**
   * Add a new "Add local catalog" action to this library.
   */
  private class LocalCatalogAction implements AddLocalCatalog {
    
    public int getOrder() {
      return 6;
    }

    public String getLabel() {
      return messages.getMessage("Add_local_catalog");
    }

    public String getActionId() {
      return "Add_local_catalog";
    }

    public String getDescription() {
      return null;
    }

    public boolean perform() {
      return addLocalCatalog();
    }
  }

  /**
   * Add a new "insert non-XML instance" action to this library.
   */
  private class InsertNonXmlAction implements InsertNonXml {
    
    public int getOrder() {
      return 8;
    }

    public String getLabel() {
      return messages.getMessage("Insert_non_xml_instance") + "...";
    }

    public String getActionId() {
      return "Insert_non_xml_instance";
    }

    public String getDescription() {
      return null;
    }

    public boolean perform() {
      return canInsertNonXml();
    }
  }

  /**
   * @return A resource handler for this library.
   */
  public ResourceHandler getResourceHandler() {
    return new LibraryResourceHandler(baseUri);
  }

  /**
   * X-Hive implementation for a resource handler.
   */
  private class LibraryResourceHandler implements ResourceHandler {

    /**
     * The library base URI.
     */
    private String baseUri = null;

    /**
     * Constructor.
     * @param uri
     */
    public LibraryResourceHandler(String uri) {
      super();
      baseUri = uri;
    }

    /**
     * Always <code>false</code>.
     */
    public boolean containsFile(File file) throws ResourceException {
      // Always answering false means each file is added without checking whether the library
      // already holds it.
      return false;
    }

    /**
     * Adds the file to this library.
     */
    public void addFile(File file) throws ResourceException {
      XHiveSession session = (XHiveSession) getSession();
      session.addFileResource(baseUri, file);
    }

    /**
     * Creates a library named after the given file.
     */
    public ResourceHandler createFolderContainer(File file) throws ResourceException {
      String resource = createLibraryAt(baseUri, file.getName());
      return new LibraryResourceHandler(resource);
    }

    /**
     * Adds a resource with the given name and content.
     */
    public NxdNode createTextResource(String resourceName, String content) throws ResourceException {
      XHiveSession session = (XHiveSession) getSession();
      // The resource is stored first and then looked up again in a fresh access, so the returned
      // node wraps what the database actually holds.
      session.addStringResource(baseUri, resourceName, content);
      try {
        session.requestAccess();
        XhiveSessionIf xhSession = session.getXHiveSession();
        // get the library DOM from X-Hive.
        XhiveLibraryIf foundLibrary = (XhiveLibraryIf) xhSession.getDatabase().getRoot().getByPath(baseUri);
        XhiveLibraryChildIf child = foundLibrary.getByPath(resourceName);

        XhiveDocumentResource xmlResource = new XhiveDocumentResource((XHiveSession) getSession(), child,
            new XhiveResourcePath(baseUri, resourceName));
        return xmlResource;
      }
      catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        // Only the message is kept here; the cause is logged only when debug logging is on.
        throw new ResourceException(e.getMessage());
      }
      finally {
        session.rollbackAndCloseResources();
      }
    }

    /**
     * Creates a library with the given name.
     */
    public ResourceHandler createContainer(String name) throws ResourceException {
      String resource = createLibraryAt(baseUri, name);
      return new LibraryResourceHandler(resource);
    }

    /**
     * Not supported, always <code>false</code>.
     */
    public boolean transferResource(String source, boolean move) throws ResourceException {
      return false;
    }

    /**
     * Adds a resource with the given name read from the stream.
     */
    public NxdNode createStreamResource(String name, InputStream stream) throws ResourceException {
      XHiveSession session = (XHiveSession) getSession();
      session.addStreamResource(baseUri, name, stream);
      try {
        session.requestAccess();
        XhiveSessionIf xhSession = session.getXHiveSession();
        // get the library DOM from X-Hive.
        XhiveLibraryIf foundLibrary = (XhiveLibraryIf) xhSession.getDatabase().getRoot().getByPath(baseUri);
        // If the child is not found, null is passed on to XhiveDocumentResource.
        XhiveLibraryChildIf child = foundLibrary.getByPath(name);

        XhiveDocumentResource xmlResource = new XhiveDocumentResource((XHiveSession) getSession(), child,
            new XhiveResourcePath(baseUri, name));
        return xmlResource;
      }
      catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        throw new ResourceException(e.getMessage());
      }
      finally {
        session.rollbackAndCloseResources();
      }
    }
  }
}
