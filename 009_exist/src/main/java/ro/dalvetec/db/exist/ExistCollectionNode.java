/*
 * Wraps one XML:DB collection as a browsable tree node. getInternalList turns its child
 * collections and resources into child nodes. Create, rename, delete, move and copy run through a
 * CollectionManagementService, taken from this collection or its parent, and names or destinations
 * are asked through the session's dialogs provider. Every method works on the shared coll field,
 * which rename replaces so later calls address the renamed collection. Listing and deletion throw
 * on failure, while create, rename, move and copy present a message and return false or null. The
 * inner CollectionAccessor, handed out by getFileAccessor, stores files, strings and streams as
 * resources and creates child collections, falling back to a binary MIME type when the session
 * knows no XML:DB type for a name.
 */
package ro.dalvetec.db.exist;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;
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
import org.exist.xmldb.RemoteCollection;
import org.exist.xmldb.UserManagementService;
import org.exist.xmldb.XmldbURI;
import org.exist.xquery.util.URIUtils;
import org.xml.sax.InputSource;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.PermissionUtil;
import ro.dalvetec.db.b.BinaryContent;
import ro.dalvetec.db.b.ResourceOperationException;
import ro.dalvetec.db.c.DialogsProvider;
import ro.dalvetec.db.core.ResourceException;
import ro.dalvetec.db.core.ResourceMessage;
import ro.dalvetec.db.core.XPathSource;
import ro.dalvetec.db.f.ResourceActionType;
import ro.dalvetec.db.f.ResourceAction;
import ro.dalvetec.db.f.ResourceDeleteAction;
import ro.dalvetec.db.f.ResourceRenameAction;
import ro.dalvetec.db.f.ResourceUploadAction;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.db.nxd.NxdResourceItem;
import ro.dalvetec.db.nxd.NxdResourceAction;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.ui.ActionContext;
import ro.dalvetec.basic.util.URLUtil;

/**
 * A node for collections in the server database.
 * 
 */
public class ExistCollectionNode extends NxdNode {
    private static Logger log = Logger
            .getLogger(ExistCollectionNode.class.getName());

    /**
     * Collection this node stands for. Every operation reads it, and rename reassigns it to the
     * collection fetched again under its new path.
     */
    Collection coll;

    /**
     * Constructor for the specified collection.
     * 
     * @param coll
     */
    public ExistCollectionNode(Collection coll, NxdSession session) {
        super(session);
        this.coll = coll;
        // A failed name lookup is only logged, so construction itself never fails because of it.
        try {
            setName(coll.getName());
        } catch (XMLDBException e) {
            log.error(e, e);
        }
    }

    /**
     * Builds the children in a fixed order: every child collection first, then every resource,
     * each group in the order the server lists it. Each entry gets this node as parent and the
     * same session, and any XMLDBException along the way aborts the whole listing as a
     * ResourceOperationException.
     */
    public List getInternalList(boolean showHidden)
            throws ResourceOperationException, ResourceException {
        try {
            NxdSession session = (NxdSession) getSession();
            List childList = new ArrayList();
            
            String[] childColls = coll.listChildCollections();
            
            for (int i = 0; i < childColls.length; i++) {
                String childColl = childColls[i];
                Collection collection = coll.getChildCollection(childColl);
                
                // A listed name that fetches as null is logged with its position and skipped, so
                // one missing entry does not abort the listing.
                if (collection == null) {
                    log.warn("Null child detected for " + coll.getName() + " Pos " + i);
                } else {
                    NxdNode child = new ExistCollectionNode(collection, session);
                    child.setParent(this);
                    childList.add(child);
                }
            }
            String[] names = coll.listResources();

            for (int i = 0; i < names.length; i++) {
                Resource resource = coll.getResource(names[i]);
                if (resource == null) {
                    log.warn("Null resource on pos " + i + " Arrays "
                            + Arrays.asList(names));
                } else {
                    // The locator is built from the collection name minus its first character,
                    // plus a slash and the resource id; for collection /db/docs and resource a.xml
                    // the string passed is db/docs/a.xml.
                    ExistResourceItem item = new ExistResourceItem(resource,
                            session, session.createNXDLocator(coll.getName()
                                    .substring(1)
                                    + "/" + resource.getId()));
                    item.setParent(this);
                    childList.add(item);                    
                }
            }
            return childList;
        } catch (XMLDBException e) {
            if (log.isDebugEnabled()) log.debug(e,e);
            throw new ResourceOperationException(e, this);
        }
    }
    
