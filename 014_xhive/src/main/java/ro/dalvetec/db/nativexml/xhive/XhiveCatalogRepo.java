/*
 * Shows the catalog of DTD and XML Schema models in one xhive library as a node in the database
 * tree, with baseUri locating that library. Each database operation resolves the library from
 * baseUri, opens access with requestAccess, commits only on paths that write, and calls
 * rollbackAndCloseResources in finally. getInternalList turns catalog ids, read through reflective
 * getIds calls, into XhiveSchemaResource children. importFiles parses chosen files into new
 * models, and selectDefaultSchema and clearDefaultSchema change the catalog's default model.
 * getAction maps action classes to inner actions that call back into these methods, and hides
 * copy, move, rename, paste and container actions.
 */
package ro.dalvetec.db.nativexml.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveCatalogIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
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

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.ClearDefaultAction;
import ro.dalvetec.db.actions.ContainerAction;
import ro.dalvetec.db.actions.CopyAction;
import ro.dalvetec.db.actions.DeleteAction;
import ro.dalvetec.db.actions.MoveAction;
import ro.dalvetec.db.actions.PasteAction;
import ro.dalvetec.db.actions.RenameAction;
import ro.dalvetec.db.actions.ResourceAction;
import ro.dalvetec.db.actions.SetDefaultAction;
import ro.dalvetec.db.actions.XmlInsertAction;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.exceptions.DBException;
import ro.dalvetec.db.nxd.NxdContainer;
import ro.dalvetec.db.nxd.XhiveResource;
import ro.dalvetec.ui.View;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.xml.XmlUtil;

// <editor-fold defaultstate="collapsed" desc=" Class description ">
/**
 * The catalog contains dtd's and schema's
 * 
  */
// </editor-fold>
public class XhiveCatalogRepo extends NxdContainer {

