/*
 * Wraps one XML:DB Collection as a browsable node and carries out the user's collection operations
 * on it. getInternalList builds the child nodes, child collections first and then resources, and
 * on eXist 1.1 it first re-fetches the collection so renamed items show correctly. Creating,
 * renaming, moving and deleting go through the CollectionManagementServiceImpl of this collection
 * or its parent. Each of these picks the XmldbURI overload when isExist11VersionNumber() is true
 * and the String overload otherwise. The collection field is shared state: getInternalList and
 * renameCollection replace it, and every other method reads whatever it currently holds.
 */
package ro.dalvetec.db.nxd.exist;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.exist.util.MimeType;
import org.exist.xmldb.CollectionManagementServiceImpl;
import org.exist.xmldb.EXistResource;
import org.exist.xmldb.UserManagementService;
import org.exist.xmldb.XmldbURI;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.A.J;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.E.I;
import ro.dalvetec.db.E.R;
import ro.dalvetec.db.E.Y;
import ro.dalvetec.db.N;
import ro.dalvetec.db.nxd.L;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.ProgressDialog;

/**
 * Implementation of the collection for the new XML DB interface.
 * @see org.xmldb.api
 */
public class ExistCollectionNode extends ro.dalvetec.db.nxd.C {

  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(ExistCollectionNode.class.getName());
  
  /**
   * The collection.
   */
  Collection collection;
  
  /**
   * Constructor.
   * @param collection The collection.
   * @param session Parent session.
   */
  public ExistCollectionNode(Collection collection, L session) {
    super(session);
    this.collection = collection;
    try {
      // B receives the full collection path. A failure is only logged, so the constructor never
      // throws.
      B(collection.getName());
    } catch (XMLDBException e){
      logger.error(e,e);
    }
  }

  /**
   * @see ro.dalvetec.db.D#getInternalList(boolean)
   */
  public List getInternalList(boolean refresh) throws J, ro.dalvetec.db.core.C {
    try {
      // The session is cast to L because resource locators are built through createNXDLocator
      // further down.
      L session = (L)F();
      
      List list = new ArrayList();
      // Reload the collection so that renamed collections and resources are listed correctly
      DBConnectionInfo info = F().getSessionInfo();
      // The collection's absolute path (for example /db/a) is appended to the session's connection
      // URL so the same collection can be fetched again.
      String url = info.getURL() + collection.getName();
      // The re-fetch happens only on eXist 1.1. If the lookup returns null, the old Collection
      // object is kept and only a warning is logged.
      if (((ExistSession)F()).isExist11VersionNumber()) {
        Collection col = DatabaseManager.getCollection(url, info.getUsername(), info.getPassword());
        if (col != null) {
          collection = col;
        } else {
          logger.warn("Reloaded collection for " + url + " not found.");
        }
      }
      // Child collections are added before resources, so callers always see collections first in
      // the returned list.
      String[] collections = collection.listChildCollections();
      for (int i = 0; i < collections.length; i++) {
        Collection child = collection.getChildCollection(collections[i]);
        // A child that cannot be fetched is skipped, so the list can be shorter than the number of
        // listed names.
        if(child == null){
          logger.warn("Null child detected for " + collection.getName() + " Pos " + i);
        } else {
          ExistCollectionNode colNode = new ExistCollectionNode(
              child, 
              session);
          colNode.A(this);
          list.add(colNode);
        }
      }

      String[] resources = collection.listResources();
      for (int i = 0; i < resources.length; i++) {
        Resource resource = collection.getResource(resources[i]);
        if(resource == null){
          logger.warn("Null resource on pos " + i + " Arrays " + Arrays.asList(resources));
        } else {
          // The locator path drops the first character of the collection path and appends the
          // resource id. For example, "/db/a" and "x.xml" give "db/a/x.xml".
          ExistResourceNode resNode =new ExistResourceNode(
          resource,
          session,
          session.createNXDLocator( collection.getName().substring(1) + "/" + resource.getId()));
          resNode.A(this);
          list.add(resNode);
        }
      }

      return list;
    }  catch (XMLDBException e) {
      // Only the message survives in J. The full stack trace is logged only at debug level.
      if(logger.isDebugEnabled()) logger.debug(e, e);
        throw new J(e.getMessage());
    }
  }

