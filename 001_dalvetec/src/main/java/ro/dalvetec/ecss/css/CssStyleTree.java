package ro.dalvetec.ecss.css;

import java.util.List;
import java.util.Set;
import org.w3c.css.sac.LexicalUnit;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.CSSSourceTypes;
import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The css style tree.
 */
public class CssStyleTree implements CssStyleModel {
  /** The parsed style sheet the styles are computed with. */
  private final Stylesheet styleSheet;

  /**
   * A style tree computed with no style sheet rules.
   */
  public CssStyleTree() {
    this(new Stylesheet());
  }

  /**
   * @param styleSheet The parsed style sheet the styles are computed with.
   */
  public CssStyleTree(Stylesheet styleSheet) {
    this.styleSheet = styleSheet;
  }

  /**
   * @return The parsed style sheet the styles are computed with.
   */
  public Stylesheet getStyleSheet() {
    return styleSheet;
  }

  /** The match provider. */
  public Object matchProvider;

  /**
   * Clear styles.
   */
  public void clearStyles(AuthorDocument authorDocument) {
  }

  /**
   * Create copy.
   */
  public Object createCopy() {
    return null;
  }

  /**
   * D.
   */
  public Styles d(AuthorParentNode authorParentNode, String text, String text2) {
    return null;
  }

  /**
   * Extract static content.
   */
  public static StaticContent[] extractStaticContent(String text, LexicalUnit lexicalUnit, Object value, Object value2) {
    return null;
  }

