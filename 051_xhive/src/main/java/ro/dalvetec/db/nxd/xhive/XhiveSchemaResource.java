/*
 * Represents one DTD or XML Schema model of an X-Hive catalog, built by
 * XhiveCatalog.getInternalList from an ASModel. The constructor copies the model's hint, catalog
 * id and namespace. Every later operation finds the model again by catalog id in the catalog of
 * the library at resource.B(), inside requestAccess and a finally call to
 * rollbackAndCloseResources, and commits after writes. getAction reads the parent XhiveCatalog's
 * default model id to choose which default action to offer.
 */
package ro.dalvetec.db.nxd.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.as.ASModel;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.E.E;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.E.V;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;
import ro.dalvetec.basic.util.URLUtil;

/**
 * X-Hive model.
 */
public class XhiveSchemaResource extends ro.dalvetec.db.nxd.B {
	
  private static Logger logger = Logger.getLogger(XhiveSchemaResource.class.getName());

  /**
   * Catalog id copied at construction. It is the key for every model lookup and is compared with
   * the catalog's default id.
   */
  long catalogId;
	
  private String hint;
	
  /**
   * Namespace given by the creator, either the XML recommendation namespace for DTDs or the XML
   * Schema namespace. getAction checks it so that default actions are offered only for DTDs.
   */
  private String namespace;
	
  public XhiveSchemaResource(
    J session, ASModel asModel, String namespace, O locator) {
    super(session, locator);
    this.hint = asModel.getHint();
    this.catalogId = asModel.getCatalogId();
    this.namespace = namespace;
  }
	 
  public String getName() {
    // Returns the hint captured at construction, not the stored model's current hint.
    return hint;
  }
	 
  /**
   * Remove the model from the catalog.
   */
  public void removeModel() {
    XHiveSession session = (XHiveSession)D();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSession = session.getXHiveSession();
          
      XhiveLibraryIf xhiveLibrary = 
        (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(resource.B());
      XhiveCatalogIf xhiveCatalog = 
        xhiveLibrary.getCatalog();
      ASModel asModel = xhiveCatalog.getASModelByCatalogId(catalogId);
	  		
      // Removal commits at once. Any exception skips the commit and is shown through
      // presentMessage.
      xhiveCatalog.removeASModel(asModel);
      xhiveSession.commit();
    } catch(Exception e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(new F(2, e.getMessage(), toString()));
    } finally {
      session.rollbackAndCloseResources();
    }
  }
	 
