package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.edit.DeleteTarget;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * Decides whether a delete that reaches a node's marker deletes, or only moves the caret over a
 * node that may not be deleted (read-only by its styles).
 */
public class DeleteCaretNavigator {
  /** The instance. */
  private static final DeleteCaretNavigator INSTANCE = new DeleteCaretNavigator();

  /**
   * @return The instance.
   */
  public static DeleteCaretNavigator getInstance() {
    return INSTANCE;
  }

  /**
   * @param editorComponent The editor.
   * @param target The node the delete reaches.
   * @param forward <code>true</code> for a forward delete.
   * @return <code>true</code> when the node may be deleted: its styles do not make it read-only.
   */
  public boolean isDeletable(EditorComponent editorComponent, DeleteTarget target, boolean forward) {
    CssStyleTree styleSheet = editorComponent.getStyleSheet();
    Styles styles = styleSheet != null ? styleSheet.getStyles(target.getNode()) : null;
    return styles == null || styles.isEditable();
  }

  /**
   * @param editorComponent The editor.
   * @param access The author access.
   * @param target The node the delete reaches.
   * @param forward <code>true</code> for a forward delete.
   * @return Where the caret goes over the node: past its end going forward, before its start
   * going backward.
   */
  public int computeCaretOffset(EditorComponent editorComponent, AuthorAccess access, DeleteTarget target,
      boolean forward) {
    return forward ? target.getNode().getEndOffset() + 1 : target.getNode().getStartOffset();
  }
}
