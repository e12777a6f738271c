package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorPage;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationAction;

/**
 * Applies a transformation from the DITA Maps Manager.
 */
public class DocumentSaver extends TransformationAction {
  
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
  }

}
