package ro.dalvetec.ecss.component;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;

/**
 * Handles a delete that reaches the start or end marker of a node.
 */
public interface ComponentDeleteHandler {
  /**
   * @param containerNode The node whose marker the delete reaches.
   * @param atStart <code>true</code> for its start marker.
   * @param offset The offset of the marker.
   * @param forward <code>true</code> for a forward delete.
   * @param wordMode <code>true</code> when a word is deleted.
   * @return <code>true</code> if the delete was handled.
   * @throws BadLocationException An offset is outside the document.
   * @throws InvalidEditException The delete is not allowed.
   */
  boolean deleteStructure(ContainerNode containerNode, boolean atStart, int offset, boolean forward,
      boolean wordMode) throws BadLocationException, InvalidEditException;
}
