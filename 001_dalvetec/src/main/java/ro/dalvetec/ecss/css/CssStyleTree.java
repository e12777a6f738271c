package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
public class CssStyleTree implements CssStyleModel, StyleHolder, CssEditorKit, StyleSheet {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CssStyleTree.class.getName());

  /** The parsed style sheet the styles are computed with. */
  private final Stylesheet styleSheet;

  /** <code>true</code> to keep the computed styles of each node. */
  private final boolean cacheEnabled;

  /** The computed styles of the nodes, while the cache is enabled. */
  private final Map<AuthorParentNode, Styles> cache =
      Collections.synchronizedMap(new IdentityHashMap<AuthorParentNode, Styles>());

  /** Changes the computed styles of each node; <code>null</code> for none. */
  private StylesFilter stylesFilter;

  /** Styles the nodes by their profiling conditions (hides the excluded ones); may be null. */
  private ro.dalvetec.ecss.conditions.ConditionsStyleProvider conditionsStyleProvider;

  /**
   * @param conditionsStyleProvider Styles the nodes by their profiling conditions: hides the
   *          nodes the applied condition set excludes; <code>null</code> for none.
   */
  public void setConditionsStyleProvider(
      ro.dalvetec.ecss.conditions.ConditionsStyleProvider conditionsStyleProvider) {
    this.conditionsStyleProvider = conditionsStyleProvider;
    cache.clear();
    pseudoCache.clear();
  }

  /**
   * @return Styles the nodes by their profiling conditions; <code>null</code> for none.
   */
  public ro.dalvetec.ecss.conditions.ConditionsStyleProvider getConditionsStyleProvider() {
    return conditionsStyleProvider;
  }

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
    pseudoCache.clear();
  }

  /**
   * @return A style tree over the same rules, filter and options, whose styles are computed apart
   * from this one's.
   */
  public Object createCopy() {
    CssStyleTree copy = new CssStyleTree(styleSheet, cacheEnabled);
    copy.stylesFilter = stylesFilter;
    copy.conditionsStyleProvider = conditionsStyleProvider;
    copy.attributesDisplayFilter = attributesDisplayFilter;
    copy.setOptions(cssOptions, medium);
    return copy;
  }

  /**
   * @param element An element.
   * @return Its <code>:after</code> pseudo-element, in an array; empty when it has none.
   */
  public CssNode[] getAfterElements(AuthorElement element) {
    return getAfterPseudoElements(element);
  }

  /**
   * @param node A node.
   * @return Its <code>:after</code> pseudo-element, in an array; empty when it has none.
   */
  public CssNode[] getAfterPseudoElements(AuthorParentNode node) {
    CssNode pseudo = getPseudoElement(node, StyleRule.AFTER);
    return pseudo != null ? new CssNode[] {pseudo} : new CssNode[0];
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
   * @param element An element.
   * @return Its <code>:before</code> pseudo-element, in an array; empty when it has none.
   */
  public CssNode[] getBeforeElements(AuthorElement element) {
    return getBeforePseudoElements(element);
  }

  /**
   * @param node A node.
   * @return Its <code>:before</code> pseudo-element, in an array; empty when it has none.
   */
  public CssNode[] getBeforePseudoElements(AuthorParentNode node) {
    CssNode pseudo = getPseudoElement(node, StyleRule.BEFORE);
    return pseudo != null ? new CssNode[] {pseudo} : new CssNode[0];
  }

  /**
   * @param element An element.
   * @return Its <code>:changebar</code> pseudo-element, <code>null</code> when no rule gives it
   *         one.
   */
  public CssNode getChangebarElement(AuthorElement element) {
    return getPseudoElement(element, StyleRule.CHANGEBAR);
  }

  /** The pseudo-element nodes of the elements, by pseudo type. */
  private final Map<AuthorParentNode, Map<Byte, CssNode>> pseudoNodes =
      Collections.synchronizedMap(new IdentityHashMap<AuthorParentNode, Map<Byte, CssNode>>());

  /** The names of the pseudo-elements, by pseudo type. */
  private static final Map<Byte, String> PSEUDO_NAMES = new HashMap<Byte, String>();
  static {
    PSEUDO_NAMES.put(StyleRule.BEFORE, "before");
    PSEUDO_NAMES.put(StyleRule.AFTER, "after");
    PSEUDO_NAMES.put(StyleRule.FOOTNOTE_CALL, "footnote-call");
    PSEUDO_NAMES.put(StyleRule.FOOTNOTE_MARKER, "footnote-marker");
    PSEUDO_NAMES.put(StyleRule.MARKER, "marker");
    PSEUDO_NAMES.put(StyleRule.FIRST_LETTER, "first-letter");
    PSEUDO_NAMES.put(StyleRule.FIRST_LINE, "first-line");
    PSEUDO_NAMES.put(StyleRule.CHANGEBAR, "changebar");
  }

  /**
   * @param node A node.
   * @param pseudoType The type of the pseudo-element, one of the pseudo types of
   *          {@link StyleRule}.
   * @return The pseudo-element of the node, the same node each time it is asked;
   *         <code>null</code> when no rule gives the node one.
   */
  private CssNode getPseudoElement(AuthorParentNode node, byte pseudoType) {
    if (node == null || node instanceof CssNode || getPseudoStyles(node, pseudoType) == null) {
      return null;
    }
    Map<Byte, CssNode> nodes = pseudoNodes.computeIfAbsent(node, n -> new HashMap<Byte, CssNode>());
    return nodes.computeIfAbsent(pseudoType, t -> new CssNode(node, PSEUDO_NAMES.get(t), 0, 0));
  }

  /**
   * @param node A pseudo-element node.
   * @return The type of the pseudo-element, one of the pseudo types of {@link StyleRule}.
   */
  private static byte pseudoTypeOf(CssNode node) {
    for (Map.Entry<Byte, String> name : PSEUDO_NAMES.entrySet()) {
      if (name.getValue().equals(node.getName())) {
        return name.getKey();
      }
    }
    // No pseudo type.
    return 0;
  }

  /**
   * @param element An element.
   * @return The pseudo-elements nested in its pseudo-elements: none, this tree gives the
   *         pseudo-elements of the elements only ({@link #getPseudoNodes(AuthorParentNode)}).
   */
  public CssNode[] getCollapsedNodes(AuthorElementBaseInterface element) {
    return new CssNode[0];
  }

  /** The font of the nodes the style sheets give no font; <code>null</code> for a serif one. */
  private ro.dalvetec.exml.view.graphics.Font defaultFont;

  /**
   * @param defaultFont The font of the nodes the style sheets give no font.
   */
  public void setDefaultFont(ro.dalvetec.exml.view.graphics.Font defaultFont) {
    this.defaultFont = defaultFont;
  }

  /**
   * @return The font of the nodes the style sheets give no font: the one set, else a serif font
   *         of 12 points.
   */
  public ro.dalvetec.exml.view.graphics.Font getDefaultFont() {
    return defaultFont != null ? defaultFont
        : new ro.dalvetec.exml.view.graphics.Font(java.awt.Font.SERIF, java.awt.Font.PLAIN, 12);
  }

  /**
   * @param element An element.
   * @return Its <code>:first-letter</code> pseudo-element, <code>null</code> when no rule gives it
   *         one.
   */
  public CssNode getFirstLetterElement(AuthorElement element) {
    return getPseudoElement(element, StyleRule.FIRST_LETTER);
  }

  /**
   * @param element An element, or a pseudo-element.
   * @return The <code>:first-line</code> pseudo-element of the element (of the element of a
   *         pseudo-element), <code>null</code> when no rule gives it one.
   */
  public CssNode getFirstLineElement(AuthorParentNode element) {
    AuthorParentNode owner = element;
    while (owner instanceof CssNode && owner.getParent() instanceof AuthorParentNode) {
      owner = (AuthorParentNode) owner.getParent();
    }
    return getPseudoElement(owner, StyleRule.FIRST_LINE);
  }

  /**
   * @param element An element.
   * @return Its <code>:footnote-call</code> pseudo-element, <code>null</code> when no rule gives it
   *         one.
   */
  public CssNode getFootnoteCallElement(AuthorElement element) {
    return getPseudoElement(element, StyleRule.FOOTNOTE_CALL);
  }

  /**
   * @param element An element.
   * @return Its <code>:footnote-marker</code> pseudo-element, <code>null</code> when no rule
   *         gives it one.
   */
  public CssNode getFootnoteMarkerElement(AuthorElement element) {
    return getPseudoElement(element, StyleRule.FOOTNOTE_MARKER);
  }

  /**
   * @param element An element.
   * @return Its <code>:marker</code> pseudo-element, <code>null</code> when no rule gives it one.
   */
  public CssNode getMarkerElement(AuthorParentNode element) {
    return getPseudoElement(element, StyleRule.MARKER);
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
   * @return Its styles and those of its <code>:before</code> and <code>:after</code>
   *         pseudo-elements (none when no rule gives it one).
   */
  public NodeCssInfo getNodeCssInfo(AuthorParentNode node) {
    Styles elementStyles = getStyles(node);
    Styles before = getPseudoStyles(node, StyleRule.BEFORE);
    Styles after = getPseudoStyles(node, StyleRule.AFTER);
    return new NodeCssInfo(before != null ? new Styles[] {before} : new Styles[0], elementStyles,
        after != null ? new Styles[] {after} : new Styles[0], null, null, null, null, null, null);
  }

  /** The computed styles of the pseudo-elements of the nodes, while the cache is enabled. */
  private final Map<AuthorParentNode, Styles[]> pseudoCache =
      Collections.synchronizedMap(new IdentityHashMap<AuthorParentNode, Styles[]>());

  /**
   * @param node A node.
   * @param pseudoType The type of the pseudo-element, one of the pseudo types of
   *          {@link StyleRule} ({@link StyleRule#BEFORE}, {@link StyleRule#AFTER}, ...).
   * @return The styles of the pseudo-element of the node: the inheritable values of the node, then
   *         the declarations of the rules of the pseudo-element that match the node;
   *         <code>null</code> when no rule matches, or when a generating pseudo-element
   *         (<code>:before</code>, <code>:after</code>, <code>:marker</code>, ...) has no content.
   */
  public Styles getPseudoStyles(AuthorParentNode node, byte pseudoType) {
    if (node == null || node.getType() != AuthorNode.NODE_TYPE_ELEMENT
        || !(node instanceof AuthorElementBaseInterface)) {
      return null;
    }
    if (pseudoType < StyleRule.BEFORE || pseudoType > StyleRule.CHANGEBAR) {
      return null;
    }
    Styles[] pseudo = cacheEnabled ? pseudoCache.get(node) : null;
    if (pseudo == null) {
      pseudo = new Styles[StyleRule.CHANGEBAR + 1];
      for (byte type = StyleRule.BEFORE; type <= StyleRule.CHANGEBAR; type++) {
        pseudo[type] = computePseudoStyles(node, type);
      }
      if (cacheEnabled) {
        pseudoCache.put(node, pseudo);
      }
    }
    return pseudo[pseudoType];
  }

  /**
   * @return The styles of a pseudo-element of a node, as {@link #getPseudoStyles(AuthorParentNode,
   *         byte)} gives them.
   */
  private Styles computePseudoStyles(AuthorParentNode node, byte pseudoType) {
    List<PropertyDeclaration> declarations = new ArrayList<PropertyDeclaration>();
    for (StyleRule rule : styleSheet.rules) {
      if (rule.getPseudoType() == pseudoType && rule.matches((AuthorElementBaseInterface) node)) {
        declarations.addAll(rule.getPropertyDeclarations());
      }
    }
    if (declarations.isEmpty()) {
      return null;
    }
    Styles styles = inheritFrom(getStyles(node));
    applyDeclarations(styles, declarations, getStyles(node), (AuthorElementBaseInterface) node);
    // The pseudo-elements that generate content are there only when they have some.
    boolean generating = pseudoType == StyleRule.BEFORE || pseudoType == StyleRule.AFTER
        || pseudoType == StyleRule.MARKER || pseudoType == StyleRule.FOOTNOTE_CALL
        || pseudoType == StyleRule.FOOTNOTE_MARKER;
    return !generating || styles.getMixedContent().length > 0 ? styles : null;
  }

  /**
   * @return The node to lay out again after a change of an attribute of a node: the document, as the styles
   *         of all its nodes are computed again after a change (a selector may depend on the
   *         siblings, the attributes or the content of other nodes).
   */
  public Object getNodeToRelayoutForAttribute(ContainerNode containerNode, String text) {
    return relayoutRoot(containerNode);
  }

  /**
   * @return The node to lay out again after a change of the content of a node: the document, as the styles
   *         of all its nodes are computed again after a change (a selector may depend on the
   *         siblings, the attributes or the content of other nodes).
   */
  public Object getNodeToRelayoutForContent(ContainerNode containerNode, boolean flag) {
    return relayoutRoot(containerNode);
  }

  /**
   * @return The node to lay out again after a change of a pseudo-class of a node: the document, as the styles
   *         of all its nodes are computed again after a change (a selector may depend on the
   *         siblings, the attributes or the content of other nodes).
   */
  public Object getNodeToRelayoutForPseudoClass(ContainerNode containerNode, String text) {
    return relayoutRoot(containerNode);
  }

  /**
   * @return The node to lay out again after a change of the name of a node: the document, as the styles
   *         of all its nodes are computed again after a change (a selector may depend on the
   *         siblings, the attributes or the content of other nodes).
   */
  public Object getNodeToRelayoutForRename(ContainerNode containerNode) {
    return relayoutRoot(containerNode);
  }

  /**
   * @return The node to lay out again after a change of the structure of a node: the document, as the styles
   *         of all its nodes are computed again after a change (a selector may depend on the
   *         siblings, the attributes or the content of other nodes).
   */
  public Object getNodeToRelayoutForStructure(ContainerNode containerNode) {
    return relayoutRoot(containerNode);
  }

  /**
   * @return The options the style sheets were parsed with.
   */
  public Object getParseOptions() {
    return cssOptions;
  }

  /**
   * @param node A node.
   * @return Its <code>:before</code> and <code>:after</code> pseudo-elements, those it has.
   */
  public CssNode[] getPseudoNodes(AuthorParentNode node) {
    List<CssNode> nodes = new ArrayList<CssNode>();
    nodes.addAll(java.util.Arrays.asList(getBeforePseudoElements(node)));
    nodes.addAll(java.util.Arrays.asList(getAfterPseudoElements(node)));
    return nodes.toArray(new CssNode[0]);
  }

  /** The dependencies between the nodes that the selectors make: none are recorded. */
  private final SelectorDependencies selectorDependencies = new SelectorDependencies();

  /**
   * @param node A node.
   * @return The node laid out again after it changes: its document.
   */
  private static ContainerNode relayoutRoot(ContainerNode node) {
    AuthorNode root = node;
    while (root != null && root.getParent() != null) {
      root = root.getParent();
    }
    return root instanceof ContainerNode ? (ContainerNode) root : node;
  }

  /**
   * @return The dependencies between the nodes that the selectors make: none are recorded, the
   *         styles of the whole document are computed again after a change.
   */
  public SelectorDependencies getSelectorDependencies() {
    return selectorDependencies;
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
    if (node instanceof CssNode && node.getParent() instanceof AuthorParentNode) {
      // A pseudo-element has the styles its rules give it over those of its element.
      Styles pseudo = getPseudoStyles((AuthorParentNode) node.getParent(), pseudoTypeOf((CssNode) node));
      return pseudo != null ? pseudo : inheritFrom(getStyles((AuthorParentNode) node.getParent()));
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
      if (conditionsStyleProvider != null && node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        Styles profiled = conditionsStyleProvider.applyStyles(this, styles, node);
        if (profiled != null) {
          styles = profiled;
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
    Styles styles = inheritFrom(parentStyles);
    if (node.getType() != AuthorNode.NODE_TYPE_ELEMENT || !(node instanceof AuthorElementBaseInterface)) {
      return styles;
    }
    List<PropertyDeclaration> declarations = new ArrayList<PropertyDeclaration>();
    for (StyleRule rule : getMatchingRules((AuthorElementBaseInterface) node, false)) {
      declarations.addAll(rule.getPropertyDeclarations());
    }
    applyDeclarations(styles, declarations, parentStyles, (AuthorElementBaseInterface) node);
    return styles;
  }

  /**
   * @param parentStyles The styles of the parent, <code>null</code> for none.
   * @return New styles with the inheritable values of the parent.
   */
  private static Styles inheritFrom(Styles parentStyles) {
    Styles styles = new Styles(true);
    String[] names = Styles.getPropertyNames();
    if (parentStyles != null) {
      for (int key = 0; key < names.length; key++) {
        if (Styles.isInheritable(names[key])) {
          styles.setProperty(key, parentStyles.getProperty(key));
        }
      }
    }
    return styles;
  }

  /**
   * Sets the values of the declarations in the order of the cascade.
   *
   * @param styles The styles set.
   * @param declarations The declarations of the matching rules, in the order of the sheets.
   * @param parentStyles The styles <code>inherit</code> takes values from, may be <code>null</code>.
   * @param element The element the values are for (the one <code>attr()</code> reads).
   */
  private void applyDeclarations(Styles styles, List<PropertyDeclaration> declarations,
      Styles parentStyles, AuthorElementBaseInterface element) {
    // A stable sort: equal weight and specificity keep the order of the style sheets.
    Collections.sort(declarations);
    String[] names = Styles.getPropertyNames();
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
        } else if (key == Styles.KEY_MIXED_CONTENT) {
          styles.setProperty(key, computeContent(value, element, declaration.getCssSystemID()));
        } else if (key == Styles.KEY_COUNTER_RESET || key == Styles.KEY_COUNTER_INCREMENT) {
          styles.setProperty(key, computeCounters(value, key == Styles.KEY_COUNTER_RESET));
        } else {
          Object computed = StyleValues.compute(key, evaluateFunctions(value, element,
              declaration.getCssSystemID()), element, declaration.getCssSystemID());
          if (computed != null) {
            styles.setProperty(key, computed);
            if (key == Styles.KEY_WHITESPACE) {
              styles.setProperty(Styles.KEY_DIRECT_WHITESPACE, computed);
            }
          }
        }
      }
    }
  }

  /**
   * @param value A value of one unit that may be a function, such as
   *          <code>oxy_concat(attr(w), "px")</code>.
   * @param element The element the value is for.
   * @param systemId The location of the style sheet.
   * @return The value of the function, or the value itself.
   */
  private LexicalUnit evaluateFunctions(LexicalUnit value, AuthorElementBaseInterface element,
      String systemId) {
    if (value.getNextLexicalUnit() == null && value.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION
        && ro.dalvetec.ecss.css.functions.CssFunctions.getFunction(value.getFunctionName()) != null) {
      try {
        LexicalUnit evaluated = ro.dalvetec.ecss.css.functions.CssFunctions.evaluate(value,
            (AuthorNode) element, getNamespaces(), systemId, this, this);
        if (evaluated != null) {
          return evaluated;
        }
      } catch (Exception e) {
        reportProblem(0, 1, e.getMessage(), systemId);
      }
    }
    return value;
  }

  /**
   * @return The namespaces the style sheets declare, by prefix.
   */
  private Map<String, String> getNamespaces() {
    return styleSheet instanceof ParsedStylesheet ? ((ParsedStylesheet) styleSheet).namespaces
        : Collections.<String, String>emptyMap();
  }

  /**
   * Computes the generated content of a <code>content</code> value: the texts, the values of the
   * functions (<code>attr()</code>, <code>oxy_concat()</code>, ...), the counters.
   *
   * @param value The value.
   * @param element The element whose content it is (for a pseudo-element, its element).
   * @param systemId The location of the style sheet that declares the value.
   * @return The content, <code>null</code> for <code>none</code> or <code>normal</code>.
   */
  private StaticContent[] computeContent(LexicalUnit value, AuthorElementBaseInterface element,
      String systemId) {
    List<StaticContent> content = new ArrayList<StaticContent>();
    for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
      switch (unit.getLexicalUnitType()) {
        case LexicalUnit.SAC_STRING_VALUE:
          content.add(new StringContent(unit.getStringValue()));
          break;
        case LexicalUnit.SAC_IDENT:
          if ("none".equals(unit.getStringValue()) || "normal".equals(unit.getStringValue())) {
            return null;
          }
          break;
        case LexicalUnit.SAC_COUNTER_FUNCTION:
        case LexicalUnit.SAC_COUNTERS_FUNCTION:
          StaticContent counter = createCounterContent(unit);
          if (counter != null) {
            content.add(counter);
          }
          break;
        case LexicalUnit.SAC_ATTR:
        case LexicalUnit.SAC_FUNCTION:
          if (unit.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION
              && ro.dalvetec.ecss.css.functions.CssFunctions.isFormControl(unit.getFunctionName())) {
            content.add(createEditorContent(unit, element, systemId));
            break;
          }
          if (unit.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION
              && ("counter".equals(unit.getFunctionName()) || "counters".equals(unit.getFunctionName()))) {
            StaticContent named = createCounterContent(unit);
            if (named != null) {
              content.add(named);
            }
            break;
          }
          try {
            LexicalUnit evaluated = ro.dalvetec.ecss.css.functions.CssFunctions.evaluate(unit,
                (AuthorNode) element, getNamespaces(), systemId, this, this);
            StaticContent evaluatedContent = toContent(evaluated);
            if (evaluatedContent != null) {
              content.add(evaluatedContent);
            }
          } catch (Exception e) {
            reportProblem(0, 1, e.getMessage(), systemId);
          }
          break;
        default:
          break;
      }
    }
    return content.toArray(new StaticContent[0]);
  }

  /** The types of the form controls named by their own functions, by function name. */
  private static final Map<String, String> FORM_CONTROL_TYPES = new HashMap<String, String>();
  static {
    FORM_CONTROL_TYPES.put("oxy_textfield", "text");
    FORM_CONTROL_TYPES.put("oxy_textArea", "textArea");
    FORM_CONTROL_TYPES.put("oxy_combobox", "combo");
    FORM_CONTROL_TYPES.put("oxy_checkbox", "check");
    FORM_CONTROL_TYPES.put("oxy_popup", "popupSelection");
    FORM_CONTROL_TYPES.put("oxy_datePicker", "datePicker");
    FORM_CONTROL_TYPES.put("oxy_urlChooser", "urlChooser");
    FORM_CONTROL_TYPES.put("oxy_oldUrlChooser", "urlChooser");
    FORM_CONTROL_TYPES.put("oxy_button", "button");
    FORM_CONTROL_TYPES.put("oxy_buttonGroup", "buttonGroup");
    FORM_CONTROL_TYPES.put("oxy_htmlContent", "htmlContent");
    FORM_CONTROL_TYPES.put("oxy_browser", "browser");
    FORM_CONTROL_TYPES.put("oxy_video", "video");
    FORM_CONTROL_TYPES.put("oxy_audio", "audio");
  }

  /**
   * Reads a form control function, such as
   * <code>oxy_editor(type, text, edit, "@qty", columns, 5)</code>: its arguments are pairs of a
   * property name and its value (evaluated, so that <code>attr()</code> and the other functions
   * give their values); a function other than <code>oxy_editor</code> gives the type of its
   * control.
   *
   * @param unit The function.
   * @param element The element whose content it is.
   * @param systemId The location of the style sheet.
   * @return The content that asks for the control, with its properties.
   */
  private EditorContent createEditorContent(LexicalUnit unit, AuthorElementBaseInterface element,
      String systemId) {
    Map<String, Object> properties = new java.util.LinkedHashMap<String, Object>();
    String type = FORM_CONTROL_TYPES.get(unit.getFunctionName());
    if (type != null) {
      properties.put("type", type);
    }
    String name = null;
    for (LexicalUnit p = unit.getParameters(); p != null; p = p.getNextLexicalUnit()) {
      if (p.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
        continue;
      }
      if (name == null) {
        name = p.getStringValue();
        continue;
      }
      LexicalUnit value = p;
      try {
        LexicalUnit evaluated = ro.dalvetec.ecss.css.functions.CssFunctions.evaluate(p,
            (AuthorNode) element, getNamespaces(), systemId, this, this);
        if (evaluated != null) {
          value = evaluated;
        }
      } catch (Exception e) {
        reportProblem(0, 1, e.getMessage(), systemId);
      }
      switch (value.getLexicalUnitType()) {
        case LexicalUnit.SAC_INTEGER:
          properties.put(name, Integer.valueOf(value.getIntegerValue()));
          break;
        case LexicalUnit.SAC_REAL:
          properties.put(name, Float.valueOf(value.getFloatValue()));
          break;
        default:
          properties.put(name, value.getStringValue());
          break;
      }
      name = null;
    }
    return new EditorContent(properties);
  }

  /**
   * @param evaluated The value of a function.
   * @return The content it gives: a text, or the text of the element; <code>null</code> for none.
   */
  private static StaticContent toContent(LexicalUnit evaluated) {
    if (evaluated == null) {
      return null;
    }
    if (evaluated instanceof ro.dalvetec.ecss.css.functions.ContentSourceFunction) {
      return new ContentContent(
          ((ro.dalvetec.ecss.css.functions.ContentSourceFunction) evaluated).getContentSource());
    }
    switch (evaluated.getLexicalUnitType()) {
      case LexicalUnit.SAC_INTEGER:
        return new StringContent(String.valueOf(evaluated.getIntegerValue()));
      case LexicalUnit.SAC_REAL:
        return new StringContent(String.valueOf(evaluated.getFloatValue()));
      default:
        return evaluated.getStringValue() != null ? new StringContent(evaluated.getStringValue()) : null;
    }
  }

  /**
   * @param unit A <code>counter(name[, style])</code> or
   *          <code>counters(name, separator[, style])</code> unit.
   * @return Its content, <code>null</code> when it names no counter.
   */
  private static StaticContent createCounterContent(LexicalUnit unit) {
    List<LexicalUnit> args = new ArrayList<LexicalUnit>();
    for (LexicalUnit p = unit.getParameters(); p != null; p = p.getNextLexicalUnit()) {
      if (p.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
        args.add(p);
      }
    }
    if (args.isEmpty() || args.get(0).getStringValue() == null) {
      return null;
    }
    String name = args.get(0).getStringValue();
    boolean counters = unit.getLexicalUnitType() == LexicalUnit.SAC_COUNTERS_FUNCTION
        || "counters".equals(unit.getFunctionName());
    CounterContent content;
    int styleIndex;
    if (counters) {
      content = new CountersContent(name, args.size() > 1 ? args.get(1).getStringValue() : "");
      styleIndex = 2;
    } else {
      content = new CounterContent(name);
      styleIndex = 1;
    }
    if (args.size() > styleIndex && args.get(styleIndex).getStringValue() != null) {
      content.setListStyleType(args.get(styleIndex).getStringValue());
    }
    return content;
  }

  /**
   * Reads a <code>counter-reset</code> or <code>counter-increment</code> value: counter names,
   * each followed by an optional integer.
   *
   * @param value The value.
   * @param reset <code>true</code> for <code>counter-reset</code> (default 0), else
   *          <code>counter-increment</code> (default 1).
   * @return {@link CSSCounter}s or {@link CSSCounterIncrement}s; <code>null</code> for
   *         <code>none</code>.
   */
  private static Object computeCounters(LexicalUnit value, boolean reset) {
    List<CSSCounter> counters = new ArrayList<CSSCounter>();
    List<CSSCounterIncrement> increments = new ArrayList<CSSCounterIncrement>();
    for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
      if (unit.getLexicalUnitType() != LexicalUnit.SAC_IDENT || "none".equals(unit.getStringValue())) {
        continue;
      }
      String name = unit.getStringValue();
      LexicalUnit next = unit.getNextLexicalUnit();
      Integer number = null;
      if (next != null && next.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
        number = next.getIntegerValue();
        unit = next;
      }
      if (reset) {
        counters.add(new CSSCounter(name, number != null ? number : 0));
      } else {
        increments.add(new CSSCounterIncrement(name, number != null ? number : 1));
      }
    }
    if (reset) {
      return counters.isEmpty() ? null : counters.toArray(new CSSCounter[0]);
    }
    return increments.isEmpty() ? null : increments.toArray(new CSSCounterIncrement[0]);
  }

  /** The problems found while the styles were computed. */
  private final List<ro.dalvetec.document.DocumentPositionedInfo> problems =
      new java.util.concurrent.CopyOnWriteArrayList<ro.dalvetec.document.DocumentPositionedInfo>();

  /**
   * Keeps a problem found while a function of a rule was evaluated.
   */
  @Override
  public void addDocumentPositionedInfo(int category, ro.dalvetec.document.DocumentPositionedInfo info) {
    problems.add(info);
    logger.debug("CSS problem: " + info);
  }

  /**
   * Keeps a problem of a style sheet, with the location of the style sheet.
   */
  @Override
  public void reportProblem(int category, int severity, String message, String systemId) {
    addDocumentPositionedInfo(category,
        new ro.dalvetec.document.DocumentPositionedInfo(severity, message, systemId));
  }

  /**
   * @return The problems found while the styles were computed.
   */
  public List<ro.dalvetec.document.DocumentPositionedInfo> getProblems() {
    return problems;
  }

  /**
   * Install styles filter.
   */
  public void installStylesFilter(AuthorDocumentImpl authorDocumentImpl, StylesFilter stylesFilter) {
    this.stylesFilter = stylesFilter;
    cache.clear();
    pseudoCache.clear();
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
    pseudoCache.clear();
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
   * Keeps styles as those of a node (a layout that changes them, forcing a display, gives them
   * back), until the styles are computed again.
   *
   * @param node The node.
   * @param styles Its styles.
   * @param pseudoType The pseudo-element ("before", "after"...) the styles are of; else the
   *          styles are those of the node itself.
   */
  public void applyStyles(AuthorNode node, Styles styles, String pseudoType) {
    if (!(node instanceof AuthorParentNode) || styles == null) {
      return;
    }
    byte type = 0;
    for (Map.Entry<Byte, String> name : PSEUDO_NAMES.entrySet()) {
      if (name.getValue().equals(pseudoType)) {
        type = name.getKey();
      }
    }
    if (type == 0) {
      cache.put((AuthorParentNode) node, styles);
    } else {
      getPseudoStyles((AuthorParentNode) node, type);
      Styles[] pseudo = pseudoCache.get(node);
      if (pseudo != null) {
        pseudo[type] = styles;
      }
    }
  }

  /**
   * @return The dependencies between the nodes that the selectors make, as
   *         {@link #getSelectorDependencies()}.
   */
  public SelectorDependencies getStyleCache() {
    return selectorDependencies;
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

  /** The listeners of the model. */
  private final List<CssModelListener> modelListeners =
      new java.util.concurrent.CopyOnWriteArrayList<CssModelListener>();

  /**
   * @param listener A listener of the model, kept from now on.
   */
  public void addModelListener(CssModelListener listener) {
    if (listener != null && !modelListeners.contains(listener)) {
      modelListeners.add(listener);
    }
  }

  /**
   * @param listener A listener of the model, no longer kept.
   */
  public void removeModelListener(CssModelListener listener) {
    modelListeners.remove(listener);
  }

  /**
   * @return The listeners of the model.
   */
  public List<CssModelListener> getModelListeners() {
    return new ArrayList<CssModelListener>(modelListeners);
  }

  /**
   * @param node A node.
   * @return Its styles with those of its <code>:before</code> and <code>:after</code>
   *         pseudo-elements, as {@link #getNodeCssInfo(AuthorParentNode)} gives them.
   */
  public NodeCssInfo getPseudoElementStyles(AuthorParentNode node) {
    return getNodeCssInfo(node);
  }

  /**
   * @param node A node.
   * @return Its styles with those of its pseudo-elements, as
   *         {@link #getNodeCssInfo(AuthorParentNode)} gives them.
   */
  public NodeCssInfo getElementStyles(AuthorParentNode node) {
    return getNodeCssInfo(node);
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
    pseudoCache.clear();
  }

  /**
   * @return This tree: it computes the styles itself, from no other model.
   */
  public CssStyleModel getParentProvider() {
    return this;
  }

  /**
   * @param lexicalUnit A length: in pixels, in absolute units, in <code>em</code> (of the default
   *          font) or in percents.
   * @param containerWidth The width the percents are taken from.
   * @return The length in pixels; 0 when the value is no length.
   */
  public int computeLength(LexicalUnit lexicalUnit, float containerWidth) {
    return lexicalUnit != null && CssLengthUtil.isLength(lexicalUnit)
        ? CssLengthUtil.toPixels(lexicalUnit, getDefaultFont().getSize(), containerWidth) : 0;
  }
}
