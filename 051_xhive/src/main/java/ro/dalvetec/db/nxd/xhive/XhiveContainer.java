/*
 * Wraps one library in an Xhive database as a browsable container node and carries out
 * library-level edits on it. Only the library's base URI is kept; the methods that open the
 * library re-resolve it from the database root with getByPath inside a requestAccess and
 * rollbackAndCloseResources bracket, so no live Xhive node is held between calls. getInternalList
 * expands the library into child wrappers: an XhiveCatalog for a local catalog, XhiveContainer for
 * sub-libraries and XhiveResource for documents and blobs. getAction hands out small inner action
 * objects whose C method calls the matching public method and caches its boolean result. Methods
 * that change the database report failures through presentMessage instead of throwing.
 */
package ro.dalvetec.db.nxd.xhive;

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

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.B.J;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.E.O;
import ro.dalvetec.db.E.Q;
import ro.dalvetec.db.E.__;
import ro.dalvetec.xml.XmlUtil;

public class XhiveContainer extends ro.dalvetec.db.nxd.C{

	private static Logger logger = Logger.getLogger(XhiveContainer.class.getName());
	private String name;
	/**
	 * Decides whether getAction offers the add-local-catalog action; it is set by the constructor,
	 * by each getInternalList call and by addLocalCatalog.
	 */
	private boolean hasLocalCatalog = false;
	/**
	 * Base URI of the library, used as the getByPath key from the database root and as the prefix
	 * of child resource locators.
	 */
	private String path;
	
	public XhiveContainer(XHiveSession direct, XhiveLibraryIf bag) {
		super(direct);
		name = bag.getName();
		path = XmlUtil.getBaseURI(bag);
		// Re-resolves the library by its base URI through the session's database root; if nothing
		// is found there, hasLocalCatalog stays false.
		XhiveLibraryIf newColl = (XhiveLibraryIf)direct.getXHiveSession().getDatabase().getRoot().getByPath(path);
		if (newColl != null)
			hasLocalCatalog = newColl.hasLocalCatalog();
	}

	public String getName() {
		return name;
	}
	
	protected int A() {
		return -1;
	}

	/**
	 * Builds a fresh list on each call: the local catalog wrapper comes first when present, then
	 * one wrapper per child in the library's iteration order. If the path no longer resolves, the
	 * list is returned empty.
	 */
	public List getInternalList(boolean schemaHints) throws J, ro.dalvetec.db.A.D {
		if (logger.isDebugEnabled())
			logger.debug("Get Internal List for :" + path + " from thread " + Thread.currentThread().getName());

		XHiveSession session = (XHiveSession) D();
		List internalList = new ArrayList();
		try {
			session.requestAccess();
			XhiveLibraryIf collection = 
				(XhiveLibraryIf)session.getXHiveSession().getDatabase().getRoot().getByPath(path);
			if (collection != null) {
				// Refreshing the flag here keeps getAction in step with catalogs added or removed
				// since construction.
				hasLocalCatalog = collection.hasLocalCatalog();
				if (hasLocalCatalog) {
					XhiveCatalogIf catalog = collection.getCatalog();
					if (catalog != null) {
						XhiveCatalog rs = new XhiveCatalog(session, catalog, collection);
						rs.A(this);
						internalList.add(rs);
					}
				}
				for (Iterator it = collection.getChildren(); it.hasNext();) {
					Object child = it.next();
					// Children that are neither libraries, documents nor blobs are skipped.
					if (child instanceof XhiveLibraryIf) {
						XhiveContainer sm = new XhiveContainer(session, (XhiveLibraryIf)child);
						sm.A(this);
						internalList.add(sm);
					} else {
						if (child instanceof XhiveDocumentIf) {
							XhiveDocumentIf doc = (XhiveDocumentIf)child;
							XhiveResource sm = new XhiveResource(session, doc, 
									session.createNXDLocator(path + "/" + XHiveSession.ń + "/" + doc.getName()));
							sm.A(this);
							internalList.add(sm);
						} else 
							if (child instanceof XhiveBlobNodeIf) {
								XhiveBlobNodeIf doc = (XhiveBlobNodeIf)child;
								XhiveResource sm = new XhiveResource(session, doc, 
										session.createNXDLocator(path + "/" + XHiveSession.ń + "/" + doc.getName()));
								sm.A(this);
								internalList.add(sm);
							}
					}
				}
			}
		} finally {
			// Runs on success and on failure, so the access taken by requestAccess is closed even
			// if a child wrapper throws; any exception still propagates to the caller.
			session.rollbackAndCloseResources();
		}
		return internalList;
	}

