/*
 * Presents a single stored eXist resource as a tree leaf and implements its edits: locking and
 * unlocking, rename, move, removal, and the property table. Each edit goes through the parent
 * collection of the wrapped Resource, mostly through its CollectionManagementService or
 * UserManagementService. Rename and move reuse ExistCollection.containsChild to refuse name
 * clashes first. Errors are shown through presentMessage rather than thrown, except in lock, which
 * turns them into IOException or LockException for its caller.
 */
package ro.dalvetec.db.exist;

import java.io.IOException;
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

import ro.dalvetec.db.action.ContentAction;
import ro.dalvetec.db.action.NodeAction;
import ro.dalvetec.db.action.PropertiesAction;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.node.ExistHiddenNode;
import ro.dalvetec.db.nxd.DBSession;
import ro.dalvetec.db.nxd.DatabaseNode;
import ro.dalvetec.db.nxd.ExistAction;
import ro.dalvetec.db.nxd.LockException;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Resource.<p>
 * 
 */
public class ExistResource extends DatabaseNode {
	private static Logger logger = Logger.getLogger(ExistResource.class);
	/**
	 * The resource
	 */
	protected Resource resource;

	public ExistResource(Resource resource, DBSession existSession, NXDLocator nxdLocator) {
		super(
			existSession,
			nxdLocator
		);
		this.resource = resource;
	}

	/**
	 * Marks any resource whose type is not XMLResource as binary content. If the type cannot be
	 * read, the plain tooltip is kept.
	 */
	@Override
	public String getTooltip() {
		String tooltip = super.getTooltip();

		try {
			if (!"XMLResource".equals(resource.getResourceType()))
				tooltip += " (" + messages.getMessage("Binary_content_type") + ")";
		} catch (XMLDBException e) {}

		return tooltip;
	}
	
	/**
	 * Takes the path out of the given URL and unlocks the resource at that path through the
	 * session. A URL that does not parse produces a message naming this node's locator. Returns
	 * false on every path.
	 */
	public boolean unlock(URL url) {
		ExistSession ses = (ExistSession) getSession();
		try {
			NXDURLConnection.ParsedUrl p = NXDURLConnection.parseUrl(url);
			if (p != null)
				ses.unlockResource(
					ses.createNXDLocator(p.path)
				);
			else
				presentMessage(new ErrorMessage(
					2,
					"Could not unlock the resource " + locator.toString(), null
				));
		} catch (IOException e) {
			if (logger.isDebugEnabled())
				logger.debug(e,e);
			presentMessage(new ErrorMessage(e, null));
		}
		return false;
	}
	
