package ro.dalvetec.ecss.extensions.api;

import java.util.List;
import java.util.Map;
import ro.dalvetec.ecss.document.InternalFilterBypass;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author document filter.
 */
public interface AuthorDocumentFilter {
  /**
   * Add comment marker.
   */
  AuthorPersistentHighlight addCommentMarker(InternalFilterBypass internalFilterBypass, int value, int value2, String text, String text2);

  /**
   * Add persistent marker.
   */
  AuthorPersistentHighlight addPersistentMarker(InternalFilterBypass internalFilterBypass, PersistentHighlightType persistentHighlightType, int value, int value2, Map<String,String> map);

  /**
   * Delete.
   */
  boolean delete(InternalFilterBypass internalFilterBypass, int value, int value2, boolean flag);

  /**
   * Delete node.
   */
  boolean deleteNode(InternalFilterBypass internalFilterBypass, AuthorNode authorNode);

  /**
   * Insert fragment.
   */
  void insertFragment(InternalFilterBypass internalFilterBypass, int value, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Insert multiple elements.
   */
  void insertMultipleElements(InternalFilterBypass internalFilterBypass, AuthorElement authorElement, String[] strings, int[] ints, String text);

  /**
   * Insert multiple fragments.
   */
  boolean insertMultipleFragments(InternalFilterBypass internalFilterBypass, AuthorElement authorElement, AuthorDocumentFragment[] authorDocumentFragments, int[] ints);

  /**
   * Insert node.
   */
  boolean insertNode(InternalFilterBypass internalFilterBypass, int value, AuthorNode authorNode);

  /**
   * Insert text.
   */
  void insertText(InternalFilterBypass internalFilterBypass, int value, String text);

  /**
   * Multiple delete.
   */
  void multipleDelete(InternalFilterBypass internalFilterBypass, AuthorElement authorElement, int[] ints, int[] ints2);

  /**
   * Remove attribute.
   */
  void removeAttribute(InternalFilterBypass internalFilterBypass, String text, AuthorElement authorElement);

  /**
   * Remove marker.
   */
  boolean removeMarker(InternalFilterBypass internalFilterBypass, AuthorPersistentHighlight authorPersistentHighlight);

  /**
   * Rename element.
   */
  void renameElement(InternalFilterBypass internalFilterBypass, AuthorElement authorElement, String text, Object value);

  /**
   * Sets the attribute.
   */
  void setAttribute(InternalFilterBypass internalFilterBypass, String text, AttrValue attrValue, AuthorElement authorElement);

  /**
   * Sets the doctype.
   */
  void setDoctype(InternalFilterBypass internalFilterBypass, AuthorDocumentType authorDocumentType);

  /**
   * Sets the multiple attributes.
   */
  void setMultipleAttributes(InternalFilterBypass internalFilterBypass, int value, int[] ints, Map<String,AttrValue> map);

  /**
   * Sets the multiple distinct attributes.
   */
  void setMultipleDistinctAttributes(InternalFilterBypass internalFilterBypass, int value, int[] ints, List<Map<String,AttrValue>> list);

  /**
   * Split.
   */
  boolean split(InternalFilterBypass internalFilterBypass, AuthorNode authorNode, int value);

  /**
   * Surround in fragment.
   */
  AuthorDocumentFragment surroundInFragment(InternalFilterBypass internalFilterBypass, AuthorDocumentFragment authorDocumentFragment, int value, int value2) throws AuthorOperationException;

  /**
   * Surround in the fragment parsed from XML.
   */
  void surroundInFragment(InternalFilterBypass internalFilterBypass, String xmlFragment, int startOffset, int endOffset) throws AuthorOperationException;

  /**
   * Surround in text.
   */
  void surroundInText(InternalFilterBypass internalFilterBypass, String text, String text2, int value, int value2);

  /**
   * Surround with node.
   */
  void surroundWithNode(InternalFilterBypass internalFilterBypass, AuthorNode authorNode, int value, int value2, boolean flag);
}
