package ro.dalvetec.ecss.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The internal author document controller.
 */
public interface InternalAuthorDocumentController {
  /**
   * Copies a range of the document into a fragment.
   *
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   * @return The fragment.
   * @throws BadLocationException When an offset is not in the document.
   */
  AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset)
      throws BadLocationException;

  /**
   * Makes a position of the content that follows the edits.
   *
   * @param offset The offset of the position.
   * @return The position.
   * @throws BadLocationException When the offset is not in the document.
   */
  Position createPositionInContent(int offset) throws BadLocationException;

  /**
   * Deletes a range of the document.
   *
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   * @return <code>true</code> if the range was deleted.
   */
  boolean delete(int startOffset, int endOffset);

  /**
   * @return The edited document.
   */
  AuthorDocumentImpl getDocument();

  /**
   * @return The document the edits are made in.
   */
  AuthorDocumentImpl getEditingContext();

  /**
   * Gets the node and the place in it at an offset.
   *
   * @param offset The offset.
   * @return The node and the place in it.
   * @throws BadLocationException When the offset is not in the document.
   */
  AuthorNodeRef getNodeRefAt(int offset) throws BadLocationException;

  /**
   * Inserts a fragment at an offset.
   *
   * @param offset The offset.
   * @param authorDocumentFragment The fragment.
   */
  void insertFragment(int offset, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Removes an attribute of an element.
   *
   * @param attributeName The name of the attribute.
   * @param authorElement The element.
   */
  void removeAttribute(String attributeName, AuthorElement authorElement);

  /**
   * Removes the document filter the edits pass through last.
   */
  void removeFinalDocumentFilter();

  /**
   * Gives an element a new name.
   *
   * @param authorElement The element.
   * @param newName The new name.
   */
  void renameElement(AuthorElement authorElement, String newName);

  /**
   * Sets an attribute of an element.
   *
   * @param attributeName The name of the attribute.
   * @param attrValue The value of the attribute.
   * @param authorElement The element.
   */
  void setAttribute(String attributeName, AttrValue attrValue, AuthorElement authorElement);

  /**
   * Turns the telling of the content changes to the listeners on or off.
   *
   * @param enabled <code>false</code> to stop telling the listeners of the content changes.
   */
  void setContentEventsEnabled(boolean enabled);

  /**
   * Turns the recording of the edits in the undo history on or off.
   *
   * @param enabled <code>false</code> to keep the edits out of the undo history.
   */
  void setUndoableEditsEnabled(boolean enabled);
}
