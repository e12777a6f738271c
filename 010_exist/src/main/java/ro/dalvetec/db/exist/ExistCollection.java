/*
 * Presents one eXist XML:DB collection as a browsable tree node and carries out the
 * collection-level edits the tree offers: listing children, creating subcollections, renaming,
 * moving, deleting and uploading files. The wrapped Collection is the shared state.
 * getInternalList and rename replace it with a fresh copy fetched through DatabaseManager with the
 * session's URL and credentials, so later calls see the server's current view. Each edit first
 * checks for name clashes with containsChild, then calls its own or its parent's
 * CollectionManagementService. Failures are reported through presentMessage instead of being
 * thrown. getAction hands out this node's actions, and getProperties with fillPermissions builds
 * the ordered key/value table for a properties view.
 */
package ro.dalvetec.db.exist;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;
import org.exist.util.MimeType;
import org.exist.xmldb.CollectionManagementServiceImpl;
import org.exist.xmldb.EXistResource;
import org.exist.xmldb.RemoteCollection;
import org.exist.xmldb.UserManagementService;
import org.exist.xmldb.XmldbURI;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.PermissionFormatter;
import ro.dalvetec.db.action.AddAction;
import ro.dalvetec.db.action.DeleteAction;
import ro.dalvetec.db.action.MoveAction;
import ro.dalvetec.db.action.NodeAction;
import ro.dalvetec.db.action.PropertiesAction;
import ro.dalvetec.db.action.RenameAction;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.core.ExistException;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.node.ExistHiddenNode;
import ro.dalvetec.db.node.NodeException;
import ro.dalvetec.db.nxd.CollectionNode;
import ro.dalvetec.db.nxd.DBSession;
import ro.dalvetec.db.nxd.ExistAction;
import ro.dalvetec.ui.ProgressDialog;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Collection.<p>
 * 
 */
public class ExistCollection extends CollectionNode {
	private static Logger logger =  Logger.getLogger(ExistCollection.class.getName());
	/**
	 * The xmldb collection.
	 */
	Collection collection;

	/**
	 * The XPath expression is set to the collection's full path, for example /db/apps. If reading
	 * the name fails, the error is only logged and no expression is set here.
	 */
	public ExistCollection(Collection collection, DBSession dbManager) {
		super(dbManager);
		this.collection = collection;
		try {
			setXPathExpression(collection.getName());
		} catch (XMLDBException e) {
			logger.error(e,e);
		}
	}

    /**
     * Rebuilds the child list on every call: subcollections first, then resources, each wrapped in
     * a new node whose parent is this one. The collection is re-fetched from the server first so
     * added or removed children show up. If that lookup returns null, the old handle is kept and a
     * warning is logged. Children that are listed but then come back as null are skipped, so the
     * result can be shorter than the listing. Any XMLDBException becomes a NodeException.
     */
    public List getInternalList(boolean simulateWorkChainedProgress) throws NodeException, ExistException {
    	try {
			DBSession dbManager = (DBSession) getSession();
			List results = new ArrayList();
            DBConnectionInfo ci = getSession().getSessionInfo();
            // The collection name is an absolute path such as /db/a, so appending it to the
            // session URL gives its full XML:DB address.
            String tgtURL = ci.getURL() + collection.getName();
            Collection reloaded = DatabaseManager.getCollection(
            		tgtURL, ci.getUsername(), ci.getPassword());
            if (reloaded != null)
            	collection = reloaded;
            else
            	logger.warn("Reloaded collection for " + tgtURL + " not found.");
            
            String[] collections = collection.listChildCollections();
            for (int i = 0; i < collections.length; i++) {
            	Collection c = collection.getChildCollection(collections[i]);
            	if (c == null) {
            		logger.warn("Null child detected for " + collection.getName() + " Pos " + i);
            	} else {
	            	CollectionNode collectionManager =
	            		new ExistCollection(
	            			c, 
	            			dbManager
	            		);
	            	collectionManager.setParent(this);
	            	results.add(collectionManager);
            	}
            }
            String[] resources = collection.listResources();
            for (int i = 0; i < resources.length; i++) {
            	Resource resource = collection.getResource(resources[i]);
            	if (resource == null) {
            		logger.warn("Null resource on pos " + i +
            				" Arrays " + Arrays.asList(resources));
            	} else {
            		// The locator path drops the first character of the collection path (the
            		// leading slash) and appends the resource id: /db/a with x.xml gives
            		// db/a/x.xml.
            		ExistResource dm =
    	            	new ExistResource(
    	            		resource, 
    	            		dbManager,
    	            		dbManager.createNXDLocator(
    	            			collection.getName().substring(1) + "/" +
    	            			resource.getId()
    	            		)
    	            	);
            		dm.setParent(this);
    	            results.add(dm);
            	}
            }
            return results;
		} catch (XMLDBException e) {
			if (logger.isDebugEnabled()) logger.debug(e, e);
			throw new NodeException(e);
		}
	}