  // <editor-fold defaultstate="collapsed" desc=" Logger ">
  /**
   * Logger for logging.
   */
  private static Logger log = Logger.getLogger(XhiveCatalogRepo.class.getName());
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc=" Private members ">
  private String baseUri;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc=" Public members ">
  public static int TYPE_ALL = 0;
  /**
   * Type selector for getIdsOfType, alongside TYPE_ALL and TYPE_XSD; getIdsOfType returns an empty
   * list for any other int.
   */
  public static int TYPE_DTD = 1;
  public static int TYPE_XSD = 2;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc=" Constructors ">
  /**
   * Constructor
   * 
   * @param pSession - the session
   * @param pCatalog - the catalog
   * @param pDatabase - the library.
   */
  public XhiveCatalogRepo(XHiveSession pSession, XhiveCatalogIf pCatalog, XhiveLibraryIf pDatabase) {
    // Only the session goes to the superclass; the catalog argument is not kept, so every method
    // looks the catalog up again from the library at baseUri.
    super(pSession);
    // baseUri is the library path used by every getByPath lookup; getXPathExpression also returns
    // it, and getAction tests it against "/".
    baseUri = XmlUtil.getBaseURI(pDatabase);
    typeKey = "xmlSchemasRepo";
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc=" Public methods ">
  public String getName() {
    return messages.getString("Catalog");
  }

  // <editor-fold defaultstate="collapsed" desc=" Package private methods ">
  /**
   * Gets the id of de deault model from the the catalog.
   * 
   * @return The id of the default XML model.
   */
  Long getDefaultModelId() {
    // Gives null both when no default model is set and when the lookup throws, since the exception
    // is only logged.
    XHiveSession session = (XHiveSession) getSession();
    Long result = null;
    try {
      session.requestAccess();
      XhiveLibraryIf database = (XhiveLibraryIf) session.getXHiveSession().getDatabase().getRoot().getByPath(baseUri);
      XhiveCatalogIf catalog = database.getCatalog();
      ASModel defaultModel = catalog.getDefaultASModel();
      // The early return still runs the finally block, so access is released.
      if (defaultModel == null) {
        // No default model in the catalog.
        return null;
      }
      // The catalog id is a string, so it is parsed into a Long; getAction only checks this result
      // for null.
      result = NumberParserUtil.valueOfLong(defaultModel.getCatalogId());
    } catch (Exception e) {
      log.error(e, e);
    } finally {
      session.rollbackAndCloseResources();
    }
    return result;
  }

  // </editor-fold>
  public List getInternalList(boolean forceReload) throws DBException, ro.dalvetec.db.core.ConnectorException {
    // Read-only: the catalog is queried and nothing is committed, and finally rolls back and
    // closes the session.
    if (log.isDebugEnabled()) {
      log.debug("Get Internal List for :" + baseUri + " from thread " + Thread.currentThread().getName());
    }
    XHiveSession session = (XHiveSession) getSession();
    XhiveSchemaResource resource;
    ASModel model;

    List resources = new ArrayList();
    try {
      session.requestAccess();
      XhiveLibraryIf database = (XhiveLibraryIf) session.getXHiveSession().getDatabase().getRoot().getByPath(baseUri);
      XhiveCatalogIf catalog = database.getCatalog();
      // Both id iterators are fetched before either is walked, each through reflection with
      // onlyReadable false.
      Iterator dtdIterator = getIdsByNamespace(catalog, "http://www.w3.org/TR/REC-xml", false);
      Iterator xsdIterator = getIdsByNamespace(catalog, "http://www.w3.org/2001/XMLSchema", false);

      // DTD models get the file name DBUtil.toFileName(hint) followed by ".dtd"; for hint "book"
      // that is toFileName("book") + ".dtd".
      while (dtdIterator.hasNext()) {
        // Add the catalog model resources. find the id(model name) for the catalog
        model = catalog.getASModelById((String) dtdIterator.next(), false);
        // Ids that getASModelById cannot resolve are skipped, not reported.
        if (model != null) {
          resource = new XhiveSchemaResource(session, model, "http://www.w3.org/TR/REC-xml",
                  new XhiveResourcePath(baseUri, DBUtil.toFileName(model.getHint()) + ".dtd", model.getCatalogId()));
          resource.setParent(this);
          resources.add(resource);
        }
      }

      while (xsdIterator.hasNext()) {
        // Add the catalog model resources
        model = catalog.getASModelById((String) xsdIterator.next(), false);
        if (model != null) {
          String hint = model.getHint();
          // The suffix is added only when missing: hint "order" becomes "order.xsd", while
          // "order.xsd" stays as it is. The name goes through toFileName after the suffix is
          // added.
          if (!hint.endsWith(".xsd")) {
            hint += ".xsd";
          }
          resource = new XhiveSchemaResource(session, model, "http://www.w3.org/2001/XMLSchema",
                  new XhiveResourcePath(baseUri, DBUtil.toFileName(hint), model.getCatalogId()));
          resource.setParent(this);
          resources.add(resource);
        }
      }
    } finally {
      session.rollbackAndCloseResources();
    }
    return resources;
  }

  public boolean importFiles() {
    XHiveSession session = (XHiveSession) getSession();
    File[] files = session.getDialogsProvider().chooseFiles(2);
    // A cancelled or empty selection returns false without touching the database.
    if (files == null || files.length < 1) {
      return false;
    }
    boolean hasImported = false;
    // Each file gets its own access, commit and rollback, so a failure on one file does not undo
    // files already imported or stop the next.
    for (int i = 0; i < files.length; i++) {
      // Unreadable files are skipped without a message and do not affect hasImported.
      if (files[i].canRead()) {
        try {
          session.requestAccess();
          XhiveSessionIf ses = session.getXHiveSession();
          XhiveLibraryIf database = null;
          // A null baseUri falls back to the database root library.
          if (baseUri != null) {
            database = (XhiveLibraryIf) ses.getDatabase().getRoot().getByPath(baseUri);
          } else {
            database = ses.getDatabase().getRoot();
          }

          XhiveCatalogIf catalog = database.getCatalog();

          String extention = URLUtil.getExtension(files[i].toURL().toString());
          String rootNameSpace = null;

          // The root namespace comes from the extension alone; any extension other than xsd or
          // dtd, compared case-insensitively, leaves it null for the parser.
          if (extention.equalsIgnoreCase("xsd")) {
            rootNameSpace = "http://www.w3.org/2001/XMLSchema";
          } else if (extention.equalsIgnoreCase("dtd")) {
            rootNameSpace = "http://www.w3.org/TR/REC-xml";
          }
          // The input takes both the file stream and its URL as system id.
          LSInput lsinput = database.createLSInput();
          lsinput.setByteStream(new FileInputStream(files[i]));
          lsinput.setSystemId(files[i].toURL().toString());

          ASDOMBuilder parser = (ASDOMBuilder) catalog.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
          // Validation is switched on before parsing.
          parser.getDomConfig().setParameter("validate", Boolean.TRUE); //$NON-NLS-1$

          // Parse the input source
          ASModel model = parser.parseASInputSource(lsinput, rootNameSpace);
          // The model's location is set to the file URL, the same string used as system id.
          model.setLocation(files[i].toURL().toString());
          catalog.addASModel(model);
          // Commits after each file, so hasImported turns true as soon as one file is stored.
          ses.commit();
          hasImported = true;
        } catch (Exception e1) {
          if (log.isDebugEnabled()) {
            log.debug(e1, e1);
          }
          // Each failed file produces its own error message naming its absolute path and the
          // exception text.
          presentMessage(new ro.dalvetec.db.core.ErrorMessage(2,
                  "Could not add file " + files[i].getAbsolutePath() + ": " + e1.getMessage(), messages.getString("Import_files")));
        } finally {
          session.rollbackAndCloseResources();
        }
      }
    }

    return hasImported;
  }

  /**
   * Clearing the catalog by removing the local catalog. This removes dtd's and schemas
   * 
   * @throws DBException
   */
  public void clearCatalog() throws DBException {
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf sess = session.getXHiveSession();
      XhiveLibraryIf database = (XhiveLibraryIf) sess.getDatabase().getRoot().getByPath(baseUri);
      // Removes the whole local catalog of the library at baseUri, with all its DTD and schema
      // models, then commits.
      database.removeLocalCatalog();
      sess.commit();
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
      // Unlike the other write methods, failure is rethrown as a DBException rather than shown as
      // a message.
      throw new DBException(e, this);
    } finally {
      session.rollbackAndCloseResources();
    }
  }

