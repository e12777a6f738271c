/*
 * Represents a database library as a tree container: it lists its catalog, sublibraries, documents
 * and blobs as child nodes, and performs library-level operations such as creating, renaming,
 * moving and deleting libraries, adding a local catalog and inserting files. basePath, derived
 * from the library's base URI, is the key each operation uses to look the library up again from
 * the database root inside a requestAccess and rollbackAndCloseResources bracket. The
 * hasLocalCatalog flag is set at construction, refreshed by getInternalList and set by
 * addLocalCatalog, and getAction reads it to decide whether to offer the add-catalog action. Inner
 * action classes route UI commands to these methods and keep their boolean outcome.
 */
package ro.dalvetec.db.nativexml.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveBlobNodeIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveDocumentIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.db.actions.ContainerAction;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.InsertNonXmlAction;
import ro.dalvetec.db.actions.InsertXmlAction;
import ro.dalvetec.db.actions.LocalCatalogAction;
import ro.dalvetec.db.common.DBMessage;
import ro.dalvetec.db.exception.DatabaseException;
import ro.dalvetec.db.nxd.NXDCollectionNode;
import ro.dalvetec.db.nxd.NXDContainerNode;
import ro.dalvetec.xml.XmlUtil;

/**
 * A library or a catalog library container.
 *
 */
public class LibraryContainer extends NXDCollectionNode {
	
	
	private static Logger logger = Logger.getLogger(LibraryContainer.class.getName());
	
	private String libraryName;
	/**
	 * Cached state read by getAction; between calls to getInternalList or addLocalCatalog it can
	 * differ from the database.
	 */
	private boolean hasLocalCatalog = false;
	/**
	 * Root-relative path of this library; lookups, child locators and the XPath expression are all
	 * built from it.
	 */
	private String basePath;

	
	public LibraryContainer(XHiveSession session, XhiveLibraryIf xli) {
		super(session);
		
		libraryName = xli.getName();
		// The flag is read from a fresh lookup by basePath rather than from xli; if that lookup
		// returns null the flag stays false.
		basePath = XmlUtil.getBaseURI(xli);
		
		XhiveLibraryIf lib = (XhiveLibraryIf)session.getXHiveSession().getDatabase().getRoot().getByPath(basePath);
    if (lib != null) {
    	hasLocalCatalog = lib.hasLocalCatalog();
    }
		
	}

	public String getName() {
		return libraryName;
	}

	/**
	 * @see ro.dalvetec.db.nxd.NXDCollectionNode#getInternalList(boolean)
	 */
	public List getInternalList(boolean checkPermission) throws DatabaseException, ro.dalvetec.db.common.AccessException {
		// Builds the children afresh on each call: the local catalog first when present, then
		// sublibraries, documents and blobs in the order the library returns them; other child
		// types are skipped, and a library no longer found by basePath yields an empty list.
		if (logger.isDebugEnabled()) {
			logger.debug("Get Internal List for :" + basePath + " from thread " + Thread.currentThread().getName());
		}
		
		XHiveSession session = (XHiveSession)getSession();
		List result = new ArrayList();
		try {
			session.requestAccess();
			
			
				//check for catalog
				XhiveLibraryIf lib = (XhiveLibraryIf)session.getXHiveSession().getDatabase().getRoot().getByPath(basePath);
				if (lib != null) {
					// Refreshes the cached flag so that getAction reflects the current database
					// state.
					hasLocalCatalog = lib.hasLocalCatalog();
					if (hasLocalCatalog) {
						XhiveCatalogIf xci = lib.getCatalog();
						if (xci != null) {
							// The catalog node also receives the library object, and like every
							// child it gets this container as its parent.
							XhiveCatalog xc = new XhiveCatalog(session, xci, lib);
							xc.setParent(this);
							result.add(xc);
						}
					}
					Iterator children = lib.getChildren();
					while (children.hasNext()) {
						Object xlci = children.next();
						if (xlci instanceof XhiveLibraryIf) {
							LibraryContainer ct = new LibraryContainer(session, (XhiveLibraryIf)xlci);
							ct.setParent(this);
							result.add(ct);
						} else if (xlci instanceof XhiveDocumentIf) {
							XhiveDocumentIf xdi = (XhiveDocumentIf)xlci;
							// The locator path joins basePath, the session's idAttribute and the
							// child name; for basePath "/lib" and a document "a.xml" it is "/lib/"
							// + idAttribute + "/a.xml".
							DocumentResource dl = new DocumentResource(session, xdi, session.createNXDLocator(basePath + "/" + XHiveSession.idAttribute + "/" + xdi.getName()));
							dl.setParent(this);
							result.add(dl);
						} else if (xlci instanceof XhiveBlobNodeIf) {
							XhiveBlobNodeIf xbni = (XhiveBlobNodeIf)xlci;
							// Blobs get the same locator form; DocumentResource marks them as
							// blobs from the node type.
							DocumentResource dl = new DocumentResource(session, xbni, session.createNXDLocator(basePath + "/" + XHiveSession.idAttribute + "/" + xbni.getName()));
							dl.setParent(this);
							result.add(dl);
						}
					}
				}
			
		} finally {
			// Releases resources on every exit; errors are not caught here and propagate to the
			// caller.
			session.rollbackAndCloseResources();
		}
		return result;
	}
	
	
		/**
		 * Keeps whether the last execute inserted files, so the caller can read it through
		 * isInserted.
		 */
		private class InsertXmlInstanceAction implements InsertXmlAction {
		