  /**
   * Gets the after elements.
   */
  public CssNode[] getAfterElements(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the after pseudo elements.
   */
  public CssNode[] getAfterPseudoElements(AuthorParentNode authorParentNode) {
    return null;
  }

  /**
   * Gets the ancestor element.
   */
  public AuthorElementBaseInterface getAncestorElement(AuthorElementBaseInterface authorElementBaseInterface) {
    return null;
  }

  /**
   * Gets the base location.
   */
  public Object getBaseLocation() {
    return null;
  }

  /**
   * Gets the before elements.
   */
  public CssNode[] getBeforeElements(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the before pseudo elements.
   */
  public CssNode[] getBeforePseudoElements(AuthorParentNode authorParentNode) {
    return null;
  }

  /**
   * Gets the changebar element.
   */
  public CssNode getChangebarElement(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the collapsed nodes.
   */
  public CssNode[] getCollapsedNodes(AuthorElementBaseInterface authorElementBaseInterface) {
    return null;
  }

  /**
   * Gets the default font.
   */
  public ro.dalvetec.exml.view.graphics.Font getDefaultFont() {
    return null;
  }

  /**
   * Gets the first letter element.
   */
  public CssNode getFirstLetterElement(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the first line element.
   */
  public CssNode getFirstLineElement(AuthorParentNode element) {
    return null;
  }

  /**
   * Gets the footnote call element.
   */
  public CssNode getFootnoteCallElement(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the footnote marker element.
   */
  public CssNode getFootnoteMarkerElement(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the marker element.
   */
  public CssNode getMarkerElement(AuthorParentNode element) {
    return null;
  }

  /**
   * Gets the matching rules.
   */
  public StyleRule[] getMatchingRules(AuthorElementBaseInterface authorElementBaseInterface, boolean flag) {
    return null;
  }

  /**
   * Gets the media type.
   */
  public Object getMediaType() {
    return null;
  }

  /**
   * Gets the node css info.
   */
  public NodeCssInfo getNodeCssInfo(AuthorParentNode authorParentNode) {
    return null;
  }

  /**
   * Gets the node to relayout for attribute.
   */
  public Object getNodeToRelayoutForAttribute(ContainerNode containerNode, String text) {
    return null;
  }

  /**
   * Gets the node to relayout for content.
   */
  public Object getNodeToRelayoutForContent(ContainerNode containerNode, boolean flag) {
    return null;
  }

  /**
   * Gets the node to relayout for pseudo class.
   */
  public Object getNodeToRelayoutForPseudoClass(ContainerNode containerNode, String text) {
    return null;
  }

  /**
   * Gets the node to relayout for rename.
   */
  public Object getNodeToRelayoutForRename(ContainerNode containerNode) {
    return null;
  }

  /**
   * Gets the node to relayout for structure.
   */
  public Object getNodeToRelayoutForStructure(ContainerNode containerNode) {
    return null;
  }

  /**
   * Gets the page rules.
   */
  public List<PageRule> getPageRules() {
    return null;
  }

  /**
   * Gets the parse options.
   */
  public Object getParseOptions() {
    return null;
  }

  /**
   * Gets the pseudo nodes.
   */
  public CssNode[] getPseudoNodes(ContainerNode containerNode) {
    return null;
  }

  /**
   * Gets the selector dependencies.
   */
  public SelectorDependencies getSelectorDependencies() {
    return null;
  }

  /**
   * @param node A node of the document.
   * @return Its styles, as {@link #getStyles(AuthorParentNode)} gives them.
   */
  public Styles getStyle(AuthorParentNode node) {
    return getStyles(node);
  }

  /**
   * Gets the styles.
   */
  public Styles getStyles(AuthorParentNode node) {
    return null;
  }

  /**
   * Has background color.
   */
  public boolean hasBackgroundColor() {
    return false;
  }

  /**
   * Has foreground color.
   */
  public boolean hasForegroundColor() {
    return false;
  }

  /**
   * Install styles filter.
   */
  public void installStylesFilter(AuthorDocumentImpl authorDocumentImpl, StylesFilter stylesFilter) {
  }

  /**
   * Tells if cached state.
   */
  public boolean isCachedState() {
    return cachedState;
  }

  /**
   * Recompute styles.
   */
  public void recomputeStyles(AuthorDocument authorDocument) {
  }

  /** The cached state. */
  private boolean cachedState;

  /**
   * Sets the cached state.
   */
  public void setCachedState(boolean flag) {
    this.cachedState = flag;
  }

  /** The context. */
  private Object context;

  /**
   * Sets the context.
   */
  public void setContext(Object value) {
    this.context = value;
  }

  /** The display component. */
  private AuthorEditorComponent displayComponent;

  /**
   * Sets the display component.
   */
  public void setDisplayComponent(AuthorEditorComponent authorEditorComponent) {
    this.displayComponent = authorEditorComponent;
  }

  /** The font names. */
  private static Set<String> fontNames;

  /**
   * Sets the font names.
   */
  public static void setFontNames(Set<String> set) {
    fontNames = set;
  }

  /** The styles map. */
  private Object stylesMap;

  /**
   * Sets the styles map.
   */
  public void setStylesMap(Object value) {
    this.stylesMap = value;
  }

  /**
   * Apply styles.
   */
  public void applyStyles(AuthorNode node, Styles styles, String pseudoType) {
  }

  /**
   * Gets the style cache.
   */
  public SelectorDependencies getStyleCache() {
    return null;
  }

  /**
   * Refresh styles.
   */
  public void refreshStyles(AuthorParentNode node) {
  }

  /**
   * Add model listener.
   */
  public void addModelListener(CssModelListener listener) {
  }

  /**
   * Remove model listener.
   */
  public void removeModelListener(CssModelListener listener) {
  }

  /**
   * Gets the pseudo element styles.
   */
  public NodeCssInfo getPseudoElementStyles(AuthorParentNode node) {
    return null;
  }

  /**
   * Gets the element styles.
   */
  public NodeCssInfo getElementStyles(AuthorParentNode node) {
    return null;
  }

  /**
   * Tells if cache enabled.
   */
  public boolean isCacheEnabled() {
    return false;
  }

  /**
   * Invalidate styles.
   */
  public void invalidateStyles(AuthorParentNode node) {
  }

  /**
   * Gets the parent provider.
   */
  public CssStyleModel getParentProvider() {
    return null;
  }

  /**
   * Compute length.
   */
  public int computeLength(LexicalUnit lexicalUnit, float value) {
    return 0;
  }
}
