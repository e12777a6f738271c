package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The delete at a marker of a node that is rendered inline: the marker shows nothing, so the
 * delete passes over it and takes the character beyond it (into or out of the node), as if the
 * marker were not there. When a marker of another node lies beyond it, only the caret moves
 * over the node's marker.
 */
public class MoveNodeContentAction implements DeleteAction {
  /** The editor of the document. */
  private final EditorComponent editorComponent;

  /** The node rendered inline whose marker the delete reached. */
  private final ContainerNode node;

  /** The offset of the marker the delete reached. */
  private final int markerOffset;

  /** The caret offset before the delete, where undo puts the caret back. */
  private final int caretOffsetBefore;

  /** <code>true</code> for a forward delete, <code>false</code> for backspace. */
  private final boolean forward;

  /**
   * Constructor.
   *
   * @param editorComponent The editor of the document.
   * @param node The node rendered inline whose marker the delete reached.
   * @param markerOffset The offset of the marker the delete reached.
   * @param caretOffsetBefore The caret offset before the delete.
   * @param forward <code>true</code> for a forward delete, <code>false</code> for backspace.
   */
  public MoveNodeContentAction(EditorComponent editorComponent, ContainerNode node,
      int markerOffset, int caretOffsetBefore, boolean forward) {
    this.editorComponent = editorComponent;
    this.node = node;
    this.markerOffset = markerOffset;
    this.caretOffsetBefore = caretOffsetBefore;
    this.forward = forward;
  }

  /**
   * Deletes the character beyond the marker, or moves the caret over the marker when another
   * marker (or the document's end) is beyond it.
   *
   * @throws BadLocationException When an offset is outside the document.
   */
  @Override
  public void execute() throws BadLocationException {
    EditController controller = editorComponent.getController();
    int beyond = forward ? markerOffset + 1 : markerOffset - 1;
    AuthorElement root = controller.getDocument().getRootElement();
    boolean inRoot = root.getStartOffset() < beyond && beyond < root.getEndOffset();
    if (inRoot && controller.getSentinelInfo(beyond) == null) {
      // The deletion puts the caret where the character was.
      controller.deleteInterval(beyond, beyond, !forward);
    } else {
      // The caret goes past the marker: after it forward, before it backward.
      controller.setCaret(forward ? markerOffset + 1 : markerOffset, caretOffsetBefore);
    }
  }

  /**
   * @return What the action does, for the debug log of the delete handler.
   */
  @Override
  public String toString() {
    return "Delete over the " + (forward ? "forward" : "backward") + " marker at " + markerOffset
        + " of the inline node " + node;
  }
}