		private boolean inserted = false;

		public int getPriority() {
			return 1;
		}

		public String getLabel() {
			return messages.getMessage("Insert_xml_instance") + "...";
		}
		
		public String getId() {
		  return "Insert_xml_instance";
		}
		
		public void execute() {
			inserted = canInsertXmlInstance();
		}
		
		public boolean isInserted() {
			return inserted;
		}
	}
	
	/**
	 * Despite the name, this performs the insertion: it asks the session to add files under
	 * basePath with the flag true (the non-XML variant passes false) and returns the session's
	 * result.
	 */
	public boolean canInsertXmlInstance() {
		return ((XHiveSession)getSession()).addFiles(basePath, true);
	}
	
	/**
	 * Offered by getAction only while hasLocalCatalog is false.
	 */
	private class AddLocalCatalogAction implements LocalCatalogAction {
		
		private boolean added = false;

		public int getPriority() {
			return 6;
		}

		public String getLabel() {
			return messages.getMessage("Add_local_catalog");
		}
		
		public String getId() {
		  return "Add_local_catalog";
		}
		
		public void execute() {
			added = addLocalCatalog();
		}
		
		public boolean isAdded() {
			return added;
		}
	}
	
	//add a local catalog
	public boolean addLocalCatalog() {
		XHiveSession session = (XHiveSession)getSession();
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveLibraryIf lib = (XhiveLibraryIf)s.getDatabase().getRoot().getByPath(basePath);
			// When the library already has a local catalog, nothing is added and nothing is
			// committed.
			if (!lib.hasLocalCatalog()) {
				lib.addLocalCatalog();
				s.commit();
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, e.getMessage(), toString()));
		} finally {
			session.rollbackAndCloseResources();
		}
		// Reached on every path, including after a reported exception, so the method always
		// returns true and getAction stops offering the add-catalog action.
		hasLocalCatalog = true;
		return hasLocalCatalog;
	}
	
	/**
	 * Same as the XML variant, but with priority 8 and the non-XML insertion.
	 */
	private class InsertNonXmlInstanceAction implements InsertNonXmlAction {
		
		private boolean inserted = false;

		public int getPriority() {
			return 8;
		}

		public String getLabel() {
			return messages.getMessage("Insert_non_xml_instance") + "...";
		}
		
		public String getId() {
		  return "Insert_non_xml_instance";
		}
		
		public void execute() {
			inserted = canInsertNonXmlInstance();
		}
		
		public boolean isInserted() {
			return inserted;
		}
	}
	
	public boolean canInsertNonXmlInstance() {
		return ((XHiveSession)getSession()).addFiles(basePath, false);
	}

	public void deleteLibrary() {
		XHiveSession session = (XHiveSession)getSession();
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			// The library is detached from its parent library; any failure, including a failed
			// cast, is caught and reported through presentMessage.
			XhiveLibraryIf lib = (XhiveLibraryIf)s.getDatabase().getRoot().getByPath(basePath);
			((XhiveLibraryIf)lib.getParentNode()).removeChild(lib);
			s.commit();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, e.getMessage(), toString()));
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	protected String getAddLabel() {
		return messages.getMessage("Add_library") + "...";
	}
	
	public boolean createLibrary() {
		XHiveSession session = (XHiveSession)getSession();
		// The local libraryName holds the dialog answer and shadows the field; a cancelled or
		// empty answer returns false before any database access.
		String libraryName = session.getDialogsProvider().showDialog(messages.getMessage("Enter_library_name"), null, null);
		if (libraryName == null || "".equals(libraryName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid new library name: " + libraryName);
			}
			return false;
		}
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveLibraryIf parentLibrary = (XhiveLibraryIf)s.getDatabase().getRoot().getByPath(basePath);
			// The new library is created by the parent and named, but it is not in the tree until
			// the appendChild below.
			XhiveLibraryIf lib = parentLibrary.createLibrary();
			lib.setName(libraryName);
			parentLibrary.appendChild(lib);
			s.commit();
			return true;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, e.getMessage(), toString()));
			return false;
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	public boolean renameLibrary() {
		XHiveSession session = (XHiveSession)getSession();
		// The current name is pre-filled as the default answer.
		String libraryName = session.getDialogsProvider().showDialog(messages.getMessage("Enter_library_name"), null, getName());
		if (libraryName == null || "".equals(libraryName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid new library name: " + libraryName);
			}
			return false;
		}
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveLibraryIf lib = (XhiveLibraryIf)s.getDatabase().getRoot().getByPath(basePath);
			if (logger.isDebugEnabled()) {
				logger.debug("Rename container from " + lib.getName() + " to " + libraryName);
			}
			lib.setName(libraryName);
			s.commit();
			return true;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, e.getMessage(), toString()));
			return false;
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	public String moveLibrary() {
		XHiveSession session = (XHiveSession)getSession();
		// The session supplies the destination choices for this path; the chosen path is returned
		// on success, and null when cancelled or failed.
		String collectionName = session.getDialogsProvider().showDialog(messages.getMessage("Select_destination"), session.getAllContainers(basePath), null);
		if (collectionName == null || "".equals(collectionName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid new library name: " + collectionName);
			}
			return null;
		}
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveLibraryIf lib = (XhiveLibraryIf)s.getDatabase().getRoot().getByPath(basePath);
			XhiveLibraryIf libDest = (XhiveLibraryIf)s.getDatabase().getRoot().getByPath(collectionName);
			// Adopted into the destination first and then appended, as in DocumentResource.move.
			libDest.appendChild(libDest.adoptNode(lib));
			s.commit();
			return collectionName;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, e.getMessage(), toString()));
			return null;
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	public String getXPathExpression() {
		return basePath;
	}


	/**
	 * Insert actions and the container wrapper are offered for every library; once a catalog
	 * exists, a local-catalog request returns null instead of the superclass result.
	 */
	public DBAction getAction(Class type) {
		if (InsertXmlAction.class.equals(type)) {
			return new InsertXmlInstanceAction();
		}
		if (InsertNonXmlAction.class.equals(type)) {
			return new InsertNonXmlInstanceAction();
		}
		if (LocalCatalogAction.class.equals(type)) {
			if (!hasLocalCatalog) {
				return new AddLocalCatalogAction();
			} else {
				return null;
			}
		}
		if (ContainerAction.class.equals(type)) {
			return new NXDContainerNode(this);
		}
		return super.getAction(type);
	}

	/**
	 * Constant -1 for every library.
	 */
	protected int getSortOrder() {
		return -1;
	}
	
	/**
	 * Return the library properties.
	 * 
	 * @return name -> property value map.
	 */
	public Map getProperties() {
		// The session resolves the properties from basePath on each call.
		return ((XHiveSession)getSession()).getProperties(basePath);
	}
	
}
