/*
 * Shows one resource of an eXist collection as a tree node, working on the wrapped Resource and
 * its parent collection. Locking, unlocking, renaming, moving and deleting go through the parent's
 * user or collection management services. Input is read from the dialogs provider where needed. As
 * in CollectionNode, isExist11VersionNumber chooses between the XmldbURI and string forms of the
 * service calls, and CollectionNode.hasEntry guards rename and move against name clashes. Most
 * failures are shown with presentMessage, while lock reports them by throwing.
 */
package ro.dalvetec.db.nxd.exist;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.apache.log4j.Logger;
import org.exist.security.User;
import org.exist.xmldb.CollectionManagementServiceImpl;
import org.exist.xmldb.EXistResource;
import org.exist.xmldb.UserManagementService;
import org.exist.xmldb.XmldbURI;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.F.H;
import ro.dalvetec.db.F.I;
import ro.dalvetec.db.F.N;
import ro.dalvetec.db.nxd.D;
import ro.dalvetec.db.nxd.K;
import ro.dalvetec.db.nxd.M;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.db.nxd.P;
import ro.dalvetec.basic.util.URLUtil;

/** Resource node for Exist Data source
*/
public class ResourceNode extends ro.dalvetec.db.nxd.B
{
	/**
	 * Logger for logging.  
	 */
	private static Logger logger = Logger.getLogger(ResourceNode.class);
	/**
	 * Contained resource.
	 */
	protected Resource resource;
	/**
	 * Creates a resource node.
	 * 
	 * @param resource	Database resource.
	 * @param dataSource 	The data source.
	 * @param locator 	The resource locator.
	 */
	public ResourceNode(Resource resource, K dataSource, P locator)
	{
		super(dataSource, locator);
		this.resource = resource;
	}

