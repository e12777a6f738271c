/*
 * Wraps one document or blob node from an X-Hive library as a browsable resource and carries out
 * the user's operations on it: delete, rename, copy, move, backup, and binding, activating or
 * clearing abstract-schema (AS) models. Each database operation follows the same sequence. It
 * casts the connection context to XHiveSession, calls requestAccess, looks nodes up by path from
 * the database root and commits, and rollbackAndCloseResources in a finally block releases the
 * session whether the commit ran or an exception escaped. The binaryContent flag, fixed in the
 * constructor, steers getAction: blobs get a dedicated open action, while documents get the schema
 * and resource actions. The private action classes forward doAction to the schema methods of this
 * class.
 */
package ro.dalvetec.db.nativexml.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveBlobNodeIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveDocumentIf;
import com.xhive.dom.interfaces.XhiveLibraryChildIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;
import com.xhive.dom.interfaces.XhiveNodeIf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.as.ASModel;
import org.w3c.dom.as.ASObjectList;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.AddModelsAction;
import ro.dalvetec.db.actions.ClearModelsAction;
import ro.dalvetec.db.actions.OpenAction;
import ro.dalvetec.db.actions.ResourceAction;
import ro.dalvetec.db.actions.SetModelAction;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.core.ResourceContainer;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.exceptions.DBException;
import ro.dalvetec.db.nxd.BaseConnector;
import ro.dalvetec.db.nxd.NxdResource;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.db.nxd.XhiveResource;
import ro.dalvetec.db.nxd.browser.ResourceLister;
import ro.dalvetec.find.SearchableResource;
import ro.dalvetec.ui.UIContext;

/**
 * A document or binary resource stored in an X-Hive library.
 */
public class XhiveDocumentResource extends NxdResource {

	/**
   * Logger for logging.
   */
  private static Logger log = Logger.getLogger(XhiveDocumentResource.class.getName());

	/**
	 * Native path taken from the locator at construction; rename, transfer and backup find the
	 * node by this value rather than by asking the locator again.
	 */
	private String path;
	private String name;
	/**
	 * Set only when the constructor receives a blob node; it switches getAction to the blob branch
	 * and appends the binary-content note to the tooltip.
	 */
	private boolean binaryContent = false;
	
	/**
	 * Creates the resource for a document or a blob node.
	 */
	public XhiveDocumentResource(BaseConnector con, XhiveNodeIf xc, ResourceLocator locator) {
		super(con, locator);
		this.path = locator.getNativePath();
		// If the node is neither a document nor a blob, name stays null and the resource takes the
		// document branches everywhere.
		if(xc instanceof XhiveDocumentIf) {
			this.name = ((XhiveDocumentIf)xc).getName();
		} else if(xc instanceof XhiveBlobNodeIf) {
			binaryContent = true;
			this.name = ((XhiveBlobNodeIf)xc).getName();
		}
		setResourcePath(path);
	}

	/**
	 * @see ro.dalvetec.db.nxd.NxdResource#getAction(java.lang.Class)
	 */
	@Override
	public Action getAction(Class actionType) {
		// For blobs only OpenAction is answered here, so a schema action type requested for a blob
		// reaches the parent implementation instead of these schema actions.
		if(binaryContent) {
			if(OpenAction.class.equals(actionType)){
				return new NxdResource.OpenResourceAction(this);
			}
		} else {
			if(AddModelsAction.class.equals(actionType)){
				return new AddSchemaAction();
			}
			if(SetModelAction.class.equals(actionType)){
				return new SetSchemaAction();
			}
			if (ClearModelsAction.class.equals(actionType)) {
	      return new ClearSchemaAction();
	    }
			if (ResourceAction.class.equals(actionType)) {
        return new XhiveResource(this);
      }
		}
		return super.getAction(actionType);
	}
	
	private class AddSchemaAction implements AddModelsAction {

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.Action#getType()
		 */
		public int getType() {
			return 6;
		}

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.Action#getName()
		 */
		public String getName() {
			// The trailing ellipsis fits the selection dialog that addASModels opens before doing
			// anything.
			return messages.getString("Add_AS_models") + "...";
		}

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.Action#getTargetName()
		 */
		public String getTargetName() {
			return "Add_AS_models";
		}

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.Action#getImageData()
		 */
		public String getImageData() {
			return null;
		}

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.RepresentationAction#doAction()
		 */
		public boolean doAction() {
			addASModels();
			return true;
		}
	}
	
