package ro.dalvetec.ecss.model;

import javax.swing.text.Position;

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
}
