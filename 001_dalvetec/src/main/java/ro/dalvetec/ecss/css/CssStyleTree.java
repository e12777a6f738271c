package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.css.sac.LexicalUnit;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.CSSSourceTypes;
import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The css style tree: computes the styles of the nodes of a document from the rules of its style
 * sheets. An element gets the declarations of the rules whose selectors match it, in the order of
 * the cascade (origin and importance, then specificity, then the order of the sheets), over the
 * inheritable values of its parent.
 */
public class CssStyleTree implements CssStyleModel, StyleHolder, CssEditorKit {
  /** The parsed style sheet the styles are computed with. */
  private final Stylesheet styleSheet;

  /** <code>true</code> to keep the computed styles of each node. */
  private final boolean cacheEnabled;

  /** The computed styles of the nodes, while the cache is enabled. */
  private final Map<AuthorParentNode, Styles> cache =
      Collections.synchronizedMap(new IdentityHashMap<AuthorParentNode, Styles>());

  /** Changes the computed styles of each node; <code>null</code> for none. */
  private StylesFilter stylesFilter;

  /** The filter of the attributes shown; <code>null</code> for none. */
  private AuthorAttributesDisplayFilter attributesDisplayFilter;

  /** The options the style sheets were parsed with. */
  private Object cssOptions;

  /** The media the styles are for; <code>null</code> for the editor's. */
  private String medium;

  /**
   * @param cssOptions The options the style sheets were parsed with.
   * @param medium The media the styles are for; <code>null</code> for the editor's.
   */
  public void setOptions(Object cssOptions, String medium) {
    this.cssOptions = cssOptions;
    this.medium = medium;
  }

  @Override
  public Object getCssOptions() {
    return cssOptions;
  }

  @Override
  public String getMedium() {
    return medium;
  }

  @Override
  public StylesFilter getStylesFilter() {
    return stylesFilter;
  }

  @Override
  public AuthorAttributesDisplayFilter getAttributesDisplayFilter() {
    return attributesDisplayFilter;
  }

