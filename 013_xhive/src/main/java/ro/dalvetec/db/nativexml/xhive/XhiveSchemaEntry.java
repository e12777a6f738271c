/*
 * Represents one DTD or XML Schema held in a library's X-Hive catalog as a tree node, and offers
 * deleting, renaming, setting or clearing the default, opening and viewing its properties. The
 * constructor keeps only the hint and catalog id, so each database method looks the live model up
 * again by catalogId inside a fresh session access. Each of those methods follows the same order:
 * requestAccess, resolve the library from the locator path, get its catalog, work on it, commit,
 * and rollbackAndCloseResources in finally. getAction decides which default-related actions to
 * offer by comparing this entry's catalog id with the default id reported by the parent, which it
 * casts to XhiveCatalog.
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

import ro.dalvetec.db.access.AccessException;
import ro.dalvetec.db.action.Action;
import ro.dalvetec.db.action.ClearDefaultAction;
import ro.dalvetec.db.action.ImportAction;
import ro.dalvetec.db.action.OpenAction;
import ro.dalvetec.db.action.PropertiesAction;
import ro.dalvetec.db.action.SetDefaultAction;
import ro.dalvetec.db.action.Visitable;
import ro.dalvetec.db.common.Message;
import ro.dalvetec.db.nxd.DatabaseSession;
import ro.dalvetec.db.nxd.NXDContainerNode;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NXDNode;
import ro.dalvetec.db.ui.DialogsProvider;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Representation of an entry(DTD or schema) in the catalog.
 */
public class XhiveSchemaEntry extends NXDNode {
  
  /**
   * The logger.
   */
  private static Logger logger = Logger.getLogger(XhiveSchemaEntry.class.getName());
  
  /**
   * The hint of this AS model.
   */
  private String hint;
  
  /**
   * The catalog ID 
   */
  long catalogId;
  
  /**
   * The namespace.
   */
  private String namespace;

  /**
   * Sets the default schema.
   */
  private class SetDefaultSchemaEntryAction implements SetDefaultAction {

    public int getOrder() {
      return 6;
    }

    public String getLabel() {
      return Messages.getString("Set_default_schema");
    }

    public String getId() {
      return "Set_default_schema";
    }

    /**
     * Returning false tells the caller that no refresh is needed after perform.
     */
    public boolean needsRefresh() {
      return false;
    }

    /**
     * setAsDefault opens its own session access and commits by itself, so the action needs no
     * extra setup.
     */
    public void perform() {
      setAsDefault();
    }
  };

  /**
   * Clear the default schema.
   */
  private class ClearDefaultSchemaEntryAction implements ClearDefaultAction {

    public int getOrder() {
      return 6;
    }

    public String getLabel() {
      return Messages.getString("Clear_default_schema");
    }

    public String getId() {
      return "Clear_default_schema";
    }

    public boolean needsReload() {
      return false;
    }

    /**
     * Asks for confirmation, then clears the default schema.
     */
    public void perform() {
      DialogsProvider dialogsProvider = getSession().getDialogsProvider();
      int option = dialogsProvider.showConfirmDialog(Messages.getString("Are_you_sure_continue"));
      // Only option 0 goes ahead; any other answer leaves the catalog's default unchanged.
      if (option == 0) {
        clearDefault();
      }
    }
  };

  /**
   * Create a new <code>XhiveSchemaEntry</code> node.
   */
  public XhiveSchemaEntry(DatabaseSession session,ASModel asModel, String namespace, NXDLocator nxdLocator) {
    // The ASModel reference itself is not kept; later calls fetch the model again through
    // catalogId, so this node does not depend on the session that produced the model.
    super(session, nxdLocator);
    hint = asModel.getHint();
    catalogId = asModel.getCatalogId();
    this.namespace = namespace;
  }

  /** 
   * Returns the hint of the ASModel.
   */
  public String getName() {
    return hint;
  }
  