	private class InsertXmlAction implements ro.dalvetec.db.E.__ {
		public int A() {
			return 1;
		}
		public void C() {
			result = canInsertXml();
		}
		public String B() {
			return b.A("Insert_xml_instance");
		}
		public boolean R() {
			return result;
		}
		private boolean result = false;
	}
	
	/**
	 * canInsertXml and canInsertNonXml differ only in the flag passed to addFiles, and both pass
	 * the library path unchanged.
	 */
	public boolean canInsertXml() {
		XHiveSession session = (XHiveSession) D();
		return session.addFiles(path, true);
	}

	private class AddLocalCatalogAction implements Q {
		public int A() {
			return 6;
		}
		public void C() {
			added = addLocalCatalog();
		}
		public String B() {
			return b.A("Add_local_catalog");
		}
		public boolean L() {
			return added;
		}
		private boolean added = false;
	}

	/**
	 * Adds and commits a catalog only when the library lacks one, so a second call does not add
	 * another.
	 */
	public boolean addLocalCatalog() {
		XHiveSession session = (XHiveSession) D();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveLibraryIf collection = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(path);
			if (!collection.hasLocalCatalog()) {
				 collection.addLocalCatalog();
				 xhiveSession.commit();
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()){
				logger.debug(e, e);
			}
			presentMessage(new F(2,
					e.getMessage(),
					toString()));
		} finally {
			session.rollbackAndCloseResources();
		}
		// Once set, getAction returns null for the catalog action type, so the action is no longer
		// offered.
		this.hasLocalCatalog = true;
		return this.hasLocalCatalog;
	}

	private class InsertNonXmlAction implements O {
		public int A() {
			return 8;
		}
		public void C() {
			result = canInsertNonXml();
		}
		public String B() {
			return b.A("Insert_non_xml_instance");
		}
		public boolean K() {
			return result;
		}
		private boolean result = false;
	}
	
	public boolean canInsertNonXml() {
		XHiveSession session = (XHiveSession) D();
		return session.addFiles(path, false);
	}
	
	/**
	 * removeChild on the parent library detaches the whole library subtree; the change only
	 * becomes durable at commit.
	 */
	public void delete() {
		XHiveSession session = (XHiveSession) D();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveLibraryIf bag = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(path);
			((XhiveLibraryIf)bag.getParentNode()).removeChild(bag);
			xhiveSession.commit();
		} catch (Exception e) {
			if (logger.isDebugEnabled()){
				logger.debug(e, e);
			}
			presentMessage(new F(2, e.getMessage(), toString()));
		} finally {
			session.rollbackAndCloseResources();
		}
	}

	protected String t() {
		return b.A("Add_library");
	}

	/**
	 * Returns true only after the commit succeeds; a cancelled or empty name, or any exception,
	 * leaves it false.
	 */
	public boolean addLibrary() {
		boolean result = false;
		XHiveSession session = (XHiveSession) D();
		// The prompt offers no preset choices and no default, so a null reply means the dialog was
		// dismissed.
		String newLibName = session.getDialogsProvider().A(b.A("Enter_library_name"), null, null);
		if (newLibName != null && !"".equals(newLibName)) {
			try {
				session.requestAccess();
				XhiveSessionIf xhiveSession = session.getXHiveSession();
				XhiveLibraryIf collection = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(path);
				// The new library is created by the current one, named, then appended as its child
				// before the single commit.
				XhiveLibraryIf newLib = collection.createLibrary();
				newLib.setName(newLibName);
				collection.appendChild(newLib);
				xhiveSession.commit();
				result = true;
			} catch (Exception e) {
				if (logger.isDebugEnabled()){
					logger.debug(e, e);
				}
				presentMessage(new F(2, e.getMessage(), toString()));
			} finally {
				session.rollbackAndCloseResources();
			}
		} else {
			if (logger.isDebugEnabled()){
				logger.debug("Invalid new library name: " + newLibName);
			}
		}
		return result;
	}
	
	public boolean rename() {
		boolean result = false;
		XHiveSession session = (XHiveSession) D();
		// The current name is offered as the default text, so accepting it unchanged still runs
		// setName and a commit.
		String newCollectionName = session.getDialogsProvider().A(b.A("Enter_library_name"), null, getName());
		if (newCollectionName != null && !"".equals(newCollectionName)) {
			try {
				session.requestAccess();
				XhiveSessionIf xhiveSession = session.getXHiveSession();
				XhiveLibraryIf collection = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(path);
				if (logger.isDebugEnabled()){
					logger.debug("Rename container from " + collection.getName() + " to " + newCollectionName);
				}
				collection.setName(newCollectionName);
				xhiveSession.commit();
				result = true;
			} catch (Exception e) {
				if (logger.isDebugEnabled()){
					logger.debug(e, e);
				}
				presentMessage(new F(2, e.getMessage(), toString()));
			} finally {
				session.rollbackAndCloseResources();
			}		
		} else {
			if (logger.isDebugEnabled()){
				logger.debug("Invalid new library name: " + newCollectionName);
			}
		}
		return result;
	}
	
	/**
	 * Returns the chosen destination path on success and null when cancelled or when the move
	 * fails.
	 */
	public String move() {
		String newLocation = null;
		XHiveSession session = (XHiveSession) D();
		// Destinations come from getAllContainers for this path, and the picked string is then
		// used directly as a getByPath key.
		String newCollectionName = session.getDialogsProvider().A(b.A("Select_destination"), 
								session.getAllContainers(path), null);
		if (newCollectionName != null && !"".equals(newCollectionName)) {
			try {
				session.requestAccess();
				XhiveSessionIf xhiveSession = session.getXHiveSession();
				XhiveLibraryIf collection = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(path);
				XhiveLibraryIf newCollection = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(newCollectionName);
				// adoptNode takes the library over into the destination, and appendChild then
				// places it as the last child there.
				newCollection.appendChild(newCollection.adoptNode(collection));
				xhiveSession.commit();
				newLocation = newCollectionName;
			} catch (Exception e) {
				if (logger.isDebugEnabled()){
					logger.debug(e, e);
				}
				presentMessage(new F(2, e.getMessage(), toString()));
			} finally {
				session.rollbackAndCloseResources();
			}		
		} else {
			if (logger.isDebugEnabled()){
				logger.debug("Invalid new library name: " + newCollectionName);
			}
		}
		return newLocation;
	}
	
	public String getXPathExpression() {
		return path;
	}

	/**
	 * Maps an action interface type to a fresh action object; types not listed here are passed to
	 * the superclass.
	 */
	public H getAction(Class type) {
		if (__.class.equals(type))
			return new InsertXmlAction();
		else if (O.class.equals(type))
			return new InsertNonXmlAction();
		else if (Q.class.equals(type))
			return hasLocalCatalog ? null : new AddLocalCatalogAction();
		else if (ro.dalvetec.db.E.I.class.equals(type))
			return new ro.dalvetec.db.nxd.D(this);
		 
		return super.getAction(type);
	}

	public Map getProperties() {
		return ((XHiveSession)this.D()).getProperties(path);
	}
	
}
