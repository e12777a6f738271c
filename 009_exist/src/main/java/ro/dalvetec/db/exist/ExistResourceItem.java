/*
 * Wraps one eXist XML:DB Resource as an NXD tree item and answers UI operations (tooltip, name,
 * properties, lock, rename, delete, move, copy, backup) by calling eXist services taken from the
 * resource's parent collection. Most operations pass XmldbURI values built from the resource id to
 * CollectionManagementService or UserManagementService. User input comes from the session's
 * DialogsProvider. Failures are either shown through presentMessage or rethrown as
 * ResourceOperationException or IOException. Locking finds the account lookup and lock methods by
 * reflection at runtime.
 */
package ro.dalvetec.db.exist;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.exist.xmldb.CollectionManagementServiceImpl;
import org.exist.xmldb.EXistResource;
import org.exist.xmldb.UserManagementService;
import org.exist.xmldb.XmldbURI;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.b.BinaryContent;
import ro.dalvetec.db.b.ResourceOperationException;
import ro.dalvetec.db.c.DialogsProvider;
import ro.dalvetec.db.core.ResourceMessage;
import ro.dalvetec.db.core.XPathSource;
import ro.dalvetec.db.f.ResourceAction;
import ro.dalvetec.db.f.ResourceActionType;
import ro.dalvetec.db.f.XmlContentAction;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.NxdLockedException;
import ro.dalvetec.db.nxd.NxdResourceAction;
import ro.dalvetec.db.nxd.NxdResourceItem;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.db.nxd.NxdUrlParser;
import ro.dalvetec.db.nxd.c.BackupListener;
import ro.dalvetec.find.BackupResult;
import ro.dalvetec.ui.ActionContext;
import ro.dalvetec.basic.util.URLUtil;

public class ExistResourceItem extends NxdResourceItem {
  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(ExistResourceItem.class);

  /** The eXist resource */
  protected Resource resource;

  public ExistResourceItem(Resource r, NxdSession session, NxdLocator locator) {
    super(session,locator);
    resource = r;
  }

  @Override
  public String getTooltip(){
    String message = super.getTooltip();
    try {
      // Any resource type other than "XMLResource" is marked as binary; if the type cannot be
      // read, the base tooltip is returned unchanged.
      if(!"XMLResource".equals(resource.getResourceType()))
        message = message + " (" + Messages.get("Binary_content_type") + ")";
    } catch (XMLDBException e) {/*Doesn't matter.*/}

    return message; 
  }
  
  /**
   * Parses the URL into a locator and asks the ExistSession to unlock it; failures are reported to
   * the user, and the method returns false on every path.
   */
  public boolean unlockResource(URL theUrl){
	    ExistSession es = (ExistSession)getSession();
	    try {
	    	NxdUrlParser.ParsedLocator parseLocator = NxdUrlParser.parse(theUrl);
	    	// A URL that does not parse gives a level-2 message naming this item's own locator,
	    	// not the URL.
	    	if(parseLocator!=null)
	    		es.unlockResource(es.createNXDLocator(parseLocator.locator));
	    	else
	    		presentMessage(new ResourceMessage(2, "Could not unlock the resource " + nxdLocator.toString(), null));
	    } catch (IOException ex) {
	      if (logger.isDebugEnabled()) {
	        logger.debug(ex, ex);
	      }
	      presentMessage(new ResourceMessage(ex, null));
	    }
	    return false;
	  }

  public void lockResource(URL theUrl)
      throws NxdLockedException, IOException
  {
    try {
      // Both the lock service and the existence check go through the parent collection.
      UserManagementService user = (UserManagementService)resource.getParentCollection().getService("UserManagementService", "1.0");
      
      // The resource must still exist before its lock status is tested
      if (resource.getParentCollection().getResource(resource.getId()) == null) {
        throw new IOException(Messages.get("XmlDb_resource_not_found"));
      }
      // hasUserLock returns the lock owner's name, or null when the resource is unlocked.
      String lockOwner = user.hasUserLock(resource);
      if (lockOwner != null){
        //resource is locked. Should we force it?
        String message = "Resource is already locked by user " + lockOwner + ". Should I try to relock it?";
        // A dialog result of 1 aborts the lock by throwing NxdLockedException; any other answer
        // continues and relocks the resource.
        int relockresult = getSession().getDialogsProvider().t(message);
        if(1 == relockresult){
        	throw new NxdLockedException();
        }
      }
      lockForUser(user);
    }catch (XMLDBException e){
          // Any XMLDBException above, including one rethrown by lockForUser, becomes a level-1
          // read-only notice and is not thrown. NxdLockedException and IOException still reach the
          // caller.
          getSession().presentMessage(
                  new ResourceMessage(1, "Could not lock the resource, opening Read-Only: "
                                      + getFileInfo().get(), null));    	
    }
  }
  
