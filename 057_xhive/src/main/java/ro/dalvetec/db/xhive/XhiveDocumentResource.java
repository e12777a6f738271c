/*
 * Represents one stored document or binary blob inside a library of the database and carries out
 * the user's operations on it: delete, rename, move, and binding, activating or clearing schema
 * models. Each operation gets the shared session through requestAccess, looks the node up again by
 * its path from the database root, changes it and commits. A finally block always passes the
 * session to rollbackAndCloseResources, including on cancel, early return or failure. Dialogs from
 * the connection's DialogsProvider gather user input before the work starts, and most operations
 * report failures through presentMessage instead of throwing. getAction hands out small action
 * objects whose perform calls back into these methods.
 */
package ro.dalvetec.db.xhive;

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

import ro.dalvetec.db.b.AccessException;
import ro.dalvetec.db.c.DialogsProvider;
import ro.dalvetec.db.core.ConnectionMessage;
import ro.dalvetec.db.f.AddSchemasActionType;
import ro.dalvetec.db.f.BinaryActionType;
import ro.dalvetec.db.f.ClearSchemaActionType;
import ro.dalvetec.db.f.DeleteActionType;
import ro.dalvetec.db.f.ResourceAction;
import ro.dalvetec.db.f.SetSchemaActionType;
import ro.dalvetec.db.nxd.NxdConnection;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.ResourceBase;
import ro.dalvetec.db.nxd.ResourceDeleteAction;

public class XhiveDocumentResource extends ResourceBase {			
	private static Logger log = Logger.getLogger(XhiveDocumentResource.class.getName());
	private String documentName;
	/**
	 * Set only when the node given to the constructor is a blob; it restricts getAction to the
	 * binary action and adds a marker to the tooltip.
	 */
	private boolean binaryContent = false;
	/**
	 * Captured once at construction and used by rename and move, whereas the other operations read
	 * locator.getPath() at the time of the call.
	 */
	private String resourcePath;
	
	/**
	 * Reads the name from either a document or a blob node; for any other node type documentName
	 * stays null and the resource counts as non-binary.
	 */
	public XhiveDocumentResource(NxdConnection connection, XhiveNodeIf libraryChild,
			NxdLocator xhiveResourcePath) {
		super(connection, xhiveResourcePath);
		resourcePath = xhiveResourcePath.getPath();
		if (libraryChild instanceof XhiveDocumentIf) {
			documentName = ((XhiveDocumentIf)libraryChild).getName();
		}
		else if (libraryChild instanceof XhiveBlobNodeIf) {
			binaryContent = true;
			documentName = ((XhiveBlobNodeIf)libraryChild).getName();
		}
	}
	
	@Override
	public ResourceAction getAction(Class actionType) {
		// A binary resource gets only BinaryAction here, schema and delete actions go only to XML
		// documents, and any unmatched type falls through to the base class.
		if (binaryContent) {
			if (BinaryActionType.class.equals(actionType)) {
				return new BinaryAction(this);
			}
		}
		else {
			if (AddSchemasActionType.class.equals(actionType)) {
				return new AddSchemasAction();
			}
			if (SetSchemaActionType.class.equals(actionType)) {
				return new SetSchemaAction();
			}
			if (ClearSchemaActionType.class.equals(actionType)) {
				return new ClearSchemaAction();
			}
			if (DeleteActionType.class.equals(actionType)) {
				return new ResourceDeleteAction(this);
			}
		}
		return super.getAction(actionType);
	}

	public String getName() {
		return documentName;
	}
	
