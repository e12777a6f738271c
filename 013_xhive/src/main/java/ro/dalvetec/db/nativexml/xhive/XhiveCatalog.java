package ro.dalvetec.db.nativexml.xhive;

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

import ro.dalvetec.db.NXDUtil;
import ro.dalvetec.db.access.AccessException;
import ro.dalvetec.db.action.Action;
import ro.dalvetec.db.action.AddAction;
import ro.dalvetec.db.action.AddLibraryActionType;
import ro.dalvetec.db.action.ClearDefaultAction;
import ro.dalvetec.db.action.CreateDocumentAction;
import ro.dalvetec.db.action.DeleteAction;
import ro.dalvetec.db.action.ImportAction;
import ro.dalvetec.db.action.PropertiesAction;
import ro.dalvetec.db.action.SetDefaultAction;
import ro.dalvetec.db.common.DatabaseException;
import ro.dalvetec.db.common.Message;
import ro.dalvetec.db.nxd.NXDCollection;
import ro.dalvetec.db.nxd.NXDContainerNode;
import ro.dalvetec.db.ui.DialogsProvider;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.XmlUtil;

/**
 * Node for the catalog of an X-Hive library, with the actions available on it.
 */
public class XhiveCatalog extends NXDCollection {
  
  /**
   * The logger.
   */
  private static Logger logger = Logger.getLogger(XhiveCatalog.class.getName());
  
  /**
   * Path of the library that holds the catalog.
   */
  private String catalogPath;
  
  /**
   * Indicates that we need to retrieve the ids of all AS models.
   */
  public static int TYPE_ALL = 0;
  
  /**
   * Indicates that we need to retrieve only the ids of the dtds.
   */
  public static int TYPE_DTD = 1;

  /**
   * Indicates that we need to retrieve only the ids of the schemas.
   */
  public static int TYPE_SCHEMA = 2;
  
  /**
   * Add AS models action.
   */
  private class AddASModelsAction implements AddAction {

    /**
     * Keeps track of added AS models.
     */
    private boolean added = false;

    /**
     * Shares order 6 with the other catalog and entry actions, so they are grouped together when
     * sorted.
     */
    public int getOrder() {
      return 6;
    }

    public String getLabel() {
      return Messages.getString("Add_AS_models") + "...";
    }

    public String getId() {
      return "Add_AS_models";
    }

    public boolean isContentChanged() {
      return added;
    }

    public void perform() {
      // Only a run that adds at least one model reports changed content; a cancelled dialog or a
      // run where every file fails leaves it false.
      added = addASModelsFromFiles();
    }
  };

  /**
   * Set the default schema action.
   */
  private class SetDefaultSchemaAction implements SetDefaultAction {

    public int getOrder() {
      return 6;
    }

    public String getLabel() {
      return Messages.getString("Set_default_schema") + "...";
    }

    public String getId() {
      return "Set_default_schema";
    }

    public boolean needsRefresh() {
      return false;
    }

    public void perform() {
      selectDefaultASModel();
    }
  };

