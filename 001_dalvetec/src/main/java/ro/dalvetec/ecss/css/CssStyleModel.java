package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.component.CSSSourceTypes;
import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The interface exposed by the style model for access and refresh.
 */
public interface CssStyleModel extends CssModelBase, CSSSourceTypes {
  
  /**
   * Get the CSS info for the :before pseudo-element styles of the node.
   * 
   * @param node The node.
   * 
   * @return The CSS info for the :before pseudo-element styles.
   */
  public CssNode [] getBeforePseudoElements(AuthorParentNode node);

  /**
   * Get the CSS info for the :after pseudo-element styles of the node.
   * 
   * @param node The node.
   * 
   * @return The CSS info for the :after pseudo-element styles.
   */
  public CssNode [] getAfterPseudoElements(AuthorParentNode node);
  
  /**
   * Get the CSS info for the element.
   * 
   * @param node The node.
   * 
   * @return The Styles for this element.
   */
  public Styles getStyles(AuthorParentNode node);
  
  /**
   * Apply styles to the node's representation.
   * 
   * @param node The node.
   * @param styles The styles to apply
   * @param pseudoType The pseudo-element type for applying inherited styles.
   */
  public void applyStyles(AuthorNode node, Styles styles, String pseudoType);
  
  /**
   * Get the style cache for this model.
   * 
   * @return The style cache for this model.
   */
  public SelectorDependencies getStyleCache();
  
  /**
   * Mark the node's representation for refresh.
   * 
   * @param node The node.
   */
  public void refreshStyles(AuthorParentNode node);

  /**
   * Register the given model listener.
   * 
   * @param listener The model listener.
   */
  public void addModelListener(CssModelListener listener);
  
  /**
   * Remove the given model listener.
   * 
   * @param listener The model listener.
   */
  public void removeModelListener(CssModelListener listener);
  
  /**
   * Get the up-to-date (depends on the parser errors) and complete (contains all CSS references and their links) 
   * CSS information for pseudo-classes for the given element.
   * 
   * @param node the element.
   * 
   * @return the CSS styles information for the pseudo-classes:before and :after specified for the given element.   
   */
  public NodeCssInfo getPseudoElementStyles(AuthorParentNode node);
  
  /**
   * Get the up-to-date (depends on the parser errors) and complete (contains all CSS references and their links) 
   * CSS information for this element.
   * 
   * @param node the element.
   * 
   * @return the CSS information for this element.   
   */
  public NodeCssInfo getElementStyles(AuthorParentNode node);
  
  /**
   * @return <code>true</code> if the CSS styles cache is enabled, 
   *         <code>false</code> otherwise.
   */
  public boolean isCacheEnabled();
  
  /**
   * Invalidates the CSS styles information for the given node in order to retrieve fresh details the next time
   * when asked for.
   * 
   * @param node The node for which we update the styles. 
   *  
   */
  public void invalidateStyles(AuthorParentNode node);

  /**
   * Get the marker pseudo-element for a given element.
   * 
   * @param element The element for which to get the marker.
   * 
   * @return The marker pseudo-element element.
   */
  public CssNode getMarkerElement(AuthorParentNode element);
  
  /**
   * Get the first line element pseudo-element for a given element.
   * 
   * @param element The given element.
   * 
   * @return The first line element pseudo-element. If the element passed as parameter is a
   * pseudo-element, it returns the ascendant element that is not a pseudo-element.
   */
  public CssNode getFirstLineElement(AuthorParentNode element);
  
  /**
   * @return The model that provided the data or this model if it's the parent of the hierarchy.
   */
  public CssStyleModel getParentProvider();
  /**
   * Same as {@link #getElementStyles(AuthorParentNode)}.
   *
   * @param node The node.
   * @return The styles of the node and of its pseudo-elements.
   */
  default NodeCssInfo getNodeCssInfo(AuthorParentNode node) {
    return getElementStyles(node);
  }

  /**
   * Same as {@link #invalidateStyles(AuthorParentNode)}.
   *
   * @param node The node whose styles must be computed again.
   */
  default void invalidate(AuthorParentNode node) {
    invalidateStyles(node);
  }
}
