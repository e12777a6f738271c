package ro.dalvetec.ecss.document;

import java.util.List;
import java.util.Map;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentType;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The internal filter bypass.
 */
public interface InternalFilterBypass {
  /**
   * Surround in fragment.
   */
  void surroundInFragment(String stringWithFragmentPlaceholder, int startOffset, int endOffset) throws AuthorOperationException;

  /**
   * Surrounds the content between the offsets in the first element of the fragment.
   *
   * @param fragment The surrounding fragment.
   * @param startOffset The start offset.
   * @param endOffset The end offset, included.
   * @throws AuthorOperationException When the fragment holds no element.
   */
  void surroundInFragment(AuthorDocumentFragment fragment, int startOffset, int endOffset) throws AuthorOperationException;

  /**
   * Insert text.
   */
  void insertText(int offset, String text);

  /**
   * Insert fragment.
   */
  void insertFragment(int offset, AuthorDocumentFragment fragment);

  /**
   * Insert node.
   */
  boolean insertNode(int offset, AuthorNode node);

  /**
   * Insert multiple elements.
   */
  void insertMultipleElements( AuthorElement element, String[] inserted, int[] offsets, String origin);

  /**
   * Insert multiple fragments.
   */
  boolean insertMultipleFragments(AuthorElement element, AuthorDocumentFragment[] fragment, int[] offsets);

  /**
   * Delete.
   */
  boolean delete(int startOffset, int endOffset, boolean modifyXML);

  /**
   * Delete node.
   */
  boolean deleteNode(AuthorNode node);

  /**
   * Multiple delete.
   */
  void multipleDelete(AuthorElement element, int[] startOffsets, int[] endOffsets);

  /**
   * Rename element.
   */
  void renameElement(AuthorElement element, String newName, Object customData);

  /**
   * Sets the attribute.
   */
  void setAttribute(String name, AttrValue value, AuthorElement element);

  /**
   * Remove attribute.
   */
  void removeAttribute(String attributeName, AuthorElement element);

  /**
   * Split.
   */
  boolean split(AuthorNode node, int offset);

  /**
   * Surround with node.
   */
  void surroundWithNode(AuthorNode toSurround, int startOffset, int endOffset, boolean surroundExactly);

  /**
   * Surround in text.
   */
  void surroundInText(String xmlPrefix, String xmlSuffix, int startOffset, int endOffset) throws AuthorOperationException;

  /**
   * Sets the doctype.
   */
  void setDoctype(AuthorDocumentType newDoctype);

  /**
   * Sets the multiple distinct attributes.
   */
  void setMultipleDistinctAttributes( int startOffset, int[] elementOffsets, List<Map<String, AttrValue>> attributeInfo);

  /**
   * Sets the multiple attributes.
   */
  void setMultipleAttributes(int startOffset, int[] elementOffsets, Map<String, AttrValue> attributeInfo);

  /**
   * Add comment marker.
   */
  AuthorPersistentHighlight addCommentMarker(int startOffset, int endOffset, String comment, String author);

  /**
   * Add persistent marker.
   */
  AuthorPersistentHighlight addPersistentMarker( AuthorPersistentHighlight.PersistentHighlightType commentType, int startOffset, int endOffset, Map<String, String> attributes);

  /**
   * Remove marker.
   */
  boolean removeMarker(AuthorPersistentHighlight highlight);

  /**
   * Sets the filter bypassed.
   */
  void setFilterBypassed(boolean isFilterBypassed);
}
