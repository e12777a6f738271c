/*
 * Wraps one XML:DB Resource, together with its locator, as a node and performs the user's
 * operations on it. Locking goes through the parent collection's UserManagementService and
 * unlocking goes through ExistSession. Rename and move use the parent's
 * CollectionManagementServiceImpl, with the same XmldbURI-or-String choice on
 * isExist11VersionNumber() as collections, and duplicate names are checked with
 * ExistCollectionNode.existsIn. getProperties reuses ExistCollectionNode.addPermissions, so
 * resource and collection property maps share the permission keys.
 */
package ro.dalvetec.db.nxd.exist;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.exist.security.User;
import org.exist.xmldb.CollectionManagementServiceImpl;
import org.exist.xmldb.UserManagementService;
import org.exist.xmldb.XmldbURI;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.E.I;
import ro.dalvetec.db.nxd.L;
import ro.dalvetec.db.nxd.N;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.db.nxd.Q;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Implementation of the resource for the new XML DB interface.
 * @see org.xmldb.api
 */
public class ExistResourceNode extends ro.dalvetec.db.nxd.B {

  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(ExistResourceNode.class);

  /**
   * The resource.
   */
  protected Resource resource;
  
  /**
   * Constructor.
   * @param res The resource.
   * @param session Parent session.
   * @param locator The locator to this resource.
   */
  public ExistResourceNode(Resource res, L session, Q locator){
    super(session, locator);
    this.resource = res;
  }
  
