/*
 * Wraps one database library, found by its base URI, as a browsable container, and performs the
 * library-level edits a user asks for. Each operation looks the library up again by path from the
 * database root, then calls requestAccess and, in a finally block, rollbackAndCloseResources on
 * the session. getInternalList builds the child entries in this order: the local catalog first,
 * then sub-libraries, documents and blobs, each parented to this container. getAction hands out
 * inner action objects whose execute calls back into this class and stores the boolean result for
 * the caller to read.
 */
package ro.dalvetec.db.xhive;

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
import org.w3c.dom.Node;

import ro.dalvetec.db.access.AccessException;
import ro.dalvetec.db.actions.AddLocalCatalogActionIf;
import ro.dalvetec.db.actions.DeleteActionType;
import ro.dalvetec.db.actions.NonXmlInsertActionIf;
import ro.dalvetec.db.actions.ResourceAction;
import ro.dalvetec.db.actions.XmlInsertActionIf;
import ro.dalvetec.db.core.ConnectionMessage;
import ro.dalvetec.db.core.ConnectionWarning;
import ro.dalvetec.db.nxd.NxdContainer;
import ro.dalvetec.db.nxd.ResourceDeleteAction;
import ro.dalvetec.xml.XmlUtil;

/**
 * Container for an X-Hive library.
 */
public class XhiveLibraryContainer extends NxdContainer {
	/**
	 * logger
	 */
	private static Logger logger = Logger.getLogger(XhiveLibraryContainer.class.getName());
	/**
	 * Container name.
	 */
	private String name;
	/**
	 * True if the container has a local catalog.
	 */
	private boolean localCatalog = false;

	/**
	 * Base uri of the container.
	 */
	private String baseUri;

	/**
	 * Constructor.
	 * 
	 * @param session session.
	 * @param library library.
	 */
	public XhiveLibraryContainer(XHiveSession session, XhiveLibraryIf library) {
		// The name and base URI come from the library passed in. The local-catalog flag comes from
		// a second lookup of that base URI from the root, so it stays false when the lookup
		// returns null.
		super(session);
		name = library.getName();
		baseUri = XmlUtil.getBaseURI(library);
		// Lookup by path from the root. The other methods repeat it instead of keeping the library
		// object passed to the constructor.
		XhiveLibraryIf augmentedLibrary = (XhiveLibraryIf) session.getXHiveSession().getDatabase().getRoot().getByPath(baseUri);
		if (augmentedLibrary != null) {
			localCatalog = augmentedLibrary.hasLocalCatalog();
		}
	}

