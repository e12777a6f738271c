/*
 * Represents one stored XML document or binary blob as a browsable node, and runs delete, rename,
 * move and schema-association operations on it against the xhive database. Each database operation
 * follows the same pattern: request access on the shared XHiveSession, resolve the node from the
 * database root by path, change it, commit, and call rollbackAndCloseResources in a finally block,
 * whether the work succeeded, failed or returned early. Failures are logged at debug level and
 * shown to the user as a level-2 DBMessage rather than thrown, except in getBoundSchemaHints. The
 * private action classes route UI commands back to the schema methods here.
 */
package ro.dalvetec.db.nativexml.xhive;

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

import ro.dalvetec.db.actions.AddSchemaAction;
import ro.dalvetec.db.actions.ClearSchemaAction;
import ro.dalvetec.db.actions.ContainerAction;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.ExportAction;
import ro.dalvetec.db.actions.SetSchemaAction;
import ro.dalvetec.db.common.DBMessage;
import ro.dalvetec.db.exception.DatabaseException;
import ro.dalvetec.db.nxd.NXDContainerNode;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NXDNode;
import ro.dalvetec.db.nxd.NXDSession;
import ro.dalvetec.db.ui.DialogsProvider;

/**
 * @Note: methods specific to documents.
 */
public class DocumentResource extends NXDNode{
	
	private static Logger logger = Logger.getLogger(DocumentResource.class.getName());
	
	/**
	 * Taken from the node passed to the constructor; stays null if that node is neither a document
	 * nor a blob.
	 */
	private String documentName;
	/**
	 * Blobs get a reduced action set in getAction: export only, with no schema or container
	 * actions.
	 */
	private boolean isBlob = false;
	/**
	 * Locator path captured at construction; rename and move resolve the node through this copy,
	 * while the other operations call locator.getPath() each time.
	 */
	private String path;
	
	
	public DocumentResource(NXDSession session, XhiveNodeIf xni, NXDLocator dbl) {
		super(session, dbl);
		this.path = dbl.getPath();
		// The two instanceof branches are exclusive; any other node type leaves the name null and
		// isBlob false.
		if (xni instanceof XhiveDocumentIf) {
			documentName = ((XhiveDocumentIf)xni).getName();
		} else if (xni instanceof XhiveBlobNodeIf) {
			isBlob = true;
			documentName = ((XhiveBlobNodeIf)xni).getName();
		}
	}
	
	@Override
	public DBAction getAction(Class type) {
		// Each branch falls through to super.getAction for types it does not match, so a
		// document's ExportAction and a blob's schema or container requests are decided by the
		// superclass.
		if (isBlob) {
			if (ExportAction.class.equals(type)) {
				return new ExportNodeAction(this);
			}
		} else {
			if (AddSchemaAction.class.equals(type)) {
				return new AddASModelsAction();
			}
			if (SetSchemaAction.class.equals(type)) {
				return new SetASModelAction();
			}
			if (ClearSchemaAction.class.equals(type)) {
				return new ClearASModelAction();
			}
			if (ContainerAction.class.equals(type)) {
				return new NXDContainerNode(this);
			}
		}
		return super.getAction(type);
	}
	
	public String getName() {
		return documentName;
	}