    /**
     * Display name: the last path segment from getShortName, passed through URLUtil.uncorrect as
     * the other display strings in this node are, while names sent to the server go through
     * URLUtil.correct.
     */
    public String getName() {
    	return URLUtil.uncorrect( getShortName());
    }

    /** 
     * Return the file name of the file.
     * @return The file name of the file.
     */
    private String getShortName() {
        // java.io.File is used only to take the part after the last separator, so /db/docs/reports
        // gives reports. A null collection yields an empty string, and a lookup failure yields the
        // exception message in place of a name.
        try {
            if (coll == null) {
                return "";
            }
            
            File f = new File(coll.getName());
            return f.getName();
        } catch (XMLDBException ex) {
            return ex.getMessage();
        }
    }
    
    /**
     * Removal is requested from the parent's management service with the full collection path as
     * the URI. Any exception, including one raised when there is no parent, is wrapped in
     * ResourceOperationException tied to this node.
     */
    public void deleteCollection() throws ResourceOperationException {
        try {
            CollectionManagementServiceImpl mgtService = (CollectionManagementServiceImpl)
                    coll.getParentCollection().getService("CollectionManagementService", "1.0");
            XmldbURI collUri = XmldbURI.create(coll.getName());
            mgtService.removeCollection(collUri);
        } catch (Exception ex) {
            if (log.isDebugEnabled()) log.debug(ex,ex);
            throw new ResourceOperationException(ex, this);
        }
    }
    
