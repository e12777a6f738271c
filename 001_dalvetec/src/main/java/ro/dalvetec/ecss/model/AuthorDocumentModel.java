package ro.dalvetec.ecss.model;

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
   */
  Position createPositionInContent(int value);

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