  /**
   * Clear the default schema action.
   */
  private class ClearDefaultSchemaAction implements ClearDefaultAction {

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
      // Option 0 is the confirming answer; any other value, including closing the dialog, leaves
      // the default model unchanged.
      if (option == 0) {
        clearDefaultASModel();
      }
    }
  };

  /**
   * Create a new <code>XhiveCatalog</code> node.
   * 
   * @param session
   *          the current xhive session.
   * @param catalog
   *          the catalog
   * @param library
   *          the library
   */
  public XhiveCatalog(XHiveSession session, XhiveCatalogIf catalog,XhiveLibraryIf library) {
    super(session);
    // Only the library's base URI is kept, not the catalog object, so every operation looks the
    // library up again by this path in a fresh access.
    this.catalogPath = XmlUtil.getBaseURI(library);
    this.repositoryMode = "xmlSchemasRepo";
  }

  
  /** 
   * Returns the name of this node.
   */
  public String getName() {
    return Messages.getString("Catalog");
  }
  
  /**
   * Get the catalog id of the default AS model.
   * @return the catalog id, <code>null</code> if there is no default AS model or on error.
   */
  Long getCatalogId(){
    // Opens its own access and always rolls it back, so it must not be called while another access
    // of the same session is open that still needs committing.
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
          xhiveSessionIf.getDatabase().getRoot().getByPath(this.catalogPath);
      
      XhiveCatalogIf realCatalog = library.getCatalog();
      ASModel defaultASModel = realCatalog.getDefaultASModel();
      
      // A catalog without a default model yields null, which getAction uses to hide the
      // clear-default action.
      if (defaultASModel == null) {
        return null;
      }
      return new Long(defaultASModel.getCatalogId());
      
    } catch (Exception e) {
      logger.error(e, e);
      if (logger.isDebugEnabled()) {
        
      }
    } finally {
      // The transaction is only read from, so it is rolled back rather than committed.
      session.rollbackAndCloseResources();
    }
    return null;
  }

  /**
   * Creates the nodes for the DTDs and the schemas in the catalog.
   * 
   * @param detention
   *          Not used.
   * @return The list with the DTD and schema nodes.
   * @throws AccessException 
   * @throws DatabaseException 
   */
  public List getInternalList(boolean detention)
      throws AccessException, DatabaseException {

    if (logger.isDebugEnabled()) {
      logger.debug("Get Internal List for :" + catalogPath + " from thread "+ Thread.currentThread().getName());
    }

    XHiveSession session = (XHiveSession) getSession();
    Iterator ids;
    String namespace;
    List resources = new ArrayList();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
          xhiveSessionIf.getDatabase().getRoot().getByPath(this.catalogPath);

      XhiveCatalogIf realCatalog = library.getCatalog();
      // Both id iterators are obtained before either is consumed, while the same access is open.
      ids = realCatalog.getIds("http://www.w3.org/TR/REC-xml", false);
      Iterator schemaIds = realCatalog.getIds("http://www.w3.org/2001/XMLSchema", false);
      
      // create nodes for the dtd's
      XhiveSchemaEntry reference;
      while (ids.hasNext()) {
        String id = (String) ids.next();
        ASModel asModel = realCatalog.getASModelById(id, false);
        if (asModel != null) {
          // The locator path is the catalog path, the numeric catalog id, and the encoded hint
          // plus ".dtd", for example "/lib/12/book.dtd", so two models with the same hint still
          // get distinct paths.
          reference = new XhiveSchemaEntry(
                  session,
                  asModel,
                  "http://www.w3.org/TR/REC-xml",
                  session.createNXDLocator(
                          catalogPath + "/" +
                                  asModel.getCatalogId() + "/" + NXDUtil.encodeName(asModel.getHint()) + ".dtd")
          );
          reference.setParentNode(this);
          resources.add(reference);
        }
      }
      
      // create nodes for the schemas
      namespace = "http://www.w3.org/2001/XMLSchema";
      while (schemaIds.hasNext()) {
        String id = (String) schemaIds.next();
        ASModel asModel = realCatalog.getASModelById(id, false);
        if (asModel != null) {
          // Unlike DTD hints, the schema hint gets ".xsd" only when it lacks it, so "po.xsd" stays
          // "po.xsd" and "po" becomes "po.xsd".
          String hint = asModel.getHint();
          // Add XSD ext.
          if(!hint.endsWith(".xsd")){
            hint = hint + ".xsd";
          }
          reference = new XhiveSchemaEntry(
                  session,
                  asModel,
                  namespace,
                  session.createNXDLocator(
                          catalogPath + "/" +
                                  asModel.getCatalogId() + "/" + NXDUtil.encodeName(hint))
          );
          reference.setParentNode(this);
          resources.add(reference);
        }
      }

      
    } finally {
      // Exceptions from the lookup propagate to the caller, but the access is still rolled back
      // and released.
      session.rollbackAndCloseResources();
    }
    return resources;
  }

  /**
   * Prompts the user to select the files to be added as AS models.
   * 
   * @return <code>true</code> if there were files successfully added.
   */
  public boolean addASModelsFromFiles() {
    boolean addedAny = false;

    XHiveSession session = (XHiveSession) getSession();
    DialogsProvider dialogsProvider = session.getDialogsProvider();
    // A null or empty selection means the user cancelled, and nothing is added.
    File[] files = dialogsProvider.chooseFiles(2);
    if (files == null || files.length < 1) {
      return false;
    }

    for (int i = 0; i < files.length; i++) {
      // Unreadable files are skipped silently, without a message.
      if (files[i].canRead()) {

        // Each file runs in its own access and is committed on its own, so one failing file does
        // not undo the files added before it.
        try {
          session.requestAccess();
          XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
          XhiveLibraryIf library = null;
          // A null catalog path falls back to the root library's catalog.
          if(catalogPath != null){
            library = (XhiveLibraryIf)
                   xhiveSessionIf.getDatabase().getRoot().getByPath(this.catalogPath);
          } else {
            library = xhiveSessionIf.getDatabase().getRoot();
          }
          XhiveCatalogIf realCatalog = library.getCatalog();
          String fileExt = URLUtil.getExtension(files[i].toURL().toString());
          // Any extension other than xsd or dtd leaves the namespace null, and the parser is
          // called with it.
          String namespace = null;
          if(fileExt.equalsIgnoreCase("xsd")){
            namespace = "http://www.w3.org/2001/XMLSchema";
          } else if(fileExt.equalsIgnoreCase("dtd")){
            namespace = "http://www.w3.org/TR/REC-xml";
          }
          //Create the LSInput
          LSInput input = library.createLSInput();
          input.setByteStream(new FileInputStream(files[i]));
          input.setSystemId(files[i].toURL().toString());
          //Obtain the parser from the database
          ASDOMBuilder builder = (ASDOMBuilder)realCatalog.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS,null);
          // With validation on, a malformed model fails in parsing and is reported for that file
          // instead of being added.
          builder.getDomConfig().setParameter("validate",Boolean.TRUE);
          //Parse the document 
          ASModel model = builder.parseASInputSource(input,namespace);
          // The file URL is stored as the model's location, which the entry's properties later
          // show.
          model.setLocation(files[i].toURL().toString());
          realCatalog.addASModel(model);
          // Parsed and added successfully.
          xhiveSessionIf.commit();
          // Set only after the commit succeeds, so a failure in parsing or adding leaves the flag
          // unchanged.
          addedAny = true;

        } catch (Exception e) {
          if (logger.isDebugEnabled()) {
            logger.debug(e, e);
          }
          presentMessage(new Message(2,
                  "Could not add file " + files[i].getAbsolutePath() + ": " +  e.getMessage(),
                  toString())
          );
        } finally {
          // Runs after a commit too, so it must be harmless on an already committed transaction.
          session.rollbackAndCloseResources();
        }
      }
    }
    return addedAny;
  }

  /**
   * Removes the local catalog of the library.
   */
  public void removeLocalCatalog2() {
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
         xhiveSessionIf.getDatabase().getRoot().getByPath(this.catalogPath);     
         library.removeLocalCatalog();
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
   * List catalog id's
   * @param type one of TYPE_ALL, TYPE_DTD or TYPE_SCHEMA.
   * @param realCatalog the catalog.
   * @return the ids of the AS models of the given type.
   */
  public static List listIds(int type, XhiveCatalogIf realCatalog){
    List list = new ArrayList();
    Iterator ids = null;
    // A type other than the three constants leaves ids null, and the loop below then throws.
    if(type == TYPE_ALL){
      ids = realCatalog.getIds(false);
    } else if (type == TYPE_DTD){
      ids = realCatalog.getIds("http://www.w3.org/TR/REC-xml", false);
    } else if(type == TYPE_SCHEMA){
      ids = realCatalog.getIds("http://www.w3.org/2001/XMLSchema", false);
    }
    while (ids.hasNext()) {
      String id = (String) ids.next();
      list.add(id);
    }
    return list;
  }

  /**
   * Asks the user to select one of the DTDs of the catalog and sets it as default AS model.
   */
  public void selectDefaultASModel() {
    XHiveSession session = (XHiveSession) getSession();
    DialogsProvider dialogsProvider = session.getDialogsProvider();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
          xhiveSessionIf.getDatabase().getRoot().getByPath(this.catalogPath);
       
      XhiveCatalogIf realCatalog = library.getCatalog();      
      // Only DTD ids are offered, so an XML Schema cannot be chosen as the default here.
      List list = listIds(TYPE_DTD, realCatalog);
      // Ask the user to select the name of the AS model.
      String selected = dialogsProvider.showInputDialog(
              Messages.getString("Select") + " " + Messages.getString("Schema"),
              (String[])list.toArray(new String[list.size()])//AS model names.
              , null);
      
      // A cancelled or empty selection returns without a commit; the finally block still rolls
      // back.
      if (selected == null || "".equals(selected)) {
        if (logger.isDebugEnabled()) {
          logger.debug("Invalid schema name: " + selected);
        }
        return;
      }            
      ASModel asModel = realCatalog.getASModelById(selected, false);
      
      // An id that no longer resolves to a model is ignored, and the commit then changes nothing.
      if (asModel != null) {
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
   * Clear the default schema.
   */
  public void clearDefaultASModel() {
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
          xhiveSessionIf.getDatabase().getRoot().getByPath(this.catalogPath);
      
      XhiveCatalogIf realCatalog = library.getCatalog();      
      // Setting null removes the default model without deleting any model from the catalog.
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
  
  public String getXPathExpression(){
    return this.catalogPath;
  }
  
  /**
   * Returns the action of the given type for this node.
   */
  @Override
  public Action getAction(Class type) {
    if (AddAction.class.equals(type)) {
      return new AddASModelsAction();
    }
    else if (SetDefaultAction.class.equals(type)) {
      return new SetDefaultSchemaAction();
    }
    else if (ClearDefaultAction.class.equals(type)) {
      // Offered only while a default model exists, which costs one database access each time the
      // actions are queried.
      if (getCatalogId() != null) {
        return new ClearDefaultSchemaAction();
      }
      else {
        return null;
      }
    }
    else if (DeleteAction.class.equals(type)) {
      // The catalog of the root library cannot be deleted.
      if ("/".equals(catalogPath)) {
        // Not supported at root level.
        return null;
      }
      else {
        return super.getAction(type);
      }
    }
    else if (PropertiesAction.class.equals(type)) {
      return new NXDContainerNode(this);
    }
    else if (AddLibraryActionType.class.equals(type)) {
      // Not supported at the catalog level
      return null;
    }
    else if (CreateDocumentAction.class.equals(type)) {
      // Not supported at the catalog level
      return null;
    }
    else if (ImportAction.class.equals(type)) {
      // Not supported at the catalog level
      return null;
    }
    
    return super.getAction(type);
  }

  /**
   * @return <code>null</code>.
   */
  public String getHelpUrl() {
    return null;
  }
  
  public boolean isReadOnly() {
    return false;
  }

  /**
   * The catalog is not expandable.
   * 
   * @return <code>false</code>.
   */
  public boolean isExpandable() {
    return false;
  }

  /**
   * The sort order of the catalog node.
   */
  protected int getSortOrder() {
    // The negative order sorts the catalog node before its sibling nodes.
    return -2;
  }
  
  
  /**
   * Returns the properties of the catalog.
   */
  public Map getProperties() {
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf xhiveSessionIf = session.getXHiveSession();
      XhiveLibraryIf library = (XhiveLibraryIf)
          xhiveSessionIf.getDatabase().getRoot().getByPath(this.catalogPath);
      
      XhiveCatalogIf realCatalog = library.getCatalog();
      
      Map properties = new LinkedHashMap();
      properties.put("Name", "Catalog");
      properties.put("Description", "The catalog contains dtd's and schema's");
    
      // An empty string stands for no default model.
      properties.put("Default AS Model", realCatalog.getDefaultASModel() != null ? realCatalog.getDefaultASModel().getHint(): "");
      return properties;
    } catch (AccessException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // Only access failures are caught here; other exceptions from the lookup propagate after the
      // rollback.
      return null;
    } finally {
      session.rollbackAndCloseResources();
    }

  }
}
