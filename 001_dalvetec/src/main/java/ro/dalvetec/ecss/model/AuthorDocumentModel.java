package ro.dalvetec.ecss.model;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The author document model.
 */
public interface AuthorDocumentModel {
  /**
   * Begin compound edit.
   */
  void beginCompoundEdit();

  /**
   * Create position in content.
   *
   * @throws BadLocationException When the offset is not in the content.
   */
  Position createPositionInContent(int value) throws BadLocationException;

  /**
   * End compound edit.
   */
  void endCompoundEdit();

  /**
   * Get the edited document.
   * @return The document node.
   */
  AuthorDocumentImpl getDocument();
}
