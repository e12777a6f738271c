package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorPage;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationAction;

/**
 * Applies a transformation from the DITA Maps Manager: the scenarios associated with the map, or,
 * when none is, those chosen in the transformation dialog (a DITA map scenario for a new one).
 */
public class DocumentSaver extends TransformationAction {
  /** The editor of the map. */
  private final XmlEditorPage mapEditor;
  
  /**
   * Constructor.
   * 
   * @param documentTypeProvider The editor page providing the transformation assistant.
   */
  public DocumentSaver(XmlEditorPage documentTypeProvider) {
    // The transformation assistant comes from the given page, and the action is grouped under the
    // DITA maps manager. A null page fails here.
    super(documentTypeProvider,
        documentTypeProvider.getTransformationAssistant(),
        "Apply_style_sheet_tooltip",
        "DITA_Maps_Manager",
        false);
    this.mapEditor = documentTypeProvider;
  }

  @Override
  protected void performAction(ActionEvent e) {
    if (mapEditor.getEditorLocation() != null && !PublishAction.applyScenarios(mapEditor)) {
      PublishAction.chooseAndApplyScenarios(mapEditor);
    }
  }

}
