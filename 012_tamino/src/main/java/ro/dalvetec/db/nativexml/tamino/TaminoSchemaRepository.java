package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.tamino.db.api.accessor.TDefineException;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TSchemaDefinition3Accessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.db.actions.ActionResult;
import ro.dalvetec.db.actions.CopyAction;
import ro.dalvetec.db.actions.DeleteAction;
import ro.dalvetec.db.actions.InsertAction;
import ro.dalvetec.db.actions.MoveAction;
import ro.dalvetec.db.actions.RenameAction;
import ro.dalvetec.db.errors.ErrorMessage;
import ro.dalvetec.db.errors.ListingException;
import ro.dalvetec.db.nxd.ContainerInfo;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.db.nxd.NxdResource;
import ro.dalvetec.db.tree.NodeListException;

/**
 * Node listing the schemas defined for a Tamino collection.
 */
public class TaminoSchemaRepository extends NxdNode {

  private static final Logger log = Logger.getLogger(TaminoSchemaRepository.class.getName());

  /**
   * The TConnection - the connection with Tamino.
   */
  private final TConnection connection;
  /**
   * The current collection for which the schemas are displayed.
   */
  private final String collectionName;
  /**
   * The schema segment.
   */
  public static final String SCHEMA_SEGMENT = "schema";

  public TaminoSchemaRepository(NxdResource parent, TConnection connection, String collectionName) {
    super(parent);
    this.connection = connection;
    this.collectionName = collectionName;
    // Identifies this node's kind to the tree; the schema repository is a fixed, non-editable
    // folder under a collection.
    this.nodeType = "xmlSchemasRepo";
  }

  /**
   * This node is not a leaf node.
   *
   * @return false
   */
  public boolean isLeaf() {
    return false;
  }

  /**
   * Allows the user to import new schema files in the Tamino database.
   * 
   * @return true if the user chose at least one file.
   */
  public boolean importFiles() {
    File[] schemaFiles =
        ((TaminoSession) getSession()).getDialogsProvider().chooseFiles(1);

    // A null or empty selection means the dialog was cancelled, so nothing is defined and the
    // action reports failure.
    if (schemaFiles == null || schemaFiles.length < 1) {
      return false;
    }

    // One accessor serves all chosen files, since every schema is defined into the same
    // collection.
    TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel
        .getInstance());
    for (int i = 0; i < schemaFiles.length; i++) {
      // Unreadable files are skipped without any message.
      if (schemaFiles[i].canRead()) {
        try {
          TXMLObject schemaDefinition =
              TaminoSession
                  .buildCollectionSchema(new ContainerInfo(collectionName, -1),
                      new InputStreamReader(new FileInputStream(schemaFiles[i])));
          // A null definition means the file could not be turned into a collection schema. The
          // user is told and the loop goes on with the next file.
          if (schemaDefinition == null) {
            String msg =
                new StringBuffer("File ").append(schemaFiles[i].getName()).append(
                    " could not be parsed. Content is not allowed in prolog.").toString();
            presentMessage(new ErrorMessage(2, msg, toString()));
          } else {
            accessor.define(schemaDefinition);
          }
        } catch (TDefineException e) {
          // A rejected definition is shown to the user and processing continues, so one bad schema
          // does not stop the rest.
          presentMessage(new ErrorMessage(e, "Tamino"));
          if (log.isDebugEnabled()) {
            log.debug(e, e);
          }
        } catch (FileNotFoundException e) {
          log.error(e, e);
        }
      }
    }

    // True once at least one file was chosen, even if every definition failed.
    return true;
  }

  /**
   * Nothing to do for this node.
   */
  public void onOpen() {}

  /**
   * Return the node icon.
   * 
   * @return null, this node has no icon of its own.
   */
  public String getIconPath() {
    return null;
  }

  /**
   * Returns a flag indicating whether this object is editable or not.
   *
   * @return false
   */
  public boolean isEditable() {
    return false;
  }

  /**
   * Return the name belonging to this node.
   *
   * @return The string containing the name.
   */
  public String getName() {
    return TaminoMessages.getString("Schema");
  }

  /**
   * Retrieve the list of schemas defined for the collection.
   *
   * @param data Not used by this node
   * @return A list with child nodes
   * @throws NodeListException If the children cannot be retrieved
   * @throws ListingException If the folder contents cannot be retrieved.
   */
  public List getInternalList(boolean data) 
      throws NodeListException, ListingException 
  {
    List result = new ArrayList();

    TSchemaDefinition3Accessor accessor = null;
    accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
    try {
      // Each schema name leads to a second query below to read its doctype, so the listing costs
      // one round trip per schema.
      Iterator schemaNamesIterator = accessor.getSchemaNames(collectionName);
      while (schemaNamesIterator.hasNext()) {
        String schemaName = (String) schemaNamesIterator.next();
        // The doctype becomes part of the locator path, "collection/doctype/schema/name", which
        // places the schema under its doctype.
        String doctype = accessor.getSchema(collectionName, schemaName).getFirstXMLObject().getDoctype();
        TaminoSchemaResource taminoSchemaResource =
            new TaminoSchemaResource((NxdResource) getSession(),
                ((TaminoSession) getSession()).createNXDLocator(collectionName + "/" + doctype + "/" +
                    SCHEMA_SEGMENT + "/" + schemaName),
                connection,
                schemaName, collectionName);
        taminoSchemaResource.setParentNode(this);
        result.add(taminoSchemaResource);
      }
    } catch (TQueryException e) {
      // A failed query is only logged, so the caller gets the schemas gathered so far, possibly
      // none.
      log.error(e, e);
    }

    return result;
  }

  /**
   * Get the action belonging to this data source.
   *
   * @param action An action class object
   * @return an action object or null if none found
   */
  public ActionResult getAction(Class action) {
    if (InsertAction.class.equals(action)) {
      // Containers of type 2 do not offer schema definition.
      if (((TaminoContainer) getParent()).readContainerType() == 2) {
        return null;
      } else {
        return new DefineSchemaAction();
      }
    } else if (RenameAction.class.equals(action) ||
        DeleteAction.class.equals(action) ||
        CopyAction.class.equals(action) ||
        MoveAction.class.equals(action)) {
      // Schemas listed here cannot be renamed, deleted, copied or moved through this node.
      return null;
    }

    return super.getAction(action);
  }

  /**
   * Check if this data source allows children under it.
   *
   * @return true in all cases
   */
  public boolean allowsChildren() {
    return true;
  }

  /**
   * The "define new schema" action.
   */
  private class DefineSchemaAction implements InsertAction {
    /**
     * Holds the outcome of the last perform() until wasSuccessful() is asked.
     */
    private boolean defined = false;

    /**
     * Get the number of this action.
     *
     * @return 6
     */
    public int getType() {
      return 6;
    }

    /**
     * The name of this action.
     *
     * @return The name of this action.
     */
    public String getLabel() {
      return TaminoMessages.getString("Define_schema");
    }

    /**
     * Executes the define schema action.
     */
    public void perform() {
      // Opens the file dialog, so this blocks until the user has chosen files.
      defined = importFiles();
    }

    /**
     * Check the action result.
     *
     * @return the result of the last schema import.
     */
    public boolean wasSuccessful() {
      return defined;
    }
  }
}