  /**
   * Get a list of modelId's in the catalog. Based on the type you could choose them.
   * 
   * @param type
   * @param catalog
   * @return List<String> - returns the list or Catalog IDs (modelID's)
   */
  public static List getIdsOfType(int type, XhiveCatalogIf catalog) {
    List idList = new ArrayList();
    Iterator iter = null;

    // The type is compared against the public constants; if no branch matches, or reflection fails
    // and gives a null iterator, the result is an empty list.
    if (type == TYPE_ALL) {
      iter = getAllIds(catalog, false);
    } else if (type == TYPE_DTD) {
      iter = getIdsByNamespace(catalog, "http://www.w3.org/TR/REC-xml", false);
    } else if (type == TYPE_XSD) {
      iter = getIdsByNamespace(catalog, "http://www.w3.org/2001/XMLSchema", false);
    }
    if (iter != null) {
      while (iter.hasNext()) {
        idList.add(iter.next());
      }
    }

    return idList;
  }

  /**
   * Private helper method that executes one of the iterator methods with reflection.
   * 
   * @param catalog
   * @param onlyReadable
   * @return Iterator - list of the Catalog modelID's
   */
  private static Iterator getAllIds(XhiveCatalogIf catalog, boolean onlyReadable) {
    Iterator iter = null;
    try {
      Class c = catalog.getClass();
      // Looks up a public getIds(boolean) on the catalog's runtime class by reflection; any
      // failure is logged and null is returned.
      Method sqlQueryMethod = c.getMethod("getIds", new Class[] { Boolean.TYPE });
      iter = (Iterator) sqlQueryMethod.invoke(catalog, new Object[] { Boolean.valueOf(onlyReadable) });
    } catch (Exception e) {
      log.error(e, e);
    }
    return iter;
  }

