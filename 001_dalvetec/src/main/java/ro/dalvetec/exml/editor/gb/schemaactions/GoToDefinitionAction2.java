/*
 * Go-to-definition action for grid mode, built from fixed icons and a fixed name. It is always
 * reported as available, and running it only prints a message to standard output.
 */
package ro.dalvetec.exml.editor.gb.schemaactions;

import ro.dalvetec.exml.schemaassociation.actions.editor.EditorAction;
import ro.dalvetec.exml.schemaassociation.host.EditorHost;
import ro.dalvetec.ui.Icons;

/**
 * The Go to definition action for grid mode.
 */
public class GoToDefinitionAction2 extends EditorAction {
  /**
   * Constructor.
   *
   * @param editorHost The edited block host
   */
  public GoToDefinitionAction2(EditorHost editorHost) {
    super(
      "Go_to_definition", Icons.getIcon("/images/ShowDefinition24.png"),
      Icons.getIcon("/images/ShowDefinition16.png"), "Schema");
  }

  @Override
  protected void performAction() {
    System.out.println("'Go to Definition' action (invoked in GRID mode) not implemented yet...");
  }

  @Override
  public boolean isActionAvailable() {
    return true;
  }
}