	private class SetSchemaAction implements SetModelAction {

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.Action#getType()
		 */
		public int getType() {
			return 6;
		}

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.Action#getName()
		 */
		public String getName() {
			return messages.getString("Set_AS_model") + "...";
		}

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.Action#getTargetName()
		 */
		public String getTargetName() {
			return "Set_AS_model";
		}

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.Action#getImageData()
		 */
		public String getImageData() {
			return null;
		}

		/* (non-Javadoc)
		 * @see ro.dalvetec.db.actions.RepresentationAction#doAction()
		 */
		public boolean doAction() {
			setActiveASModel();
			return true;
		}
	}

	private class ClearSchemaAction implements ClearModelsAction {

    /* (non-Javadoc)
     * @see ro.dalvetec.db.actions.Action#getType()
     */
    public int getType() {
      return 6;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.actions.Action#getName()
     */
    public String getName() {
      // No ellipsis here, since clearASModels removes every binding without asking anything.
      return messages.getString("Clear_AS_model");
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.actions.Action#getTargetName()
     */
    public String getTargetName() {
      return "Clear_AS_model";
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.actions.Action#getImageData()
     */
    public String getImageData() {
      return null;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.actions.RepresentationAction#doAction()
     */
    public boolean doAction() {
      clearASModels();
      return true;
    }
  }

	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.NxdResource#getName()
	 */
	public String getName() {
		return name;
	}
	
	/**
   *  Delete the document from its collection in the database
   *
   *@exception  DBException
   */
  public void deleteResource() throws DBException {
    // Any failure, including a missing path, is logged at debug level and rethrown as DBException;
    // the finally block has already rolled back and closed by the time the caller sees it.
    XHiveSession session = (XHiveSession) getConnectionContext();
    try {
		session.requestAccess();
	    XhiveSessionIf xhiveSession = session.getXHiveSession();
	    String docPath = locator.getNativePath();
	    String collectionPath = locator.getCollectionPath();
	    
	    // The node is removed through its parent library, located by the locator's collection
	    // path, rather than through the node itself.
	    XhiveLibraryChildIf xdoc = xhiveSession.getDatabase().getRoot().getByPath(docPath);
	    XhiveNodeIf xc = (XhiveNodeIf) xhiveSession.getDatabase().getRoot().getByPath(collectionPath);
	    xc.removeChild(xdoc);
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
   *  Rename document in the database
   *
   *@return    true if the file was renamed successfully
   */
  public boolean renameResource() {
  	// Asks for the new name, pre-filled with the current one; a null or empty answer counts as a
  	// cancel and returns false before any database access.
  	XHiveSession session = (XHiveSession) getConnectionContext();
  	String newName = session.getDialogsProvider().showInputDialog(messages
  			.getString("Enter_document_name"), null, getName());

  	if(newName == null || "".equals(newName)) {
  		// user has cancelled the rename operation
  		if (log.isDebugEnabled())
  			log.debug("Invalid new document name: " + newName);
  		return false;
  	}

  	try {
	    session.requestAccess();
	    XhiveSessionIf xhiveSession = session.getXHiveSession();

	    XhiveLibraryChildIf xdoc = xhiveSession.getDatabase().getRoot().getByPath(path);
	    xdoc.setName(newName);
	    xhiveSession.commit();
  	} catch (Exception e) {
  		if (log.isDebugEnabled())
  			log.debug(e, e);
  		// Errors are reported to the user instead of thrown, and false tells the caller the name
  		// is unchanged.
  		this.presentMessage(new ErrorMessage(2,
  				"Could not rename resource because of: " + e.getMessage(), null));
  		return false;
  	} finally {
  		session.rollbackAndCloseResources();
  	}
  	return true;
  }

  /**
   * Move document to another collection.
   *
   * @param   newFolder The destination collection, or null to ask for it.  
   * @param   uiContext
   *
   * @return  The destination collection path, or null if nothing was moved.  
   */
  public String moveResource(ResourceContainer newFolder, UIContext uiContext) {
    return transfer(newFolder, true);
  }

  /**
   * Copy document to another collection.
   *
   * @param   newFolder The destination collection, or null to ask for it.  
   * @param   uiContext
   *
   * @return  The destination collection path, or null if nothing was copied.  
   */
  public String copyResource(ResourceContainer newFolder, UIContext uiContext) {
    return transfer(newFolder, false);
  }
  
  /**
   * Shared by move and copy. The destination is the folder's XPath expression; when no folder is
   * given, or it yields null, the user picks from the session's containers for this path. Returns
   * the destination path on success and null on cancel or failure.
   */
  private String transfer(ResourceContainer folder, boolean isMove) {
  	XHiveSession session = (XHiveSession) getConnectionContext();
  	DialogsProvider dialogsProvider = session.getDialogsProvider();
  	
  	String selectedDestination = 
      folder != null ? folder.getXPathExpression() : null;
    
    if (selectedDestination == null) {
      selectedDestination = dialogsProvider.showInputDialog(messages
    			.getString("Select_destination"), session.getAllContainers(path), 
          folder != null ? folder.getXPathExpression() : "");
    }

  	// An empty or null choice is a cancel, so nothing touches the database and null is returned.
  	if(selectedDestination == null 
  			|| "".equals(selectedDestination)) {
  		// user has cancelled the move operation
  		if (log.isDebugEnabled())
  			log.debug("Invalid new collection name: " + selectedDestination);
  		return null;
  	}
  	try{
		session.requestAccess();
	    XhiveSessionIf xhiveSession = session.getXHiveSession();
	    XhiveLibraryIf xlibir = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(selectedDestination);
	    XhiveLibraryChildIf xdoc = xhiveSession.getDatabase().getRoot().getByPath(path);
	    if (isMove) {
	      // adoptNode detaches the node from its old library before appendChild, so the document
	      // moves; importNode with deep=true builds a full copy and leaves the original where it
	      // was.
	      xlibir.appendChild(xlibir.adoptNode(xdoc));
	    } else {
	      xlibir.appendChild(xlibir.importNode(xdoc, true));
	    }
	    xhiveSession.commit();
	} catch (Exception e) {
  		if (log.isDebugEnabled())
  			log.debug(e, e);
  		// The message title is picked by isMove so the user sees which operation failed.
  		this.presentMessage(new ErrorMessage(e, messages.getString(isMove ? "Move" : "Edit_Copy")));
  		return null;
	} finally {
  		session.rollbackAndCloseResources();
    }
    return selectedDestination;
  }
  
  /**
   * Binds one more XML Schema model to the document. The catalog comes from findCatalog, starting
   * at the document's collection, and only XSD-type ids are offered, unlike setActiveASModel.
   * Errors are shown as messages and not thrown.
   */
  public void addASModels() {
  	XHiveSession session = (XHiveSession) getConnectionContext();
  	DialogsProvider dialogsProvider = session.getDialogsProvider();
  	
  	try{
  		session.requestAccess();
	    XhiveSessionIf xhiveSession = session.getXHiveSession();

	    XhiveLibraryIf xlibir = (XhiveLibraryIf) 
	    		xhiveSession.getDatabase().getRoot().getByPath(locator.getCollectionPath());
	    
	    XhiveCatalogIf xc = findCatalog(xlibir);
	    XhiveDocumentIf xhidoc = (XhiveDocumentIf) 
			xhiveSession.getDatabase().getRoot().getByPath(locator.getNativePath());
      
	    List schemaNames = XhiveCatalogRepo.getIdsOfType(XhiveCatalogRepo.TYPE_XSD, xc);
	    
  		String schemaName = dialogsProvider.showInputDialog(messages.getString("Select") + " " + messages.getString("Schema"),
	    		(String[]) schemaNames.toArray(
	    				new String[schemaNames.size()]), null);
	    
	    // Returning here on cancel still runs the finally block, so the session is rolled back and
	    // released without a commit.
	    if(schemaName == null 
  				|| "".equals(schemaName)) {
  		// user has cancelled the select operation
	    	if (log.isDebugEnabled())
	    		log.debug("Invalid schema name: " + schemaName);
	    	return;
  	  }

	    ASModel model = xc.getASModelById(schemaName, false);
	    xhidoc.addAS(model);
  		xhiveSession.commit();
	} catch (Exception e) {
  		if (log.isDebugEnabled())
  			log.debug(e, e);
  		this.presentMessage(new ErrorMessage(e, messages.getString("Add_AS_models")));
  	} finally {
  		session.rollbackAndCloseResources();
    } 
  }
  
  /**
   * Same flow as addASModels, but the list offers ids of every type (TYPE_ALL), and the chosen
   * model becomes the document's active model instead of being appended to the bound models.
   */
  public void setActiveASModel() {
  	XHiveSession session = (XHiveSession) getConnectionContext();
  	DialogsProvider dialogsProvider = session.getDialogsProvider();
  	
  	try{
  		session.requestAccess();
	    XhiveSessionIf xhiveSession = session.getXHiveSession();

	    XhiveLibraryIf xlibir = (XhiveLibraryIf) 
	    		xhiveSession.getDatabase().getRoot().getByPath(locator.getCollectionPath());
	    
	    XhiveCatalogIf xc = findCatalog(xlibir);
	    XhiveDocumentIf xhidoc = (XhiveDocumentIf) 
			xhiveSession.getDatabase().getRoot().getByPath(locator.getNativePath());
      
	    List schemaNames = XhiveCatalogRepo.getIdsOfType(XhiveCatalogRepo.TYPE_ALL, xc);
	    
  		String schemaName = dialogsProvider.showInputDialog(messages.getString("Select") + " " + messages.getString("Schema"),
	    		(String[]) schemaNames.toArray(
	    				new String[schemaNames.size()]), null);
	    
	    if(schemaName == null 
  				|| "".equals(schemaName)) {
  		// user has cancelled the select operation
	    	if (log.isDebugEnabled())
	    		log.debug("Invalid schema name: " + schemaName);
	    	return;
  	  }

	    ASModel model = xc.getASModelById(schemaName, false);
	    xhidoc.setActiveASModel(model);
	    
  		xhiveSession.commit();
	} catch (Exception e) {
  		if (log.isDebugEnabled())
  			log.debug(e, e);
  		this.presentMessage(new ErrorMessage(2,
  				"Could not set schema because of: " + e.getMessage(), null));
  	} finally {
  		session.rollbackAndCloseResources();
    } 
  }

	/**
	 * Detaches every bound AS model from the document in one transaction; failures are shown to
	 * the user, never thrown.
	 */
	public void clearASModels() {
		XHiveSession session = (XHiveSession) getConnectionContext();
		try{
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();

			XhiveDocumentIf xhidoc = (XhiveDocumentIf) 
					xhiveSession.getDatabase().getRoot().getByPath(locator.getNativePath());
			   
			// Remove the bound models, starting with the last one
			ASObjectList modelList = xhidoc.getBoundASModels();
			// Walking from the highest index down keeps the remaining indexes valid even if the
			// list shrinks as each model is removed.
			for (int i = modelList.getLength() - 1; i >= 0 ; i--) {
				ASModel item = (ASModel) modelList.item(i);
				xhidoc.removeAS(item);
			}

			xhiveSession.commit();
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug(e, e);
			this.presentMessage(new ErrorMessage(2,
					"Could not clear schema associations because of: " + e.getMessage(), 
					messages.getString("Clear_AS_model")));
		} catch (Throwable t) {
      t.printStackTrace();
    } finally {
			session.rollbackAndCloseResources();
		} 
	}

	/**
	 * Returns the hint of each bound model in list order, or an empty list when none is bound. A
	 * DBException from requestAccess propagates to the caller after the session is rolled back and
	 * closed.
	 */
	List listSchemaHints() throws DBException {
		List result = new ArrayList();
		
		XHiveSession session = (XHiveSession) getConnectionContext();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			
			XhiveDocumentIf xhidoc = (XhiveDocumentIf) 
				xhiveSession.getDatabase().getRoot().getByPath(locator.getNativePath());
			   
			ASObjectList modelList = xhidoc.getBoundASModels();
			for (int i = 0; i < modelList.getLength(); i++) {
				ASModel item = (ASModel) modelList.item(i);
				result.add(item.getHint());
			}
			xhiveSession.commit();
		} finally {
			session.rollbackAndCloseResources();
		}
		return result;
	}
	
	/**
	 * Walks up the library chain to the nearest library with a local catalog. Example: for a
	 * document in /a/b, where b has no local catalog but a does, the catalog of a is returned.
	 * Returns null once getParentNode yields null without a match.
	 */
	private static XhiveCatalogIf findCatalog(XhiveLibraryIf lib) {
		if(lib.hasLocalCatalog()) {
			return lib.getCatalog();
		}
		XhiveLibraryIf parent = (XhiveLibraryIf) lib.getParentNode();
		if(parent != null) {
			return findCatalog(parent);
		}
		return null;
	}
	
	/**
	 * Returns the active model's hint, or null when no model is active or when a DBException is
	 * logged at error level.
	 */
	public String getActiveSchemaHint() {
		String result = null;
		
		XHiveSession session = (XHiveSession) getConnectionContext();
		try {
			session.requestAccess();
			XhiveSessionIf xhiveSession = session.getXHiveSession();
			
			XhiveDocumentIf xhidoc = (XhiveDocumentIf) 
				xhiveSession.getDatabase().getRoot().getByPath(locator.getNativePath());
			   
			ASModel item = xhidoc.getActiveASModel();
			if(item != null) {
				result = item.getHint();
			}
			xhiveSession.commit();
		} catch (DBException e) {
			log.error(e, e);
		} finally {
			session.rollbackAndCloseResources();
		}
		return result;
	}
	
	public int getResourceType(){
    return 5;
  }

  public Map getProperties() {
    XHiveSession session = (XHiveSession) getConnectionContext();
	// Properties come straight from the session by native path; no access request or commit is
	// made here.
	return session.getProperties(locator.getNativePath());  
  }

  @Override
  public String getTooltip() {
    String tip =  super.getTooltip();
    if (binaryContent) {
      tip += " ("+messages.getString("Binary_content_type")+")";
    }
    return tip;
  }

  /**
   * Deep-copies the document into its own collection under "<name>.<suffix>", so "order.xml" with
   * suffix "bak" becomes "order.xml.bak". An existing sibling with that name is replaced,
   * otherwise the copy is appended. Any failure is wrapped in an IOException.
   */
  public SearchableResource createBackup(String suffix) throws IOException {
  	XHiveSession session = (XHiveSession) getConnectionContext();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSession = (XhiveSessionIf) session.getXHiveSession();

      XhiveLibraryChildIf xdoc = (XhiveLibraryChildIf) xhiveSession.getDatabase().getRoot().getByPath(path);
      String col = wgCollection();

      // copy the document into its collection under the backup name
      XhiveLibraryIf xlibir = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(col);
	  String newDocName = getName() + "." + suffix;
	  XhiveLibraryChildIf newDoc =  (XhiveLibraryChildIf) xlibir.importNode(xdoc, true);
	  newDoc.setName(newDocName);
	  //Check to see if there is a document with the same name
	  XhiveLibraryChildIf oldDoc =  (XhiveLibraryChildIf) xlibir.get(newDocName);
	  if(oldDoc != null) {
	    // replaceChild keeps a single backup per name, so repeated backups overwrite the previous
	    // one instead of failing on a duplicate name.
	    xlibir.replaceChild(newDoc, oldDoc);
	  } else {
	    newDoc =  (XhiveLibraryChildIf) xlibir.appendChild(newDoc);
	  }
 
	  // The lister refresh runs before the commit, inside the same session access.
	  ResourceLister xhiveLister = getConnectionContext().getDialogsProvider().getLister();
      if (xhiveLister != null) {
        xhiveLister.refresh(this);
      }
      // The returned resource points at the copy through a document-kind path built from the
      // collection and the copy's name.
      SearchableResource backupRes = new XhiveDocumentResource((XHiveSession) getConnectionContext(), newDoc, 
      												new XhiveResourcePath(col, newDoc.getName()));
      
      xhiveSession.commit();
      return backupRes;
    } catch (Exception e) {
      throw new IOException("Backup cannot be created. Please disable backup option.", e);
    } finally {
      session.rollbackAndCloseResources();
    }
  }

  private String wgCollection() {
    return locator.getCollectionPath();
  }
}
