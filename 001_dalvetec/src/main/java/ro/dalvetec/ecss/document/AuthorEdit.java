package ro.dalvetec.ecss.document;

import java.util.List;

import javax.swing.undo.UndoableEdit;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * An undoable edit of the author document that knows the nodes it changed.
 */
public interface AuthorEdit extends UndoableEdit {
  /**
   * @return The nodes the edit changed.
   */
  List<AuthorNode> getChangedNodes();

  /**
   * @return <code>true</code> when the edit changed nodes (their content, names or attributes).
   */
  boolean isNodeEdit();

  /**
   * @return <code>true</code> when the edit changed read-only content.
   */
  boolean isReadOnly();

  /**
   * What is known of the style of a changed node.
   */
  public enum StyleInfo {
    /** Not known. */
    UNKNOWN
  }
}
