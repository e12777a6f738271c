package ro.dalvetec.ecss.editing;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The author editor.
 */
public interface AuthorEditor {
  /**
   * Begin compound edit.
   */
  void beginCompoundEdit();

  /**
   * Cancel compound edit.
   */
  void cancelCompoundEdit();

  /**
   * End compound edit.
   */
  void endCompoundEdit();

  /**
   * Gets the action event support.
   */
  Object getActionEventSupport();

  /**
   * Gets the author access support.
   */
  Object getAuthorAccessSupport();

  /**
   * Gets the document.
   */
  Object getDocument();

  /**
   * Gets the node at.
   */
  ContainerNode getNodeAt(int value);

  /**
   * Gets the offset after insert.
   */
  Object getOffsetAfterInsert(int value, int value2);

  /**
   * Gets the offset for range.
   */
  Object getOffsetForRange(int value, int value2);

  /**
   * Gets the schema awareness.
   */
  Object getSchemaAwareness();

  /**
   * Gets the schema info.
   */
  Object getSchemaInfo();

  /**
   * Insert element.
   */
  void insertElement(int value, ContainerNode containerNode);

  /**
   * Insert fragment.
   */
  void insertFragment(int value, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Insert text.
   */
  void insertText(int value, String text);

  /**
   * Rename element.
   */
  void renameElement(ElementNode elementNode, String text);

  /**
   * Surround in fragment.
   */
  void surroundInFragment(AuthorDocumentFragment authorDocumentFragment, int value, int value2);
}