    /**
     * Asks for a name, converts it with URLUtil.correct and creates it inside this collection. It
     * returns true only when the service hands back the new collection. An invalid name, an
     * existing child with the same corrected name, a null result or any exception all give false,
     * and each case except the invalid name presents a message.
     */
    public boolean createNewCollection() {
        String name =
            getSession().getDialogsProvider().askInput(
                    Messages.getString("Enter_collection_name"),
                    null, null);
        name = URLUtil.correct(name, true);
        
        if (!isValidName( name)) {
            return false;
        }
        
        try {
            // The duplicate check runs on the corrected name, the same form later passed to
            // createCollection, so it compares like with like against the server's child names.
            if (containsChild(coll, name, true)) {
                presentMessage(new ResourceMessage(
                        2,
                        Messages.getString("Collection_already_exists") + ": " + URLUtil.uncorrect( name),
                        Messages.getString("New_collection")));
                return false;
            }
            
            // Here the service comes from this collection rather than its parent, so the relative
            // URI below places the new collection inside this one.
            CollectionManagementServiceImpl mgtService = (CollectionManagementServiceImpl)
                    coll.getService("CollectionManagementService", "1.0");
            XmldbURI newCollUri = XmldbURI.create( name);
            Collection newColl = mgtService.createCollection( newCollUri);
            if (newColl == null) {
                presentMessage(
                        new ResourceMessage(
                                2, 
                                "Could not create a collection for " + URLUtil.uncorrect( name), 
                                Messages.getString("New_collection")));
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            if (log.isDebugEnabled()) log.debug(ex,ex);
            presentMessage(
                    new ResourceMessage(ex, Messages.getString("New_collection")));
            return false;
        }
    }

    /**
     * Asks for a new name, prefilled with the current display name, and checks it against the
     * sibling collections. It then renames through the parent's service and fetches coll again by
     * URL. It returns false for an invalid name, a sibling clash or any exception, presenting a
     * message in the last two cases.
     */
    public boolean rename() {
        DialogsProvider dp = getSession().getDialogsProvider();
        
        try {
            String newName = dp.askInput(
                    Messages.getString("Enter_collection_name"),
                    null,
                    getName());

            if (isValidName( newName)) {
                Collection parentCollection = coll.getParentCollection();
                // A collection without a parent skips the clash check; getAction offers no rename
                // action for such a collection.
                if (parentCollection != null) {
                    if (containsChild(parentCollection, newName, true)) {
                        presentMessage(new ResourceMessage(
                                2,
                                Messages.getString("Collection_already_exists") + ": " + newName,
                                Messages.getString("Rename")));
                        return false;
                    }
                }
    
                CollectionManagementServiceImpl mgtService = (CollectionManagementServiceImpl)
                        coll.getParentCollection().getService("CollectionManagementService", "1.0");
                XmldbURI newNameUri = XmldbURI.create(URLUtil.correct(newName, true));
                // The source is the short name relative to the parent, the destination is null,
                // and only the corrected new name is supplied, so the collection is renamed within
                // its parent.
                mgtService.move(XmldbURI.create(getShortName()), null, newNameUri);
                DBConnectionInfo info = getSession().getSessionInfo();
                // The URL is the session URL, then the parent path, a slash and the corrected
                // name. For parent /db and new name reports, it is the session URL followed by
                // /db/reports, fetched with the session credentials.
                coll = DatabaseManager.getCollection(
                        info.getURL() + coll.getParentCollection().getName() + "/" + URLUtil.correct(newName, true),
                        info.getUsername(),
                        info.getPassword());
        
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            if (log.isDebugEnabled()) log.debug(ex,ex);
            presentMessage(new ResourceMessage( ex, Messages.getString("Rename")));
            return false;
        }
    }
    
    /**
     * Rename and delete return null for a collection without a parent. If looking up that parent
     * throws, the error is shown and lookup falls through to the normal actions. Type and upload
     * actions are built here; every other type is resolved by NxdNode.
     */
    @Override
    public ResourceAction getAction( Class actionType) {
        try {
            if ((coll.getParentCollection() == null)
                && ((ResourceRenameAction.class.equals(actionType)) || ResourceDeleteAction.class.equals( actionType))) {
                return null;
            }
        } catch (Exception ex) {
            if (log.isDebugEnabled()) log.debug(ex,ex);
            presentMessage(new ResourceMessage( 2, ex.getMessage(), getName()));
        }
        
        if (ResourceActionType.class.equals(actionType)) {
            return new NxdResourceAction( this);
        } else if (ResourceUploadAction.class.equals(actionType)) {
            return new UploadAction( this);
        } else {
            return super.getAction( actionType);
        }
    }

    /**
     * Moves this collection to the destination given by the path.
     */
    public String getMoveDestination(XPathSource path, ActionContext context) {
        // A null path makes moveOrCopy ask the user for a destination.
        return moveOrCopy(path == null ? null : path.getXPathExpression(), true);
    }

    /**
     * Copies this collection to the destination given by the path.
     */
    public String getCopyDestination(XPathSource path, ActionContext context) {
        return moveOrCopy(path == null ? null : path.getXPathExpression(), false);
    }

    /**
     * Moves or copies the selected collection.
     * 
     * @param path The path to the destination.
     * @param move <code>true</code> to move the collection, <code>false</code> to copy it.
     * @return The new name to the collection.
     */
    private String moveOrCopy(String path, boolean move) {
        DialogsProvider dp = getSession().getDialogsProvider();
        String newName = null;
        // The key picks the title used for messages, and is passed through Messages.getString.
        String actionKey = move ? "Move" : "Copy";

        try {
            // With no path given, the user chooses from the collection paths ExistSession lists
            // for this collection. If that listing fails, the dialog still opens with paths left
            // null.
            if (path == null) {
                String[] paths = null;
                try {
                    paths = ExistSession.getCollectionPaths(
                        ((ExistSession) getSession()).getSessionInfo(),
                        coll, false);
                } catch (XMLDBException e) {
                    if (log.isDebugEnabled()) log.debug(e,e);
                }
                path =
                    dp.askInput(Messages.getString("Select_destination"), paths, path);
            }
            newName = path;
            // A null or empty destination ends the operation with null and no message shown.
            if (newName == null || "".equals(newName)) {
                if (log.isDebugEnabled())
                    log.debug("Invalid new collection name: " + newName);
                return null;
            }
            // The service belongs to the parent, so the source URI below is this collection's
            // short name relative to that parent.
            CollectionManagementServiceImpl mgtService =
                (CollectionManagementServiceImpl) coll
                    .getParentCollection().getService(
                        "CollectionManagementService", "1.0");

            // Move/copy operation
            String name = getShortName();
            XmldbURI srcUri = XmldbURI.create(name);
            XmldbURI dstUri = XmldbURI.create(newName);
            DBConnectionInfo info = getSession().getSessionInfo();
            boolean alreadyExistsCollection = false;
            // Only the collection-path part of the destination URI is used to fetch the
            // destination. If that fetch finds nothing, the clash check is skipped and the move or
            // copy is still attempted.
            String dstLocation = dstUri.getCollectionPath();
            Collection dstCollection =
                DatabaseManager.getCollection(info.getURL() + dstLocation,
                    info.getUsername(), info.getPassword());
            if (dstCollection != null) {
                if (containsChild(dstCollection, name, true)) {
                    alreadyExistsCollection = true;
                }
            }

            // Passing null as the new name below keeps the short name at the destination, which is
            // why the check above looks for that same name there.
            if (alreadyExistsCollection) {
                presentMessage(new ResourceMessage(
                        2,
                        Messages.getString("Collection_already_exists") + ": " + getName(),
                        Messages.getString( actionKey)));
                return null;
            }
        
            if (move) {
                // move operation
                mgtService.move(srcUri, dstUri, null);
            } else {
                // copy operation
                mgtService.copy(srcUri, dstUri, null);
            }
        } catch (Exception ex) {
            if (log.isDebugEnabled()) log.debug(ex,ex);
            presentMessage(new ResourceMessage(ex, Messages.getString( actionKey)));
            return null;
        }

        // Returns the destination path as entered or chosen, not the full path of the moved or
        // copied collection.
        return newName;
    }
    

    /**
     * Checks for resources or collections with the same name.
     * 
     * @param parentCollection The parent collection.
     * @param name The name to check.
     * @param isCollection <code>true</code> if a collection with the name should be searched,
     * <code>false</code> if a resource with the name should be searched.
     * @return <code>true</code> if a child with the specified name was found.
     */
    public static boolean containsChild(Collection parentCollection, String name, boolean isCollection)
            throws XMLDBException {
        String[] children = null;
        boolean found = false;

        if (isCollection) {
            children = parentCollection.listChildCollections();
        } else {
            children = parentCollection.listResources();
        }

        // Exact, case-sensitive comparison against the listed names, stopping at the first match;
        // an empty listing gives false.
        for (int i = 0; i < children.length; i++) {
            if (name.equals(children[i])) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Entries keep insertion order: Name, then Created only for a RemoteCollection, then the five
     * permission entries when a user management service is returned. An XMLDBException is logged,
     * and the entries added before it are still returned.
     */
    public Map getProperties() {
        LinkedHashMap properties = new LinkedHashMap();
        try {
        
            properties.put( "Name", URLUtil.uncorrect( coll.getName()));
            
            if (coll instanceof RemoteCollection) {
                RemoteCollection rc = (RemoteCollection) coll;
                // Creation time is formatted as year-month-day and hours:minutes:seconds on a
                // 24-hour clock.
                properties.put( "Created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(rc.getCreationTime()));
            }
            
            UserManagementService mgtService =
                (UserManagementService) coll.getService("UserManagementService", null);
            if (mgtService != null) {
                fillPermissions(properties, mgtService.getPermissions(coll));
            }
        } catch ( XMLDBException ex) {
            log.warn( "Error when get properties " + ex, ex);
        }
        return properties;
    }

    /**
     * Fill the specified properties map with information about permissions.
     * 
     * @param properties The map to be filled.
     * @param permissions A permission object.
     */
    public static void fillPermissions(HashMap properties, Object permissions) {
        // Each value starts as Not available. A value set before a failure is kept and later ones
        // keep the default, and all five keys are put even when permissions is null.
        String owner = "Not available";
        String group = "Not available";
        String ownerPermissions = "Not available";
        String groupPermissions = "Not available";
        String publicPermissions = "Not available";

        try {
            if (permissions != null) {
                // The getters are called by reflection, so any object with these method names is
                // read without a compile-time type. Owner and group fall back to toString when
                // getName is missing or fails.
                Object user = permissions
                .getClass().getMethod("getOwner", null).invoke(permissions, null);
                try {
                    // Save name attribute
                    owner = (String)
                        user.getClass().getMethod("getName", null).invoke(user, null);
                } catch (Exception e) {
                    //Save String
                    owner = user.toString();
                }
                
                Object userGroup = permissions.getClass().getMethod("getOwnerGroup", null).invoke(
                        permissions, null);
                try {
                    // Save name attribute
                    group = (String) userGroup.getClass().getMethod("getName", null)
                        .invoke(userGroup, null);
                } catch (Exception e) {
                    //Save String
                    group = userGroup.toString();
                }
                // Each permission getter must return an Integer for these casts. Anything else
                // throws ClassCastException, caught below, leaving that value and the ones after
                // it as Not available.
                Integer userPerms = (Integer) permissions.getClass().getMethod("getUserPermissions", null)
                .invoke(permissions, null);
                ownerPermissions = PermissionUtil.formatPermissions(userPerms);
                Integer groupPerms = (Integer) permissions.getClass().getMethod("getGroupPermissions", null)
                .invoke(permissions, null);
                groupPermissions = PermissionUtil.formatPermissions(groupPerms);
                Integer pubPerms = (Integer) permissions.getClass().getMethod("getPublicPermissions", null)
                .invoke(permissions, null);
                publicPermissions = PermissionUtil.formatPermissions(pubPerms);
            }
        } catch (Exception e) {
            log.error(e,e);
        }

        properties.put( "Owner", owner);
        properties.put( "Group", group);
        properties.put( "User permissions", ownerPermissions);
        properties.put( "Group permissions", groupPermissions);
        properties.put( "Public permissions", publicPermissions);
    }
    
    @Override
    public boolean accepts( Object destination, boolean copy) {
        // Any BinaryContent destination is refused; every other destination is decided by NxdNode.
        return (!(destination instanceof BinaryContent)) && super.accepts( destination, copy);
    }
    
    @Override
    public boolean isRemovable() {
        // The collection whose XPath expression is /db is never removable, whatever NxdNode says.
        return !"/db".equals(getXPathExpression()) && super.isRemovable();
    }
    
    /**
     * Stores files and creates child collections inside a database collection.
     */
    private class CollectionAccessor implements FileAccessor {
        
        private Collection collection = null;
        /**
         * Stays null when the service lookup in the constructor fails; that failure is only
         * printed, not thrown.
         */
        private CollectionManagementServiceImpl managementService = null;
        
        public CollectionAccessor( Collection collection) {
            this.collection = collection;
            try {
                managementService = (CollectionManagementServiceImpl)
                    this.collection.getService( "CollectionManagementService", "1.0");
            } catch ( XMLDBException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * A directory is matched against child collections and a plain file against resources,
         * both by file name alone.
         */
        public boolean exists( File file) throws ResourceOperationException {
            try {
                return containsChild( collection, file.getName(), file.isDirectory());
            } catch ( XMLDBException e) {
                throw new ResourceOperationException( e.getMessage());
            }
        }

        /**
         * The resource id is the file name encoded as an XML:DB URI, the MIME type comes from the
         * session by that name, and the File itself is the content. An encoding failure is
         * reported with the absolute path, and a store failure is tied to the outer node.
         */
        public void uploadFile( File child) throws ResourceOperationException {
            String fileName = child.getName();
            XmldbURI docName;
            try {
                docName = URIUtils.encodeXmldbUriFor(fileName);
                
                ExistSession session = (ExistSession) getSession();
                MimeType mime = session.getContentType(fileName);
                
                // Both a missing MIME type and one without an XML:DB resource type fall back to
                // binary, so createResource always receives a type.
                if (mime == null || mime.getXMLDBType() == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("\nFile " + fileName + " has an unknown suffix. Assuming binary type.\n");
                    }
                    mime = MimeType.BINARY_TYPE;
                } 

                try {
                    Resource doc = collection.createResource(docName.toString(), mime.getXMLDBType());
                    ((EXistResource) doc).setMimeType(mime.getName());
                    doc.setContent(child);
                    collection.storeResource(doc);
                } catch ( XMLDBException e) {
                    throw new ResourceOperationException( e, ExistCollectionNode.this);
                }
            } catch (URISyntaxException e) {
                throw new ResourceOperationException(
                    child.getAbsolutePath() + " could not be encoded as a URI");
            }
        }
        
        /**
         * Creates a collection named after the given file inside this accessor's collection and
         * returns a new accessor bound to it, so callers can store into it next.
         */
        public FileAccessor createChildCollection( File newChild) throws ResourceOperationException {
            XmldbURI uri = XmldbURI.create( newChild.getName());
            try { 
                Collection newColl = managementService.createCollection( uri);
                return new CollectionAccessor( newColl);
            } catch ( XMLDBException e) {
                throw new ResourceOperationException( e.getMessage());
            }
        }

        /**
         * Unlike uploadFile, the name goes through URLUtil.correct rather than URI encoding and
         * the content is a string. The returned item gets a locator built the same way as in
         * getInternalList, but no parent is set on it.
         */
        public NxdResourceItem storeContent( String name, String content)
                throws ResourceOperationException {
            String target = URLUtil.correct( name, true);
            ExistSession session = (ExistSession) getSession();
            MimeType mime = session.getContentType( target);
            // Same binary fallback as in uploadFile.
            if (mime == null || mime.getXMLDBType() == null) {
                if (log.isDebugEnabled()) {
                    log.debug("\nFile " + target + " has an unknown suffix. Assuming binary type.\n");
                }
                mime = MimeType.BINARY_TYPE;
            } 

            try {
                Resource doc = collection.createResource( target, mime.getXMLDBType());
                ((EXistResource) doc).setMimeType( mime.getName());
                
                doc.setContent( content);
                collection.storeResource(doc);
                
                NxdSession nxdSession = (NxdSession) getSession();
                ExistResourceItem item = new ExistResourceItem(
                        doc,
                        nxdSession,
                        nxdSession.createNXDLocator(
                                collection.getName().substring(1)
                                + "/" + doc.getId()));                
                return item;
            } catch (XMLDBException e) {
                throw new ResourceOperationException(e.getMessage());
            }
        }

        public FileAccessor createCollection2( String name)
                throws ResourceOperationException {
            // Same as createChildCollection, except the name is a string passed through
            // URLUtil.correct.
            XmldbURI uri = XmldbURI.create( URLUtil.correct( name, true));
            try {
                Collection c = managementService.createCollection( uri);
                return new CollectionAccessor( c);
            } catch ( XMLDBException e) {
                throw new ResourceOperationException( e.getMessage());
            }
        }

        public boolean hasChild(String newChild, boolean isCollection) throws ResourceOperationException {
            try {
                return containsChild( collection, newChild, isCollection);
            } catch ( XMLDBException e) {
                throw new ResourceOperationException( e.getMessage());
            }
        }

        public NxdResourceItem storeStream( String name, InputStream is)
                throws ResourceOperationException {
            String target = URLUtil.correct( name, true);
            ExistSession session = (ExistSession) getSession();
            MimeType mime = session.getContentType( target);
            // Same binary fallback as in uploadFile.
            if (mime == null || mime.getXMLDBType() == null) {
                if (log.isDebugEnabled()) {
                    log.debug("\nFile " + target + " has an unknown suffix. Assuming binary type.\n");
                }
                mime = MimeType.BINARY_TYPE;
            } 

            try {

                Resource doc = collection.createResource( target, mime.getXMLDBType());
                ((EXistResource) doc).setMimeType( mime.getName());
                
                // The stream is wrapped in an InputSource whose system id is the target name
                // before it is set as content.
                InputSource in = new InputSource(is);
                in.setSystemId(target);
                
                doc.setContent( in);
                collection.storeResource( doc);
                // The stream is closed here only after a successful store; when creation or
                // storing throws, it stays open for the caller.
                is.close();
                
                NxdSession nxdSession = (NxdSession) getSession();
                ExistResourceItem item = new ExistResourceItem(
                        doc,
                        nxdSession,
                        nxdSession.createNXDLocator(
                                collection.getName().substring(1)
                                + "/" + doc.getId()));                
                return item;
            } catch ( Exception e) {
                e.printStackTrace();
                throw new ResourceOperationException( e.getMessage());
            }    
        }
    }

    /**
     * Each call returns a new accessor bound to the collection held at that moment, so an accessor
     * taken before a rename keeps the old collection.
     */
    public FileAccessor getFileAccessor() {
        return new CollectionAccessor( coll);
    }


}
