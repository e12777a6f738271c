/*
 * Represents one schema model stored in a library's catalog and carries out user operations on it:
 * removing it, renaming its hint, making it the catalog's default model or clearing that default,
 * opening its content and listing its properties. Only the model's catalog id is kept. Each
 * operation requests access, takes the catalog of the library at the locator's parent path, looks
 * the model up again by that id and commits, with a finally block releasing the session on every
 * path. getAction uses the parent CatalogContainer's current default to decide which of the set
 * and clear default actions to offer.
 */
package ro.dalvetec.db.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.as.ASModel;

import ro.dalvetec.db.b.AccessException;
import ro.dalvetec.db.c.DialogsProvider;
import ro.dalvetec.db.core.ConnectionMessage;
import ro.dalvetec.db.f.ActionFilterType;
import ro.dalvetec.db.f.BinaryActionType;
import ro.dalvetec.db.f.ClearDefaultSchemaActionType;
import ro.dalvetec.db.f.DeleteActionType;
import ro.dalvetec.db.f.ResourceAction;
import ro.dalvetec.db.f.ResourceOpener;
import ro.dalvetec.db.f.SetDefaultSchemaActionType;
import ro.dalvetec.db.nxd.NxdConnection;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.ResourceBase;
import ro.dalvetec.db.nxd.ResourceDeleteAction;
import ro.dalvetec.basic.util.URLUtil;

public class XhiveSchemaResource extends ResourceBase {
	private static Logger log = Logger.getLogger(XhiveSchemaResource.class.getName());
	private String hint;
	/**
	 * Key used to find the model again in the catalog on every call and to compare it against the
	 * catalog's default model.
	 */
	long catalogId; 
	private String namespaceUri;
	
	public XhiveSchemaResource(NxdConnection p, ASModel asModel, String namespaceUri, NxdLocator xhiveResourcePath) {
		super(p, xhiveResourcePath);		
		hint = asModel.getHint();
		catalogId = asModel.getCatalogId();
		this.namespaceUri = namespaceUri;
	}	

	public String getName() {
		return hint;
	}
	
