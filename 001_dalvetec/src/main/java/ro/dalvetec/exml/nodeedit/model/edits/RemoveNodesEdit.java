package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;

/**
 * The remove nodes edit.
 */
public class RemoveNodesEdit extends AbstractUndoableEdit {
  /** The nodes. */
  private List nodes;
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The context. */
  private EditOperationContext context;
  /** The light weight. */
  private boolean lightWeight;

  /**
   * Constructor.
   * @param nodes The nodes.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param context The context.
   * @param lightWeight The light weight.
   */
  public RemoveNodesEdit(List nodes, EditorPage editorPage, EditorPage editorPage2, EditOperationContext context, boolean lightWeight) {
    this.nodes = nodes;
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.context = context;
    this.lightWeight = lightWeight;
  }

  /**
   * Perform.
   */
  public void perform() {
    // W6 TODO
  }
}