  @Override
  public void setAttributesDisplayFilter(AuthorAttributesDisplayFilter attributesDisplayFilter) {
    this.attributesDisplayFilter = attributesDisplayFilter;
  }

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
    this(styleSheet, true);
  }

  /**
   * @param styleSheet The parsed style sheet the styles are computed with.
   * @param cacheEnabled <code>true</code> to keep the computed styles of each node until they are
   * invalidated.
   */
  public CssStyleTree(Stylesheet styleSheet, boolean cacheEnabled) {
    this.styleSheet = styleSheet;
    this.cacheEnabled = cacheEnabled;
    if (styleSheet instanceof ParsedStylesheet) {
      for (Map.Entry<String, String> ns : ((ParsedStylesheet) styleSheet).namespaces.entrySet()) {
        matchProvider.put(ns.getValue(), ns.getKey());
      }
    }
  }

  /**
   * @return The parsed style sheet the styles are computed with.
   */
  public Stylesheet getStyleSheet() {
    return styleSheet;
  }

  /**
   * The prefixes of the namespaces the style sheets declare, by namespace URI, with which their
   * selectors are written.
   */
  public Map<String, String> matchProvider = new HashMap<String, String>();

  /**
   * Forgets the computed styles, which are computed again when asked for.
   */
  public void clearStyles(AuthorDocument authorDocument) {
    cache.clear();
  }

  /**
   * @return A style tree over the same rules, filter and options, whose styles are computed apart
   * from this one's.
   */
  public Object createCopy() {
    CssStyleTree copy = new CssStyleTree(styleSheet, cacheEnabled);
    copy.stylesFilter = stylesFilter;
    copy.attributesDisplayFilter = attributesDisplayFilter;
    copy.setOptions(cssOptions, medium);
    return copy;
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
   * @param element An element.
   * @return Its parent element, whose rules it inherits from, or <code>null</code>.
   */
  public AuthorElementBaseInterface getAncestorElement(AuthorElementBaseInterface element) {
    AuthorNode parent = element.getParent();
    return parent instanceof AuthorElementBaseInterface && parent.getType() == AuthorNode.NODE_TYPE_ELEMENT
        ? (AuthorElementBaseInterface) parent : null;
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
   * @param element An element.
   * @param withPseudoElements <code>true</code> to give the rules of its pseudo-elements too.
   * @return The rules whose selectors match the element, in the order of the style sheets.
   */
  public StyleRule[] getMatchingRules(AuthorElementBaseInterface element, boolean withPseudoElements) {
    List<StyleRule> matching = new ArrayList<StyleRule>();
    for (StyleRule rule : styleSheet.rules) {
      if ((withPseudoElements || rule.getPseudoType() == 0) && rule.matches(element)) {
        matching.add(rule);
      }
    }
    return matching.toArray(new StyleRule[0]);
  }

  /**
   * @return The media the styles are for; <code>null</code> for the editor's.
   */
  public Object getMediaType() {
    return medium;
  }

  /**
   * @param node A node.
   * @return Its styles: those of the node itself; this engine builds no pseudo-element styles.
   */
  public NodeCssInfo getNodeCssInfo(AuthorParentNode node) {
    return new NodeCssInfo(new Styles[0], getStyles(node), new Styles[0], null, null, null, null, null, null);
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
   * @return The options the style sheets were parsed with.
   */
  public Object getParseOptions() {
    return cssOptions;
  }

  /**
   * @param node A node.
   * @return Its pseudo-element nodes: none, this engine builds no pseudo-element boxes.
   */
  public CssNode[] getPseudoNodes(AuthorParentNode node) {
    return new CssNode[0];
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
   * @param node A node of the document.
   * @return Its computed styles, <code>null</code> for no node.
   */
  public Styles getStyles(AuthorParentNode node) {
    if (node == null) {
      return null;
    }
    Styles styles = cacheEnabled ? cache.get(node) : null;
    if (styles == null) {
      styles = computeStyles(node);
      if (stylesFilter != null) {
        Styles filtered = stylesFilter.filter(styles, node);
        if (filtered != null) {
          styles = filtered;
        }
      }
      if (cacheEnabled) {
        cache.put(node, styles);
      }
    }
    return styles;
  }

  /**
   * @return The styles of the node: the inheritable values of its parent, then, for an element,
   * the declarations of the matching rules in the order of the cascade.
   */
  private Styles computeStyles(AuthorParentNode node) {
    AuthorNode parent = node.getParent();
    Styles parentStyles = parent instanceof AuthorParentNode ? getStyles((AuthorParentNode) parent) : null;
    Styles styles = new Styles(true);
    String[] names = Styles.getPropertyNames();
    if (parentStyles != null) {
      for (int key = 0; key < names.length; key++) {
        if (Styles.isInheritable(names[key])) {
          styles.setProperty(key, parentStyles.getProperty(key));
        }
      }
    }
    if (node.getType() != AuthorNode.NODE_TYPE_ELEMENT || !(node instanceof AuthorElementBaseInterface)) {
      return styles;
    }
    List<PropertyDeclaration> declarations = new ArrayList<PropertyDeclaration>();
    for (StyleRule rule : getMatchingRules((AuthorElementBaseInterface) node, false)) {
      declarations.addAll(rule.getPropertyDeclarations());
    }
    // A stable sort: equal weight and specificity keep the order of the style sheets.
    Collections.sort(declarations);
    Map<String, Integer> keys = new HashMap<String, Integer>();
    for (int key = 0; key < names.length; key++) {
      keys.put(names[key], key);
    }
    for (PropertyDeclaration declaration : declarations) {
      Integer key = keys.get(declaration.getProperty());
      if (key != null) {
        LexicalUnit value = declaration.getValue();
        if (value.getLexicalUnitType() == LexicalUnit.SAC_INHERIT) {
          styles.setProperty(key, parentStyles != null ? parentStyles.getProperty(key) : null);
        } else if (value.getLexicalUnitType() == LexicalUnit.SAC_IDENT && "initial".equals(value.getStringValue())) {
          styles.setProperty(key, null);
        } else {
          Object computed = StyleValues.compute(key, value, (AuthorElementBaseInterface) node,
              declaration.getCssSystemID());
          if (computed != null) {
            styles.setProperty(key, computed);
            if (key == Styles.KEY_WHITESPACE) {
              styles.setProperty(Styles.KEY_DIRECT_WHITESPACE, computed);
            }
          }
        }
      }
    }
    return styles;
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
    this.stylesFilter = stylesFilter;
    cache.clear();
  }

  /**
   * Tells if cached state.
   */
  public boolean isCachedState() {
    return cachedState;
  }

  /**
   * Forgets the computed styles of the document, which are computed again when asked for.
   */
  public void recomputeStyles(AuthorDocument authorDocument) {
    cache.clear();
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
   * Forgets the computed styles of a node and of the nodes that inherit from it.
   */
  @Override
  public void refreshStyles(AuthorParentNode node) {
    invalidateStyles(node);
  }

  /**
   * @param stylesFilter Changes the computed styles of each node, <code>null</code> for none.
   */
  @Override
  public void setStylesFilter(StylesFilter stylesFilter) {
    installStylesFilter(null, stylesFilter);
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
   * @return <code>true</code> if the computed styles of each node are kept.
   */
  public boolean isCacheEnabled() {
    return cacheEnabled;
  }

  /**
   * Forgets the computed styles of a node and of its descendants, which inherit from it.
   * Selectors may also depend on siblings and descendants, so the styles of the whole document
   * are computed again.
   */
  public void invalidateStyles(AuthorParentNode node) {
    cache.clear();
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
