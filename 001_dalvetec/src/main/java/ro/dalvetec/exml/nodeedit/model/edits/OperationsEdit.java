package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;

/**
 * The operations edit.
 */
public class OperationsEdit extends AbstractUndoableEdit {
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The context. */
  private EditOperationContext context;
  /** The node edits. */
  private List nodeEdits;
  /** The significant. */
  private boolean significant;

  /**
   * Constructor.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param context The context.
   * @param nodeEdits The node edits.
   */
  public OperationsEdit(EditorPage editorPage, EditorPage editorPage2, EditOperationContext context, List nodeEdits) {
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.context = context;
    this.nodeEdits = nodeEdits;
  }

  /**
   * Performs the edit: it is significant (kept in the undo history) when it holds operations.
   */
  public void perform() {
    significant = nodeEdits != null && !nodeEdits.isEmpty();
  }

  /**
   * Is significant.
   * @return The significant.
   */
  public boolean isSignificant() {
    return significant;
  }
}
