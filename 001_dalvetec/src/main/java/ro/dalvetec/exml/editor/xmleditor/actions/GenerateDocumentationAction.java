package ro.dalvetec.exml.editor.xmleditor.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Generates the documentation of the JSON schema of the editor (the edited schema, or the schema of the edited instance).
 */
public class GenerateDocumentationAction extends ToolbarAction {

  /**
   * The editor whose documentation is generated.
   */
  private final XmlEditor generator;

  /**
   * Creates the action.
   *
   * @param jsonEditor The JSON editor the action belongs to.
   * @param generator The editor that generates the documentation.
   */
  public GenerateDocumentationAction(JsonEditor jsonEditor, XmlEditor generator) {
    // The category of the tools: the Documentation toolbar's button stands for the action of
    // that category and key.
    super(translator, "Generate_documentation", "Tools");
    this.generator = generator;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    generator.startDocumentationGeneration();
  }
}
