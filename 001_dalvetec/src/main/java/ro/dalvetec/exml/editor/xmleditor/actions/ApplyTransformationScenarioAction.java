package ro.dalvetec.exml.editor.xmleditor.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.xmleditor.TransformableEditor;
import ro.dalvetec.exml.editor.xmleditor.TransformationAssistant;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Applies the transformation scenarios associated with the document of an editor.
 */
public class ApplyTransformationScenarioAction extends ToolbarAction {

  /**
   * The editor of the document.
   */
  private final TransformableEditor editor;

  /**
   * Runs the scenarios, may be <code>null</code> to ask the editor for it.
   */
  private final TransformationAssistant assistant;

  /**
   * Creates the action.
   *
   * @param editor The editor of the document.
   * @param assistant Runs the scenarios; <code>null</code> to take the editor's.
   * @param actionId The ID of the action (the key of its name).
   * @param category The category of the action.
   * @param enabled <code>true</code> if the action starts enabled.
   */
  public ApplyTransformationScenarioAction(TransformableEditor editor, TransformationAssistant assistant,
      String actionId, String category, boolean enabled) {
    super(translator, actionId, category, enabled);
    this.editor = editor;
    this.assistant = assistant;
  }

  @Override
  protected void performAction(ActionEvent e) {
    TransformationAssistant runner = assistant != null ? assistant : editor.getTransformationAssistant();
    if (runner != null) {
      runner.runScenarios();
    }
  }
}
