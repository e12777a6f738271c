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
   * Adds a comment over a range, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   * @param comment The text of the comment.
   * @param author The author of the comment.
   * @return The added comment marker.
   */
  AuthorPersistentHighlight addCommentMarker(InternalFilterBypass internalFilterBypass, int startOffset, int endOffset, String comment, String author);

  /**
   * Adds a persistent marker over a range, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param persistentHighlightType The type of the marker.
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   * @param attributes The attributes of the marker.
   * @return The added marker.
   */
  AuthorPersistentHighlight addPersistentMarker(InternalFilterBypass internalFilterBypass, PersistentHighlightType persistentHighlightType, int startOffset, int endOffset, Map<String,String> attributes);

  /**
   * Deletes a range of the document, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   * @param modifyXML <code>true</code> to change the XML structure as the deletion asks.
   * @return <code>true</code> if the range was deleted.
   */
  boolean delete(InternalFilterBypass internalFilterBypass, int startOffset, int endOffset, boolean modifyXML);

  /**
   * Deletes a node, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorNode The node.
   * @return <code>true</code> if it was deleted.
   */
  boolean deleteNode(InternalFilterBypass internalFilterBypass, AuthorNode authorNode);

  /**
   * Inserts a fragment at an offset, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param offset The offset.
   * @param authorDocumentFragment The fragment.
   */
  void insertFragment(InternalFilterBypass internalFilterBypass, int offset, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Inserts new elements in a parent element at several offsets, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorElement The parent element.
   * @param elementNames The names of the new elements.
   * @param offsets The offsets where they go.
   * @param namespace The namespace of the new elements.
   */
  void insertMultipleElements(InternalFilterBypass internalFilterBypass, AuthorElement authorElement, String[] elementNames, int[] offsets, String namespace);

  /**
   * Inserts fragments in a parent element at several offsets, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorElement The parent element.
   * @param authorDocumentFragments The fragments.
   * @param offsets The offsets where they go.
   * @return <code>true</code> if they were inserted.
   */
  boolean insertMultipleFragments(InternalFilterBypass internalFilterBypass, AuthorElement authorElement, AuthorDocumentFragment[] authorDocumentFragments, int[] offsets);

  /**
   * Inserts a node at an offset, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param offset The offset.
   * @param authorNode The node.
   * @return <code>true</code> if it was inserted.
   */
  boolean insertNode(InternalFilterBypass internalFilterBypass, int offset, AuthorNode authorNode);

  /**
   * Inserts text at an offset, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param offset The offset.
   * @param text The text.
   */
  void insertText(InternalFilterBypass internalFilterBypass, int offset, String text);

  /**
   * Deletes several ranges of a parent element, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorElement The parent element.
   * @param startOffsets The starts of the ranges.
   * @param endOffsets The ends of the ranges.
   */
  void multipleDelete(InternalFilterBypass internalFilterBypass, AuthorElement authorElement, int[] startOffsets, int[] endOffsets);

  /**
   * Removes an attribute of an element, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param attributeName The name of the attribute.
   * @param authorElement The element.
   */
  void removeAttribute(InternalFilterBypass internalFilterBypass, String attributeName, AuthorElement authorElement);

  /**
   * Removes a persistent marker, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorPersistentHighlight The marker.
   * @return <code>true</code> if it was removed.
   */
  boolean removeMarker(InternalFilterBypass internalFilterBypass, AuthorPersistentHighlight authorPersistentHighlight);

  /**
   * Gives an element a new name, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorElement The element.
   * @param newName The new name.
   * @param customData Data the caller passes with the rename, may be <code>null</code>.
   */
  void renameElement(InternalFilterBypass internalFilterBypass, AuthorElement authorElement, String newName, Object customData);

  /**
   * Sets an attribute of an element, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param attributeName The name of the attribute.
   * @param attrValue The value of the attribute.
   * @param authorElement The element.
   */
  void setAttribute(InternalFilterBypass internalFilterBypass, String attributeName, AttrValue attrValue, AuthorElement authorElement);

  /**
   * Sets the document type declaration, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorDocumentType The new document type.
   */
  void setDoctype(InternalFilterBypass internalFilterBypass, AuthorDocumentType authorDocumentType);

  /**
   * Sets the same attributes on several elements, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param startOffset The start offset of the range holding the elements.
   * @param elementOffsets The offsets of the elements.
   * @param attributeInfo The attributes to set, name to value.
   */
  void setMultipleAttributes(InternalFilterBypass internalFilterBypass, int startOffset, int[] elementOffsets, Map<String,AttrValue> attributeInfo);

  /**
   * Sets attributes on several elements, each its own, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param startOffset The start offset of the range holding the elements.
   * @param elementOffsets The offsets of the elements.
   * @param attributeInfo The attributes to set on each element, name to value.
   */
  void setMultipleDistinctAttributes(InternalFilterBypass internalFilterBypass, int startOffset, int[] elementOffsets, List<Map<String,AttrValue>> attributeInfo);

  /**
   * Splits a node at an offset in two, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorNode The node.
   * @param offset The offset.
   * @return <code>true</code> if it was split.
   */
  boolean split(InternalFilterBypass internalFilterBypass, AuthorNode authorNode, int offset);

  /**
   * Surrounds a range with a fragment, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorDocumentFragment The fragment.
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   * @return The fragment.
   * @throws AuthorOperationException When the fragment cannot be inserted.
   */
  AuthorDocumentFragment surroundInFragment(InternalFilterBypass internalFilterBypass, AuthorDocumentFragment authorDocumentFragment, int startOffset, int endOffset) throws AuthorOperationException;

  /**
   * Surrounds a range with the fragment parsed from XML, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param xmlFragment The XML of the fragment, with a placeholder where the range goes.
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   * @throws AuthorOperationException When the fragment cannot be parsed or inserted.
   */
  void surroundInFragment(InternalFilterBypass internalFilterBypass, String xmlFragment, int startOffset, int endOffset) throws AuthorOperationException;

  /**
   * Surrounds a range with XML text before and after it, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param xmlPrefix The XML put before the range.
   * @param xmlSuffix The XML put after the range.
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   */
  void surroundInText(InternalFilterBypass internalFilterBypass, String xmlPrefix, String xmlSuffix, int startOffset, int endOffset);

  /**
   * Surrounds a range with a node, through the filter.
   *
   * @param internalFilterBypass Makes the edit without passing through the filter again.
   * @param authorNode The node to surround with.
   * @param startOffset The start of the range.
   * @param endOffset The end of the range.
   * @param surroundExactly <code>true</code> to surround exactly the range given.
   */
  void surroundWithNode(InternalFilterBypass internalFilterBypass, AuthorNode authorNode, int startOffset, int endOffset, boolean surroundExactly);
}
