/*
 * Presents the DTD and XML Schema catalog of one X-Hive library, whose path is taken from the base
 * URI of the library given to the constructor, and turns user actions into catalog changes. Every
 * database method follows one pattern: requestAccess, look up the library by the stored path, get
 * its catalog, do the work, commit after writes, and call rollbackAndCloseResources in finally.
 * getInternalList wraps each catalog model in an XhiveSchemaResource and hands this catalog to
 * each one's A method. getAction maps requested action types to the inner action classes, which
 * call addModels, setDefaultSchema or clearDefaultSchema.
 */
package ro.dalvetec.db.nxd.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.as.ASDOMBuilder;
import org.w3c.dom.as.ASModel;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.B.J;
import ro.dalvetec.db.C.L;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.E.V;
import ro.dalvetec.db.E.__;
import ro.dalvetec.db.O;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.XmlUtil;

/**
 * The X-Hive catalog.
 */
public class XhiveCatalog extends ro.dalvetec.db.nxd.C {
	
  private static Logger logger = Logger.getLogger(XhiveCatalog.class.getName());

  /**
   * Base URI of the library, used as the lookup path by every database method. getAction compares
   * it with / and addModels falls back to the root library when it is null.
   */
  private String path;

  /**
   * All schemas and dtd's types.
   */
  public static int TYPE_ALL = 0;
	
  /**
   * DTD types.
   */
  public static int TYPE_DTD = 1;
	
  /**
   * XML Schema types.
   */
  public static int TYPE_SCHEMA = 2;
  
	public XhiveCatalog(XHiveSession session, XhiveCatalogIf catalog,
			XhiveLibraryIf library) {
		super(session);
		// Only the library's path is stored, so each method re-resolves the library through it
		// within its own session access.
		path = XmlUtil.getBaseURI(library);
		l = "xmlSchemasRepo";
  }
	 
  public String getName() {
    return b.A( "Catalog");
  }
	 
  /**
   * Get the default model id.
   * @return The default model id.
   */
  Long getDefaultModelId() {
     // Returns the catalog id of the default model. It returns null when no default is set or when
     // any step throws, and the exception is logged at error level rather than propagated.
     // getAction here and in XhiveSchemaResource relies on this to decide whether set or clear
     // default is offered.
     Long toReturn = null;
	  XHiveSession session = ((XHiveSession)D());
     try {
        session.requestAccess();
        XhiveSessionIf xhiveSession = session.getXHiveSession();
        XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(path);
        XhiveCatalogIf xhiveCatalog = xhiveLibrary.getCatalog();
        ASModel defaultASModel = xhiveCatalog.getDefaultASModel();
        if(defaultASModel != null) {
        	toReturn = new Long(defaultASModel.getCatalogId());
        }
     } catch(Exception e) {
       logger.error(e,e);
     } finally {
       // Runs on success and failure alike, so each call ends its own access.
       session.rollbackAndCloseResources();
     }
     return toReturn;
  }