	public void remove() {
		XHiveSession xhs = (XHiveSession) getConnection();
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			
			// The catalog comes directly from the library at the parent path, with no climb to
			// ancestors as findCatalog does for documents.
			XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) session.getDatabase().getRoot()
					.getByPath(this.locator.getParentPath());
			XhiveCatalogIf catalog = xhiveLibrary.getCatalog();
			ASModel foundModel = catalog.getASModelByCatalogId(catalogId);
			catalog.removeASModel(foundModel);
    		session.commit();
		}
		catch (Exception e) {
			if( log.isDebugEnabled())
	    		log.debug(e, e);
			presentMessage( new ConnectionMessage(
					e,
					Messages.getString("Remove")));
		}
		finally {
			xhs.rollbackAndCloseResources();
		}
	}
	
	protected boolean rename() {
		XHiveSession xhs = (XHiveSession) getConnection();
		DialogsProvider dialogProvider = xhs.getDialogsProvider();
		String renamedDocument = dialogProvider.showInputDialog (Messages.getString("Enter_document_name"), 
				null, getName());
		if (renamedDocument != null && !"".equals(renamedDocument)) {
			try {
				xhs.requestAccess();
				XhiveSessionIf session = xhs.getXHiveSession();
				
				XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) session.getDatabase().getRoot()
						.getByPath(this.locator.getParentPath());
				XhiveCatalogIf catalog = xhiveLibrary.getCatalog();
				ASModel asModel = catalog.getASModelByCatalogId(catalogId);
				// Only the model's hint changes, which is what getName returns; a cancelled or
				// empty entry returns false without touching the database.
				asModel.setHint(renamedDocument);
				session.commit();
				return true;
			}
			catch (Exception e) {
				if( log.isDebugEnabled())
		    		log.debug(e, e);
				presentMessage( new ConnectionMessage(e,
						Messages.getString("Rename")));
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

	/**
	 * Move is not supported in case of a model resource.
	 * 
	 */
	protected String move(String newCollection) {
		return null;
	}

	public boolean isContainer() {
		return false;
	}

	public void setDefaultSchema() {
		XHiveSession xhs = (XHiveSession) getConnection();
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) session.getDatabase().getRoot()
					.getByPath(this.locator.getParentPath());
			
			XhiveCatalogIf catalog = xhiveLibrary.getCatalog();
			ASModel asModel = catalog.getASModelByCatalogId(catalogId);
			// When no model with this id is found, nothing changes but the commit still runs.
			if (asModel != null) {
				catalog.setDefaultASModel(asModel);
			}
			session.commit();
		}
		catch (Exception e) {
			if( log.isDebugEnabled())
	    		log.debug(e, e);
			presentMessage( new ConnectionMessage (e,
					null));
		}
		finally {
			xhs.rollbackAndCloseResources();
		}
	}
	
	public void clearDefaultSchema() {
		XHiveSession xhs = (XHiveSession) getConnection();
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) session.getDatabase().getRoot()
					.getByPath(this.locator.getParentPath());
			XhiveCatalogIf catalog = xhiveLibrary.getCatalog();
			// Sets the catalog default to null, whichever model currently holds it.
			catalog.setDefaultASModel(null);
			session.commit();
		}
		catch (Exception e) {
			if( log.isDebugEnabled())
	    		log.debug(e, e);
			presentMessage( new ConnectionMessage (e,
					Messages.getString("Clear_AS_model")));
		}
		finally {
			xhs.rollbackAndCloseResources();
		}		
	}
	
	@Override
	public ResourceAction getAction(Class actionType) {
		if (BinaryActionType.class.equals(actionType)) {
			return new BinaryAction(this);
		}
		// Set default is offered only for models whose namespaceUri equals the literal below and
		// that are not already the default: with a parent default of 7 and this id 7 it returns
		// null, while with no default or another id it returns the action.
		if (SetDefaultSchemaActionType.class.equals(actionType)) { 
			CatalogContainer parent = (CatalogContainer)getParent();
			Long catalogId = parent.getDefaultModelCatalogId();
			if (namespaceUri.equals("http://www.w3.org/TR/REC-xml") && 
				(catalogId == null || !catalogId.equals(this.catalogId))) {
				return new SetDefaultSchemaAction();
			}
			else {
				return null;
			}			
		}
		// Clear default is the mirror case, offered only when this model is the current default
		// under the same namespace test; otherwise null is returned.
		if (ClearDefaultSchemaActionType.class.equals(actionType)) { 
			CatalogContainer parent = (CatalogContainer)getParent();
			Long catalogId = parent.getDefaultModelCatalogId();
			if (namespaceUri.equals("http://www.w3.org/TR/REC-xml") && 
				catalogId != null && catalogId.equals(this.catalogId)) { 
					return new ClearDefaultSchemaAction();
			}
			if (DeleteActionType.class.equals(actionType)) {
				return new ResourceDeleteAction(this);
			}
			else {
				return null;
			}
		}
		// Returning null means schema models get no filter action.
		if (ActionFilterType.class.equals(actionType)) {
			return null;
		}
		return super.getAction(actionType);
	}
	
	public boolean open(ResourceOpener resourceOpener) { 
		try {
			NxdConnection connection = (NxdConnection) getConnection();
			URL url = connection.createResourceURL(locator);
			// A name without an extension is opened as "text/xml"; otherwise a null content type
			// is passed and the opener decides. An IOException is shown as a message and gives
			// false.
			if (URLUtil.getExtension(this.locator.name).equals("")) {
				resourceOpener.openURL(url, "text/xml", this);
			}
			else {
				resourceOpener.openURL(url, null, this);
			}
			return true;
		}
		catch (IOException e) {
			presentMessage( new ConnectionMessage(
					2,
					Messages.getString("Could_not_open_the_resource") + " " + this.locator + " " + e.getMessage(), 
					null));
			return false;
		}
	}

	public int getResourceType() {
		return 6;
	}

	public Map getProperties() {

    	Map propertyMap = null;
		
		XHiveSession xhs = (XHiveSession) getConnection();
		try {
			xhs.requestAccess();
			XhiveSessionIf session = xhs.getXHiveSession();
			XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) session.getDatabase().getRoot()
					.getByPath(this.locator.getParentPath());
			XhiveCatalogIf catalog = xhiveLibrary.getCatalog();
			ASModel asModel = catalog.getASModelByCatalogId(catalogId);
	
           	// A LinkedHashMap keeps the rows in insertion order: Hint, Location, Schema type, then
           	// Default AS Model.
           	propertyMap = new LinkedHashMap();
           	propertyMap.put("Hint", asModel.getHint());
           	propertyMap.put("Location", asModel.getLocation());
           	// Models are reported as DTD unless representsXMLSchema says otherwise.
           	String schemaType = "DTD";
           	if (asModel.representsXMLSchema()) {
           		schemaType = "XML Schema";
        	}
           	propertyMap.put("Schema type", schemaType);
	        ASModel defaultASModel = catalog.getDefaultASModel();
	        boolean defaultCatalog = false;
	        // Default status is decided by comparing catalog ids, not object identity.
	        if (defaultASModel != null && defaultASModel.getCatalogId() == asModel.getCatalogId()) {
	        	defaultCatalog = true;
	        }
    		propertyMap.put("Default AS Model", String.valueOf(defaultCatalog));
        }
		catch (AccessException e) {
			if( log.isDebugEnabled())
	    		log.debug(e, e);
		}
		finally {
			xhs.rollbackAndCloseResources();
		}	
	    return propertyMap;
	}

	private class SetDefaultSchemaAction implements SetDefaultSchemaActionType {
		public int getCategory() {
			return 6;
		}

		public String getDisplayName() {
			return Messages.getString("Set_default_schema");
		}

		public String getActionId() {
			return "Set_default_schema";
		}

		public String getDescription() {
			return null;
		}

		public void perform() {
			setDefaultSchema();
		}

		public boolean isChecked() {
			return false;
		}
		
	}

	private class ClearDefaultSchemaAction implements ClearDefaultSchemaActionType {
		public int getCategory() {
			return 6;
		}

		public String getDisplayName() {
			return Messages.getString("Clear_default_schema");
		}

		public String getActionId() {
			return "Clear_default_schema";
		}

		public String getDescription() {
			return null;
		}

		public void perform() {
			DialogsProvider dialogProvider = getConnection().getDialogsProvider();
			// Only a return of 0 from the confirm dialog leads to clearing the default; any other
			// answer does nothing.
			if (dialogProvider.showConfirmDialog(Messages.getString("Are_you_sure_continue")) == 0) {
				clearDefaultSchema();
			}
		}

		public boolean isToggled() {
			return false;
		}
		
	}

}
