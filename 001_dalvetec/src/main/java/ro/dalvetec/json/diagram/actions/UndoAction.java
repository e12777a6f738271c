package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.document.UndoManager2;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.ui.Icons;

/**
 * Undoes the last edit of the JSON schema diagram.
 */
public class UndoAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public UndoAction(RulerHost editorHost) {
    super(editorHost, "Edit_Undo", Icons.getIcon("/images/Undo24.png"), Icons.getIcon("/images/Undo16.png"), "Edit", false);
  }

  /**
   * @return The undo manager of the diagram's edits.
   */
  private UndoManager2 getUndoManager() {
    return editorHost.getDiagramModel().getViewport().getJsonSchemaUndoManager().getUndoManager();
  }

  @Override
  protected void performAction() {
    getUndoManager().undo();
  }

  /**
   * Enabled when there is an edit to undo.
   */
  @Override
  public boolean updateEnabledState() {
    boolean enabled = getUndoManager().canUndo();
    setEnabled(enabled);
    return enabled;
  }
}
