package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.document.UndoManager2;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.ui.Icons;

/**
 * Redoes the last undone edit of the JSON schema diagram.
 */
public class RedoAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public RedoAction(RulerHost editorHost) {
    super(editorHost, "Edit_Redo", Icons.getIcon("/images/Redo24.png"), Icons.getIcon("/images/Redo16.png"), "Edit", false);
  }

  /**
   * @return The undo manager of the diagram's edits.
   */
  private UndoManager2 getUndoManager() {
    return editorHost.getDiagramModel().getViewport().getJsonSchemaUndoManager().getUndoManager();
  }

  @Override
  protected void performAction() {
    getUndoManager().redo();
  }

  /**
   * Enabled when there is an edit to redo.
   */
  @Override
  public boolean updateEnabledState() {
    boolean enabled = getUndoManager().canRedo();
    setEnabled(enabled);
    return enabled;
  }
}
