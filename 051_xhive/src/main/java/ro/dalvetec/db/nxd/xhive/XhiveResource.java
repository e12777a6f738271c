/*
 * Wraps one document or blob stored in an Xhive library and carries out resource-level edits:
 * delete, rename, move and management of the schema (AS) models bound to an XML document. Only the
 * locator's path is kept; each database operation resolves the node from the database root inside
 * a requestAccess and rollbackAndCloseResources bracket, committing before the finally step. The
 * blob flag, fixed at construction, decides which actions getAction offers: blobs get one,
 * documents get the three AS-model actions plus one more. addSchema and setSchema find the nearest
 * catalog with findCatalog and let the user pick a model id through a dialog.
 */
package ro.dalvetec.db.nxd.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveBlobNodeIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveDocumentIf;
import com.xhive.dom.interfaces.XhiveLibraryChildIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;
import com.xhive.dom.interfaces.XhiveNodeIf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.as.ASModel;
import org.w3c.dom.as.ASObjectList;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.E.U;
import ro.dalvetec.db.E.W;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;

public class XhiveResource extends ro.dalvetec.db.nxd.B {
	
	private static Logger logger = Logger.getLogger(XhiveResource.class.getName());
	private String name;
	/**
	 * True only for blob nodes; documents, and nodes of any other type, keep it false.
	 */
	private boolean blob = false;
	/**
	 * Taken from the locator at construction and used as the getByPath key for this node in every
	 * database call.
	 */
	private String path;
	
	public XhiveResource(J classHandler, XhiveNodeIf doc, O locator) {
		super(classHandler, locator);
		path = locator.A();
		// A node that is neither a document nor a blob leaves name null and blob false, so it is
		// treated as a document by getAction.
		if (doc instanceof XhiveDocumentIf)
			name = ((XhiveDocumentIf)doc).getName();
		else if (doc instanceof XhiveBlobNodeIf) {
			blob = true;
			name = ((XhiveBlobNodeIf)doc).getName();
		}
	}

	/**
	 * Blobs only get the blob-specific action, while documents get the schema actions; a type not
	 * matched in the chosen branch goes to the superclass.
	 */
	public H getAction(Class type) {
		if (blob) {
			if (ro.dalvetec.db.E.N.class.equals(type))
				return new _D(this);
		}
		else {
			if (W.class.equals(type))
				return new AddASModelAction();
			if (ro.dalvetec.db.E.A.class.equals(type))
				return new SetASModelAction();
			if (U.class.equals(type))
				return new ClearASModelAction();
			if (ro.dalvetec.db.E.I.class.equals(type))
				return new ro.dalvetec.db.nxd.D(this);
		}
		return super.getAction(type);
	}
	
	public String getName() {
		return name;
	}


