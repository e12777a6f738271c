package ro.dalvetec.exml.editor.xmleditor.transform;

import ro.dalvetec.exml.editor.xmleditor.TransformationAssistant;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPage;
import ro.dalvetec.exml.editor.xmleditor.actions.ApplyTransformationScenarioAction;

/**
 * Applies the transformation scenarios associated with the document of an XML editor page.
 */
public class TransformationAction extends ApplyTransformationScenarioAction {

  /**
   * Runs the scenarios, <code>null</code> to take the page's.
   */
  private final TransformationAssistant transformationAssistant;

  /**
   * Creates the transformation action.
   *
   * @param xmlEditorPage The page of the document.
   * @param transformationAssistant Runs the scenarios; <code>null</code> to take the page's.
   * @param actionId The ID of the action (the key of its name).
   * @param category The category of the action.
   * @param enabled <code>true</code> if the action starts enabled.
   */
  public TransformationAction(XmlEditorPage xmlEditorPage, TransformationAssistant transformationAssistant,
      String actionId, String category, boolean enabled) {
    super(xmlEditorPage, transformationAssistant, actionId, category, enabled);
    this.transformationAssistant = transformationAssistant != null ? transformationAssistant
        : xmlEditorPage.getTransformationAssistant();
  }

  /**
   * Takes again the scenarios associated with the document, after the document was loaded again.
   */
  public void reload() {
    if (transformationAssistant != null) {
      transformationAssistant.refresh();
    }
  }
}