  /**
   * Private helper method that executes one of the iterator methods with reflection.
   * 
   * @param catalog
   * @param namespace
   * @param onlyReadable
   * @return Iterator - list of the Catalog modelID's
   */
  private static Iterator getIdsByNamespace(XhiveCatalogIf catalog, String namespace, boolean onlyReadable) {
    Iterator iter = null;
    try {
      Class c = catalog.getClass();
      // Same approach with the getIds(String, boolean) overload, which filters ids by the model
      // namespace.
      Method sqlQueryMethod = c.getMethod("getIds", new Class[] { String.class, Boolean.TYPE });
      iter = (Iterator) sqlQueryMethod.invoke(catalog, new Object[] { namespace, Boolean.valueOf(onlyReadable) });
    } catch (Exception e) {
      log.error(e, e);
    }
    return iter;
  }

  /**
   * Select the default schema from a dialog box.
   * 
   * @return true if a default schema is selected
   */
  public boolean selectDefaultSchema() {
    XHiveSession session = (XHiveSession) getSession();
    DialogsProvider dialog = session.getDialogsProvider();
    boolean ret = false;
    try {
      session.requestAccess();
      XhiveSessionIf sess = session.getXHiveSession();

      XhiveLibraryIf database = (XhiveLibraryIf) sess.getDatabase().getRoot().getByPath(baseUri);
      XhiveCatalogIf catalog = database.getCatalog();

      // Query the catalog for a list of DTD's only
      List idList = getIdsOfType(TYPE_DTD, catalog);

      String[] possibillities = (String[]) idList.toArray(new String[idList.size()]);

      // Ask user which model to use
      String schemaName = dialog.showSelectionDialog(messages.getString("Select") + " " + messages.getString("Schema"), // Select Schema
              possibillities, null);

      // A null or empty choice returns false before the commit, so finally rolls back.
      if (schemaName == null || "".equals(schemaName)) {
        if (log.isDebugEnabled()) {
          log.debug("Invalid schema name: " + schemaName);
        }
        return false;
      }
      // Get the model from the catalog
      ASModel model = catalog.getASModelById(schemaName, false);
      // If the chosen id resolves to no model, the default stays as it was, yet the method still
      // commits and returns true.
      if (model != null) {
        catalog.setDefaultASModel(model);
      }

      sess.commit();
      ret = true;
    } catch (Exception ex) {
      // Any failure is shown as an error message under the catalog's name, and false is returned.
      presentMessage(new ro.dalvetec.db.core.ErrorMessage(ex, this.getName()));
    } finally {
      session.rollbackAndCloseResources();
    }
    return ret;
  }