	/**
	 * The node and its parent are looked up in the same access; if either lookup or the removal
	 * throws, commit is not reached and a prefixed message is shown.
	 */
	public void delete() {
		XHiveSession session = (XHiveSession) D();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveLibraryChildIf node = (XhiveLibraryChildIf)xhiveSession.getDatabase().getRoot().getByPath(path);
			// the resource is removed from its parent library
			((XhiveNodeIf)xhiveSession.getDatabase().getRoot().getByPath(resource.B())).removeChild(node);
			xhiveSession.commit();
		} catch (Exception e) {
			if (logger.isDebugEnabled()){
				logger.debug(e, e);
			}
			presentMessage(new F(2,
							"Could not delete resource because of: " + e.getMessage(),
							toString()));
		} finally {
			session.rollbackAndCloseResources();
		}		
	}
	
	/**
	 * Renames the node in place, so it stays in the same library; the prompt is prefilled with the
	 * current name and a null or empty reply changes nothing.
	 */
	public boolean rename() {
		boolean result = false;
		XHiveSession session = (XHiveSession) D();
		String newDocumentName = session.getDialogsProvider().A(b.A("Enter_document_name"), null, getName());
		if (newDocumentName != null && !"".equals(newDocumentName)) {
			try {
				session.requestAccess();
				XhiveSessionIf xhiveSession = session.getXHiveSession();
				XhiveLibraryChildIf node = (XhiveLibraryChildIf) xhiveSession.getDatabase().getRoot().getByPath(path);
				node.setName(newDocumentName);
				xhiveSession.commit();
				result = true;
			} catch (Exception e) {
				if (logger.isDebugEnabled()){
					logger.debug(e, e);
				}
				presentMessage(new F(2,
								"Could not rename resource because of: " + e.getMessage(),
								toString()));
			} finally {
				session.rollbackAndCloseResources();
			}		
		} else {
			if (logger.isDebugEnabled()){
				logger.debug("Invalid new document name: " + newDocumentName);
			}
		}
		return result;
		
	}
	
	/**
	 * Offers destinations from getAllContainers for this path, adopts the node into the chosen
	 * library and appends it there; returns that path, or null when cancelled or failed.
	 */
	public String move() {
		String newLocation = null;
		XHiveSession session = (XHiveSession) D();
		String newCollectionName = session.getDialogsProvider().A(b.A("Select_destination"), 
								session.getAllContainers(path), null);
		if (newCollectionName != null && !"".equals(newCollectionName)) {
			try {
				session.requestAccess();
				XhiveSessionIf xhiveSession = session.getXHiveSession();
				XhiveLibraryIf newCollection = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(newCollectionName);
				newCollection.appendChild(newCollection.adoptNode((XhiveNodeIf)xhiveSession.getDatabase().getRoot().getByPath(path)));
				xhiveSession.commit();
				newLocation = newCollectionName;
			} catch (Exception e) {
				if (logger.isDebugEnabled()){
					logger.debug(e, e);
				}
				presentMessage(new F(2,
								"Could not move resource because of: " + e.getMessage(),
								toString()));
			} finally {
				session.rollbackAndCloseResources();
			}		
		} else {
			if (logger.isDebugEnabled()){
				logger.debug("Invalid new collection name: " + newCollectionName);
			}
		}
		return newLocation;
	}
	
	/**
	 * Binds an additional AS model to the document: the ids offered come from the nearest catalog
	 * up the library chain, and only a non-empty choice is committed.
	 */
	public void addSchema() {
		XHiveSession session = (XHiveSession) D();
		L dialogsProvider = (L) session.getDialogsProvider();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveLibraryIf collection = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(resource.B());
			XhiveCatalogIf catalog = findCatalog(collection);
			XhiveDocumentIf doc = (XhiveDocumentIf)xhiveSession.getDatabase().getRoot().getByPath(path);
			// Only ids of the schema type are listed here, whereas setSchema lists ids of every
			// type.
			List schemas = XhiveCatalog.listIds(XhiveCatalog.TYPE_SCHEMA, catalog);
			String selectedSchema = dialogsProvider.A(b.A("Select") + " " + b.A("Schema"),
					(String[])schemas.toArray(new String[schemas.size()]), null);
			if (selectedSchema != null && !"".equals(selectedSchema)) {
				doc.addAS(catalog.getASModelById(selectedSchema, false));
				xhiveSession.commit();
			} else {
				if (logger.isDebugEnabled()){
					logger.debug("Invalid schema name: " + selectedSchema);
				}
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()){
				logger.debug(e, e);
			}
			presentMessage(new F(2, "Could not add schema because of: " + e.getMessage(), toString()));
		} finally {
			session.rollbackAndCloseResources();
		}
	}

	/**
	 * Makes the chosen model the document's active AS model; ids of every catalog type are
	 * offered, and only a non-empty choice leads to a commit.
	 */
	public void setSchema() {
		XHiveSession session = (XHiveSession) D();
		L dialogsProvider = (L) session.getDialogsProvider();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveLibraryIf collection = (XhiveLibraryIf)xhiveSession.getDatabase().getRoot().getByPath(resource.B());
			XhiveCatalogIf catalog = findCatalog(collection);
			XhiveDocumentIf doc = (XhiveDocumentIf)xhiveSession.getDatabase().getRoot().getByPath(path);
			List schemas = XhiveCatalog.listIds(XhiveCatalog.TYPE_ALL, catalog);
			String selectedSchema = dialogsProvider.A(b.A("Select") + " " + b.A("Schema"),
					(String[])schemas.toArray(new String[schemas.size()]), null);
			if (selectedSchema != null && !"".equals(selectedSchema)) {
				doc.setActiveASModel(catalog.getASModelById(selectedSchema, false));
				xhiveSession.commit();
			} else {
				if (logger.isDebugEnabled()){
					logger.debug("Invalid schema name: " + selectedSchema);
				}
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()){
				logger.debug(e, e);
			}
			presentMessage(new F(2, "Could not set schema because of: " + e.getMessage(), toString()));
		} finally {
			session.rollbackAndCloseResources();
		}
	}

	public void clearSchemaAssociations() {
		XHiveSession session = (XHiveSession) D();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveDocumentIf doc = (XhiveDocumentIf)xhiveSession.getDatabase().getRoot().getByPath(path);
			ASObjectList asml = doc.getBoundASModels();
			// Walking from the last index down keeps the indices still to visit valid even if the
			// bound-model list shrinks as each model is removed; with three models it removes
			// items 2, 1 and then 0.
			for (int i = asml.getLength() - 1; i >= 0; i--) {
				doc.removeAS((ASModel)asml.item(i));
			}
			xhiveSession.commit();
		} catch (Exception e) {
			if (logger.isDebugEnabled()){
				logger.debug(e, e);
			}
			presentMessage(new F(2,
					"Could not clear schema associations because of: " + e.getMessage(),
					toString()));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	/**
	 * Returns the hint of each bound AS model in list order, or an empty list when none are bound;
	 * exceptions are not caught here and reach the caller after the finally step.
	 */
	List getSchemaHints() throws ro.dalvetec.db.B.J {
		List schemaHints = new ArrayList();
		ASModel model = null;
		XHiveSession session = (XHiveSession) D();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveDocumentIf doc = (XhiveDocumentIf)xhiveSession.getDatabase().getRoot().getByPath(path);
			ASObjectList asml = doc.getBoundASModels();
			for (int i = 0; i < asml.getLength(); i++) {
				model = (ASModel)asml.item(i);
				schemaHints.add(model.getHint());
			}
			xhiveSession.commit();
		} finally {
			session.rollbackAndCloseResources();
		}
		return schemaHints;
	}

	/**
	 * Walks up the parent chain and returns the catalog of the nearest library that has a local
	 * one; for /a/b with a catalog only on /a, b has none, so a's catalog is returned. Returns
	 * null when no ancestor has one.
	 */
	private static XhiveCatalogIf findCatalog(XhiveLibraryIf collection) {
		if (collection.hasLocalCatalog())
			return collection.getCatalog();
		XhiveLibraryIf parent = (XhiveLibraryIf)collection.getParentNode();
		if (parent != null)
			return findCatalog(parent);
		return null;
	}

	/**
	 * Returns null when the document has no active model or when a J exception is caught and
	 * logged as an error.
	 */
	public String getActiveSchemaHint() {
		String result = null;
		ASModel model = null;
		XHiveSession session = (XHiveSession) D();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			XhiveDocumentIf doc = (XhiveDocumentIf)xhiveSession.getDatabase().getRoot().getByPath(path);
			model = doc.getActiveASModel();
			if (model != null)
				result = model.getHint();
			xhiveSession.commit();
		} catch (ro.dalvetec.db.B.J e) {
			logger.error(e, e);
		} finally {
			session.rollbackAndCloseResources();
		}
		return result;
	}

	public int f() {
		return 5;
	}
	
	/**
	 * Delegates to the session with this resource's path as the key.
	 */
	public Map getProperties() {
		return ((XHiveSession)this.D()).getProperties(path);
	}
	
	/**
	 * The three AS-model action classes differ only in the method C calls and the fixed label B
	 * returns.
	 */
	private class AddASModelAction implements W {
		public void C() {
			addSchema();
		}

		public int A() {
			return 6;
		}

		public String B() {
			return "Add AS Model";
		}
	}
	
	private class SetASModelAction implements ro.dalvetec.db.E.A {
		public void C() {
			setSchema();
		}

		public int A() {
			return 6;
		}

		public String B() {
			return "Set AS Model";
		}
	}

	private class ClearASModelAction implements U {
		public void C() {
			clearSchemaAssociations();
		}

		public int A() {
			return 6;
		}

		public String B() {
			return "Clear AS Model";
		}
	}
}
