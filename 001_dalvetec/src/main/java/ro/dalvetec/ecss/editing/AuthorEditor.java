package ro.dalvetec.ecss.editing;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The author editor.
 */
public interface AuthorEditor extends AuthorDocumentController {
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
  ExtensionsBundle getActionEventSupport();

  /**
   * Gets the author access support.
   */
  Object getAuthorAccessSupport();

  /**
   * Gets the document.
   */
  AuthorDocumentImpl getDocument();

  /**
   * Gets the node at.
   */
  ContainerNode getNodeAt(int value);

  /**
   * Gets the node for range.
   */
  ContainerNode getNodeForRange(int value, int value2, boolean flag);

  /**
   * Gets the node for selection.
   */
  ContainerNode getNodeForSelection(int value, int value2, boolean flag);

  /**
   * Gets the offset after insert.
   */
  Object getOffsetAfterInsert(int value, int value2);

  /**
   * Gets the offset for range.
   */
  int getOffsetForRange(int value, int value2);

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
   * Sets the selection.
   */
  void setSelection(Object value, int value2);

  /**
   * Surround in fragment.
   */
  void surroundInFragment(AuthorDocumentFragment authorDocumentFragment, int value, int value2);
}
