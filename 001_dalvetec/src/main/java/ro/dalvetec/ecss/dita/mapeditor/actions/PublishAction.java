package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.actions.ConfigureTransformationAction;
import ro.dalvetec.ui.Icons;

/**
 * The DITA Maps Manager's "Configure transformation scenario(s)": shows the transformation
 * scenarios of the map (those of its document type, the DITA map scenarios among them), from which
 * the map is published.
 */
public class PublishAction extends ActionWithCallbacks {
  /** The map tree. */
  private final MapTree mapTree;

  /** The document type of the map, whose scenarios are offered. */
  private final DocumentTypeProvider documentTypeProvider;

  /**
   * Constructor.
   *
   * @param mapTree The map tree.
   * @param documentTypeProvider The document type of the map.
   */
  public PublishAction(MapTree mapTree, DocumentTypeProvider documentTypeProvider) {
    super(mapTree, "Configure_transformation_scenario", "DITA_Maps_Manager",
        Icons.getIcon("/images/ConfigureTransformation16.png"));
    this.mapTree = mapTree;
    this.documentTypeProvider = documentTypeProvider;
  }

  /**
   * Shows the scenarios of the map's editor, as its own Configure Transformation does.
   */
  @Override
  protected void performAction() {
    EditorPageHost editor = mapTree.getMapEditor();
    if (editor instanceof XmlEditor) {
      if (documentTypeProvider != null) {
        // The scenarios follow the map's document type, detected again from its content.
        documentTypeProvider.refresh();
      }
      new ConfigureTransformationAction((XmlEditor) editor, "Configure_transformation", true).actionPerformed(null);
    }
  }

  /**
   * Enabled while the tree shows a saved map.
   */
  @Override
  protected void updateState() {
    EditorPageHost editor = mapTree.getMapEditor();
    setEnabled(editor != null && editor.getEditorLocation() != null);
  }
}