	/**
	 * Locks the resource for the session's user. It first checks that the resource still exists in
	 * its parent and throws IOException if not. When another user holds a lock, the user is asked
	 * whether to relock: a dialog result of 1 aborts with LockException, and any other answer goes
	 * on to lock. XMLDB errors surface as IOException with the same message.
	 */
	public void lock(URL url) throws LockException, IOException {
		try {
			UserManagementService service = (UserManagementService) resource.getParentCollection().getService("UserManagementService", "1.0");
			if (resource.getParentCollection().getResource(resource.getId()) == null)
				throw new IOException(
					messages.getMessage("XmlDb_resource_not_found")
				);

			String u = service.hasUserLock(resource);
			if (u != null)
				if (
					getSession().getDialogsProvider().showConfirmDialog(
						"Resource is already locked by user " + u + ". Should I try to relock it?"
					) == 1 
				)
					throw new LockException();

			org.exist.security.User eXistUser = service.getUser(
				getSession().getSessionInfo().getUsername()
			);
			service.lockResource(resource, eXistUser);
		} catch (XMLDBException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The id is the resource's name within its collection. If it cannot be read, the localized
	 * Name label is returned instead.
	 */
	public String getName() {
		try {
			return resource.getId();
		} catch (XMLDBException e) {
			logger.error(e,e);
		}
		return messages.getMessage("Name");
	}

	public void remove() {
		try {
			resource.getParentCollection().removeResource(resource);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug(e, e);
			presentMessage(new ErrorMessage(e, messages.getMessage("Remove")));
		}
	}

	/**
	 * Renames within the same collection. The dialog starts from the decoded current name, and a
	 * clash with an existing resource id is refused. moveResource gets a null destination so only
	 * the name changes. Any exception is shown and gives false.
	 */
	public boolean rename() {
		String s  = getSession().getDialogsProvider().showInputDialog(
			messages.getMessage("Enter_resource_name"), null, URLUtil.uncorrect(getName())
		);
		if (isValidResourceName(s)) {
			try {
				CollectionManagementServiceImpl mgtService =
					(CollectionManagementServiceImpl) resource.getParentCollection().getService(
						"CollectionManagementService", "1.0"
				);
				XmldbURI path = XmldbURI.create(s); 
				XmldbURI oldPath = XmldbURI.create(getName());

				Collection c = resource.getParentCollection();
				if (c != null) {
					if (ExistCollection.containsChild(c, s, false)) {
				    	presentMessage(new ErrorMessage(
							2, 
							messages.getMessage("Resource_already_exists") + ": " + s, 
							messages.getMessage("Rename")
						));
						return false;
					}
				}

				mgtService.moveResource(oldPath, null, path);
			    
				return true;
			 } catch (Exception e) {
				if (logger.isDebugEnabled()) logger.debug(e, e);
			    presentMessage(new ErrorMessage(e, messages.getMessage("Rename")));
			    return false;
			 }
		}
		return false;
	}

	/**
	 * Works like the collection move, but lists destinations for a resource and keeps its name by
	 * passing null as the new name. Returns the chosen path, or null when cancelled, refused
	 * because the target already holds a resource of this name, or failed.
	 */
	public String move(String currentNewLocation) {
		DialogsProvider dialogsProvider = getSession().getDialogsProvider();
    	String newCollection = null;
		try {
            String [] collections = ExistSession.collectCollections(
            	((ExistSession) getSession()).getSessionInfo(),
                resource.getParentCollection(), 
                true
            );
        	String s = dialogsProvider.showInputDialog(
        		messages.getMessage("Select_destination"), collections, currentNewLocation
        	);
        	if (s != null && !"".equals(s)) {
            	CollectionManagementServiceImpl service =
            		(CollectionManagementServiceImpl) resource.getParentCollection().getService(
            			"CollectionManagementService", "1.0"
            	);
            	XmldbURI oldPath = XmldbURI.create(getName());
            	XmldbURI newPath = XmldbURI.create(s);
            	ro.dalvetec.db.DBConnectionInfo ci = getSession().getSessionInfo();
            	String extracted = newPath.getCollectionPath();
            	Collection tempCollection = DatabaseManager.getCollection(
            		ci.getURL() +extracted,
            		ci.getUsername(), 
            		ci.getPassword()
            	);
            	if (tempCollection != null) {
	            	if (ExistCollection.containsChild(tempCollection, getName(), false)) {
				    		presentMessage(new ErrorMessage(
								2, 
								messages.getMessage("Resource_already_exists") + ": " + 
										URLUtil.uncorrect(getName()),
								messages.getMessage("Move")
							));
							return null;
					}
            	}
				service.moveResource(oldPath, newPath, null);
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
	 * Content of a resource whose name the session does not recognise as XML is served by the
	 * binary content action. Properties maps to ExistAction, and other actions come from the
	 * superclass.
	 */
	@Override
	public NodeAction getAction(Class actionClass) {
		if (!((ExistSession)getSession()).isXMLContentType(getName()) && ContentAction.class.equals(actionClass))
			return new DatabaseNode.BinaryContentAction(this);
		if (PropertiesAction.class.equals(actionClass))
			return new ExistAction(this);
		return super.getAction(actionClass);
	}

	public int getPriority() {
		return 1;
	}

	/**
	 * Fills Name (decoded), Mime type, Created, Last modified and the permission entries, in that
	 * order, but only for EXistResource instances; any other Resource gives an empty map. A read
	 * failure is logged, and the entries gathered so far are returned.
	 */
	public Map getProperties() {
		LinkedHashMap<String, String> results = new LinkedHashMap<String, String>();
		
		try {
			if (resource instanceof EXistResource) {
				EXistResource ex = (EXistResource) resource;
				results.put("Name", URLUtil.uncorrect(getName()));
				results.put("Mime type", ex.getMimeType());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				results.put("Created", sdf.format(ex.getCreationTime()));
				results.put("Last modified", sdf.format(ex.getLastModificationTime()));

				ExistCollection.fillPermissions(results, ex.getPermissions());
			}
		} catch (XMLDBException e) {
			logger.warn("Error when get properties " + e, e);
		}

		return results;
	}

	@Override
	public boolean accepts(Object annotated, boolean dropping) {
		return !(annotated instanceof ExistHiddenNode) && super.accepts(annotated, dropping);
	}
}