  /**
   * @see ro.dalvetec.db.D#getName()
   */
  public String getName() {
    try {
      if(collection == null)
        return "";
      else
        return new File(collection.getName()).getName();
    } catch (XMLDBException e){
      return e.getMessage();
    }
  }

  /**
   * @see ro.dalvetec.db.D#delete()
   */
  public void delete() {
    try {
      // Removal has to be asked of the parent collection's management service, using this
      // collection's full path.
      CollectionManagementServiceImpl mgtService = (CollectionManagementServiceImpl) collection.getParentCollection().getService("CollectionManagementService", "1.0");
      XmldbURI path = XmldbURI.create(collection.getName());
      // eXist 1.1 takes an XmldbURI; older servers take the same path as a String.
      if(((ExistSession)F()).isExist11VersionNumber())
        mgtService.removeCollection(path);
      else
        mgtService.removeCollection(path.toString()); 
    } catch (Exception e) {
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(e, "delete"));
    }
  }

  /**
   * @see ro.dalvetec.db.core.C#addCollection()
   */
  public boolean addCollection() {
    // The name comes from a dialog, and G decides whether to go on. When it returns false nothing
    // is created.
    String childCollectionName = F().getDialogsProvider().A(c.A("Enter_collection_name"), null, null);
    if(G(childCollectionName)==false){
      return false;
    }
    
    try {
      // Duplicates are found by exact, case-sensitive match against the current child collection
      // names, before any server call is made.
      if(existsIn(collection, childCollectionName, true)){
        presentMessage(
            new ro.dalvetec.db.core.E(
                2, 
                c.A("Collection_already_exists") + ": " + childCollectionName, 
                "Add collection"
            )
        );
        return false;
      }
      
      // The service is taken from this collection itself, not its parent, so the entered name is
      // created as a child of this collection.
      CollectionManagementServiceImpl mgtService 
          = (CollectionManagementServiceImpl) collection.getService("CollectionManagementService", "1.0");
      XmldbURI newName = XmldbURI.create(childCollectionName);
      Collection createdCol = null;
      if(((ExistSession)F()).isExist11VersionNumber())
        createdCol = mgtService.createCollection(newName);
      else
        createdCol = mgtService.createCollection(newName.toString());
      // A null result from createCollection is treated as failure: a message is shown and false is
      // returned.
      if(createdCol != null){
        return true;
      }
      
      presentMessage(
          new ro.dalvetec.db.core.E(
              2,
              "Could not create collection.",
              URLUtil.uncorrect(getName())));
      return false;
    }
    catch (Exception e) {
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(e, "add"));
    }
    // Reached only after an exception has been reported in the catch block.
    return false;
  }

  /**
   * @see ro.dalvetec.db.core.C#rename()
   */
  public boolean renameCollection() {
    // The dialog is prefilled with the current short name after URLUtil.uncorrect.
    String newName = F().getDialogsProvider().A(c.A("Enter_collection_name"), null,
        URLUtil.uncorrect(getName()));
    if (G(newName)==false) {
      return false;
    }
    
    try {
      Collection parentColl = collection.getParentCollection();
      // Sibling names in the parent are checked. When there is no parent, the check is skipped.
      if(parentColl != null && existsIn(parentColl, newName, true)){
        presentMessage(
            new ro.dalvetec.db.core.E(
                2, 
                c.A("Collection_already_exists") + ": " + newName, 
                "Rename collection"
            )
        );
        return false;
      }
      
      CollectionManagementServiceImpl mgtService = (CollectionManagementServiceImpl) collection.getParentCollection().getService("CollectionManagementService", "1.0");
      XmldbURI target = XmldbURI.create(newName);
      // The move is called as (current short name, null destination, new name), which renames the
      // collection in place under its parent.
      XmldbURI dest = XmldbURI.create(getName());
      if(((ExistSession)F()).isExist11VersionNumber())
        mgtService.move(dest, null, target);
      else 
        mgtService.move(dest.toString(), null, target.toString());
      
      // Refresh the new collection
      DBConnectionInfo info = F().getSessionInfo();
      // The renamed collection is re-fetched as parent path + "/" + new name. With parent "/db"
      // and name "b2", that is the connection URL followed by "/db/b2". The field is then
      // replaced, so getName and getInternalList use the new collection; a null lookup result
      // leaves the field null and getName returns "".
      String url = info.getURL() + collection.getParentCollection().getName() + "/" + newName;
      Collection newColl = DatabaseManager.getCollection(url, info.getUsername(), info.getPassword());

      collection = newColl;
      return true;
    } catch (Exception e) {
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(e, "Rename collection"));
      return false;
    }    
  }

  /**
   * @see ro.dalvetec.db.D#uploadFiles()
   */
  public boolean uploadFiles() {
    L session = (L)F();
    
    File[] files = session.getDialogsProvider().A(0);
    // A cancelled chooser or an empty selection uploads nothing and returns false.
    if((files == null) || (files.length < 1)){
      return false;
    }

    boolean resourcesWereUploaded = false;
    StringBuffer errors = new StringBuffer();
    // One progress dialog is reused to ask every overwrite question in this upload.
    ProgressDialog overwriteDialogProvider = session.getDialogsProvider().getProgressDialog();
    for (int i = 0; i < files.length; i++) {
      try {
        MimeType mime = ((ExistSession)F()).getContentType(files[i].getName());
        // A file whose suffix maps to no MIME type, or to one without an XML:DB type, is stored as
        // binary. A note is added to the final report.
        if(mime == null || mime.getXMLDBType() == null){
          errors.append("\nFile " + files[i].getName() + " has an unknown suffix. Assuming binary type.\n");
          mime = org.exist.util.MimeType.BINARY_TYPE;
        }
        
        // Only resources are checked for a clash, not child collections. Answer 1 skips this file,
        // answer 2 stops and returns whether earlier files were stored (without showing the
        // collected errors), and any other answer overwrites.
        if(existsIn(collection, files[i].getName(), false)){
          int answer = overwriteDialogProvider.showQuestion(c.A("Resource_already_exists"),
              c.A("Overwrite") + " " + files[i].getName() + "?");
          if(answer == 1){
            // Skip this file
            continue;
          } else if(answer == 2){
            // Stop uploading
            return resourcesWereUploaded;
          }
        }
        
        // The resource is created with the XML:DB type, then given the MIME type name through the
        // EXistResource cast. It is filled from the File and only written to the server by
        // storeResource.
        Resource res = collection.createResource(files[i].getName(), mime.getXMLDBType());

        EXistResource xRes = (EXistResource)res;
        xRes.setMimeType(mime.getName());
        
        res.setContent(files[i]);
        
        collection.storeResource(res);
        resourcesWereUploaded = true;
      }
      catch (Exception e) {
        if(logger.isDebugEnabled()) logger.debug(e, e);
        // A failed file is recorded and the loop goes on with the next file.
        errors.append("\nCould not parse file " + files[i].getAbsolutePath() + ":\n" + e.getMessage());
        errors.append("\n");
      }
    }
    
    // All problems from the whole upload are shown together in one message at the end.
    if(errors.length() > 0){
      presentMessage(new ro.dalvetec.db.core.E(
          2, 
          errors.toString(), toString()));
    }
    
    return resourcesWereUploaded;
  }

  /**
   * @see ro.dalvetec.db.core.L#getAction(java.lang.Class)
   */
  public H getAction(Class clazz) {
    try {
      // For a root collection, which has no parent, requests for the R, Y and ro.dalvetec.db.E.L
      // actions return null. If the parent lookup fails, the error is shown and the class checks
      // below still run.
      if(collection.getParentCollection() == null 
          && (R.class.equals(clazz)
              || Y.class.equals(clazz)
              || ro.dalvetec.db.E.L.class.equals(clazz))){
        return null;
      }
    }
    catch (Exception e) {
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(2, e.getMessage(), URLUtil.uncorrect(getName())));
    }

    if(ro.dalvetec.db.E.B.class.equals(clazz)) {
      return new AddCollectionAction();
    } else if(I.class.equals(clazz)) {
      return new ro.dalvetec.db.nxd.D(this);
    } else {
      return super.getAction(clazz);
    }
  }
  
  /**
   * Action that runs addCollection on the enclosing node. A returns the constant 6, B returns the
   * key "Add_collection", and C returns the localized label. D runs the operation, and E reports
   * its outcome, which is false until D has run and succeeded.
   */
  private class AddCollectionAction implements ro.dalvetec.db.E.B{

    /**
     * Added or not successfully.
     */
    private boolean added = false;
    
    /**
     * @see ro.dalvetec.db.E.H#A()
     */
    public int A() {
      return 6;
    }

    /**
     * @see ro.dalvetec.db.E.H#C()
     */
    public String C() {
      return c.A("Add_collection") + "...";
    }


    /**
     * @see ro.dalvetec.db.E.H#B()
     */
    public String B() {
      return "Add_collection";
    }

    /**
     * @see ro.dalvetec.db.E.H#D()
     */
    public void D() {
      added = addCollection();
    }
    
    /**
     * @see ro.dalvetec.db.E.B#E()
     */
    public boolean E() {
      return added; 
    }
  }

  /**
   * Moves this collection under a destination the user picks from the choices ExistSession.A
   * returns. Returns the chosen path, or null when the dialog is cancelled, a same-named
   * collection already exists there, or the move fails.
   */
  public String moveCollection(){
    ro.dalvetec.db.B.L dialogsProvider = F().getDialogsProvider(); 
    try {
      ExistSession session = (ExistSession)F();
      String[] resources = ExistSession.A(session.getSessionInfo(), collection, false);
      String selected = dialogsProvider.A(c.A("Select_destination"), resources, null);
      if(selected == null || "".equals(selected)) {
        if(logger.isDebugEnabled())logger.debug("Invalid new collection name: " + selected);
        return null;
      }
      CollectionManagementServiceImpl mgtService = (CollectionManagementServiceImpl) collection.getParentCollection().getService("CollectionManagementService", "1.0");
      XmldbURI dest = XmldbURI.create(getName());
      XmldbURI target = XmldbURI.create(selected);              
      // get the selected collection from database
      DBConnectionInfo info = F().getSessionInfo();
      // The collection path of the chosen URI is used to fetch the destination collection. If that
      // lookup returns null, the duplicate check is skipped and the move is still attempted.
      String collectionName = target.getCollectionPath();
      
      Collection newCollection = DatabaseManager.getCollection(info.getURL() + collectionName, info.getUsername(), info.getPassword());
      if(newCollection != null && ExistCollectionNode.existsIn(newCollection, getName(), true)){
        presentMessage(
            new ro.dalvetec.db.core.E(
                2, 
                c.A("Collection_already_exists") + ": " + URLUtil.uncorrect(getName()), 
                "Move collection"
            )
        );
        return null;
      }
            
      // The move is called as (short name, destination, null): the null new name keeps the current
      // name.
      if(((ExistSession)F()).isExist11VersionNumber())
        mgtService.move(dest, target, null);
      else 
        mgtService.move(dest.toString(), target.toString(), null);
      return selected;
    }
    catch (Exception e) {
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(e, "Move Collection"));
    }
    return null;
  }

  /**
   * Checks if a collection or resource exists in a parent collection.
   * @param parentCollection The parent collection.
   * @param childId The id of the child.
   * @param childAreCollections <code>true</code> to look among the child collections,
   * <code>false</code> to look among the resources.
   * @return <code>true</code> if exits.
   * @throws XMLDBException
   */
  public static boolean existsIn(Collection parentCollection, String childId, boolean childAreCollections) throws XMLDBException{
    // Linear, exact, case-sensitive match over the listed child names. An empty listing returns
    // false.
    boolean exists = false;
    
    String[] existingChildIds = null;
    if(childAreCollections){
      existingChildIds = parentCollection.listChildCollections();
    } else {
      existingChildIds = parentCollection.listResources();
    }
    
    for(int i=0; i<existingChildIds.length; i++){
      if(childId.equals(existingChildIds[i])){
        exists = true;
        break;
      }
    }
    
    return exists;
  }
  
  /**
   * @see ro.dalvetec.db.ItemProperties#getProperties()
   */
  public Map getProperties() {
    // A LinkedHashMap keeps the display order: Name, then Created (remote collections only), then
    // the five permission entries.
    LinkedHashMap map = new LinkedHashMap();
    
    try {
      map.put("Name", collection.getName());
      
      if(collection instanceof org.exist.xmldb.RemoteCollection){
        org.exist.xmldb.RemoteCollection rCollection = (org.exist.xmldb.RemoteCollection)collection;
        // Only RemoteCollection exposes a creation time here. It is formatted with the pattern
        // yyyy-MM-dd HH:mm:ss.
        map.put("Created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(rCollection.getCreationTime()));
      }
      
      // Permissions are added only when the service is available. An XMLDBException at any point
      // leaves the entries already put in the map and returns it as is.
      UserManagementService umgt = (UserManagementService)collection.getService("UserManagementService", null);
      if(umgt != null){
        addPermissions(map, umgt.getPermissions(collection));
      }
    } catch (XMLDBException e){
      logger.warn("Error when get properties " + e, e);
    }
    
    return map;
  }
  
  
  /**
   * Add collection/resource permissions.
   * @param map Map to put the permissions in.
   * @param permissions The permissions.
   */
  public static void addPermissions(HashMap map, Object permissions){
    // Every value starts as "Not available", and all five keys are put even when permissions is
    // null or a lookup throws. Values are read reflectively, so any object with these getters
    // works. If getUserPermissions throws, the owner and group are already set and all three
    // permission strings stay "Not available". Each permission Integer is converted by N.A.
    String owner = "Not available";
    String group = "Not available";
    String userPermissions = "Not available";
    String groupPermissions = "Not available";
    String publicPermissions = "Not available";
    try {
      if(permissions != null){
        owner = (String)permissions.getClass().getMethod("getOwner", new Class[]{}).invoke(permissions, new Object[]{});
        group = (String)permissions.getClass().getMethod("getOwnerGroup", new Class[]{}).invoke(permissions, new Object[]{});
        userPermissions = N.A((((Integer)permissions.getClass().getMethod("getUserPermissions", new Class[]{}).invoke(permissions, new Object[]{}))).intValue());
        groupPermissions = N.A((((Integer)permissions.getClass().getMethod("getGroupPermissions", new Class[]{}).invoke(permissions, new Object[]{}))).intValue());
        publicPermissions = N.A((((Integer)permissions.getClass().getMethod("getPublicPermissions", new Class[]{}).invoke(permissions, new Object[]{}))).intValue());
      }
    } catch(Exception e){
      e.printStackTrace();
    }
    
    map.put("Owner", owner);
    map.put("Group", group);
    map.put("User permissions", userPermissions);
    map.put("Group permissions", groupPermissions);
    map.put("Public permissions", publicPermissions);
  }
}