	/**
	 * Parses the URL with NXDURLConnection.parseUrl and passes a locator built from its A field to
	 * the session's unlockResource. If the URL does not parse, or an IOException occurs, a message
	 * is shown instead.
	 */
	public void unlock(URL url)
	{
		ExistSession exDataSource = (ExistSession)F();
		try	{
			NXDURLConnection._A urlParser = NXDURLConnection.parseUrl(url);
			if (urlParser != null) {
				exDataSource.unlockResource(exDataSource.createNXDLocator(urlParser.A));
			} else {
				presentMessage(new F(2, "Could not unlock the resource.", í.toString()));
			}
		} catch (IOException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex, ex);
			}
			presentMessage(new F(ex, í.toString()));
		}
	}
	
	
	/**
	 * Locks the resource for the user named by the session's ƒ(), but only after checking that the
	 * parent still returns it. If hasUserLock reports an owner, the user is asked whether to
	 * relock, and answer 1 aborts by throwing M. A missing resource, or any XMLDBException,
	 * surfaces as an IOException with the message.
	 */
	public void lock(
		URL url)
	throws M, IOException 
	{
		UserManagementService mgt;
		try
		{
			mgt = (UserManagementService)resource.getParentCollection().getService("UserManagementService", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			//first check if resource still exists in database
			if ( resource.getParentCollection().getResource(resource.getId()) != null)
			{
				String lockOwner = mgt.hasUserLock(resource);
				if (lockOwner != null)
				{
					String message = "Resource is already locked by user " + lockOwner + ". Should I try to relock it?";
					if (F().getDialogsProvider().B(message) == 1)
						throw new M();
				}
				User user = mgt.getUser(F().getSessionInfo().ƒ());
				mgt.lockResource(resource, user);
			}
			else
			{
				throw new IOException(g.A("XmlDb_resource_not_found"));
			}
		}
		catch (XMLDBException ex)
		{
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * The node's name is the resource id. If the id cannot be read, the error is logged and the
	 * localized text for Name is returned.
	 */
	public String getName()
	{
		try {
			return resource.getId();
		} catch (XMLDBException ex) {
			logger.error(ex, ex);
			return g.A("Name");
		}
	}

	/**
	 * Removal is done by the parent collection; any exception is shown to the user, not thrown.
	 */
	public void remove() {
		try {
			resource.getParentCollection().removeResource(resource);
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex, ex);
			}
			// Present the exception.
			presentMessage(new F(ex, í.toString()));
		} 	
	}

	/**
	 * Renames inside the same parent, with the dialog prefilled with the current name, and only
	 * when F accepts the entered name. A resource already listed under that name in the parent
	 * stops the rename with a message and false. A failed move is shown and also gives false.
	 */
	public boolean rename() 
	{
		String resourceName = F().getDialogsProvider().A(g.A("Enter_resource_name"), null, URLUtil.uncorrect(getName()));
		if (F(resourceName))
		{
			try 
			{
				CollectionManagementServiceImpl col = (CollectionManagementServiceImpl)resource.getParentCollection().getService("CollectionManagementService", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
				XmldbURI execDest = XmldbURI.create(resourceName);
				XmldbURI execSrc = XmldbURI.create(getName());
				// Check to see if the resource already exist under the given name.
				Collection parentCollection = resource.getParentCollection();
				if (parentCollection != null && CollectionNode.hasEntry(parentCollection, resourceName, false)) {
					presentMessage(new F(2,
							g.A("Resource_already_exists") + ": "+ resourceName, "Rename resource"));
					return false;
				}
				if (((ExistSession)F()).isExist11VersionNumber()) {
					// A null destination collection keeps the resource in its parent and changes
					// only its name.
					col.moveResource(execSrc, null, execDest);
				} else {				
					col.moveResource(execSrc.toString(), null, execDest.toString());
				}
				return true;
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug(ex, ex);
				}
				presentMessage(new F(ex, "rename")); //$NON-NLS-1$
			}
		}
		return false;
	}

	/**
	 * Moves the resource to a collection picked from the list that ExistSession.A builds for the
	 * parent, and returns the picked path. It returns null when nothing was picked, when the
	 * target already holds a resource with this name, or when the move throws.
	 */
	public String move() 
	{
		L aDialogsProvider = F().getDialogsProvider();
		String name = null;
		try 
		{
			ExistSession exDataSource = (ExistSession)F();
			String[] collections = 
				ExistSession.A(
						exDataSource.getSessionInfo(),
						resource.getParentCollection(),
						true);
			name = aDialogsProvider.A(g.A("Select_destination"), collections, null);
			if (name == null || "".equals(name)) //$NON-NLS-1$
			{
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid new collection name: " + name); //$NON-NLS-1$
				}
				return null;
			}

			CollectionManagementServiceImpl col = (CollectionManagementServiceImpl)resource.getParentCollection().getService(
					"CollectionManagementService", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			
			// execDest holds the resource's own name and execSrc the picked collection. They are
			// passed to moveResource in that order, as the resource to move and its target.
			XmldbURI execDest = XmldbURI.create(getName());
			XmldbURI execSrc = XmldbURI.create(name);

			// Check to see if the resource already exist under the given name.
			ro.dalvetec.db.K sessionInfo = F().getSessionInfo();
			String collName = execSrc.getCollectionPath();
			// If the target collection cannot be loaded, the clash check is skipped and the move
			// is still tried.
			Collection col2 = DatabaseManager.getCollection(
					sessionInfo.Ǝ() + collName, sessionInfo.ƒ(), sessionInfo.Ə());
			if (col2 != null && CollectionNode.hasEntry(col2, getName(), false)) {
				presentMessage(new F(2,
						g.A("Resource_already_exists") + ": "+ URLUtil.uncorrect(getName()), "Move resource"));
				return null;
			}
			
			if (((ExistSession)F()).isExist11VersionNumber()) {
				col.moveResource(execDest, execSrc, null);
			} else {
				col.moveResource(execDest.toString(), execSrc.toString(), null);
			}
			return name;
			
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex, ex);
			}
			presentMessage(new F(ex, "Move resource")); //$NON-NLS-1$
			return null;
		}
	}
	
	public H getAction(Class class1) {
		// A resource whose name isXMLContentType does not accept gets _D for N. Every resource
		// gets D for I. All other cases, including N on an XML resource, go to the superclass.
		if (!((ExistSession)F()).isXMLContentType(getName()) 
				&& N.class.equals(class1)) {
			return new _D(this);
		} else if (I.class.equals(class1)) {
			return new D(this);
		}
		return super.getAction(class1);
	}

	public int getType() {
		return 1;
	}
	
	/**
	 * Returns table of resource nodes properties.
	 * 
	 * @return A Map with the resource properties.
	 */
	public Map getProperties() {
		// Filled only when the resource is an EXistResource, otherwise returned empty. Dates use
		// the pattern yyyy-MM-dd HH:mm:ss, and entries keep their put order. An XMLDBException is
		// logged and the entries added so far are returned.
		Map props = new java.util.LinkedHashMap();
		try {
			if(resource instanceof EXistResource) {
			   EXistResource r = (EXistResource)resource;
			   
			   props.put("Name",URLUtil.uncorrect(getName()));
			   props.put("Mime type", r.getMimeType());
			   SimpleDateFormat dateFrm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			   props.put("Created", dateFrm.format(r.getCreationTime()));
			   props.put("Last modified", dateFrm.format(r.getLastModificationTime()));
			   // add permissions properties
			   org.exist.security.Permission permissions = r.getPermissions();
			   props.put("Owner", permissions.getOwner());
			   props.put("Group", permissions.getOwnerGroup());
			   props.put("User permissions", ro.dalvetec.db.P.A(permissions.getUserPermissions()));
			   props.put("Group permissions", ro.dalvetec.db.P.A(permissions.getGroupPermissions()));
			   props.put("World permissions", ro.dalvetec.db.P.A(permissions.getPublicPermissions()));
			}
		}
		catch (XMLDBException e) {
			logger.warn("Error when get properties " + e, e);
		}
		return props;
	}
}
