package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.ui.Icons;

/**
 * The DITA Maps Manager's "Save" of the map: writes the map, with the changes made in the tree,
 * to its location.
 */
public class AttributesAction extends ActionWithCallbacks {
  /** The editor of the map. */
  private final XmlEditorAccess xmlEditorAccess;

  /**
   * Constructor.
   *
   * @param xmlEditorAccess The editor of the map.
   * @param mapTree The map tree.
   */
  public AttributesAction(XmlEditorAccess xmlEditorAccess, MapTree mapTree) {
    super(mapTree, "Save", "DITA_Maps_Manager", Icons.getIcon("/images/Save16.png"));
    this.xmlEditorAccess = xmlEditorAccess;
  }

  /**
   * Saves the map.
   */
  @Override
  protected void performAction() {
    xmlEditorAccess.save();
  }

  /**
   * Enabled while the map has unsaved changes.
   */
  @Override
  protected void updateState() {
    setEnabled(xmlEditorAccess.isModified());
  }
}