  /**
   * Lists the DTD and XML Schema models of the catalog.
   */
  public List getInternalList(boolean includeHiddenFiles) throws J, ro.dalvetec.db.A.D {
    // Unlike most methods here, this one lets exceptions reach the caller, while the finally block
    // still releases the session.
    if(logger.isDebugEnabled()) {
    	logger.debug("Get Internal List for :"+path+" from thread "+Thread.currentThread().getName());
    }
    XHiveSession session = (XHiveSession)D();
    List toReturn = new ArrayList();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSession = session.getXHiveSession();
      XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(path);
      XhiveCatalogIf xhiveCatalog = xhiveLibrary.getCatalog();
      // DTD ids are requested under the XML recommendation namespace and schema ids under the XML
      // Schema namespace. Ids whose model lookup returns null are skipped in both loops.
      Iterator dtds = xhiveCatalog.getIds("http://www.w3.org/TR/REC-xml", false);
      Iterator schemas = xhiveCatalog.getIds("http://www.w3.org/2001/XMLSchema", false);
		  
      while(dtds.hasNext()) {
        ASModel asModel = xhiveCatalog.getASModelById((String)dtds.next(), false);
        if(asModel != null) {
        	// The locator string is the path, the catalog id and O.K of the hint followed by .dtd.
        	// For path /lib and catalog id 7 it starts with /lib/7/.
        	XhiveSchemaResource dtd = new XhiveSchemaResource(
        			session, asModel, "http://www.w3.org/TR/REC-xml", 
        			session.createNXDLocator(path+ '/' +asModel.getCatalogId()+ '/' +O.K(asModel.getHint())+".dtd"));
        	dtd.A(this);
        	toReturn.add(dtd);
        }
      }
      while(schemas.hasNext()) {
        ASModel asModel = xhiveCatalog.getASModelById((String)schemas.next(), false);
        if(asModel != null) {
          String hint = asModel.getHint();
          // Schema hints get .xsd only when it is missing, so po becomes po.xsd while po.xsd stays
          // as it is. DTD hints always get .dtd appended.
          if(!hint.endsWith(".xsd")) {
            hint = hint + ".xsd";
          }
        	XhiveSchemaResource schema = new XhiveSchemaResource(
        			session, asModel, "http://www.w3.org/2001/XMLSchema", 
        			session.createNXDLocator(path+ '/' +asModel.getCatalogId()+ '/' +O.K(hint)));
        	schema.A(this);
        	toReturn.add(schema);
        }
      }
    } finally {
      session.rollbackAndCloseResources();
    }
		return toReturn;
  }
	 
  /**
   * Add the selected models to the catalog.
   * @return True if models added, false otherwise.
   */
  public boolean addModels() {
    // The result is true once any file has been added, even if later files fail.
    boolean toReturn = false;
    XHiveSession session = (XHiveSession)D();
    L dialogsProvider = session.getDialogsProvider();
    File[] files = dialogsProvider.A(2);
    // Each readable file gets its own access, parse and commit, so a failing file shows a message
    // and the loop moves on to the next one. Files that cannot be read are skipped without a
    // message.
    if (files != null && files.length >= 1) {
      for (int i = 0; i < files.length; i++) {
        // Add the file
        if (files[i].canRead()) {
           try {
              session.requestAccess();
              XhiveSessionIf xhiveSession = session.getXHiveSession();
              XhiveLibraryIf xhiveLibrary = null;
              if(this.path != null) {
                xhiveLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(path);
              } else {
                // Use the root library
                xhiveLibrary = xhiveSession.getDatabase().getRoot();
              }

              XhiveCatalogIf xhiveCatalog = xhiveLibrary.getCatalog();
              // Only xsd and dtd extensions, compared case-insensitively, set a type. Any other
              // extension leaves type null when it is passed to the parser.
              String extension = URLUtil.getExtension(files[i].toURL().toString());
              String type = null;
              if (extension.equalsIgnoreCase("xsd")) {
                 type = "http://www.w3.org/2001/XMLSchema";
              } else if (extension.equalsIgnoreCase("dtd")) {
                 type = "http://www.w3.org/TR/REC-xml";
              }
              
				LSInput is = xhiveLibrary.createLSInput();
				is.setByteStream(new FileInputStream(files[i]));
				is.setSystemId(files[i].toURL().toString());
				ASDOMBuilder parser = (ASDOMBuilder) xhiveCatalog.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
				// Validation is turned on in the parser configuration before parsing starts.
				parser.getDomConfig().setParameter("validate", Boolean.TRUE);

				ASModel model = parser.parseASInputSource(is, type);
				// The location is set to the file URL before the model is added, and commit
				// follows the add so the new model is stored.
				model.setLocation(files[i].toURL().toString());
				xhiveCatalog.addASModel(model);
				xhiveSession.commit();

              toReturn = true;
           } catch(Exception e) {
              if(logger.isDebugEnabled()) {
        	      logger.debug(e, e);
              }
              presentMessage(new F(
                 2, 
                 "Could not add file "+files[i].getAbsolutePath()+
                 ": "+e.getMessage(),
                 toString()));
           } finally {
              session.rollbackAndCloseResources();
           }
        }
		}
    }
    return toReturn;
  }
	 
  /**
   * Remove the local catalog.
   */
  public void removeCatalog() {
    XHiveSession session = (XHiveSession)D();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSession = session.getXHiveSession();
          
      XhiveLibraryIf xhiveLibrary = (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(path);
		  
      // Removes the library's local catalog and commits. Any failure is shown through
      // presentMessage.
      xhiveLibrary.removeLocalCatalog();
      xhiveSession.commit();
    } catch (Exception e) {
      if(logger.isDebugEnabled()) {
    	  logger.debug(e, e);
      }
      presentMessage(new F(2, e.getMessage(), toString()));
    } finally {
      session.rollbackAndCloseResources();
    }
  }
	 
  /**
   * List ids from the catalog based on the request type  
   * @param type The type of satisfied ids.
   * @param xhiveCatalog The XHive catalog.
   * @return List with ids.
   */
  public static List listIds(int type, XhiveCatalogIf xhiveCatalog) {
    // Copies every id from the chosen iterator into a new list. type must be TYPE_ALL, TYPE_DTD or
    // TYPE_SCHEMA, because only those values assign an iterator.
    List toReturn = new ArrayList();
    Iterator schemas = null;
    if(type == TYPE_ALL) {
      schemas = xhiveCatalog.getIds(false);
    } else if(type == TYPE_DTD) {
      schemas = xhiveCatalog.getIds("http://www.w3.org/TR/REC-xml", false);
    } else if(type == TYPE_SCHEMA) {
      schemas = xhiveCatalog.getIds("http://www.w3.org/2001/XMLSchema", false);
    }
    while(schemas.hasNext()) {
      toReturn.add(schemas.next());
    }
    return toReturn;
  }
  
  /**
  * Set default schema/dtd for catalog.
  */
  public void setDefaultSchema() {
    XHiveSession session = (XHiveSession)D();
    L dialogsProvider = session.getDialogsProvider();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSession = session.getXHiveSession();
          
      XhiveLibraryIf xhiveLibrary = 
        (XhiveLibraryIf) xhiveSession.getDatabase().getRoot().getByPath(path);
      XhiveCatalogIf xhiveCatalog = xhiveLibrary.getCatalog();
      // Only DTD ids are offered for selection. A null or empty choice is logged at debug level,
      // and the catalog is left unchanged without a commit.
      List schemas = listIds(TYPE_DTD, xhiveCatalog);
      String selectedId = dialogsProvider.A(
    		  b.A( "Select")+" "+b.A( "Schema"), 
        	(String[]) schemas.toArray(new String[schemas.size()]), null);
      if(selectedId == null || "".equals(selectedId)) {
        if(logger.isDebugEnabled()) {
        	logger.debug("Invalid schema name: "+selectedId);
        }
      } else {
        // If the chosen id has no model, the default is left as it was, but commit still runs.
        ASModel asModelById = xhiveCatalog.getASModelById(selectedId, false);
        if(asModelById != null) {
          xhiveCatalog.setDefaultASModel(asModelById);
        }
        xhiveSession.commit();
      }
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
  * Clear default schema/dtd for catalog.
  */
  public void clearDefaultSchema() {
    XHiveSession session = (XHiveSession)D();
    try {
      session.requestAccess();
      XhiveSessionIf session2 = session.getXHiveSession();
          
      XhiveLibraryIf xhiveLibrary = 
        (XhiveLibraryIf) session2.getDatabase().getRoot().getByPath(path);
      XhiveCatalogIf xhiveCatalog = 
        xhiveLibrary.getCatalog();
      // Setting null removes the catalog's default model.
      xhiveCatalog.setDefaultASModel(null);
      session2.commit();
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
   * @return The path of the catalog library.
   */
  public String getXPathExpression() {
    return path;
  }

  public String v() {
    return null;
  }

  public boolean w() {
    return false;
  }

  public boolean u() {
    return false;
  }

  protected int A() {
    return -2;
  }
  
  /**
   * @return The catalog properties.
   */
  public Map getProperties() {
    Map toReturn = null;
    XHiveSession session = (XHiveSession)D();
    try {
      session.requestAccess();
      XhiveSessionIf session2 = session.getXHiveSession();
          
      XhiveLibraryIf xhiveLibrary = 
        (XhiveLibraryIf) session2.getDatabase().getRoot().getByPath(path);
      XhiveCatalogIf xhiveCatalog = 
        xhiveLibrary.getCatalog();
      // LinkedHashMap keeps the entries in insertion order for display. The default entry holds
      // the default model's hint, or an empty string when none is set. If J is thrown, the method
      // returns null.
      toReturn = new LinkedHashMap();
      toReturn.put("Name", "Catalog");
      toReturn.put("Description", "The catalog contains dtd's and schema's");
      toReturn.put("Default AS Model", 
        (xhiveCatalog.getDefaultASModel() != null? xhiveCatalog.getDefaultASModel().getHint() : ""));
    } catch(ro.dalvetec.db.B.J e) {
      if(logger.isDebugEnabled()) {
    	  logger.debug(e, e);
      }
    } finally {
      session.rollbackAndCloseResources();
    }
    return toReturn;
  }
  
  /**
   * Take the XHive action.
   * 
   * @param actionType The action type.
   * @return The X-Hive action. 
   */
  public H getAction(Class actionType) {
	H toReturn = null;
	// Add and set default always get an action. Clear default gets one only when getDefaultModelId
	// finds a default, which opens a session access of its own.
	if(ro.dalvetec.db.E._.class.equals(actionType)) {
		toReturn = new AddModelsAction();
	} else if(ro.dalvetec.db.E.D.class.equals(actionType)) {
		toReturn = new SetDefaultAction();
	} else if(V.class.equals(actionType)) {
		if(this.getDefaultModelId() != null) {
	      toReturn = new ClearDefaultAction();
		}
	} else if(ro.dalvetec.db.E.R.class.equals(actionType)) {
	  // For R, the root catalog at path / gets no action, and any other path defers to the
	  // superclass.
	  if("/".equals(path)) {
	    toReturn = null;
	  } else {
	    toReturn = super.getAction(actionType);
	  }
	} else if(ro.dalvetec.db.E.I.class.equals(actionType)) {
		toReturn = new ro.dalvetec.db.nxd.D(this);
	} else if(ro.dalvetec.db.E.B.class.equals(actionType)) {
		// B, Y and L yield null here. Every type not matched above goes to the superclass.
		toReturn = null;
	} else if(ro.dalvetec.db.E.Y.class.equals(actionType)) {
		toReturn = null;
	} else if(ro.dalvetec.db.E.L.class.equals(actionType)) {
	  toReturn = null;
	} else {
	  toReturn = super.getAction(actionType);
	}
	return toReturn;
  }

  /**
   * The action for adding a model in the catalog.
   */
  private class AddModelsAction implements __ {

	  /**
       * The flag for adding models.
       */
	  private boolean added;

	  /**
       * Constructor.
       */
	  public AddModelsAction() {
	      added = false;
      }
	   
	  public int A() {
	    return 6;
	  }
	   
	  public String B() {
	    return b.A("Add_AS_models");
	  }
  	
	  public void C() {
	    // Stores whether any file was added during this run, and R reports it.
	    added = addModels();
	  }
	  
	  public boolean R() {
	    return added;
	  }
  }
	 
  /**
   * Set default action for catalog.
   */
  private class SetDefaultAction implements ro.dalvetec.db.E.D {
     public void C() {
        setDefaultSchema();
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
   * Clear default action for catalog.
   */
  private class ClearDefaultAction implements V {
     public void C() {
       // The default is cleared only when the confirmation call returns 0.
       if(D().getDialogsProvider().A(b.A( "Are_you_sure_continue")) == 0) {
        clearDefaultSchema();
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
}
