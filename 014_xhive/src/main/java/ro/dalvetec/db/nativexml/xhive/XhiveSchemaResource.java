/*
 * Presents one schema model registered in an X-Hive library catalog as a resource that can be
 * opened, renamed, deleted and marked or unmarked as the catalog's default model. The model is
 * identified by the catalog id copied from the ASModel in the constructor. Each database method
 * fetches the model again with getASModelByCatalogId from the catalog of the library at the
 * locator's collection path, within the requestAccess, commit and rollbackAndCloseResources
 * sequence. getAction compares this id with the default id reported by the parent catalog
 * repository to decide which default action to offer. Copy, move, drag and locking are refused.
 */
package ro.dalvetec.db.nativexml.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.as.ASModel;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.ClearDefaultAction;
import ro.dalvetec.db.actions.LockAction;
import ro.dalvetec.db.actions.OpenAction;
import ro.dalvetec.db.actions.OpenListener;
import ro.dalvetec.db.actions.ResourceAction;
import ro.dalvetec.db.actions.SetDefaultAction;
import ro.dalvetec.db.actions.UnlockAction;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.core.ResourceContainer;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.exceptions.DBException;
import ro.dalvetec.db.nxd.BaseConnector;
import ro.dalvetec.db.nxd.NxdResource;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.db.nxd.XhiveResource;
import ro.dalvetec.ui.UIContext;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;

public class XhiveSchemaResource extends NxdResource {

	/**
	 * Logger for logging.
	 */
	private static Logger log = Logger.getLogger(XhiveSchemaResource.class
			.getName());

	/** Selector hint for schemas */
	private String hint;

  /**
   * The catalog id of the schema model
   */
  long catalogId;

  /**
   * Compared in getAction against a fixed type string; only a match allows the set-default and
   * clear-default actions.
   */
  private String schemaType;

	public XhiveSchemaResource(BaseConnector con, ASModel model, String schemaType, 
	                              ResourceLocator locator) {
		super(con, locator);
    // The hint serves as the display name, and renameResource changes it in the database.
    this.hint = model.getHint();
		this.catalogId = model.getCatalogId();
    this.schemaType = schemaType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ro.dalvetec.db.nxd.NxdResource#getName()
	 */
	public String getName() {
		return hint;
	}

	/**
	 * Remove the schema model from the library catalog
	 */
	public void deleteResource() throws DBException {
		XHiveSession session = (XHiveSession) getConnectionContext();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();

			// The catalog is read directly from the library at the collection path, with no walk
			// up to parent libraries, so the model must be registered in that library's own
			// catalog.
			XhiveLibraryIf xdoc = (XhiveLibraryIf) xhiveSession.getDatabase()
					.getRoot().getByPath(locator.getCollectionPath());
			XhiveCatalogIf xc = xdoc.getCatalog();
			
			ASModel model = xc.getASModelByCatalogId(this.catalogId);
			xc.removeASModel(model);
			xhiveSession.commit();
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug(e, e);
			throw new DBException(e, this);
		} finally {
			session.rollbackAndCloseResources();
		}
	}