  /**
   * Clear the default schema for a catalog
   * 
   * @return true if default schema is cleared
   */
  public boolean clearDefaultSchema() {
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveSessionIf sess = session.getXHiveSession();
      XhiveLibraryIf database = (XhiveLibraryIf) sess.getDatabase().getRoot().getByPath(baseUri);
      XhiveCatalogIf catalog = database.getCatalog();
      // Setting null removes the default model.
      catalog.setDefaultASModel(null);

      sess.commit();
      return true;
    } catch (Exception ex) {
      presentMessage(new ro.dalvetec.db.core.ErrorMessage(ex, this.getName()));
    } finally {
      session.rollbackAndCloseResources();
    }
    // Reached only when an exception occurred, because the success path returns inside the try.
    return false;
  }

  @Override
  public String getXPathExpression() {
    return baseUri;
  }

  @Override
  public Action getAction(Class cls) {
    // Each supported action class gets a fresh inner action instance; a null result hides that
    // action.
    if (XmlInsertAction.class.equals(cls)) {
      return new AddASModelsAction();
    } else if (SetDefaultAction.class.equals(cls)) {
      return new SetDefaultSchemaAction();
    } else if (ClearDefaultAction.class.equals(cls)) {
      // The clear action is offered only when a default model exists, which costs one database
      // access each time this action is requested.
      if (getDefaultModelId() != null) {
        return new ClearDefaultSchemaAction();
      }
      return null;
    } else if (DeleteAction.class.equals(cls)) {
      // Delete is hidden for the catalog of the root library "/" and otherwise left to the
      // superclass.
      if ("/".equals(baseUri)) {
        // hide for all
        return null;
      }
      // Use default
      return super.getAction(cls);
    } else if (ResourceAction.class.equals(cls)) {
      // Resource actions are served by an XhiveResource wrapping this container.
      return new XhiveResource(this);
    } else if (ContainerAction.class.equals(cls) || CopyAction.class.equals(cls)
            || RenameAction.class.equals(cls) || MoveAction.class.equals(cls) || PasteAction.class.equals(cls)) {
      // These actions are not available for the catalog.
      return null;
    }
    // Action classes not handled above fall back to the superclass.
    return super.getAction(cls);
  }

  public boolean isRecursive() {
    return false;
  }

  public boolean isSupported(Object docDescriptor, boolean isFileDescriptor) {
    return false;
  }

  public String getCustomLabel(ro.dalvetec.db.core.DBNode context, View view) {
    return null;
  }

  public String getCustomTooltip(ro.dalvetec.db.core.DBNode context, View view) {
    return null;
  }

  public boolean isCopyable() {
    return false;
  }

  public boolean isReadOnly() {
    return false;
  }

  protected int getOrder() {
    // Prefer top position
    return -2;
  }

  /**
   * Returns null if resolving the library throws a DBException; other exception types are not
   * caught here.
   */
  public Map getProperties() {
    Map properties = null;
    XHiveSession session = (XHiveSession) getSession();
    try {
      session.requestAccess();
      XhiveLibraryIf database = (XhiveLibraryIf) session.getXHiveSession().getDatabase().getRoot().getByPath(baseUri);
      XhiveCatalogIf catalog = database.getCatalog();

      properties = new LinkedHashMap();
      // Name and description are fixed text, not read from the database.
      properties.put("Name", "Catalog");
      properties.put("Description", "The catalog contains dtd's and schema's");
      // The default model's hint is shown, or an empty string when no default is set.
      properties.put("Default AS Model", catalog.getDefaultASModel() != null ? catalog.getDefaultASModel().getHint() : "");

    } catch (DBException e) {
      if (log.isDebugEnabled()) {
        log.debug(e, e);
      }
    } finally {
      session.rollbackAndCloseResources();
    }
    return properties;
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc=" Inner classes ">

  /**
   * Action for adding one or more AS models to catalog
   */
  private class AddASModelsAction implements XmlInsertAction {

    public String getDescription() {
      return null;
    }

    /**
     * All three catalog actions return group 6.
     */
    public int getGroup() {
      return 6;
    }

    public String getId() {
      return "Add_AS_models";
    }

    public String getLabel() {
      return messages.getString("Add_AS_models") + "...";
    }

    /**
     * Runs the file chooser import and reports whether at least one file was added.
     */
    public boolean execute() {
      return importFiles();
    }
  }

  /**
   * Action for selecting default schena for the catalog.
   */
  private class SetDefaultSchemaAction implements SetDefaultAction {

    public String getDescription() {
      return null;
    }

    public int getGroup() {
      return 6;
    }

    public String getId() {
      return "Set_default_schema";
    }

    public String getLabel() {
      return messages.getString("Set_default_schema") + "...";
    }

    /**
     * Returns true only when a schema was chosen and the transaction committed.
     */
    public boolean execute() {
      return selectDefaultSchema();
    }
  }

  /**
   * Action for clearing default schema for the catalog.
   */
  private class ClearDefaultSchemaAction implements ClearDefaultAction {

    public String getDescription() {
      return null;
    }

    public int getGroup() {
      return 6;
    }

    public String getId() {
      return "Clear_default_schema";
    }

    public String getLabel() {
      return messages.getString("Clear_default_schema");
    }

    public boolean execute() {
      // A confirm dialog result of 0 counts as confirmation; after it, execute returns true
      // without checking clearDefaultSchema's result.
      if (getSession().getDialogsProvider().showConfirmDialog(messages.getString("Are_you_sure_continue")) == 0) {
        clearDefaultSchema();
        return true;
      }
      // Canceled
      return false;
    }
  }

  // </editor-fold>

}
