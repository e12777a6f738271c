package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.ui.Icons;

/**
 * Validates the JSON schema shown in the diagram, as the editor that holds the diagram validates
 * its document.
 */
public class ValidateAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public ValidateAction(RulerHost editorHost) {
    super(editorHost, "Validate", Icons.getIcon("/images/Validate24.png"),
        Icons.getIcon("/images/Validate16.png"), "Document", false);
  }

  @Override
  protected void performAction() {
    editorHost.getParentEditor().validateDocument();
  }

  /**
   * Enabled when the diagram is in an editor.
   */
  @Override
  public boolean updateEnabledState() {
    XmlEditor editor = editorHost.getParentEditor();
    boolean enabled = editor != null;
    setEnabled(enabled);
    return enabled;
  }
}