	/**
	 * @see ro.dalvetec.db.nxd.NxdContainer#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see ro.dalvetec.db.nxd.NxdContainer#getInternalList(boolean)
	 */
	public List getInternalList(boolean details) throws AccessException, ConnectionWarning {
		if (logger.isDebugEnabled()) {
			logger.debug("Get Internal List for :" + baseUri + " from thread " + Thread.currentThread().getName());
		}
		XHiveSession session = (XHiveSession) getSession();
		List list = new ArrayList();
		try {
			// The finally block below runs on every exit, so the list returned after an exception
			// from the session is never seen by the caller.
			session.requestAccess();
			XhiveLibraryIf augmentedLibrary = (XhiveLibraryIf) session.getXHiveSession().getDatabase().getRoot().getByPath(baseUri);
			if (augmentedLibrary != null) {
				// Refreshes the flag cached by the constructor, so getAction sees whether a
				// catalog exists as of the last listing.
				localCatalog = augmentedLibrary.hasLocalCatalog();
				if (localCatalog) {
					XhiveCatalogIf catalog = augmentedLibrary.getCatalog();
					if (catalog != null) {
						// The catalog entry is added before any child, so it always heads the list
						// when present.
						CatalogContainer container = new CatalogContainer(session, catalog, augmentedLibrary);
						container.setParent(this);
						list.add(container);
					}
				}
				// The instanceof tests below are checked in order; a child that is not a library,
				// document or blob node is skipped without an entry.
				Iterator iterator = session.getChildrenIterator(augmentedLibrary);
				while (iterator.hasNext()) {
					Object child = iterator.next();
					if (child instanceof XhiveLibraryIf) {
						XhiveLibraryContainer container = new XhiveLibraryContainer(session, (XhiveLibraryIf) child);
						container.setParent(this);
						list.add(container);
					} else if (child instanceof XhiveDocumentIf) {
						XhiveDocumentIf document = (XhiveDocumentIf) child;
						// Example: base URI "/lib" and document name "a.xml" give new
						// XhiveResourcePath("/lib", "a.xml") as the resource path.
						XhiveDocumentResource resource = new XhiveDocumentResource(session, document, new XhiveResourcePath(baseUri, document.getName()));
						resource.setParent(this);
						list.add(resource);
					} else if (child instanceof XhiveBlobNodeIf) {
						XhiveBlobNodeIf blob = (XhiveBlobNodeIf) child;
						// Blob nodes use the same resource class as documents, built from the blob
						// and its name.
						XhiveDocumentResource resource = new XhiveDocumentResource(session, blob, new XhiveResourcePath(baseUri, blob.getName()));
						resource.setParent(this);
						list.add(resource);
					}
				}
			}
		} finally {
			// Runs whether listing succeeded or threw, after the entries have been read.
			session.rollbackAndCloseResources();
		}
		return list;
	}

	/**
	 * Inserts xml files in the current library.
	 * 
	 * @return true if files were inserted.
	 */
	public boolean canInsertXml() {
		// The second argument, true, marks XML files; canInsertNonXml passes false for the same
		// base URI.
		return ((XHiveSession) getSession()).addFiles(baseUri, true);
	}

	/**
	 * Adds a local catalog.
	 * 
	 * @return true if the catalog was created.
	 */
	public boolean addLocalCatalog() {
		XHiveSession session = (XHiveSession) getSession();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveLibraryIf augmentedLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(baseUri);
			// Creates and commits a catalog only when none exists; if one already exists, nothing
			// is committed.
			if (!augmentedLibrary.hasLocalCatalog()) {
				augmentedLibrary.addLocalCatalog();
				xhiveSession.commit();
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			// Failures go to the user through presentMessage and are not rethrown, so the method
			// still returns normally.
			presentMessage(new ConnectionMessage(e, Messages.getString("Add_local_catalog")));
		} finally {
			session.rollbackAndCloseResources();
		}
		// Set after the try block whether or not the add succeeded. From then on getAction returns
		// null for the add-catalog type.
		localCatalog = true;
		return localCatalog;
	}

	/**
	 * Inserts non xml files in the current library.
	 * 
	 * @return true if files were inserted.
	 */
	public boolean canInsertNonXml() {
		return ((XHiveSession) getSession()).addFiles(baseUri, false);
	}