	public void delete() {
		XHiveSession session = (XHiveSession)getSession();
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			// Resolves the node and its parent library with two separate root lookups, the full
			// path and locator.getLibraryPath(), then detaches the node from that library.
			XhiveLibraryChildIf n = s.getDatabase().getRoot().getByPath(locator.getPath());
			((XhiveNodeIf)s.getDatabase().getRoot().getByPath(locator.getLibraryPath())).removeChild(n);
			s.commit();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, "Could not delete resource because of: " + e.getMessage(), toString()));
		} finally {
			// Runs after a commit as well as after a failure, so session resources are released on
			// every exit path.
			session.rollbackAndCloseResources();
		}
	}

	public boolean rename() {
		XHiveSession session = (XHiveSession)getSession();
		// The current name is pre-filled; a cancelled or empty answer returns false before any
		// database access.
		String nodeName = session.getDialogsProvider().showDialog(messages.getMessage("Enter_document_name"), null, getName());
		if (nodeName == null || "".equals(nodeName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid new document name: " + nodeName);
			}
			return false;
		}
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveLibraryChildIf n = s.getDatabase().getRoot().getByPath(path);
			n.setName(nodeName);
			s.commit();
			return true;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, "Could not rename resource because of: " + e.getMessage(), toString()));
			return false;
		} finally {
			session.rollbackAndCloseResources();
		}
	}

	public String move() {
		XHiveSession session = (XHiveSession)getSession();
		// The session supplies the candidate destination containers for this path; the chosen path
		// is returned so the caller can find the node again, and null means nothing moved.
		String nodePath = session.getDialogsProvider().showDialog(messages.getMessage("Select_destination"), session.getAllContainers(path), null);
		if (nodePath == null || "".equals(nodePath)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid new collection name: " + nodePath);
			}
			return null;
		}
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveLibraryIf libDest = ((XhiveLibraryIf)s.getDatabase().getRoot().getByPath(nodePath));
			// The node is first adopted by the destination library and then appended; in DOM terms
			// adoption alone does not place it in the tree.
			libDest.appendChild(libDest.adoptNode(s.getDatabase().getRoot().getByPath(path)));
			s.commit();
			return nodePath;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, "Could not move resource because of: " + e.getMessage(), toString()));
			return null;
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	public void addSchemas() {
		XHiveSession session = (XHiveSession)getSession();
		DialogsProvider dp = session.getDialogsProvider();
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveLibraryIf l = (XhiveLibraryIf)s.getDatabase().getRoot().getByPath(locator.getLibraryPath());
			// The catalog is the nearest one found going up from the document's library, so when
			// this library has no local catalog, schemas from an ancestor's catalog are offered.
			XhiveCatalogIf xcif = findCatalog(l);
			XhiveDocumentIf doc = (XhiveDocumentIf)s.getDatabase().getRoot().getByPath(locator.getPath());
			// Only schema-type entries are listed for adding, while setSchema lists TYPE_ALL
			// entries.
			List ids = XhiveCatalog.listIds(XhiveCatalog.TYPE_SCHEMA, xcif);
			String schemaId = dp.showDialog(messages.getMessage("Select") + " " + messages.getMessage("Schema"),
					(String[])ids.toArray(new String[ids.size()]), null);
			if (schemaId == null || "".equals(schemaId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid schema name: " + schemaId);
				}
				// Returning here skips the commit; the finally block still runs.
				return;
			} else {
				doc.addAS(xcif.getASModelById(schemaId, false));
			}
			s.commit();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, "Could not add schema because of: " + e.getMessage(), toString()));
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	public void setSchema() {
		XHiveSession session = (XHiveSession)getSession();
		DialogsProvider dp = session.getDialogsProvider();
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveLibraryIf l = (XhiveLibraryIf)s.getDatabase().getRoot().getByPath(locator.getLibraryPath());
			XhiveCatalogIf xcif = findCatalog(l);
			XhiveDocumentIf doc = (XhiveDocumentIf)s.getDatabase().getRoot().getByPath(locator.getPath());
			List ids = XhiveCatalog.listIds(XhiveCatalog.TYPE_ALL, xcif);
			String schemaId = dp.showDialog(messages.getMessage("Select") + " " + messages.getMessage("Schema"),
					(String[])ids.toArray(new String[ids.size()]), null);
			if (schemaId == null || "".equals(schemaId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid schema name: " + schemaId);
				}
				return;
			} else {
				// Unlike addSchemas, this changes which model is active instead of adding another
				// binding.
				doc.setActiveASModel(xcif.getASModelById(schemaId, false));
			}
			s.commit();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, "Could not set schema because of: " + e.getMessage(), toString()));
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	public void clearSchemaAssociations() {
		XHiveSession session = (XHiveSession)getSession();
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveDocumentIf doc = (XhiveDocumentIf)s.getDatabase().getRoot().getByPath(locator.getPath());
			ASObjectList modelsList = doc.getBoundASModels();
			int length = modelsList.getLength();
			// Walking from the last index down means that, if removing a model shrinks the list,
			// the indices still to visit are not shifted; with two models, item 1 is removed
			// before item 0.
			for(int i = length - 1; i >= 0; i--) {
				doc.removeAS((ASModel)modelsList.item(i));
			}
			s.commit();
		} catch(Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			presentMessage(new DBMessage(2, "Could not clear schema associations because of: " + e.getMessage(), toString()));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			session.rollbackAndCloseResources();
		}
	}
	
	/**
	 * Returns each bound model's hint in list order, or an empty list when none are bound; unlike
	 * the other methods it lets exceptions reach the caller after the finally block releases
	 * resources.
	 */
	List getBoundSchemaHints() throws DatabaseException {
		List result = new ArrayList();
		XHiveSession session = (XHiveSession)getSession();
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveDocumentIf doc = (XhiveDocumentIf)s.getDatabase().getRoot().getByPath(locator.getPath());
			ASObjectList modelsList = doc.getBoundASModels();
			for (int i = 0; i < modelsList.getLength(); i++) {
				result.add(((ASModel)modelsList.item(i)).getHint());
			}
			s.commit();
		} finally {
			session.rollbackAndCloseResources();
		}
		return result;
	}
	
	/**
	 * Climbs parent libraries recursively until one has a local catalog, returning null once a
	 * library has no parent; for a document in /a/b where only /a has a catalog, the catalog of /a
	 * is returned.
	 */
	private static XhiveCatalogIf findCatalog(XhiveLibraryIf l) {
		if (l.hasLocalCatalog()) {
			return l.getCatalog();
		} else {
			XhiveLibraryIf par = (XhiveLibraryIf)l.getParentNode();
			if (par != null) {
				return findCatalog(par);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Returns null when no model is active or when a DatabaseException occurs; that exception is
	 * logged as an error rather than shown to the user.
	 */
	public String getActiveSchemaHint() {
		String result = null;
		XHiveSession session = (XHiveSession)getSession();
		try {
			session.requestAccess();
			XhiveSessionIf s = session.getXHiveSession();
			XhiveDocumentIf doc = (XhiveDocumentIf)s.getDatabase().getRoot().getByPath(locator.getPath());
			ASModel as = doc.getActiveASModel();
			if (as != null) {
				result = as.getHint();
			}
			s.commit();
		} catch (DatabaseException e) {
			logger.error(e, e);
		} finally {
			session.rollbackAndCloseResources();
		}
		return result;
	}
	
		/**
	 * Clear schema associations action.
	 */
	private class ClearASModelAction implements ClearSchemaAction {

		/**
		 * All three schema actions share priority 6, and each execute delegates to the matching
		 * method of the enclosing resource.
		 */
		public int getPriority() {
			return 6;
		}

		public String getLabel() {
			return messages.getMessage("Clear_AS_model");
		}
		
		public String getId() {
		  return "Clear_AS_model";
		}
		
		public void execute() {
			clearSchemaAssociations();
		}
		
	}
	
	/**
	 * Set schema action.
	 *
	 */
	private class SetASModelAction implements SetSchemaAction {

		public int getPriority() {
			return 6;
		}

		public String getLabel() {
			return messages.getMessage("Set_AS_model") + "...";
		}
		
		public String getId() {
		  return "Set_AS_model";
		}
		
		public void execute() {
			setSchema();
		}
		
	}
	
	/**
	 * Associate schema action.
	 *
	 */
	private class AddASModelsAction implements AddSchemaAction {

		public int getPriority() {
			return 6;
		}

		public String getLabel() {
			return messages.getMessage("Add_AS_models") + "...";
		}
		
		public String getId() {
		  return "Add_AS_models";
		}
		
		public void execute() {
			addSchemas();
		}
		
	}

	/**
	 * Fixed rank 5 for every document and blob node.
	 */
	public int getSortRank() {
		return 5;
	}
	
	/**
	 * The session looks the properties up from this node's locator path on each call.
	 */
	public Map getProperties() {
		return ((XHiveSession)getSession()).getProperties(locator.getPath());
	}
	
}