    /**
     * Returns only the last path segment, so /db/a/b gives b. A null collection yields an empty
     * string, and a read failure yields the exception message as the name.
     */
    public String getName() {
    	try {
			if (collection == null)
				return "";
			return new File(collection.getName()).getName();
		} catch (XMLDBException e) {
			return e.getMessage();
		}
    }

	/**
	 * Removal goes through the parent's management service because a collection is removed by its
	 * parent. The root has no parent, which is why getAction withholds Delete there. Failures are
	 * shown to the user, not thrown.
	 */
	public void delete() {
		try {
			CollectionManagementServiceImpl mgtService =
				(CollectionManagementServiceImpl) collection.getParentCollection().getService(
					"CollectionManagementService",
					"1.0"
			);
			mgtService.removeCollection(XmldbURI.create(collection.getName()));
		} catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug(e,e);
			presentMessage(new ErrorMessage(e, messages.getMessage("Remove")));
		}
	}

    /**
     * Asks for a name and refuses it if a subcollection of that name already exists; otherwise it
     * creates the subcollection under this one. Returns true only when the service hands back the
     * new collection. A cancelled or invalid name, a clash, a null result or an exception all
     * return false, and the last three also show a message.
     */
    public boolean addCollection() {
    	String s = getSession().getDialogsProvider().showInputDialog(
    			messages.getMessage("Enter_collection_name"), null, null
    	);
    	if (isValidCollectionName(s)) {
			try {
				boolean exists = containsChild(collection, s, true) ;
				if (exists) {
					presentMessage(new ErrorMessage(
							2,
							messages.getMessage("Collection_already_exists") + 
							": " + s,
							messages.getMessage("Add_container")
					));
					return false;
				}
				CollectionManagementServiceImpl mgtService =
					(CollectionManagementServiceImpl) collection.getService(
						"CollectionManagementService",
						"1.0"
				);
				// The URI is relative, so with this collection at /db/a and input b the new
				// collection is /db/a/b.
				if (mgtService.createCollection(XmldbURI.create(s)) != null)
					return true;
				presentMessage(new ErrorMessage(
						2,
						"Could not create a collection for " + s,
						messages.getMessage("Add_container")
				));
			} catch (Exception e) {
				if (logger.isDebugEnabled()) logger.debug(e, e);
				presentMessage(new ErrorMessage(e, messages.getMessage("Add_container")));
			}
    	}
    	return false;
    }

	/**
	 * Renames in place. The dialog starts with the current decoded name, the clash check looks
	 * among siblings in the parent, and the move keeps the same parent by passing a null
	 * destination collection together with the new name.
	 */
	public boolean rename() {
		String s  = getSession().getDialogsProvider().showInputDialog(
			messages.getMessage("Enter_collection_name"), null, URLUtil.uncorrect(getName())
		);
		if (isValidCollectionName(s)) {
			try {
				Collection parent = collection.getParentCollection();
				if (parent != null) {
					if (containsChild(parent, s, true)) {
				    	presentMessage(new ErrorMessage(
							2, 
							messages.getMessage("Collection_already_exists") + 
								": " + s, 
							messages.getMessage("Rename")
						));
						return false;
					}
				}
				
				CollectionManagementServiceImpl mgtService =
					(CollectionManagementServiceImpl) collection.getParentCollection().getService(
						"CollectionManagementService", 
						"1.0"
				);
				XmldbURI path = XmldbURI.create(s);
				// Both the source and the new name are single segments resolved against the
				// parent, so /db/a/old becomes /db/a/new.
				mgtService.move(
					XmldbURI.create(getName()),
					null,
					path
				);

				// The old handle names a path the move has replaced, so the field is re-fetched at
				// the parent's path plus the new name.
				ro.dalvetec.db.DBConnectionInfo ci = getSession().getSessionInfo();
				collection = DatabaseManager.getCollection(
            		ci.getURL() +
            				collection.getParentCollection().getName() + "/" + s,
            		ci.getUsername(), 
            		ci.getPassword()
            	);
				return true;
			 } catch (Exception e) {
			    if (logger.isDebugEnabled()) logger.debug(e, e);
			    presentMessage(new ErrorMessage(e, messages.getMessage("Rename")));
			 }
		}
		return false;
    }

	/**
	 * Uploads the files picked in a chooser into this collection, one at a time. Errors and
	 * unknown-type notes are gathered in one buffer and shown together at the end, so one bad file
	 * does not stop the rest. Returns true if at least one file was stored.
	 */
	public boolean addResources() {
		DBSession session = (DBSession) getSession();
		File[] files = session.getDialogsProvider().chooseFiles(
			JFileChooser.FILES_ONLY
		);
		if (files != null && files.length >= 1) {
			boolean successfulAdd = false;
			StringBuffer buf = new StringBuffer();
			
			ProgressDialog pd = session.getDialogsProvider().getProgressDialog();

			for (int i = 0; i < files.length; i++) {
				try {
					MimeType mime = ((ExistSession)getSession()).getContentType(files[i].getName());
					// A file whose suffix the session does not map to an XML:DB type is stored as
					// binary, and a note is added to the report.
					if (mime == null || mime.getXMLDBType() == null) {
						buf.append("\n");
						buf.append(
								"File " + files[i].getName() +
								" has an unknown suffix. Assuming binary type.\n"
								);

						mime = MimeType.BINARY_TYPE;
					}
					if (containsChild(collection, files[i].getName(), false)) {
						// On a name clash the progress dialog asks whether to overwrite. Answer 2
						// ends the whole upload at once, returning whether anything was stored so
						// far without showing the gathered messages. Answer 1 skips this file. Any
						// other answer falls through and replaces the stored resource.
						int option = pd.showQuestion(
							messages.getMessage("Resource_already_exists"),
							messages.getMessage("Overwrite") + " " + 
							files[i].getName() + "?"
						);
						if (option == 2) {
							return successfulAdd;
						} else if (option == 1) {
							continue;
						}
					}
					// The resource is created with the bare file name as its id and the XML:DB
					// type from the MIME table. It is then tagged with the MIME name and given the
					// file itself as content before being stored.
					Resource resource = collection.createResource(files[i].getName(), mime.getXMLDBType());
					( (EXistResource) resource).setMimeType(mime.getName());
					resource.setContent(files[i]);
					collection.storeResource(resource);
					
					successfulAdd = true;
				} catch (Exception e) {
					if (logger.isDebugEnabled()) logger.debug(e, e);
					buf.append("\n");
					buf.append("Could not parse file " + files[i].getAbsolutePath() + ":\n" + e.getMessage());
					buf.append("\n");
				}
			}
			
			if (buf.length() > 0) {
				presentMessage(new ErrorMessage(
						2,
						buf.toString(),
						messages.getMessage("Add_resource")
				));
			}
			return successfulAdd;
		}
		return false;
	}

	/**
	 * The root collection, which has no parent, gets no Delete, Move or Rename action. If the
	 * parent lookup fails, the error is shown and the request continues to the checks below. Add
	 * yields a fresh AddCollectionAction, Properties an ExistAction, and everything else comes
	 * from the superclass.
	 */
	@Override
	public NodeAction getAction(Class actionClass) {
		try {
			if (collection.getParentCollection() == null && (DeleteAction.class.equals(actionClass) ||
					MoveAction.class.equals(actionClass) || 
					RenameAction.class.equals(actionClass)))
				return null;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug(e, e);
			presentMessage(new ErrorMessage(
					2,
					e.getMessage(),
					URLUtil.uncorrect(getName())
			));
		}
		if (AddAction.class.equals(actionClass)) {
			return new AddCollectionAction();
		}
		if (PropertiesAction.class.equals(actionClass))
			return new ExistAction(this);
		return super.getAction(actionClass);
	}

    /**
     * Moves this collection under another one chosen from a list of collection paths. Returns the
     * chosen destination, or null when the dialog is cancelled, a name clash blocks the move, or
     * the move fails.
     */
    public String move(String currentNewLocation) {
    	DialogsProvider dialogsProvider = getSession().getDialogsProvider();
    	String newCollection = null;
		try {
            String [] collections = ExistSession.collectCollections(
            	((ExistSession) getSession()).getSessionInfo(),
                collection, 
                false
            );
        	String s = dialogsProvider.showInputDialog(
        		messages.getMessage("Select_destination"), collections, currentNewLocation
        	);
        	if (s != null && !"".equals(s)) {
            	CollectionManagementServiceImpl service =
            		(CollectionManagementServiceImpl) collection.getParentCollection().getService(
            			"CollectionManagementService", "1.0"
            	);
            	// The move keeps the collection's name: the chosen path is passed as the new
            	// parent and null as the new name.
            	XmldbURI oldPath = XmldbURI.create(getName());
            	XmldbURI newPath = XmldbURI.create(s);
            	ro.dalvetec.db.DBConnectionInfo ci = getSession().getSessionInfo();
            	// Only the collection part of the chosen path is looked up. If that collection
            	// exists and already holds a subcollection with this name, the move is refused
            	// with a message; if it cannot be found, the move is attempted anyway.
            	String extracted = newPath.getCollectionPath();
            	Collection tempCollection = DatabaseManager.getCollection(
            		ci.getURL() +extracted,
            		ci.getUsername(), 
            		ci.getPassword()
            	);
            	if (tempCollection != null) {
	            	if (containsChild(tempCollection, getName(), true)) {
				    		presentMessage(new ErrorMessage(
								2,
								messages.getMessage("Collection_already_exists") +
								": " + URLUtil.uncorrect(getName()),
								messages.getMessage("Move")
							));
							return null;
					}
            	}
				service.move(oldPath, newPath, null);
				newCollection = s;
        	} else {
            	if (logger.isDebugEnabled()) logger.debug(
            		"Invalid new collection name: " + s
            	);
        	}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug(e, e);
			presentMessage(new ErrorMessage(e, messages.getMessage("Move")));
		}
		return newCollection;
	} 

	/**
	 * Exact, case-sensitive search of one level of children: subcollection names when isCollection
	 * is true, otherwise resource ids. An empty collection gives false, and a listing failure
	 * propagates as XMLDBException.
	 */
	public static boolean containsChild(Collection tempCollection, String s,
			boolean isCollection) throws XMLDBException {
		boolean exist = false;
		String[] childList = null;
		if (isCollection)	
			childList = tempCollection.listChildCollections();
		else
			childList = tempCollection.listResources();
		for (int i = 0; i < childList.length; i++) {
			if (s.equals(childList[i])) {
				exist = true;
				break;
			}
		}
		return exist;
	}   
	
	/**
	 * Builds an insertion-ordered map: Name (the full path), Created only for remote collections,
	 * then the five permission entries. A failure part way is logged, and the entries gathered so
	 * far are returned.
	 */
	public Map getProperties() {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		
		try {
			result.put("Name", collection.getName());
			if (collection instanceof RemoteCollection) {
				RemoteCollection remCol = (RemoteCollection) collection;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				result.put("Created", sdf.format(remCol.getCreationTime()));
			}
			
			// Permission entries are added only when the collection offers a user management
			// service.
			UserManagementService userManager = (UserManagementService) collection.getService("UserManagementService", null);
			if (userManager != null)
				fillPermissions(result, userManager.getPermissions(collection));
		} catch (XMLDBException e) {
			logger.warn("Error when get properties " + e, e);
		}

		return result;
	}

	/**
	 * Reads the owner, group and three permission masks by reflection, so any object with the
	 * getOwner, getOwnerGroup and get*Permissions getters works, and formats the masks with
	 * PermissionFormatter. All five keys are always written. Each one keeps Not available when
	 * permissions is null or when a reflective call fails before its value is read. For example,
	 * if getUserPermissions fails, owner and group are filled but all three permission entries
	 * stay Not available.
	 */
	public static void fillPermissions(HashMap result, Object permissions) {
		String owner = "Not available";
		String group = "Not available";
		String userPermissions = "Not available";
		String groupPermissions = "Not available";
		String publicPermissions = "Not available";
		
		try {
			if (permissions != null) {
				owner = (String) permissions.getClass().getMethod("getOwner").invoke(permissions);
				group = (String) permissions.getClass().getMethod("getOwnerGroup").invoke(permissions);

				userPermissions = PermissionFormatter.format(
					((Integer) permissions.getClass().getMethod("getUserPermissions").invoke(permissions)).intValue());

				groupPermissions = PermissionFormatter.format(
					((Integer) permissions.getClass().getMethod("getGroupPermissions").invoke(permissions)).intValue());

				publicPermissions = PermissionFormatter.format(
					((Integer) permissions.getClass().getMethod("getPublicPermissions").invoke(permissions)).intValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		result.put("Owner", owner);
		result.put("Group", group);
		result.put("User permissions", userPermissions);
		result.put("Group permissions", groupPermissions);
		result.put("Public permissions", publicPermissions);
	}
	
	/**
	 * Add collection action.
	 * 
	 */
	private class AddCollectionAction implements AddAction {
		/**
		 * Whether the collection was created.
		 */
		private boolean created = false;
		
		public int getPriority() {
			return 6;
		}

		public String getTitle() {
			return messages.getMessage("Add_collection") + "...";
		}

		public String getKey() {
			return "Add_collection";
		}

		public String getIconPath() {
			return null;
		}

		/**
		 * Runs the dialog-driven addCollection and remembers its outcome, which isSelected then
		 * reports. Before the first run it reports false.
		 */
		public void run() {
			 created = addCollection();
		}

		public boolean isSelected() {
			return created;
		}
	}
	
	/**
	 * Hidden nodes are never accepted, whether dragging over or dropping; any other object is
	 * judged by the superclass.
	 */
	@Override
	public boolean accepts(Object annotated, boolean dropping) {
		return !(annotated instanceof ExistHiddenNode) && super.accepts(annotated, dropping);
	}
	
	/**
	 * The /db root is never removable, whatever the superclass says.
	 */
	@Override
	public boolean isRemovable() {
		return !"/db".equals(getXPathExpression()) && super.isRemovable();
	}
}
