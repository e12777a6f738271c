package ro.dalvetec.db.xmlschema.oracle;

import ro.dalvetec.db.actions.CreateFolderAction;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.DeleteResourceAction;
import ro.dalvetec.db.actions.NewResourceAction;
import ro.dalvetec.db.actions.RenameResourceAction;
import ro.dalvetec.db.actions.UploadResourceAction;
import ro.dalvetec.db.core.EventType;
import ro.dalvetec.db.model.ContainerNode;
import ro.dalvetec.ui.ImageProvider;

/**
 * Xml repository folder.
 */
public class XmlRepository extends OracleXmlDbFolder {

  /**
   * Constructor.
   *
   * @param parent Parent node.
   */
  public XmlRepository(ContainerNode parent) {
    // The repository is the folder rooted at "/".
    super(parent, "/");
  }

  /**
   * Deleting the XML repository root does nothing.
   */
  @Override
  public void delete(){
  }

  /**
   * No information text for the XML repository.
   */
  @Override
  public String getInfoText(EventType eventType, ImageProvider dbImage) {
    return null;
  }
  
  /**
   * The XML repository is not editable.
   */
  @Override
  public boolean isEditable(){
    return false;
  }

  @Override
  public String getName() {
    return "XML Repository";
  }

  /**
   * Some actions are not available for the XML repository.
   */
  @Override
  public DBAction getAction(Class actionClassToSearched) {
    // Returns null for the new, delete, rename, upload and create-folder actions, so the root
    // cannot be changed through them; every other action goes to the superclass.
    return (!NewResourceAction.class.equals(actionClassToSearched) &&
        !DeleteResourceAction.class.equals(actionClassToSearched) &&
        !RenameResourceAction.class.equals(actionClassToSearched) &&
        !UploadResourceAction.class.equals(actionClassToSearched) &&
        !CreateFolderAction.class.equals(actionClassToSearched)) ? super.getAction(actionClassToSearched) : null;
  }

  public String getIconID() {
    return "xmlSchemasRepo";
  }

  /**
   * @return The sort order of the node.
   */
  protected int getSortOrder() {
    // The negative order places this node before its siblings that use larger sort values.
    return -2;
  }
}
