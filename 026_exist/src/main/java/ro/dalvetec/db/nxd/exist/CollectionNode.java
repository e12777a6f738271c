/*
 * Shows one collection of an eXist XML database as a tree node. It lists the collection's child
 * collections and resources as new CollectionNode and ResourceNode objects. It also offers add,
 * rename, move, delete, file upload and a property table for the collection. Each change reads
 * input from the dialogs provider, checks for a name clash with hasEntry, and then calls a
 * collection management service. When isExist11VersionNumber is true the XmldbURI overloads of
 * those services are used, otherwise their string forms. The wrapped collection is shared state:
 * getInternalList may swap it for a reloaded copy, and renameCollection points it at the renamed
 * path.
 */
package ro.dalvetec.db.nxd.exist;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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

import ro.dalvetec.db.A.D;
import ro.dalvetec.db.A.F;
import ro.dalvetec.db.B.J;
import ro.dalvetec.db.F.H;
import ro.dalvetec.db.F.I;
import ro.dalvetec.db.F.L;
import ro.dalvetec.db.F.R;
import ro.dalvetec.db.F.Y;
import ro.dalvetec.db.P;
import ro.dalvetec.db.nxd.C;
import ro.dalvetec.db.nxd.K;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.ProgressDialog;

/** Collection node.
 */
public class CollectionNode extends C {
	
	/**
	 * Logger for logging.
	 */
	private static Logger logger = Logger.getLogger(CollectionNode.class.getName());
	/**
	 * The wrapped collection object.
	 */
	Collection collection;
	
	/**
	 * Creates a new collection node.
	 *
	 * @param collection The xmldb collection.
	 * @param dataSource The data source.
	 */
	public CollectionNode(Collection collection, K dataSource) {
		super(dataSource);
		this.collection = collection;
		// If reading the name for B fails, the error is only logged and the node is still built
		// around the given collection.
		try {
			B(collection.getName());
		} catch (XMLDBException e) {
			logger.error(e, e);
		}
	}
	
	/**
	 * Builds the child list from the server, child collections first and then resources. Each
	 * child is wrapped in a new node and given this node through A before being added. A name that
	 * is listed but then comes back null is logged and skipped, so the list can be shorter than
	 * the listing. Any XMLDBException is rethrown as a J that carries only its message.
	 */
	public List getInternalList(boolean forced) 
	throws J, D {
	  
	  try {
	  	K existDataSource = (K)F();
	  	List list = new ArrayList();
	  	ro.dalvetec.db.K sessionInfo = F().getSessionInfo();
	  	// The URL is the session's Ǝ() followed by the absolute collection name, such as /db/docs.
	  	String url = sessionInfo.Ǝ() + collection.getName();
		// With eXist 1.1 the collection is loaded again with the session's user name and password.
		// If that returns null, the old object is kept and its listing is used as is.
		if (((ExistSession)F()).isExist11VersionNumber()) {
			// Reload the collection from the database so its list of children is up to date.
			Collection refreshedCollection = DatabaseManager.getCollection(
					url, sessionInfo.ƒ(), sessionInfo.Ə());
			if (refreshedCollection != null) {
				collection = refreshedCollection;
			} else {
				logger.warn("Reloaded collection for " + url + " not found.");
			}
		}
	  	String[] childCollections = collection.listChildCollections();
	  	for(int curPos = 0; curPos < childCollections.length; curPos ++) {
	  		Collection child = collection.getChildCollection(childCollections[curPos]);
	  		if (child == null) {
	  			logger.warn("Null child detected for " + collection.getName() + " Pos " + curPos);
	  		} else {
				C node = new CollectionNode(child, existDataSource);
				node.A(this);
				list.add(node);
	  		}
	  	}
	  	String[] resources = collection.listResources();
	  	for(int curPos = 0; curPos < resources.length; curPos ++) {
	  		Resource res = collection.getResource(resources[curPos]);
	  		if (res == null) {
	  			logger.warn(
	  					"Null resource on pos " + curPos + " Arrays " + Arrays.asList(resources));
	  		} else {
	  			// The locator path drops the leading slash of the collection name: collection
	  			// /db/docs and resource a.xml give db/docs/a.xml.
	  			ResourceNode node = new ResourceNode(res, existDataSource,
		  					existDataSource.createNXDLocator(
		  							collection.getName().substring(1) + "/" + res.getId()));
				node.A(this);
	  			list.add(node);
	  		}
	  	}
		return list;
	  } catch (XMLDBException e) {
	    if (logger.isDebugEnabled()) {
	      logger.debug(e, e);
	    }
	    throw new J(e.getMessage());
	  }
	}
	
