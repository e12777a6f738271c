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
   * Create document fragment.
   *
   * @throws BadLocationException When an offset is not in the document.
   */
  AuthorDocumentFragment createDocumentFragment(int value, int value2)
      throws BadLocationException;

  /**
   * Create position in content.
   *
   * @throws BadLocationException When the offset is not in the document.
   */
  Position createPositionInContent(int value) throws BadLocationException;

  /**
   * Delete.
   */
  boolean delete(int value, int value2);

  /**
   * Gets the document.
   */
  AuthorDocumentImpl getDocument();

  /**
   * Gets the editing context.
   */
  AuthorDocumentImpl getEditingContext();

  /**
   * Gets the node and the place in it at an offset.
   *
   * @throws BadLocationException When the offset is not in the document.
   */
  AuthorNodeRef getNodeRefAt(int value) throws BadLocationException;

  /**
   * Insert fragment.
   */
  void insertFragment(int value, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Remove attribute.
   */
  void removeAttribute(String text, AuthorElement authorElement);

  /**
   * Remove final document filter.
   */
  void removeFinalDocumentFilter();

  /**
   * Rename element.
   */
  void renameElement(AuthorElement authorElement, String text);

  /**
   * Sets the attribute.
   */
  void setAttribute(String text, AttrValue attrValue, AuthorElement authorElement);

  /**
   * Sets the content events enabled.
   */
  void setContentEventsEnabled(boolean flag);

  /**
   * Sets the undoable edits enabled.
   */
  void setUndoableEditsEnabled(boolean flag);
}