  /**
   * @see ro.dalvetec.db.nxd.B#unlock(java.net.URL)
   */
  public void unlock(URL url) {
    ExistSession session = (ExistSession)F();
    try {
    // NXDURLConnection.parseUrl splits the URL, and field A of the result becomes the locator
    // passed to unlockResource. A null parse result and an IOException both end in a message
    // instead of an exception.
    NXDURLConnection._A info = NXDURLConnection.parseUrl(url);
    if(info != null){      
      Q loc = session.createNXDLocator(info.A);
      session.unlockResource(loc);
    } else {
     presentMessage(new ro.dalvetec.db.core.E(2, 
         "Could not unlock the resource.", é.toString()));
    }
    } catch (IOException e){
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(e, é.toString()));
    }
  }


  /**
   * @see ro.dalvetec.db.nxd.B#lock(java.net.URL)
   */    
  public void lock(URL url) throws N, IOException {
    try {            
      UserManagementService umSrv = (UserManagementService)resource.getParentCollection().getService("UserManagementService", "1.0");
      // The resource is looked up again by id in its parent so that a resource removed meanwhile
      // fails with an IOException before any lock is attempted.
      if(resource.getParentCollection().getResource(resource.getId())==null){
        throw new IOException(c.A("XmlDb_resource_not_found"));
      }
            
      // hasUserLock yields the holder's user name, or null when the resource is unlocked.
      String username = umSrv.hasUserLock(resource);
      if(username != null){       
        // Answer 1 aborts by throwing N. Any other answer goes on to relock the resource for the
        // session's user.
        if(F().getDialogsProvider().B("Resource is already locked by user " + username + ". Should I try to relock it?") == 1){
          throw new N();
        }                
      }
      
      User user = umSrv.getUser(F().getSessionInfo().getUsername());
      umSrv.lockResource(resource, user);
    } catch (XMLDBException e){      
      // Server errors reach the caller as an IOException carrying only the message.
      throw new IOException(e.getMessage());
    }
  }

  /**
   * @see ro.dalvetec.db.D#getName()
   */
  public String getName() {
    try{
      // The node's name is the resource id. If the id cannot be read, the error is logged and the
      // localized "Name" text is used instead.
      return resource.getId();
    } catch(XMLDBException e){
      logger.error(e,e);
      return c.A("Name");
    }
  }
  
  /**
   * @see ro.dalvetec.db.D#delete()
   */
  public void delete() {
    try {
      // Removal is requested from the parent collection. Failures are shown as a message, not
      // thrown.
      resource.getParentCollection().removeResource(resource);
    } catch (Exception e) {
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(e, é.toString()));
    }
  }

  /**
   * @see ro.dalvetec.db.D#rename()
   */  
  public boolean rename() {
    String newName = F().getDialogsProvider().A(c.A("Enter_resource_name"), null, URLUtil.uncorrect(getName()));
    // F decides whether the entered name is used. When it returns false nothing changes.
    if(F(newName)==false){
      return false;
    }
    
    try {
      CollectionManagementServiceImpl mgtService = (CollectionManagementServiceImpl) resource.getParentCollection().getService("CollectionManagementService", "1.0");
      XmldbURI target = XmldbURI.create(newName);
      XmldbURI dest = XmldbURI.create(getName());
      Collection parentCollection = resource.getParentCollection();
      // Only resource names in the parent are compared, by exact match. When there is no parent,
      // the check is skipped.
      if(parentCollection != null && ExistCollectionNode.existsIn(parentCollection, newName, false)){
        presentMessage(
            new ro.dalvetec.db.core.E(
                2, 
                c.A("Resource_already_exists") + ": " + newName, 
                "Rename resource"
            )
        );
        return false;
      }
      
      // moveResource is called as (current id, null, new name), which renames the resource inside
      // its current collection.
      if(((ExistSession)F()).isExist11VersionNumber())
        mgtService.moveResource(dest, null, target);
      else
        mgtService.moveResource(dest.toString(), null, target.toString());
      return true;
    }
    catch (Exception e) {
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(e, "rename"));
      return false;
    }
  }
  
  /**
   * @see ro.dalvetec.db.D#move()
   */
  public String move() {
    ro.dalvetec.db.B.L dialogsProvider = F().getDialogsProvider(); 
    try {
      ExistSession session = (ExistSession)F();
      // The destination choices come from ExistSession.A for the parent collection, with true as
      // the last argument.
      String[] resources = ExistSession.A(session.getSessionInfo(), resource.getParentCollection(), true);
      String selected = dialogsProvider.A(c.A("Select_destination"), resources, null);
      if(selected == null || "".equals(selected)) {
        if(logger.isDebugEnabled())logger.debug("Invalid new collection name: " + selected);
        return null;
      }
      CollectionManagementServiceImpl mgtService = (CollectionManagementServiceImpl) resource.getParentCollection().getService("CollectionManagementService", "1.0");
      XmldbURI dest = XmldbURI.create(getName());
      XmldbURI target = XmldbURI.create(selected);              
      // get the selected collection from database
      DBConnectionInfo info = F().getSessionInfo();
      String collectionName = target.getCollectionPath();
      
      // If the destination holds a resource with the same id, the move is refused. A null
      // destination lookup skips this check.
      Collection newCollection = DatabaseManager.getCollection(info.getURL() + collectionName, info.getUsername(), info.getPassword());
      if(newCollection != null && ExistCollectionNode.existsIn(newCollection, getName(), false)){
        presentMessage(
            new ro.dalvetec.db.core.E(
                2, 
                c.A("Resource_already_exists") + ": " + URLUtil.uncorrect(getName()), 
                "Move resource"
            )
        );
        return null;
      }
            
      // The move is called as (id, destination, null): the null new name keeps the current id.
      if(((ExistSession)F()).isExist11VersionNumber())
        mgtService.moveResource(dest, target, null);
      else
        mgtService.moveResource(dest.toString(), target.toString(), null);
      return selected;
    }
    catch (Exception e) {
      if(logger.isDebugEnabled()) logger.debug(e, e);
      presentMessage(new ro.dalvetec.db.core.E(e, "Move resource"));
    }
    return null;
  }

  /**
   * @see ro.dalvetec.db.core.L#getAction(java.lang.Class)
   */
  public H getAction(Class clazz) {
    H action = null;
    // The ro.dalvetec.db.nxd.B._D action is returned only when both conditions hold: the name is
    // not an XML content type and the class is ro.dalvetec.db.E.N. An N request for an XML
    // resource falls through to the superclass.
    if( (((ExistSession)F()).isXMLContentType(getName()) == false)
        && ro.dalvetec.db.E.N.class.equals(clazz)){
      action = new ro.dalvetec.db.nxd.B._D(this);
    } else if(I.class.equals(clazz)) {
      action = new ro.dalvetec.db.nxd.D(this);
    } else {
      action = super.getAction(clazz);
    }
    return action;
  }

  /**
   * Returns 1.
   * @return 1.
   */
  public int getType() {
    return 1;
  }
  
  /**
   * @see ro.dalvetec.db.ItemProperties#getProperties()
   */
  public Map getProperties() {
    LinkedHashMap map = new LinkedHashMap();
    
    try {
      // Only EXistResource instances fill the map. Any other Resource yields an empty map. Dates
      // use the same yyyy-MM-dd HH:mm:ss pattern as collections.
      if(resource instanceof org.exist.xmldb.EXistResource){
        org.exist.xmldb.EXistResource res = (org.exist.xmldb.EXistResource)resource;
        
        map.put("Name", URLUtil.uncorrect( getName() ));
        map.put("Mime type", res.getMimeType());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        map.put("Created", format.format(res.getCreationTime()));
        map.put("Last modified", format.format(res.getLastModificationTime()));
        ExistCollectionNode.addPermissions(map, res.getPermissions());
      }
    } catch (XMLDBException e){
      logger.warn("Error when get properties " + e, e);
    }
    
    return map;
  }
}
