package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;

/**
 * The delete nodes edit.
 */
public class DeleteNodesEdit extends AbstractUndoableEdit {
  /** The nodes. */
  private List nodes;
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The context. */
  private EditOperationContext context;

  /**
   * Constructor.
   * @param nodes The nodes.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param context The context.
   */
  public DeleteNodesEdit(List nodes, EditorPage editorPage, EditorPage editorPage2, EditOperationContext context) {
    this.nodes = nodes;
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.context = context;
  }

  /**
   * Perform.
   */
  public void perform() {
    // W6 TODO
  }
}