  /**
   * Rename the model.
   * @return true if rename successful, false otherwise.
   */
  protected boolean renameDocument() {
    boolean toReturn = false;
    XHiveSession session = (XHiveSession)D();
    L dialogsProvider = session.getDialogsProvider();
    
    String newDocName = dialogsProvider.A( b.A( "Enter_document_name"), null, 
      getName());
    // A cancelled or empty name returns false without opening a session access.
    if(newDocName == null || "".equals(newDocName)) {
    	if(logger.isDebugEnabled()) {
    		logger.debug("Invalid new document name: "+newDocName);
    	}
    } else {
      try {
        session.requestAccess();
        XhiveSessionIf xhiveSession = session.getXHiveSession();
	
        XhiveLibraryIf xhiveLibrary = 
          (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(resource.B());
        XhiveCatalogIf xhiveCatalog = xhiveLibrary.getCatalog();
        ASModel asModel = xhiveCatalog.getASModelByCatalogId(catalogId);
        // Only the stored model's hint changes here, and this object's hint field keeps its old
        // value.
        asModel.setHint(newDocName);
        xhiveSession.commit();
        toReturn = true;
      } catch(Exception e) {
        if(logger.isDebugEnabled()) {
    		logger.debug(e, e);
    	  }
    	  presentMessage(new F(2, e.getMessage(), toString()));
      } finally {
        session.rollbackAndCloseResources();
      }
    }
    return toReturn;
  }

  protected String a() {
    return null;
  }

  /**
   * Set as default AS Model.
   */
  public void setAsDefault() {
    XHiveSession session = (XHiveSession)D();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSession = session.getXHiveSession();
          
      XhiveLibraryIf xhiveLibrary = 
        (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(resource.B());
      XhiveCatalogIf xhiveCatalog = 
        xhiveLibrary.getCatalog();
      ASModel asModel = xhiveCatalog.getASModelByCatalogId(catalogId);
      // If no model has this id, the default is left as it was, but commit still runs.
      if(asModel != null) {
		xhiveCatalog.setDefaultASModel(asModel);
	  }
      xhiveSession.commit();
    } catch(Exception e) {
      if(logger.isDebugEnabled()) {
    	  logger.debug(e, e);
      }
      presentMessage(new F(2, e.getMessage(), toString()));
    } finally {
      session.rollbackAndCloseResources();
    }
  }
   
  /**
   * Clear as default AS Model.
   */
  public void clearAsDefault() {
    XHiveSession session = (XHiveSession)D();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSession = session.getXHiveSession();
          
      XhiveLibraryIf xhiveLibrary = 
        (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(resource.B());
      XhiveCatalogIf xhiveCatalog = 
        xhiveLibrary.getCatalog();
      xhiveCatalog.setDefaultASModel(null);
      xhiveSession.commit();
    } catch(Exception e) {
      if(logger.isDebugEnabled()) {
    	  logger.debug(e, e);
      }
      presentMessage(new F(2, e.getMessage(), toString()));
    } finally {
      session.rollbackAndCloseResources();
    }
  }
  
  /**
   * Take the XHive action.
   * 
   * @param actionType The action type.
   * @return The X-Hive action. 
   */
  public H getAction(Class actionType) {
	H toReturn = null;
    if(ro.dalvetec.db.E.N.class.equals(actionType)) {
      toReturn = new _D(this);
    } else if(ro.dalvetec.db.E.D.class.equals(actionType)) {
        // Set default is offered only for a DTD that is not already the default. With default id
        // 7, a DTD with catalog id 7 gets Clear and not Set, while one with id 8 gets Set.
        Long defaultModelId = ((XhiveCatalog)getParent()).getDefaultModelId();
    	if(namespace.equals("http://www.w3.org/TR/REC-xml") 
    	  && (defaultModelId == null || !defaultModelId.equals(new Long(catalogId)))) {
          toReturn = new SetDefaultAction();
        }
    } else if(V.class.equals(actionType)) {
      Long defaultModelId = ((XhiveCatalog)getParent()).getDefaultModelId();
      if(namespace.equals("http://www.w3.org/TR/REC-xml") 
    	  && defaultModelId != null && defaultModelId.equals(new Long(catalogId))) {
        toReturn = new ClearDefaultAction();
      } else if(ro.dalvetec.db.E.I.class.equals(actionType)) {
        toReturn = new ro.dalvetec.db.nxd.D(this);
      }
    } else if(ro.dalvetec.db.E.L.class.equals(actionType)) {
      toReturn = null;
    } else {
      toReturn = super.getAction(actionType);
    }
	return toReturn;
  }
  
  /**
   * Set default action for model.
   */
  private class SetDefaultAction implements ro.dalvetec.db.E.D {
    public void C() {
      setAsDefault();
    }
     
    public boolean F() {
      return false;
    }

    public int A() {
      return 6;
    }

    public String B() {
      return b.A( "Set")+" "+b.A( "Default")+" "+b.A( "Schema");
    }
  }

  /**
   * Clear default action for model.
   */
  private class ClearDefaultAction implements V {
    public void C() {
      // The default is cleared only when the confirmation call returns 0.
      if(D().getDialogsProvider().A(b.A( "Are_you_sure_continue")) == 0) {
        clearAsDefault();
      }
    }
     
    public boolean O() {
      return false;
    }

    public int A() {
      return 6;
    }

    public String B() {
      return b.A( "Clear")+" "+b.A( "Default")+" "+b.A( "Schema");
    }
  }

  /**
   * Passes the resource URL of the model to the handler.
   */
  public boolean A(E._A handler) {
    try {
      URL url = ((J)D()).createResourceURL(resource);
      // The second argument is 1 when resource.B has no extension and 0 otherwise. An IOException
      // while building the URL is reported and yields false.
      if (URLUtil.getExtension(resource.B).equals("")) {
        handler.A(url, 1, this);
      } else {
        handler.A(url, 0, this);
      }
      return true;
    } catch (IOException ex) {
		presentMessage(new F(
				2,
				b.A("Could_not_open_the_resource")+" "+resource+" "+ex.getMessage(),
				resource.toString()));
		return false;
	}
  }
  
  public int f() {
    return 6;
  }
  
  /**
   * @return The model properties.
   */
  public Map getProperties() {
    Map toReturn = null;
    XHiveSession session = (XHiveSession)D();
    try {
      session.requestAccess();
      XhiveSessionIf session2 = session.getXHiveSession();
          
      XhiveLibraryIf xhiveLibrary = 
        (XhiveLibraryIf) session2.getDatabase().getRoot().getByPath(resource.B());
      XhiveCatalogIf xhiveCatalog = 
        xhiveLibrary.getCatalog();
      // The map keeps insertion order: hint, location, schema type and whether this model is the
      // catalog default. The schema type is DTD unless representsXMLSchema is true. Default status
      // is found by comparing catalog ids and stored as the string true or false. If J is thrown,
      // the method returns null.
      ASModel asModelByCatalogId = xhiveCatalog.getASModelByCatalogId(catalogId);
      toReturn = new LinkedHashMap();
      toReturn.put("Hint", asModelByCatalogId.getHint());
      toReturn.put("Location", asModelByCatalogId.getLocation());
      String schemaType = "DTD";
      if(asModelByCatalogId.representsXMLSchema()) {
        schemaType = "XML Schema";
      }
      toReturn.put("Schema type", schemaType);
      ASModel catalogDefaultASModel = xhiveCatalog.getDefaultASModel();
      boolean isDefault = false;
      if(catalogDefaultASModel != null 
        && catalogDefaultASModel.getCatalogId() == asModelByCatalogId.getCatalogId()) {
        isDefault = true;
      }
      toReturn.put("Default AS Model", String.valueOf(isDefault));
    } catch(ro.dalvetec.db.B.J e) {
      if(logger.isDebugEnabled()) {
    	  logger.debug(e, e); 
      }
    } finally {
      session.rollbackAndCloseResources();
    }
    return toReturn;
  }
}