	/**
	 * Removes the current library.
	 */
	public void removeLibrary() {
		XHiveSession session = (XHiveSession) getSession();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveLibraryIf augmentedLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(baseUri);
			// Removes the library by taking it out of its parent node, then commits. No parent
			// check is made here.
			augmentedLibrary.getParentNode().removeChild(augmentedLibrary);
			xhiveSession.commit();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new ConnectionMessage(e, Messages.getString("Remove")));
		} finally {
			session.rollbackAndCloseResources();
		}
	}

	/**
	 * @see ro.dalvetec.db.nxd.NxdContainer#getAddLabel()
	 */
	protected String getAddLabel() {
		return Messages.getString("Add_library") + "...";
	}

	/**
	 * Adds a new library.
	 * 
	 * @return true if the library was created.
	 */
	public boolean addLibrary() {
		XHiveSession session = (XHiveSession) getSession();
		// The dialog gets no option list and no proposed value, so the user types the name from
		// scratch.
		String libraryName = session.getDialogsProvider().showInputDialog(Messages.getString("Enter_library_name"), null, null);
		// A null (cancelled) or empty name skips the database work; control falls to the debug log
		// below and returns false.
		if (libraryName != null && !"".equals(libraryName)) {
			try {
				session.requestAccess();
				XhiveSessionIf xhiveSession = session.getXHiveSession();
				XhiveLibraryIf library = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(baseUri);
				// The new library is created from the current one, named, and only becomes a child
				// once appendChild runs, before the commit.
				XhiveLibraryIf newLibrary = library.createLibrary();
				newLibrary.setName(libraryName);
				library.appendChild(newLibrary);
				xhiveSession.commit();
				return true;
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug(e, e);
				}
				presentMessage(new ConnectionMessage(e, Messages.getString("Add_container")));
				return false;
			} finally {
				session.rollbackAndCloseResources();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Invalid new library name: " + libraryName);
		}
		return false;
	}

	/**
	 * Renames a library.
	 * 
	 * @return true on success.
	 */
	public boolean renameLibrary() {
		XHiveSession session = (XHiveSession) getSession();
		// The current name is proposed as the initial value, so confirming it unchanged still
		// performs and commits the rename.
		String libraryName = session.getDialogsProvider().showInputDialog(Messages.getString("Enter_library_name"), null, getName());
		if (libraryName != null && !"".equals(libraryName)) {
			try {
				session.requestAccess();
				XhiveSessionIf xhiveSession = session.getXHiveSession();
				XhiveLibraryIf augmentedLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(baseUri);
				if (logger.isDebugEnabled()) {
					logger.debug("Rename container from " + augmentedLibrary.getName() + " to " + libraryName);
				}
				augmentedLibrary.setName(libraryName);
				xhiveSession.commit();
				return true;
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug(e, e);
				}
				presentMessage(new ConnectionMessage(e, Messages.getString("Rename")));
				return false;
			} finally {
				session.rollbackAndCloseResources();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Invalid new library name: " + libraryName);
		}
		return false;
	}

	/**
	 * Moves the library to a destination chosen by the user.
	 * 
	 * @param srcContext initially proposed destination.
	 * @return the destination, or null if the library was not moved.
	 */
	public String moveLibrary(String srcContext) {
		XHiveSession session = (XHiveSession) getSession();
		// The dialog offers every container path returned for this base URI, with srcContext as
		// the preselected value. The result is the destination URI.
		String libraryUri = session.getDialogsProvider().showInputDialog(Messages.getString("Select_destination"), session.getAllContainers(baseUri), srcContext);
		if (libraryUri != null && !"".equals(libraryUri)) {
			try {
				session.requestAccess();
				XhiveSessionIf xhiveSession = session.getXHiveSession();
				XhiveLibraryIf library = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(baseUri);
				// The destination is looked up the same way as the source: by path from the root.
				XhiveLibraryIf targetLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(libraryUri);
				// The source library is adopted by the target and then appended to it before
				// commit. The chosen URI is returned so the caller knows the new parent.
				Node node = targetLibrary.adoptNode(library);
				targetLibrary.appendChild(node);
				xhiveSession.commit();
				return libraryUri;
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug(e, e);
				}
				presentMessage(new ConnectionMessage(e, Messages.getString("Move")));
				return null;
			} finally {
				session.rollbackAndCloseResources();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Invalid new library name: " + libraryUri);
		}
		// Null tells the caller that no move happened, either because no destination was chosen or
		// because the move failed.
		return null;
	}

	/**
	 * @see ro.dalvetec.db.nxd.NxdContainer#getXPathExpression()
	 */
	public String getXPathExpression() {
		// The XPath expression is the base URI itself, with no extra step.
		return baseUri;
	}

	/**
	 * @see ro.dalvetec.db.nxd.NxdContainer#getAction(java.lang.Class)
	 */
	@Override
	public ResourceAction getAction(Class type) {
		// Matches the requested interface exactly with equals, so a subtype of one of these types
		// falls through to the superclass.
		if (XmlInsertActionIf.class.equals(type)) {
			return new InsertXmlAction();
		} else if (NonXmlInsertActionIf.class.equals(type)) {
			return new InsertNonXmlAction();
		} else if (AddLocalCatalogActionIf.class.equals(type)) {
			// Returns null when the cached flag says a catalog exists, so the add action is
			// offered only while none is known.
			if (!localCatalog) {
				return new AddLocalCatalogAction();
			} else {
				return null;
			}
		} else if (DeleteActionType.class.equals(type)) {
			return new ResourceDeleteAction(this);
		} else {
			return super.getAction(type);
		}
	}

	/**
	 * @see ro.dalvetec.db.nxd.NxdContainer#getOrder()
	 */
	protected int getOrder() {
		// Fixed ordering value returned for library containers.
		return -1;
	}

	/**
	 * Action to insert xml in a library.
	 */
	private class InsertXmlAction implements XmlInsertActionIf {
		/**
		 * True if the last execution inserted files.
		 */
		private boolean enabled = false;

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getType()
		 */
		public int getType() {
			return 1;
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getLabel()
		 */
		public String getLabel() {
			return Messages.getString("Insert_xml_instance") + "...";
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getId()
		 */
		public String getId() {
			return "Insert_xml_instance";
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getIcon()
		 */
		public String getIcon() {
			return null;
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#execute()
		 */
		public void execute() {
			// Stores whether the insert reported success; isXmlInserted reads it after execute.
			enabled = canInsertXml();
		}

		/**
		 * @see ro.dalvetec.db.actions.XmlInsertActionIf#isXmlInserted()
		 */
		public boolean isXmlInserted() {
			return enabled;
		}
	}

	/**
	 * Action to insert non-xml in a library.
	 */
	private class InsertNonXmlAction implements NonXmlInsertActionIf {
		/**
		 * True if the last execution inserted files.
		 */
		private boolean enabled = false;

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getType()
		 */
		public int getType() {
			return 8;
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getLabel()
		 */
		public String getLabel() {
			return Messages.getString("Insert_non_xml_instance") + "...";
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getId()
		 */
		public String getId() {
			return "Insert_non_xml_instance";
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getIcon()
		 */
		public String getIcon() {
			return null;
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#execute()
		 */
		public void execute() {
			// Same pattern as the XML action, but through the non-XML path.
			enabled = canInsertNonXml();
		}

		/**
		 * @see ro.dalvetec.db.actions.NonXmlInsertActionIf#isNonXmlInserted()
		 */
		public boolean isNonXmlInserted() {
			return enabled;
		}
	}

	/**
	 * Adds a local catalog.
	 */
	private class AddLocalCatalogAction implements AddLocalCatalogActionIf {
		/**
		 * True if the last execution added the catalog.
		 */
		private boolean enabled = false;

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getType()
		 */
		public int getType() {
			return 6;
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getLabel()
		 */
		public String getLabel() {
			return Messages.getString("Add_local_catalog");
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getId()
		 */
		public String getId() {
			return "Add_local_catalog";
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#getIcon()
		 */
		public String getIcon() {
			return null;
		}

		/**
		 * @see ro.dalvetec.db.actions.ResourceAction#execute()
		 */
		public void execute() {
			// Stores the result of addLocalCatalog, which is true once the method reaches its end.
			enabled = addLocalCatalog();
		}

		/**
		 * @see ro.dalvetec.db.actions.AddLocalCatalogActionIf#isCatalogAdded()
		 */
		public boolean isCatalogAdded() {
			return enabled;
		}
	}

	/**
	 * @see ro.dalvetec.db.nxd.NxdContainer#getProperties()
	 */
	public Map getProperties() {
		// Properties are fetched from the session by this library's base URI.
		return ((XHiveSession) getSession()).getProperties(baseUri);
	}
}