	/**
	 * Returns the last path segment, so /db/docs gives docs. A node without a collection gives an
	 * empty string, and a read failure gives the exception message as the name.
	 */
	public String getName() {
		try {
			if(collection == null) {
				return ""; //$NON-NLS-1$
			}
			return new File(collection.getName()).getName();
		} catch (XMLDBException e) {
			return e.getMessage();
		}
	}

	/**
	 * Deletes through the parent's management service, using this collection's full name. Any
	 * exception is shown to the user rather than thrown.
	 */
	public void remove()
	{
	  try {
	  	CollectionManagementServiceImpl col = 
	  		(CollectionManagementServiceImpl)collection.getParentCollection().getService(
	    		"CollectionManagementService", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
	  	XmldbURI execurl = XmldbURI.create(collection.getName());
	  	// Both branches remove the same path; the server version only decides whether an XmldbURI
	  	// or its string form is passed.
	  	if (((ExistSession)F()).isExist11VersionNumber()) {
	  		col.removeCollection(execurl);
	  	} else {
	  		col.removeCollection(execurl.toString());
	  	}
	  } catch (Exception e) {
	    if (logger.isDebugEnabled()) {
	      logger.debug(e, e);
	    }
			// Display the exception to the user.
			presentMessage(new F(e, "delete")); //$NON-NLS-1$
	  }
	}
	
	/**
	 * Asks for a name and creates a child of this collection only when G accepts it. The method
	 * returns false in four cases, each with a message: a child collection already has exactly
	 * that name, the service returns null, or any exception occurs. If G rejects the name it
	 * returns false without a message.
	 */
	public boolean addCollection() {
		String name = F().getDialogsProvider().A(g.A("Enter_collection_name"), null, (String)null);
		if (G(name)) {
			try {
				if (hasEntry(collection, name, true)) {
					presentMessage(new F(2, g.A("Collection_already_exists") + ": " + name, "Add collection")); //$NON-NLS-1$ //$NON-NLS-2$
					return false;
				}
				CollectionManagementServiceImpl col = (CollectionManagementServiceImpl)collection.getService(
							"CollectionManagementService", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
				XmldbURI uri = XmldbURI.create(name);
				Collection newChild = null;
				if (((ExistSession)F()).isExist11VersionNumber()) { 
					newChild = col.createCollection(uri);
				} else {
					newChild = col.createCollection(uri.toString());
				}
				if (newChild == null) {
					presentMessage(new F(2, "Could not create collection.", URLUtil.uncorrect(getName())));
					return false;
				}
				return true;
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug(ex, ex);
				}
				// Present the exception.
				presentMessage(new F(ex, "add")); //$NON-NLS-1$
			}
		}
		return false;
	}


	/**
	 * Renames within the same parent. The dialog is prefilled with the current name, the parent is
	 * checked for a clash, and move gets a null destination so only the name changes.
	 */
	public boolean renameCollection()
	{
	        String name = F().getDialogsProvider().A(g.A("Enter_collection_name")
	          , null
	          , URLUtil.uncorrect(getName()));
		if (G(name))
		{
			try 
		  	{
		  		Collection parentCollection = collection.getParentCollection(); 
				if (parentCollection != null && hasEntry(parentCollection, name, true))
				{
	                presentMessage(new F(2, g.A("Collection_already_exists") + ": " + name, "Rename collection")); //$NON-NLS-1$ //$NON-NLS-2$
					return false;
				}
					
		  		CollectionManagementServiceImpl mgtService = 
						(CollectionManagementServiceImpl)collection.getParentCollection().getService(
								"CollectionManagementService", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
				XmldbURI newNameUri = XmldbURI.create(name);
				XmldbURI existingNameUri = XmldbURI.create(getName());
		  		
				if (((ExistSession)F()).isExist11VersionNumber()) {
					mgtService.move(existingNameUri, null, newNameUri);
				} else {
					mgtService.move(existingNameUri.toString(), null, newNameUri.toString());
				}
				
		  		// change the collection back reference to point to the renamed collection...
		  		
				ro.dalvetec.db.K sessionInfo = F().getSessionInfo();
				// The old object still refers to the former path, so it is fetched again. For
				// example, parent /db and new name reports give Ǝ() + /db/reports.
				collection = DatabaseManager.getCollection(sessionInfo.Ǝ() 
						+ collection.getParentCollection().getName() + "/"//$NON-NLS-1$
						+ name, sessionInfo.ƒ(), sessionInfo.Ə());
				return true;
		  	} catch (Exception ex) {
			   if (logger.isDebugEnabled()) {
			   	logger.debug(ex, ex);
			   }
			  	// Present the exception.
				presentMessage(new F(ex, "Rename collection")); //$NON-NLS-1$
		  	}
		}
		return false;
	}

	/**
	 * Uploads files picked in a dialog into this collection one at a time. A file is noted in the
	 * error text if its suffix maps to no MIME or XML:DB type, or if storing it throws. The loop
	 * then goes on to the next file, and the collected text is shown once after the loop. Returns
	 * true only if at least one file was stored.
	 */
	public boolean addFiles() {
		K exDataSource = (K)F();
		
		File []files = exDataSource.getDialogsProvider().A(0);

		if (files != null && files.length >= 1) {
		  StringBuffer parseErrors = new StringBuffer();
		  boolean updated = false;
		  ProgressDialog ui = exDataSource.getDialogsProvider().getProgressDialog();
			for(int curPos = 0; curPos < files.length; curPos ++) {
			  try {
					MimeType mimeType = ((ExistSession)F()).getContentType(files[curPos].getName());
			    if (mimeType == null || mimeType.getXMLDBType() == null) {
						parseErrors.append(
								"\nFile " +//$NON-NLS-1$ 
								files[curPos].getName() +//$NON-NLS-1$ 
								" has an unknown suffix. Cannot determine file type.\n");//$NON-NLS-1$
			      continue;
			    } else {
				  	if (hasEntry(collection, files[curPos].getName(), false)) {
						// When a resource of that name already exists, answer 1 skips this file.
						// Answer 2 ends the whole upload at once and returns what was stored so
						// far, without showing the collected errors. Any other answer overwrites
						// the resource.
						int action = ui.showQuestion(
								g.A("Resource_already_exists"),  //$NON-NLS-1$
								g.A("Overwrite") + " " + files[curPos].getName() + "?"); //$NON-NLS-1$ //$NON-NLS-2$
				  		if (action == 1) {
				  			continue;
				  		} else if (action == 2){
				  			return updated;
				  		}
				  	}
				    // The XML:DB resource type comes from the MIME lookup. The MIME name is set on
				    // the eXist resource before the file content is attached and stored.
				    Resource res = 
				      collection.createResource(files[curPos].getName(),
				          mimeType.getXMLDBType());
				    ((EXistResource)res).setMimeType(mimeType.getName());
				    res.setContent(files[curPos]);
				    collection.storeResource(res);
				    updated = true;
			    }
			  } catch (Exception e) {
			    if (logger.isDebugEnabled()) {
			      logger.debug(e, e);
			    }
					parseErrors.append("\nCould not parse file " + //$NON-NLS-1$
					files[curPos].getAbsolutePath() + ":\n" + //$NON-NLS-1$
					e.getMessage());
					parseErrors.append("\n");//$NON-NLS-1$
			  }
			}
			
			// Present parse errors if needed
			if (parseErrors.length() > 0) {
				presentMessage(
						new F(2, parseErrors.toString(), 
								this.toString()));
			}
			return updated;
		}
		return false;
	}
	
	public H getAction(Class class1) {
		try {
			if (collection.getParentCollection() == null
					&& (R.class.equals(class1) || Y.class.equals(class1) || L.class.equals(class1))) {
				return null;
			}
		} catch (Exception e) {
  			if (logger.isDebugEnabled()) {  	
  				logger.debug(e, e);
  			}
  			presentMessage(new F(2, e.getMessage(), URLUtil.uncorrect(getName())));
		}
		if (ro.dalvetec.db.F.B.class.equals(class1)) {
			return new AddCollectionAction();
		} else if (I.class.equals(class1)) {
			return new ro.dalvetec.db.nxd.D(this);
		}
		return super.getAction(class1);
	}

	/**
	 * Moves this collection under a destination picked from the list that ExistSession.A builds.
	 * It returns the chosen destination on success. It returns null when nothing was picked, when
	 * a child with this name already exists there, or when the move throws.
	 */
	public String moveCollection() 
	{
		ro.dalvetec.db.C.L aDialogsProvider = F().getDialogsProvider();
		String name = null;
		try 
		{
			ExistSession exDataSource = (ExistSession) F();
			String[] collections = ExistSession.A(
					exDataSource.getSessionInfo(), collection,
					false);
			name = aDialogsProvider.A(g.A("Select_destination"), collections, null);
			if (name == null || "".equals(name)) //$NON-NLS-1$
			{
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid new collection name: " + name); //$NON-NLS-1$
				}
				return null;
			}

			CollectionManagementServiceImpl col = 
				(CollectionManagementServiceImpl)this.collection.getParentCollection().getService(
						"CollectionManagementService", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			
			// execDest holds this collection's own name and execSrc the picked destination. They
			// are passed to move in that order, as the collection to move and its target.
			XmldbURI execDest = XmldbURI.create(getName());
			XmldbURI execSrc = XmldbURI.create(name);
			
			ro.dalvetec.db.K sessionInfo = F().getSessionInfo();
			// The target is loaded with the session's user name and password to look for a child
			// of the same name. If it cannot be loaded, the clash check is skipped and the move is
			// still tried.
			String collName = execSrc.getCollectionPath();
			// Check to see if the collection already exist under the given name.
			Collection tempCol = DatabaseManager.getCollection(
					sessionInfo.Ǝ() + collName, sessionInfo.ƒ(), sessionInfo.Ə());
			if (tempCol != null && hasEntry(tempCol, getName(), true)) {
				presentMessage(new F(2,
						g.A("Collection_already_exists") + ": "+URLUtil.uncorrect(getName()), "Move collection"));
				return null;
			}
			
			if (((ExistSession)this.F()).isExist11VersionNumber()) {
				col.move(execDest, execSrc, null);
			} else {
				col.move(execDest.toString(), execSrc.toString(), null);
			}
            return name;
			
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex, ex);
			}
			presentMessage(new F(ex, "Move Collection")); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * Utility check if an entry is found in the given collection.
	 *
	 * @param col The collection the check in.
	 * @param resName The entry name.
	 * @param isCollection <code>true</code> if the entry is a collection.
	 * 
	 * @return <code>true</code> if the entry exists in the collection.
	 * 
	 * @throws XMLDBException
	 */
	public static boolean hasEntry(
			Collection col, 
			String resName, 
			boolean isCollection)
	throws XMLDBException 
	{
		// Scans linearly with exact, case-sensitive String.equals and stops at the first match.
		// The scan covers child collection names when isCollection is true, otherwise resource
		// names. An empty listing gives false.
		boolean hasEntry = false;
		String []names = null;
		if (isCollection) {
			names = col.listChildCollections();
		} else {
			names = col.listResources();
		}
		for(int curPos = 0; curPos < names.length; curPos ++) {
			if (resName.equals(names[curPos])) {
				hasEntry = true;
				break;
			}
		}
		return hasEntry;
	}
	
	/**
	 * Returns table of collection nodes properties.
	 * 
	 * @return A Map with the collection properties.
	 */
	public Map getProperties() {
	  // The LinkedHashMap keeps the order of the put calls: Name, Created (remote collections
	  // only), Owner, Group and the three permission entries. On an XMLDBException the error is
	  // logged and the entries put so far are returned.
	  Map props = new java.util.LinkedHashMap();
	  try {
			props.put("Name", this.collection.getName());//$NON-NLS-1$
			if (this.collection instanceof RemoteCollection) {  
			   RemoteCollection r = (RemoteCollection)this.collection;
			   SimpleDateFormat dateFrm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//$NON-NLS-1$
			   props.put("Created", dateFrm.format(r.getCreationTime()));//$NON-NLS-1$
			}
			// add permissions properties
			String owner = "Not available";
			String group = "Not available";
			String userPerm = "Not available";
			String groupPerm = "Not available";
			String otherPerm = "Not available";
			// Owner, group and the permissions stay "Not available" when the user management
			// service or its permissions are null. Otherwise each permission value is passed
			// through P.A for display.
			UserManagementService mgtService = (UserManagementService)collection.getService("UserManagementService", null);
			if (mgtService != null) {
				org.exist.security.Permission permissions = mgtService.getPermissions(collection);
				if (permissions != null) {
					owner = permissions.getOwner();
					group = permissions.getOwnerGroup();
					userPerm = P.A(permissions.getUserPermissions());
					groupPerm = P.A(permissions.getGroupPermissions());
					otherPerm = P.A(permissions.getPublicPermissions());
				}
			}
			props.put("Owner", owner);
			props.put("Group", group);
			props.put("User permissions", userPerm);
			props.put("Group permissions", groupPerm);
			props.put("World permissions", otherPerm);
	  } catch (XMLDBException e) {
			logger.warn("Error when get properties " + e, e);
	  }
	  return props;
	}
	
	/**
	 * The action that getAction returns for B. D runs addCollection and stores its outcome in S,
	 * and E reports it, so E stays false until D has run and succeeded.
	 */
	private class AddCollectionAction implements ro.dalvetec.db.F.B {

		/**
		 * Flag used to store result of the operation (<code>true</code> if the operation is
		 * done or <code>false</code> otherwise).
		 */
		private boolean S = false;
		
		public int A() {
			return 6;
		}

		public String C() {
			return g.A("Add_collection") + "..."; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public String B() {
			return "Add_collection"; //$NON-NLS-1$
		}

		public void D() {
			this.S = addCollection();
		}

		public boolean E() {
			return this.S;
		}
	}
}