	public void remove() {
		XHiveSession xhs = (XHiveSession) getConnection();
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			
			// Both nodes are looked up fresh in this session, the document by its full path and
			// its library by the parent path, because removal goes through the parent's
			// removeChild.
			XhiveLibraryChildIf documentNode = session.getDatabase().getRoot().getByPath(locator.getPath());
			XhiveNodeIf libraryNode = (XhiveNodeIf) session.getDatabase().getRoot()
					.getByPath(this.locator.getParentPath());
			libraryNode.removeChild(documentNode);
			session.commit();	
		}
		catch (Exception e) {
			if( log.isDebugEnabled())
    		log.debug(e, e);
			// Severity 2 with the localized "Remove" title; the session is still released by the
			// finally block below.
			presentMessage(new ConnectionMessage (
					2,
	    	   		"Could not delete resource because of: " + e.getMessage(), 
	    	   		Messages.getString("Remove")));
		}
		finally {
			xhs.rollbackAndCloseResources();
		}
	}

	public boolean rename() {
		XHiveSession xhs = (XHiveSession) getConnection();
		DialogsProvider dialogProvider = xhs.getDialogsProvider();
		
		// The dialog is prefilled with the current name; a null result (cancel) or an empty string
		// skips the database entirely and returns false.
		String renamedDocument = dialogProvider.showInputDialog (Messages.getString("Enter_document_name"), 
				null, getName());
		if (renamedDocument != null && !"".equals(renamedDocument)) {
			try {
				xhs.requestAccess();
				XhiveSessionIf session = xhs.getXHiveSession();
				
				// The node at resourcePath is renamed in place; true is returned only after the
				// commit succeeds, and an exception falls through to the final return false.
				session.getDatabase().getRoot().getByPath(resourcePath).setName(renamedDocument);
				session.commit();
				return true;
			}
			catch (Exception e) {
				if( log.isDebugEnabled())
		    		log.debug(e, e);
				presentMessage(new ConnectionMessage (
						2, 
						"Could not rename resource because of: " + e.getMessage(), 
						null));
			}
			finally {
				xhs.rollbackAndCloseResources();
			}
		}
		else {
			if (log.isDebugEnabled())
				log.debug("Invalid new document name: " + renamedDocument);
		}
		return false;
	}
	
	public String move(String newCollection) {
		XHiveSession xhs = (XHiveSession) getConnection();
		DialogsProvider dialogProvider = xhs.getDialogsProvider();
		// Offers the containers that getAllContainers lists for this path as choices, with
		// newCollection as the initial value; the returned string is used directly as a library
		// path.
		String newPath = dialogProvider.showInputDialog(Messages.getString("Select_destination"), 
				xhs.getAllContainers(resourcePath), newCollection);
		if (newPath != null && !"".equals(newPath)) {
			try {
				xhs.requestAccess();
				XhiveSessionIf session = xhs.getXHiveSession();
				// If the chosen path does not denote a library the cast throws, and the catch
				// below reports it and returns null.
				XhiveLibraryIf destinationNode = (XhiveLibraryIf) session.getDatabase().getRoot().getByPath(newPath);
				XhiveLibraryChildIf documentNode = session.getDatabase().getRoot().getByPath(resourcePath);
				// adoptNode takes the document into the destination library and appendChild places
				// it there; the chosen path is then returned as the new location.
				destinationNode.appendChild(destinationNode.adoptNode(documentNode));
				session.commit();
				return newPath;
			}
			catch (Exception e) {
				if( log.isDebugEnabled())
		    		log.debug(e, e);
				presentMessage(new ConnectionMessage (e,
						Messages.getString("Move")));
				return null;
			}
			finally {
				xhs.rollbackAndCloseResources();
			}
		}
		else {
			if (log.isDebugEnabled())
				log.debug("Invalid new collection name: " + newPath);
		}
		return null;
	}
	
	
	public void addSchemas() {
		XHiveSession xhs = (XHiveSession) getConnection();
		DialogsProvider dialogProvider = xhs.getDialogsProvider();
		
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) session.getDatabase().getRoot()
					.getByPath(this.locator.getParentPath());
			// The catalog may belong to an ancestor library, since findCatalog climbs until it
			// finds one with a local catalog.
			XhiveCatalogIf catalog = findCatalog(xhiveLibrary);
			XhiveDocumentIf xhiveDocument = (XhiveDocumentIf) session.getDatabase().getRoot()
					.getByPath(locator.getPath());
			
			// Only model ids in the ADDABLE_MODELS category are offered, converted to an array for
			// the selection dialog.
			List schemas = CatalogContainer.listModelIds(CatalogContainer.ADDABLE_MODELS, catalog);
				
			String selectedSchema = dialogProvider.showInputDialog (Messages.getString("Select")+
					" " + Messages.getString("Schema") , (String[]) schemas.toArray(new String[schemas.size()]), null);
			// A cancelled or empty choice returns before the commit, so nothing changes; the
			// finally block still releases the session.
			if (selectedSchema == null || "".equals(selectedSchema)) {
				if (log.isDebugEnabled()) {
					log.debug("Invalid schema name: " + selectedSchema);
				}
				return;
			}
			else {
				ASModel xhiveASModel = catalog.getASModelById(selectedSchema, false);
				// Binds the chosen model to the document in addition to any already bound, unlike
				// setSchema, which replaces the active model.
				xhiveDocument.addAS(xhiveASModel);
			}
    		session.commit();
		}
		catch (Exception e) {
			if( log.isDebugEnabled())
	    		log.debug(e, e);
			presentMessage(new ConnectionMessage (e,
					Messages.getString("Add_AS_models")));
		}
		finally {
			xhs.rollbackAndCloseResources();
		}
	}
	
	public void setSchema() {
		XHiveSession xhs = (XHiveSession) getConnection();
		DialogsProvider dialogProvider = xhs.getDialogsProvider();
		
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) session.getDatabase().getRoot()
					.getByPath(this.locator.getParentPath());
			XhiveCatalogIf catalog = findCatalog(xhiveLibrary);
			XhiveDocumentIf xhiveDocument = (XhiveDocumentIf) session.getDatabase().getRoot()
					.getByPath(locator.getPath());

			// Same flow as addSchemas, but it offers ACTIVE_MODELS ids and sets the document's
			// active model instead of adding a binding.
			List schemas = CatalogContainer.listModelIds(CatalogContainer.ACTIVE_MODELS, catalog);
			String selectedSchema = dialogProvider.showInputDialog (Messages.getString("Select")+
					" " + Messages.getString("Schema") 	, (String[]) schemas.toArray(new String[schemas.size()]), null);
			if (selectedSchema == null || "".equals(selectedSchema)) {
				if (log.isDebugEnabled()) {
					log.debug("Invalid schema name: " + selectedSchema);
				}
				return;
			}
			else {
				ASModel xhiveASModel = catalog.getASModelById(selectedSchema, false);
				xhiveDocument.setActiveASModel(xhiveASModel);
			}
    		session.commit();
		}
		catch (Exception e) {
			if( log.isDebugEnabled())
	    		log.debug(e, e);
			presentMessage(new ConnectionMessage (
					2, 
					"Could not set schema because of: " + e.getMessage(), 
					null));
		}
		finally {
			xhs.rollbackAndCloseResources();
		}
	}
	
	public void clearSchemas() {
		XHiveSession xhs = (XHiveSession) getConnection();
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			XhiveDocumentIf xhiveDocument = (XhiveDocumentIf) session.getDatabase().getRoot()
					.getByPath(locator.getPath());
			ASObjectList asModels = xhiveDocument.getBoundASModels();
			// Walks from the last index down so that, should each removeAS shrink the list, the
			// indices still to visit stay valid.
			for (int i=asModels.getLength()-1;i >= 0;i--) {
				xhiveDocument.removeAS((ASModel)asModels.item(i));
			}
			session.commit();
		}
	    catch (Exception e) {
	    	if( log.isDebugEnabled())
	    		log.debug(e, e);
	    	presentMessage(new ConnectionMessage (
					2, 
	    	   		"Could not clear schema associations because of: " + e.getMessage(), 
	    	   		Messages.getString("Clear_AS_model")));
	    }
	    catch (Throwable t) {
	    	t.printStackTrace();
	    }
	    finally {
	    	xhs.rollbackAndCloseResources();
		}
	}
	
	/**
	 * Returns the hints of all models bound to this document in list order, or an empty list when
	 * none are bound; unlike the other operations it lets exceptions, including AccessException,
	 * reach the caller after the finally block has released the session.
	 */
	List getSchemaNames() throws AccessException {
		
		List result = new ArrayList();
		Object session = null;
		XHiveSession xhs = (XHiveSession) getConnection();
		try {
			xhs.requestAccess();
			XhiveSessionIf xsession = xhs.getXHiveSession();
			XhiveDocumentIf xhiveDocument = (XhiveDocumentIf) xsession.getDatabase().getRoot()
					.getByPath(locator.getPath());
			ASObjectList asModels = xhiveDocument.getBoundASModels();
			
			for (int i=0;i < asModels.getLength();i++) {
				result.add(((ASModel)asModels.item(i)).getHint());
			}
			xsession.commit();
		}
		finally {
			xhs.rollbackAndCloseResources();
		}
		return result;
	}
	

	/**
	 * Climbs the library tree until a library has a local catalog: for /a/b where only /a has one,
	 * b is skipped and a's catalog is returned, and null results once the root is passed without a
	 * match.
	 */
	private static XhiveCatalogIf findCatalog (XhiveLibraryIf xhiveLibrary) {
		if (xhiveLibrary.hasLocalCatalog()) {
			return xhiveLibrary.getCatalog();
		}
		else {
			XhiveLibraryIf parent = xhiveLibrary.getParentNode();
			return parent != null ? findCatalog(parent) : null;
		}
	}

	/**
	 * Returns the hint of the document's active model, or null when there is none or access fails;
	 * only AccessException is caught and logged, other exceptions propagate.
	 */
	public String getSchemaName() {
		String result = null;
		XHiveSession xhs = (XHiveSession) getConnection();
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			XhiveDocumentIf xhiveDocument = (XhiveDocumentIf) session.getDatabase().getRoot()
					.getByPath(locator.getPath());
			ASModel activeASModel = xhiveDocument.getActiveASModel();
			if (activeASModel != null) {
    			result = activeASModel.getHint();
    		}
			session.commit();
		}
		catch (AccessException e) {
			log.error(e, e);
		}
		finally {
			xhs.rollbackAndCloseResources();
		}
		return result;
	}
	
	/**
	 * All three schema actions share category 6; the Set and Add display names end in an ellipsis
	 * and their perform opens a selection dialog first, while ClearSchemaAction acts without one.
	 */
	private class SetSchemaAction implements SetSchemaActionType {

		public int getCategory() {
			return 6;
		}

		public String getDisplayName() {
			return Messages.getString("Set_AS_model") + "...";
		}

		public String getActionId() {
			return "Set_AS_model";
		}

		public String getDescription() {
			return null;
		}

		public void perform() {
			setSchema();
		}
		
	}
	
	private class AddSchemasAction implements AddSchemasActionType {

		public int getCategory() {
			return 6;
		}

		public String getDisplayName() {
			return Messages.getString("Add_AS_models") + "...";
		}

		public String getActionId() {
			return "Add_AS_models";
		}

		public void perform() {
			addSchemas();
		}

		public String getDescription() {
			return null;
		}
		
	}
	
	private class ClearSchemaAction implements ClearSchemaActionType {

		public int getCategory() {
			return 6;
		}

		public String getDisplayName() {
			return Messages.getString("Clear_AS_model");
		}

		public String getActionId() {
			return "Clear_AS_model";
		}

		public String getDescription() {
			return null;
		}

		public void perform() {
			clearSchemas();
		}	
	}

	public int getResourceType() {
		return 5;
	}

	/**
	 * Delegates to the session, keyed by the locator's path at call time.
	 */
	public Map getProperties() {
		return ((XHiveSession)getConnection()).getProperties(
				locator.getPath());
	}

	@Override
	public String getTooltip() {
		// Adds a localized marker to the base tooltip when the resource is a blob.
		String result = super.getTooltip();
		
		if (binaryContent) {
			result += " (" + Messages.getString("Binary_content_type") + ")"; 
		}
		return result;
	}

}