  /**
   * Invokes locking service. Looks for the lockResource method.
   * 
   * @param ums user management service.
   * @param account user/group reference.
   */
  private void invokeLockMethod(UserManagementService ums, Object account) throws Exception {
    // Matches by name only: the first public "lockResource" in getMethods order is invoked with
    // (resource, account). If no method has that name, nothing happens.
    Method methods[] = ums.getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      if ("lockResource".equals(methods[i].getName())) {
        methods[i].invoke(ums, new Object[] {resource, account});
        break;
      }
    }    
  }
  
  /**
   * Locks this resource for the account of the current user.
   * Uses reflection to look up the user or account of the current user.
   * 
   * @param ums the user management service.
   */
  private void lockForUser(UserManagementService ums) throws XMLDBException {
    // Find the method to get the user, depending on the service version
	try {
	    Method method = null;

	    Method methods[] = ums.getClass().getMethods();
	    for (int i = 0; i < methods.length; i++) {
	      // The first public method named getUser or getAccount is called with the session's user
	      // name, and its result is the account passed to invokeLockMethod.
	      if ("getUser".equals(methods[i].getName()) || "getAccount".equals(methods[i].getName())) {
	        method = methods[i];
	        break;
	      }
	    }
	    if (method != null) {
	        invokeLockMethod(ums, method.invoke(ums, new Object[] {getSession().getSessionInfo().getUsername()}));
	    }
	    else{
	    	logger.error("Could not lock resource: no getAccount or getUser methods available ");
	    }
	}catch(XMLDBException e){
		// Only an XMLDBException thrown directly is rethrown. Exceptions from the reflected calls
		// arrive wrapped in InvocationTargetException and are only printed below.
		throw e;
	    
	}catch (Exception e) {
	      e.printStackTrace();
	}

  }
  
  /**
   * Reverses the URLUtil.correct encoding that rename applies, so the user sees the plain name.
   */
  public String getName() { return URLUtil.uncorrect(getResourceId()); }
  
  private String getResourceId(){
      try {
		return resource.getId();
	} catch (XMLDBException e) {
		logger.error(e, e);
	}
	  
	// When the id cannot be read, the localized "Name" text is used as the id, including in the
	// URIs built from it.
	return Messages.get("Name");
  }
  
  public void delete() throws ResourceOperationException {
      try {
        Collection parent = resource.getParentCollection();
        // Removal goes through the parent collection, and any exception is wrapped with this item
        // attached.
        parent.removeResource(resource);
      } catch (Exception ex){
        if (logger.isDebugEnabled()){
          logger.debug(ex, ex);
        }
        throw new ResourceOperationException(ex, this);
      }
  }

  public boolean rename(){

    // The dialog is prefilled with the current decoded name, and isValidName filters the answer
    // before any service call.
    String newName = getSession().getDialogsProvider().bb(Messages.get("Enter_resource_name"), null, getName());
    if(isValidName(newName)){
      try{
        CollectionManagementServiceImpl mgt = (CollectionManagementServiceImpl)
                this.resource.getParentCollection().getService("CollectionManagementService", "1.0");
        
        String correctName = URLUtil.correct(newName, true);
        XmldbURI dest = XmldbURI.create(correctName);
        XmldbURI resName = XmldbURI.create(getResourceId());
        Collection parent = resource.getParentCollection();
        // The duplicate check uses the raw name typed by the user, while the move below uses the
        // corrected form.
        if(parent != null && ExistCollectionNode.containsChild(parent, newName, false)){
          presentMessage(new ResourceMessage(2, Messages.get("Resource_already_exists") + ": " + newName, Messages.get("Rename")));
          return false;
        } else {
          // Passes null as the target collection and the corrected name as the new name, so only
          // the name changes.
          mgt.moveResource(resName, null, dest);
          return true;
        }	
      } catch (Exception ex){
        if (logger.isDebugEnabled()){
          logger.debug(ex, ex);
        }
        presentMessage(new ResourceMessage(ex, Messages.get("Rename")));
      }
    }

    return false;
  }

  public String moveTo(XPathSource pathSource, ActionContext ctx) throws ResourceOperationException {
    return moveOrCopy(pathSource, true);
  }

  public String copyTo(XPathSource pathSource, ActionContext ctx) throws ResourceOperationException {
    return moveOrCopy(pathSource, false);
  }

  public String moveOrCopy(XPathSource pathSource, boolean move) throws ResourceOperationException {
    DialogsProvider dial = getSession().getDialogsProvider();
    String newName = null;
    try{
      // A supplied path source gives the destination directly. Otherwise the user picks one from a
      // list of destinations.
      if(pathSource != null) newName = pathSource.getXPathExpression();
      else {
          String[] destinations = null;
          try {
              ExistSession session = (ExistSession) getSession();
              // If the destination list cannot be built, the dialog is shown with a null list.
              destinations = ExistSession.getDestinations(session.getSessionInfo(), resource.getParentCollection(), true);
          } catch (XMLDBException e) {
              if (logger.isDebugEnabled()){
                    logger.debug(e, e);
                  }
          }
          newName = dial.bb(Messages.get("Select_destination"), destinations, null);                            
      }

      // A null or empty destination means the user cancelled, so null is returned and nothing is
      // moved.
      if(newName == null || "".equals(newName)) {
          if (logger.isDebugEnabled()){
              logger.debug("Invalid new collection name: " + newName);
            }
          return null;
      } else {
          CollectionManagementServiceImpl mgt = (CollectionManagementServiceImpl)
                  resource.getParentCollection().getService("CollectionManagementService", "1.0");

          XmldbURI src = XmldbURI.create(getResourceId());
          XmldbURI dest = XmldbURI.create(newName);
          DBConnectionInfo ci = getSession().getSessionInfo();     
          String filename = dest.getCollectionPath();
          Collection destCol = DatabaseManager.getCollection(
                  ci.getURL() + filename, ci.getUsername(), ci.getPassword());
          if (destCol != null && ExistCollectionNode.containsChild(destCol, getResourceId(), false)) {
              throw new ResourceOperationException(Messages.get("Resource_already_exists") + ": " + getName());
          }
          // Both calls pass null as the new name, so the resource keeps its id in the target
          // collection.
          if(move == true)
              mgt.moveResource(src, dest, null);
          else
              mgt.copyResource(src, dest, null);
      }
    } catch (Exception ex){
      // The already-exists exception thrown above is also caught here and wrapped again in a new
      // ResourceOperationException.
      throw new ResourceOperationException(ex,this);
    }
    return newName;
  }

  @Override
  @SuppressWarnings("unchecked")
  public ResourceAction getAction(Class interfaceClass){
    // A request for XmlContentAction gets a ContentAction only when the session reports the id as
    // a non-XML content type. A request for ResourceActionType gets an NxdResourceAction, and all
    // others go to the superclass.
    if(!((ExistSession)getSession()).isXMLContentType(getResourceId()) && XmlContentAction.class.equals(interfaceClass)){
      return new ContentAction(this);
    } else if(ResourceActionType.class.equals(interfaceClass)){
      return new NxdResourceAction(this);
    } else return super.getAction(interfaceClass);
  }

  public int getResourceKind(){ return 1; }

  @SuppressWarnings("unchecked")
  public Map getProperties(){
    // LinkedHashMap keeps the insertion order, so properties are listed as Name, Mime type, dates,
    // Size, then permissions.
    Map properties = new LinkedHashMap();
    try {
      // Resources that are not EXistResource yield an empty map.
      if (resource instanceof EXistResource){
        EXistResource r = (EXistResource)resource;

        properties.put("Name", getFileInfo().get());
        properties.put("Mime type", r.getMimeType());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        properties.put("Created", format.format(r.getCreationTime()));
        properties.put("Last modified", format.format(r.getLastModificationTime()));
        try{
          // Older eXist libraries lack getContentLength, so the Size entry is left out rather than
          // failing.
          properties.put("Size", r.getContentLength()+"");
        } catch (NoSuchMethodError e){
          //In an unsupported version of eXist.
        }
        ExistCollectionNode.fillPermissions(properties, r.getPermissions());
      }
    } catch (XMLDBException ex) {
      // On an XMLDBException, the entries added before the failure are still returned.
      logger.warn("Error when get properties " + ex, ex);
    }
    return properties;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean isSupported(Object support, boolean load){
    // Binary content support is refused whatever the load flag is.
    if (support instanceof BinaryContent) return false;
    return super.isSupported(support, load);
  }
  
  /**
   * Creates a copy of this resource, named with the given extension appended.
   */
  public BackupResult createBackup(String fileExtension) throws IOException {
    NxdSession session = (NxdSession) getSession();
    try {
      // For example, id "doc.xml" with extension "bak" gives the copy name "doc.xml.bak".
      String backupName = getResourceId() + "." + fileExtension;
      CollectionManagementServiceImpl mgt = (CollectionManagementServiceImpl)
                resource.getParentCollection().getService("CollectionManagementService", "1.0");
      // The copy goes into the collection of the parent node, which must be an
      // ExistCollectionNode, under the backup name.
      mgt.copyResource(XmldbURI.create(getResourceId()),
        XmldbURI.create(((ExistCollectionNode)getParent()).collection.getName()),
        XmldbURI.create(backupName));
      // The listener is told about this item, the source, before the copy is read back.
      BackupListener listener = getSession().getDialogsProvider().n();
      if(listener!=null)
    	  listener.onBackupCreated(this);
      Resource backup = resource.getParentCollection().getResource(backupName);
      ExistResourceItem eri = new ExistResourceItem(backup, session, 
    		  session.createNXDLocator(resource.getParentCollection().getName().substring(1)+"/"+backup.getId()));
      return eri;
    } catch (XMLDBException e) {
      // The XMLDBException is kept as the cause of the IOException that callers see.
      IOException ioe = new IOException("Backup cannot be created. Please disable backup option.");
      ioe.initCause(e);
      throw ioe;
    }
  }

}