  /**
   * Deletes this AS model from the catalog.
   */
  public void deleteModel() {
    XHiveSession session = (XHiveSession) getSession();
    try {
      // Access must be requested before getXHiveSession is used; any failure after this point goes
      // to the catch block, which shows a level 2 message.
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
          xhiveSessionIf.getDatabase().getRoot().getByPath(locator.getPath());
      XhiveCatalogIf realCatalog = library.getCatalog();
      ASModel asModelByCatalogId = realCatalog.getASModelByCatalogId(catalogId);
      realCatalog.removeASModel(asModelByCatalogId);

      // The commit has to happen inside the try, before finally runs its rollback; otherwise the
      // removal would be discarded.
      xhiveSessionIf.commit();
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(new Message(2,
          e.getMessage(),
          toString())
      );
    } finally {
      // Runs on every path, so a step that throws never leaves changes pending.
      session.rollbackAndCloseResources();
    }
  }

  /**
   * Renames the current model with a hint provided by the user.
   */
  protected boolean renameModel() {
    XHiveSession session = (XHiveSession) getSession();
    DialogsProvider dialogsProvider = session.getDialogsProvider();
    
    // The dialog is prefilled with the current hint; a cancelled or empty answer returns false
    // before any database access.
    String newName = dialogsProvider.showInputDialog(Messages.getString("Enter_document_name"), null, getName());
    if (newName == null || "".equals(newName)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new document name: " + newName);
      }
      return false;
    }
    
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
          xhiveSessionIf.getDatabase().getRoot().getByPath(locator.getPath());
    
