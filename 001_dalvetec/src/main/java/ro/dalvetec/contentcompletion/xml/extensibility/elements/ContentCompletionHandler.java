package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.NodeRef;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * This interface provides the various callbacks that
 * are used to customize/manage/filter/augment the content
 * of a content completion list.
 * 
 * 
 *
 */
public interface ContentCompletionHandler {

  /**
   * Filters the given list of {@link CIElement} objects. The
   * implementation may return a new list.
   * 
   * @param context The certain XML context that leeds to this content
   * completion list, for example where the completion was
   * invoked, what elements are before the end of the caret.
   * @param list The original list of guessed elements.
   * @return The same list or a new one containing the remaining
   *   elements at the end of filtering.
   */
  public List<CIElement> filterElements(WhatElementsCanGoHereContext context, List<CIElement> list);

  /**
   * Filters the given list of {@link CIAttribute} objects.
   * 
   * @param context The context of the proposal (parents, current node, actual
   * position in the stack of element when the completion was invoked)
   * @param attributes The list of attributes (tokens)
   * out of which a sub-set is to be used as content
   * completion proposal list.
   * @return A filtered list based on
   *   the list of input tokens.
   */
  public List<CIAttribute> filterAttributes(Context context, List<CIAttribute> attributes);

  /**
   * Callback for adding additional augmentation
   * information about an element.
   * @param context The context of the CI.
   * @param element The certain element to augment.
   * @return An augmented element.
   */
  public CIElement completeElement(Context context, CIElement element);

  /**
   * Callback for wrapping a list of {@link CIElement} objects.
   * 
   * @param list List of elements to wrap.
   * @param nsMap A namespace mapping that clients can use
   *   to get the prefixes for namespaces.
   * @return The list of {@link CIElement} objects that matches
   *   the completion list that the specific implementation
   *   provides.
   */
  public List<CIElement> wrapElements(List<CIElement> list, ProxyNamespaceMapping nsMap);

  /**
   * This method is called in order to find out if the
   * computed {@link NodeRef} object that is given to it, has 
   * a single possible match.
   * <p>
   * Here the "match" is considered to be:
   * <ul>
   * 	<li>A single proposal, but not empty</li>
   *  <li>The proposal must be equal (in terms of namespace and 
   *  localName) with the given node reference element</li>
   * </ul>
   * </p>
   * 
   * @param candidate The candidate as computed by the engine.
   * @return {@code true} if the
   *   match is valid, or {@code false} if the match
   *   is not valid.
   */
  public boolean matchesSingleGuess(NodeRef candidate);
}