	/**
	 * Rename the schema by changing its hint
	 */
	protected boolean renameResource() {
		XHiveSession session = (XHiveSession) getConnectionContext();
		String newName = session.getDialogsProvider().showInputDialog(
				messages.getString("Enter_document_name"), null, getName());

		// A null or empty name counts as a cancel and returns false without opening the session.
		if (newName == null || "".equals(newName)) {
			// user has cancelled the rename operation
			if (log.isDebugEnabled())
				log.debug("Invalid new document name: " + newName);
			return false;
		}

		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();

			XhiveLibraryIf xdoc = (XhiveLibraryIf) xhiveSession.getDatabase()
					.getRoot().getByPath(locator.getCollectionPath());
      XhiveCatalogIf xc = xdoc.getCatalog();
      
			ASModel model = xc.getASModelByCatalogId(catalogId);
      model.setHint(newName);
			xhiveSession.commit();
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug(e, e);
			this.presentMessage(new ErrorMessage(e, messages.getString("Rename")));
			return false;
		} finally {
			session.rollbackAndCloseResources();
		}
		return true;
	}

	/**
	 * Returning null, like moveResource, tells the caller that nothing was transferred.
	 */
	protected String copyResource(ResourceContainer newFolder, UIContext uiContext) {
	  return null;
	}

	protected String moveResource(ResourceContainer newFolder, UIContext uiContext) {
    return null;
  }

	public boolean isDraggable() {
    return false;
  }

	/**
	 * Returning false here and in isDraggable keeps the schema out of drag and drop and context
	 * handling.
	 */
	public boolean isEnabledFor(Object source, boolean isPopup) {
	  return false;
  }

  public void applyDefaultSchema() {
		XHiveSession session = (XHiveSession) getConnectionContext();
		
		try {
			session.requestAccess();
      XhiveSessionIf xhiveSession = session.getXHiveSession();
      
      XhiveLibraryIf xdoc = (XhiveLibraryIf) 
        xhiveSession.getDatabase().getRoot().getByPath(locator.getCollectionPath());
      XhiveCatalogIf xc = xdoc.getCatalog();

      // When no model has this id anymore, the default stays unchanged but the commit still runs.
      ASModel m = xc.getASModelByCatalogId(catalogId);
      if (m != null) {
        xc.setDefaultASModel(m);
      }
			xhiveSession.commit();
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug(e, e);
			presentMessage(new ErrorMessage(e, null));
		} finally {
			session.rollbackAndCloseResources();
		}
  }

	public void clearDefaultSchema() {
    XHiveSession session = (XHiveSession) getConnectionContext();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSession = session.getXHiveSession();
      
      XhiveLibraryIf xdoc = (XhiveLibraryIf) 
        xhiveSession.getDatabase().getRoot().getByPath(locator.getCollectionPath());
      XhiveCatalogIf xc = xdoc.getCatalog();

      // Passing null removes the catalog's default model without affecting any registered model.
      xc.setDefaultASModel(null);
      xhiveSession.commit();
    } catch (Exception e) {
      if (log.isDebugEnabled())
        log.debug(e, e);
      presentMessage(new ErrorMessage(e, messages.getString("Clear_AS_model")));
    } finally {
      session.rollbackAndCloseResources();
    }
	}

	@Override
	public Action getAction(Class actionType) {
		if (OpenAction.class.equals(actionType)) {
			return new NxdResource.OpenResourceAction(this);
		}
		if (SetDefaultAction.class.equals(actionType)) {
			// Set-default is offered only for the matching schema type and when the catalog has no
			// default or another one. Example: default id 12 and this id 7 offers it; this id 12
			// returns null, so no entry appears.
			Long catalogId = ((XhiveCatalogRepo) getParent()).getDefaultModelId();
      if (schemaType.equals("http://www.w3.org/TR/REC-xml") && 
          (catalogId == null || !catalogId.equals(NumberParserUtil.valueOfLong(this.catalogId))) ) {
			  return new SetDefaultSchemaAction();
			} else {
			  return null;
			}
		}
		if (ClearDefaultAction.class.equals(actionType)) {
			// Clear-default is the reverse case, offered only when the catalog's default id equals
			// this model's id.
			Long catalogId = ((XhiveCatalogRepo) getParent()).getDefaultModelId();
      if (schemaType.equals("http://www.w3.org/TR/REC-xml") && 
          catalogId != null && catalogId.equals(NumberParserUtil.valueOfLong(this.catalogId))) {
        return new ClearDefaultSchemaAction();
      }
      if (ResourceAction.class.equals(actionType)) {
        return new XhiveResource(this);
      }
      return null;
		}
    // Locking does not apply to catalog entries, so both lock actions are withheld instead of
    // falling through to the parent.
    if (LockAction.class.equals(actionType) ||
        UnlockAction.class.equals(actionType)) {
      return null;
    }
		return super.getAction(actionType);
	}

  public boolean openResource(OpenListener openListener) {
    try {
      ro.dalvetec.db.nxd.BaseConnector con = (ro.dalvetec.db.nxd.BaseConnector) getConnectionContext();
      // The URL is built by the connector from the locator, so opening goes through that URL and
      // not through this session.
      URL url = con.createResourceURL(locator);
      // A name with no extension is opened as text/xml; otherwise the content type is null and
      // left to the listener.
      if(URLUtil.getExtension(locator.name).equals("")) {
        // no extension, open the content as XML
        openListener.open(url, "text/xml", this);
      } else  {
        openListener.open(url, null, this);
      }
      return true;
    } catch (IOException e) {
      presentMessage(new ErrorMessage(
              2, messages.getString("Could_not_open_the_resource") + " " + locator + " " + e.getMessage(), null));
      return false;
    }
  }

	public int getResourceType() {
		return 6;
	}

	/**
	 * Returns ordered properties for display; on a DBException from requestAccess the result stays
	 * null.
	 */
	public Map getProperties() {
		Map result = null;
		XHiveSession session = (XHiveSession) getConnectionContext();
		try {
			session.requestAccess();
			XhiveSessionIf sessionIf = session.getXHiveSession();
      XhiveLibraryIf libIf = (XhiveLibraryIf) 
        sessionIf.getDatabase().getRoot().getByPath(locator.getCollectionPath());
			XhiveCatalogIf catalog = libIf.getCatalog();

			ASModel asmod = catalog.getASModelByCatalogId(catalogId);
			result = new LinkedHashMap();
			
			result.put("Hint", asmod.getHint()); //$NON-NLS-1$
			result.put("Location", asmod.getLocation()); //$NON-NLS-1$
			// Any model that does not represent an XML Schema is labelled DTD.
			String schemaType = "DTD";
			if(asmod.representsXMLSchema()) {
				schemaType = "XML Schema";
			}
			result.put("Schema type", schemaType); //$NON-NLS-1$
			
			ASModel defaultModel = catalog.getDefaultASModel();
			String isDefault = "false"; //$NON-NLS-1$
			// Default status is decided by comparing catalog ids, not by object identity.
			if(defaultModel != null 
					&& defaultModel.getCatalogId() == asmod.getCatalogId()) {
				isDefault = "true"; //$NON-NLS-1$
			}
			result.put("Default AS Model", isDefault);
			
		} catch (DBException e) {
			if (log.isDebugEnabled())
				log.debug(e, e);
		} finally {
			session.rollbackAndCloseResources();
		}
		return result;
	}

	private class SetDefaultSchemaAction implements SetDefaultAction {
		public int getType() {
			return 6;
		}

		public String getName() {
			return messages.getString("Set_default_schema");
		}

		public String getTargetName() {
			return "Set_default_schema";
		}

		public String getImageData() {
			return null;
		}

		public boolean doAction() {
			applyDefaultSchema();
			return false;
		}
	}

	private class ClearDefaultSchemaAction implements ClearDefaultAction {
		public int getType() {
			return 6;
		}

		public String getName() {
			return messages.getString("Clear_default_schema");
		}

		public String getTargetName() {
			return "Clear_default_schema";
		}

		public String getImageData() {
			return null;
		}
		
		public boolean doAction() {
			DialogsProvider ui = getConnectionContext().getDialogsProvider();

			// 0 is the confirmation answer
			if (ui.showConfirmDialog(messages.getString("Are_you_sure_continue")) == 0) {
				clearDefaultSchema();
				return true;
			}
			return false;
		}
	}
}