      XhiveCatalogIf realCatalog = library.getCatalog();
      ASModel asModelByCatalogId = realCatalog.getASModelByCatalogId(catalogId);
      // Only the hint changes; the catalog id stays the same, so this node's catalogId still finds
      // the model.
      asModelByCatalogId.setHint(newName);
      xhiveSessionIf.commit();
      return true;
      
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(new Message(2,
          e.getMessage(),
          toString())
      );
      return false;
    } finally {
      session.rollbackAndCloseResources();
    }
  }
  
  /**
   * AS model entries have no resource id.
   * 
   * @return <code>null</code>
   */
  protected String getResourceId() {
    // Because this returns null, an entry is identified only through its locator and catalogId.
    return null;
  }

  /**
   * Sets this AS model as default.
   */
  public void setAsDefault() {
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
        xhiveSessionIf.getDatabase().getRoot().getByPath(locator.getPath());
      
      XhiveCatalogIf realCatalog = library.getCatalog();
      // If no model with this catalog id exists any more, the default is left alone, but the
      // commit still runs.
      ASModel asModel = realCatalog.getASModelByCatalogId(catalogId);
            
      if ( asModel != null) {
        realCatalog.setDefaultASModel(asModel);
      }

      xhiveSessionIf.commit();
      
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(new Message(2,
           e.getMessage(),
           toString())
      );
    } finally {
      session.rollbackAndCloseResources();
    }
  }

  /**
   * Clears the default AS model of the catalog.
   */
  public void clearDefault() {
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
         xhiveSessionIf.getDatabase().getRoot().getByPath(locator.getPath());
      
      XhiveCatalogIf realCatalog = library.getCatalog();
      // Passing null clears the catalog's default whichever model it was, so clearing from one
      // entry affects the whole catalog.
      realCatalog.setDefaultASModel(null);
      
      xhiveSessionIf.commit();
      
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(new Message(2,
          e.getMessage(),
          toString())
      );
    } finally {
      session.rollbackAndCloseResources();
    }
  }

  /**
   * Returns an entry specific action.
   * If this DTD entry is the current default AS model,
   * it will have the option <i>Clear default AS model</i>
   * otherwise it will have the option <i>Set as default AS model</i>
   * together with other options specific for an entry in a
   * ASModels collection.
   */
  @Override
  public Action getAction(Class type) {
    if (OpenAction.class.equals(type)) {
      return new NXDNode.OpenNodeAction(this);
    }
    else if (SetDefaultAction.class.equals(type)) {    
      // The parent's getCatalogId opens its own session access, so the current default is read
      // again each time an action is requested.
      Long defaultId = ((XhiveCatalog)getParent()).getCatalogId();
      // Only DTD entries can offer set or clear default. For example, with this entry's id 5: a
      // default of 7 or no default gives the set action, while a default of 5 gives none.
      if(namespace.equals("http://www.w3.org/TR/REC-xml")){
        if (defaultId == null ||
            !defaultId.equals(new Long(catalogId))) {
          return new SetDefaultSchemaEntryAction();
        } else {
          return null;
        }
      }
      return null;
    }
    else if (ClearDefaultAction.class.equals(type)) {
      // Mirrors the set branch: the clear action appears only when this DTD is the current
      // default, for example default 5 and entry id 5.
      Long defaultId = ((XhiveCatalog)getParent()).getCatalogId();
      if(namespace.equals("http://www.w3.org/TR/REC-xml")){
        if (defaultId != null &&
            defaultId.equals(new Long(catalogId))) {
          return new ClearDefaultSchemaEntryAction();
        } else {
          if (PropertiesAction.class.equals(type)) {
            return new NXDContainerNode(this);
          }
          else {
            return null;
          } 
        } 
      }
      return null;
    }
    else if (ImportAction.class.equals(type)) {
      // Importing into an AS model entry is not offered.
      return null;
    }

    // Open, delete and any other types not handled above are decided by NXDNode.
    return super.getAction(type);
  }

  /**
   * Visits this AS model.
   */
  public boolean visit(Visitable.Visitor visitor) {
    try {
      URL url = ((DatabaseSession) getSession()).createResourceURL(locator);
      // A locator path with no extension is passed to the visitor with 1, any other path with 0.
      if (URLUtil.getExtension(locator.path).equals("")) {
        visitor.visitResource(url, 1, this);
      } else {
        visitor.visitResource(url, 0, this);
      }
      return true;
    }
    catch (IOException e) {
      // An IOException from building the URL or from the visitor is shown to the user, and false
      // tells the caller the visit did not happen.
      presentMessage(new Message(2,
          Messages.getString("Could_not_open_the_resource") + " " + locator + " " + e.getMessage(),
          locator.toString()));
      return false;
    } 
  }
  
  /**
   * Returns the action order of this entry.
   */
  public int getActionOrder() {
    return 6;
  }
  
  /**
   * Returns the properties of this AS model.
   */
  public Map getProperties() {
  XHiveSession session = (XHiveSession) getSession();
  XhiveLibraryIf library = null;
  try {
    session.requestAccess();
    XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
    library = (XhiveLibraryIf)
            xhiveSessionIf.getDatabase().getRoot().getByPath(locator.getPath());       
    XhiveCatalogIf realCatalog = library.getCatalog();
    ASModel asModel = realCatalog.getASModelByCatalogId(catalogId);
    Map properties = new LinkedHashMap();
    properties.put("Hint", asModel.getHint());
    properties.put("Location", asModel.getLocation());
    
    // The label is based on the model's representsXMLSchema, not on the namespace field given to
    // the constructor.
    String schemaType = "DTD"; //NOI18N.
    if (asModel.representsXMLSchema()){
      schemaType = "XML Schema"; //NOI18N
    }
    properties.put("Schema type", schemaType);
    ASModel defaultModel = realCatalog.getDefaultASModel();
    boolean currentDefault = false;
    // Catalog ids are compared as long values; for example, a default with id 5 and this model
    // with id 5 gives "true", and no default gives "false".
    if(defaultModel != null && defaultModel.getCatalogId() == asModel.getCatalogId()){
      currentDefault = true;
    }
    properties.put("Default AS Model", String.valueOf(currentDefault));
    return properties;
  } catch (AccessException e) {
    if (logger.isDebugEnabled()) {
      logger.debug(e, e);
    }
    return null;
  } finally {
    session.rollbackAndCloseResources();
  }
  
  }
}
