/*
 * Adapts a document filter to the filter-bypass interface. Every editing call is forwarded to the
 * filter together with a second bypass given at construction, so the filter decides whether and
 * how the change reaches the document through that bypass. Results returned by the filter, such as
 * booleans or created highlights, are passed back unchanged. Only setFilterBypassed skips the
 * filter and goes straight to the wrapped bypass.
 */
package ro.dalvetec.ecss.document;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentFilter;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentType;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Implementation delegating each call to a document filter, passing an
 * InternalFilterBypass as the filter bypass of the call.
 *
 */
public class FilterBypassAuthorAccess implements InternalFilterBypass {
  
  /**
   * Document filter.
   */
  private AuthorDocumentFilter documentFilter; 
  
  /**
   * Document access bypassing filters that can be used by filters as parameters.
   */
  private InternalFilterBypass filterBypass;
  
  
  /**
   * Constructor 
   * @param documentFilter the document filter that receives the calls.
   * @param filterBypass document access bypassing filters.
   */
  public FilterBypassAuthorAccess(
      AuthorDocumentFilter documentFilter,
      InternalFilterBypass filterBypass) {    
    
    // Both collaborators are required: a null argument fails here with a NullPointerException
    // instead of on the first forwarded call.
    Objects.requireNonNull(documentFilter, "The documentFilter must not be null");
    Objects.requireNonNull(filterBypass, "The filterBypass must not be null ");
    
    // The fields are assigned only here, so every forwarded call uses the same filter and the same
    // bypass.
    this.documentFilter = documentFilter;
    this.filterBypass = filterBypass;
  }
  
  @Override
  public void insertText(int offset, String text) {
    // The filter receives the bypass as its first argument and can call it to perform the
    // insertion without passing through filters again.
    documentFilter.insertText(filterBypass, offset, text);    
  }

  @Override
  public void insertFragment(int offset, AuthorDocumentFragment fragment) {
    documentFilter.insertFragment(filterBypass, offset, fragment);
  }

  @Override
  public boolean insertNode(int offset, AuthorNode node) {
    // The boolean result is whatever the filter returns; this class adds no meaning of its own.
    return documentFilter.insertNode(filterBypass, offset, node);
  }

  @Override
  public void insertMultipleElements(
      AuthorElement element, String[] inserted, int[] offsets, String origin) {
    // The element, names, offsets and origin are passed through unchanged; any check that the
    // arrays line up is left to the filter.
    documentFilter.insertMultipleElements(filterBypass, element, inserted, offsets, origin);
  }

  @Override
  public boolean insertMultipleFragments(AuthorElement element, AuthorDocumentFragment[] fragment,
      int[] offsets) {
    return documentFilter.insertMultipleFragments(filterBypass, element, fragment, offsets);
  }

  @Override
  public boolean delete(int startOffset, int endOffset, boolean modifyXML) {
    // modifyXML is forwarded as given, so the filter sees the same deletion mode as the caller.
    return documentFilter.delete(filterBypass, startOffset, endOffset, modifyXML);
  }

  @Override
  public boolean deleteNode(AuthorNode node) {
    return documentFilter.deleteNode(filterBypass, node);
  }

  @Override
  public void multipleDelete(AuthorElement element, int[] startOffsets, int[] endOffsets) {
    documentFilter.multipleDelete(filterBypass, element, startOffsets, endOffsets);    
  }

  @Override
  public void renameElement(AuthorElement element, String newName, Object customData) {
    // customData is an opaque value handed to the filter as is.
    documentFilter.renameElement(filterBypass, element, newName, customData); 
  }

  @Override
  public void setAttribute(String name, AttrValue value, AuthorElement element) {
    documentFilter.setAttribute(filterBypass, name, value, element);
  }

  @Override
  public void removeAttribute(String attributeName, AuthorElement element) {
    documentFilter.removeAttribute(filterBypass, attributeName, element);
  }

  @Override
  public boolean split(AuthorNode node, int offset) {
    return documentFilter.split(filterBypass, node, offset);
  }

  @Override
  public void surroundWithNode(AuthorNode toSurround, int startOffset, int endOffset, boolean surroundExactly) {
    documentFilter.surroundWithNode(filterBypass, toSurround, startOffset, endOffset, surroundExactly);
  }

  @Override
  public void surroundInFragment(String stringWithFragmentPlaceholder, int startOffset, int endOffset)
      throws AuthorOperationException {
    // The AuthorOperationException declared by the filter propagates to the caller without being
    // caught here.
    documentFilter.surroundInFragment(filterBypass, stringWithFragmentPlaceholder, startOffset, endOffset);
  }

  @Override
  public void surroundInText(String xmlPrefix, String xmlSuffix, int startOffset, int endOffset)
      throws AuthorOperationException {
    // The prefix and suffix text are passed uninterpreted; parsing them is up to the filter.
    documentFilter.surroundInText(filterBypass, xmlPrefix, xmlSuffix, startOffset, endOffset);
  }

  @Override
  public void setDoctype(AuthorDocumentType newDoctype) {
    documentFilter.setDoctype(filterBypass, newDoctype);
  }

  @Override
  public void surroundInFragment(AuthorDocumentFragment fragment, int startOffset, int endOffset)
      throws AuthorOperationException {
    documentFilter.surroundInFragment(filterBypass, fragment, startOffset, endOffset);    
  }

  @Override
  public void setMultipleDistinctAttributes(
      int startOffset,
      int[] elementOffsets,
      List<Map<String, AttrValue>> attributeInfo) {
    // The list of attribute maps and the element offsets are passed as received, so how they pair
    // up is left to the caller and the filter.
    documentFilter.setMultipleDistinctAttributes(filterBypass, startOffset, elementOffsets, attributeInfo);    
  }

  @Override
  public void setMultipleAttributes(int startOffset, int[] elementOffsets, Map<String, AttrValue> attributeInfo) {
    documentFilter.setMultipleAttributes(filterBypass, startOffset, elementOffsets, attributeInfo);    
  }

  @Override
  public AuthorPersistentHighlight addCommentMarker(int startOffset, int endOffset, String comment, String author) {
    // The highlight that the filter returns becomes the caller's result.
    return documentFilter.addCommentMarker(filterBypass, startOffset, endOffset, comment, author);
  }

  @Override
  public AuthorPersistentHighlight addPersistentMarker(
      AuthorPersistentHighlight.PersistentHighlightType commentType,
      int startOffset,
      int endOffset,
      Map<String, String> attributes) {
    return documentFilter.addPersistentMarker(filterBypass, commentType, startOffset, endOffset, attributes);
  }

  @Override
  public boolean removeMarker(AuthorPersistentHighlight highlight) {
    // The filter decides whether the marker is removed, and its boolean answer is returned
    // directly.
    return documentFilter.removeMarker(filterBypass, highlight);
  }

  @Override
  public void setFilterBypassed(boolean isFilterBypassed) {
    // This is the only method not routed through the filter: the flag goes directly to the wrapped
    // bypass.
    filterBypass.setFilterBypassed(isFilterBypassed);
  }
}
