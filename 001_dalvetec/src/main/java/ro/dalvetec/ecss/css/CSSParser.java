package ro.dalvetec.ecss.css;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Locator;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.SelectorList;
import org.w3c.flute.css.sac.Condition;
import org.w3c.flute.css.sac.ConditionalSelector;
import org.w3c.flute.css.sac.DescendantSelector;
import org.w3c.flute.css.sac.ElementSelector;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SiblingSelector;
import org.w3c.flute.css.sac.SimpleSelector;
import org.w3c.flute.parser.LexicalUnitImpl;
import org.w3c.flute.parser.selectors.AndConditionImpl;
import org.w3c.flute.parser.selectors.AttributeConditionImpl;
import org.w3c.flute.parser.selectors.BeginHyphenAttributeConditionImpl;
import org.w3c.flute.parser.selectors.BeginsWithAttributeCondition;
import org.w3c.flute.parser.selectors.ChildSelectorImpl;
import org.w3c.flute.parser.selectors.ClassConditionImpl;
import org.w3c.flute.parser.selectors.ConditionalSelectorImpl;
import org.w3c.flute.parser.selectors.ContainsAttributeCondition;
import org.w3c.flute.parser.selectors.DescendantSelectorImpl;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;
import org.w3c.flute.parser.selectors.EndsWithAttributeCondition;
import org.w3c.flute.parser.selectors.IdConditionImpl;
import org.w3c.flute.parser.selectors.LangConditionImpl;
import org.w3c.flute.parser.selectors.NegativeConditionImpl;
import org.w3c.flute.parser.selectors.OneOfAttributeConditionImpl;
import org.w3c.flute.parser.selectors.PseudoClassConditionImpl;
import org.w3c.flute.parser.selectors.SiblingSelectorImpl;
import org.w3c.flute.parser.selectors.spc.EmptySPCCondition;
import org.w3c.flute.parser.selectors.spc.NthChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.OnlyChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.OnlyOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.RootSPCCondition;

import com.steadystate.css.parser.HandlerBase;
import com.steadystate.css.parser.SACParserCSS3;
import com.steadystate.css.parser.selectors.GeneralAdjacentSelectorImpl;
import com.steadystate.css.parser.selectors.PrefixAttributeConditionImpl;
import com.steadystate.css.parser.selectors.SubstringAttributeConditionImpl;
import com.steadystate.css.parser.selectors.SuffixAttributeConditionImpl;

import ro.dalvetec.ecss.CssParsingContext;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.conditions.ConditionsStyleProvider;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * The CSS parser of the visual editor: reads the style sheets of a document (with the sheets they
 * import) into style rules, whose selectors and values are the extended Flute ones the style
 * tree matches and computes the styles of each node with.
 * <p>
 * The text is read by the SAC CSS3 parser of the cssparser library; rules in a media block apply
 * when the block is for all media, the screen or the editor ("oxygen"). Each selector of a rule
 * gives a {@link StyleRule} of its own, in the order of the sheets; a pseudo-element is a
 * pseudo-class condition on the element it belongs to.
 */
public class CSSParser {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(CSSParser.class.getName());

  /** The option enabled. */
  public static Object optionEnabled;

  /** The media whose rules apply in the editor. */
  private static final List<String> EDITOR_MEDIA = List.of("all", "screen", "oxygen");

  /** The a n + b form of the nth pseudo-classes. */
  private static final Pattern NTH = Pattern.compile("([+-]?\\d*)n\\s*(?:([+-])\\s*(\\d+))?|([+-]?\\d+)");

  /**
   * Parses the style sheets and builds the style tree the styles of a document's nodes are
   * computed with.
   *
   * @param sources The style sheets, in the order of the cascade.
   * @param urlProvider Receives the problems found in the sheets; may be <code>null</code>.
   * @param defaultFontProvider The default font.
   * @param stylesFactory Creates styles.
   * @param stylesFilter Changes the computed styles of each node; may be <code>null</code>.
   * @param conditionsStyleProvider The styles of the profiling conditions.
   * @param stylesFactoryImpl Creates the elements of the pseudo-nodes.
   * @param cssErrorHandler Receives the problems of the style computation.
   * @param editorVariablesResolver Expands the editor variables of the sheets.
   * @param pureStyles <code>true</code> when only the sheets' styles are wanted.
   * @param cacheStyles <code>true</code> to keep the computed styles of each node.
   * @return The style tree.
   * @throws IOException When a stylesheet cannot be read.
   */
  public static CssStyleTree createStyleTree(CSSInputSource[] sources, UrlProvider urlProvider,
      DefaultFontProvider defaultFontProvider, StylesFactory stylesFactory, StylesFilter stylesFilter,
      ConditionsStyleProvider conditionsStyleProvider, StylesFactoryImpl stylesFactoryImpl,
      CssErrorHandler cssErrorHandler, EditorVariablesResolver editorVariablesResolver,
      boolean pureStyles, boolean cacheStyles) throws IOException {
    CssStyleTree tree = new CssStyleTree(parse(sources, urlProvider, pureStyles), cacheStyles);
    tree.installStylesFilter(null, stylesFilter);
    tree.setConditionsStyleProvider(conditionsStyleProvider);
    if (defaultFontProvider != null) {
      tree.setDefaultFont(defaultFontProvider.getHostFont());
    }
    return tree;
  }

  /**
   * Parses style sheets.
   *
   * @param sources The style sheets, in the order of the cascade.
   * @param errorHandler A SAC error handler that receives the syntax problems, or
   * <code>null</code> to log them.
   * @param unusedOption Kept for the callers' form (they pass <code>false</code>); the sheets are
   * parsed alike either way.
   * @return The rules and namespaces of all the sheets.
   * @throws IOException When a stylesheet cannot be read.
   */
  public static ParsedStylesheet parse(CSSInputSource[] sources, Object errorHandler, boolean unusedOption)
      throws IOException {
    CSSParser parser = new CSSParser();
    parser.errorHandler = errorHandler instanceof org.w3c.css.sac.ErrorHandler
        ? (org.w3c.css.sac.ErrorHandler) errorHandler : null;
    List<String> imported = new ArrayList<String>();
    if (sources != null) {
      for (CSSInputSource source : sources) {
        parser.read(source.getCssInputSource(), source.getOrigin(), imported);
      }
    }
    return parser.result();
  }

  /**
   * Parses one style sheet, with the sheets it imports.
   *
   * @param inputSource The style sheet.
   * @param origin The origin of its rules (user agent, user, author).
   * @param cssParsingContext The parsing context.
   * @param unusedOption Kept for the callers' form (they pass <code>false</code>).
   * @param unusedOption2 Kept for the callers' form (they pass <code>false</code>).
   * @param imports The URIs of the sheets already read, shared by the parses of one set of
   * sheets: a sheet imported again is not read twice, and the URIs read here are added.
   * @return The rules and namespaces of the sheet.
   * @throws IOException When the stylesheet cannot be read.
   */
  public ParsedStylesheet parse(InputSource inputSource, byte origin, CssParsingContext cssParsingContext,
      boolean unusedOption, boolean unusedOption2, List imports) throws IOException {
    rules.clear();
    namespaces.clear();
    @SuppressWarnings("unchecked")
    List<String> imported = imports != null ? imports : new ArrayList<String>();
    read(inputSource, origin, imported);
    return result();
  }

  /**
   * Parses style sheets, reporting the ones that cannot be read instead of failing.
   *
   * @param sources The style sheets, in the order of the cascade.
   * @param urlProvider Receives the problems; may be <code>null</code>.
   * @param unusedOption Kept for the callers' form (they pass <code>false</code>).
   * @return The rules and namespaces of the sheets that could be read.
   */
  public static ParsedStylesheet parseStylesheets(CSSInputSource[] sources, UrlProvider urlProvider, boolean unusedOption) {
    CSSParser parser = new CSSParser();
    parser.errorHandler = urlProvider;
    List<String> imported = new ArrayList<String>();
    if (sources != null) {
      for (CSSInputSource source : sources) {
        try {
          parser.read(source.getCssInputSource(), source.getOrigin(), imported);
        } catch (IOException e) {
          parser.report(source.getCssInputSource().getURI(), e);
        }
      }
    }
    return parser.result();
  }

  /** The rules read so far. */
  private final List<StyleRule> rules = new ArrayList<StyleRule>();

  /** The namespaces declared so far, prefix to URI. */
  private final Map<String, String> namespaces = new LinkedHashMap<String, String>();

  /** Receives the syntax problems; <code>null</code> to log them. */
  private org.w3c.css.sac.ErrorHandler errorHandler;

  /**
   * @return The rules and namespaces read.
   */
  private ParsedStylesheet result() {
    return new ParsedStylesheet(rules, namespaces);
  }

  /**
   * Reads a sheet and the sheets it imports, adding their rules.
   *
   * @param source The sheet.
   * @param origin The origin of its rules.
   * @param imported The URIs of the sheets read.
   * @throws IOException When the sheet cannot be read.
   */
  private void read(InputSource source, byte origin, List<String> imported) throws IOException {
    String uri = source.getURI();
    if (uri != null) {
      if (imported.contains(uri)) {
        return;
      }
      imported.add(uri);
    }
    Reader reader = source.getCharacterStream();
    boolean opened = false;
    if (reader == null) {
      InputStream stream = source.getByteStream();
      if (stream == null) {
        if (uri == null) {
          return;
        }
        stream = new URL(uri).openStream();
        opened = true;
      }
      String encoding = source.getEncoding();
      reader = new InputStreamReader(stream, encoding != null ? Charset.forName(encoding)
          : StandardCharsets.UTF_8);
    }
    try {
      SACParserCSS3 parser = new SACParserCSS3();
      parser.setDocumentHandler(new RuleCollector(parser, uri, origin, imported));
      parser.setErrorHandler(new Problems(uri));
      InputSource sheetSource = new InputSource(reader);
      sheetSource.setURI(uri);
      parser.parseStyleSheet(sheetSource);
    } finally {
      if (opened) {
        reader.close();
      }
    }
  }

  /**
   * Reports a sheet that cannot be read.
   */
  private void report(String uri, IOException e) {
    CSSParseException problem = new CSSParseException("Cannot read the style sheet " + uri + ": "
        + e.getMessage(), uri, -1, -1, e);
    if (errorHandler != null) {
      errorHandler.error(problem);
    } else {
      logger.warn(problem.getMessage(), e);
    }
  }

  /**
   * Passes the syntax problems to the error handler, or logs them.
   */
  private class Problems implements org.w3c.css.sac.ErrorHandler {
    /** The sheet read. */
    private final String uri;

    /**
     * @param uri The sheet read.
     */
    Problems(String uri) {
      this.uri = uri;
    }

    @Override
    public void warning(CSSParseException e) throws CSSException {
      if (errorHandler != null) {
        errorHandler.warning(located(e));
      } else {
        logger.debug("{}: {}", uri, e.getMessage());
      }
    }

    @Override
    public void error(CSSParseException e) throws CSSException {
      if (errorHandler != null) {
        errorHandler.error(located(e));
      } else {
        logger.warn("{} line {}: {}", uri, e.getLineNumber(), e.getMessage());
      }
    }

    @Override
    public void fatalError(CSSParseException e) throws CSSException {
      if (errorHandler != null) {
        errorHandler.fatalError(located(e));
      } else {
        logger.error("{} line {}: {}", uri, e.getLineNumber(), e.getMessage());
      }
    }

    /**
     * @return The problem, with the URI of the sheet when it has none.
     */
    private CSSParseException located(CSSParseException e) {
      return e.getURI() != null ? e
          : new CSSParseException(e.getMessage(), uri, e.getLineNumber(), e.getColumnNumber(), e);
    }
  }

  /**
   * Makes the style rules from the parser's events.
   */
  private class RuleCollector extends HandlerBase {
    /** The parser, for the selectors inside <code>:not()</code>. */
    private final SACParserCSS3 parser;

    /** The sheet read. */
    private final String uri;

    /** The origin of its rules. */
    private final byte origin;

    /** The URIs of the sheets read. */
    private final List<String> imported;

    /** The selectors of the rule being read, <code>null</code> outside a style rule. */
    private List<Selector> selectors;

    /** The declarations of the rule being read: name, value, importance. */
    private final List<Object[]> declarations = new ArrayList<Object[]>();

    /** The depth of the media blocks whose rules are left out. */
    private int skippedMedia;

    /**
     * Constructor.
     */
    RuleCollector(SACParserCSS3 parser, String uri, byte origin, List<String> imported) {
      this.parser = parser;
      this.uri = uri;
      this.origin = origin;
      this.imported = imported;
    }

    @Override
    public void namespaceDeclaration(String prefix, String namespaceURI) {
      namespaces.put(prefix != null ? prefix : "", namespaceURI);
    }

    @Override
    public void importStyle(String importUri, SACMediaList media, String defaultNamespaceURI,
        Locator locator) {
      if (!forEditor(media)) {
        return;
      }
      String resolved = importUri;
      try {
        resolved = uri != null ? new URL(new URL(uri), importUri).toString() : importUri;
        read(new InputSource(resolved), origin, imported);
      } catch (IOException e) {
        report(resolved, e);
      }
    }

    @Override
    public void startMedia(SACMediaList media, Locator locator) {
      if (skippedMedia > 0 || !forEditor(media)) {
        skippedMedia++;
      }
    }

    @Override
    public void endMedia(SACMediaList media) {
      if (skippedMedia > 0) {
        skippedMedia--;
      }
    }

    @Override
    public void startSelector(SelectorList selectorList, Locator locator) {
      declarations.clear();
      selectors = new ArrayList<Selector>();
      if (skippedMedia > 0) {
        return;
      }
      for (int i = 0; i < selectorList.getLength(); i++) {
        Selector selector = convert(selectorList.item(i), locator);
        if (selector != null) {
          selectors.add(selector);
        }
      }
    }

    @Override
    public void property(String name, LexicalUnit value, boolean important, Locator locator) {
      if (selectors != null && value != null) {
        declarations.add(new Object[] {name.toLowerCase(Locale.ENGLISH), toFlute(value, null), important});
      }
    }

    @Override
    public void endSelector(SelectorList selectorList) {
      if (selectors == null) {
        return;
      }
      for (Selector selector : selectors) {
        StyleRule rule = new StyleRule(origin, selector, uri);
        for (Object[] d : declarations) {
          add(rule, (String) d[0], (LexicalUnitImpl) d[1], (Boolean) d[2]);
        }
        rules.add(rule);
      }
      selectors = null;
      declarations.clear();
    }

    /**
     * Adds a declaration to a rule; the margin and padding shorthands are written as their four
     * sides.
     */
    private void add(StyleRule rule, String name, LexicalUnitImpl value, boolean important) {
      if ("margin".equals(name) || "padding".equals(name)) {
        List<LexicalUnitImpl> parts = new ArrayList<LexicalUnitImpl>();
        for (LexicalUnit u = value; u != null; u = u.getNextLexicalUnit()) {
          parts.add((LexicalUnitImpl) u);
        }
        int n = parts.size();
        if (n > 0 && n <= 4) {
          // top, right, bottom, left: a missing side takes the one opposite to it.
          LexicalUnitImpl[] sides = {parts.get(0), parts.get(n > 1 ? 1 : 0), parts.get(n > 2 ? 2 : 0),
              parts.get(n > 3 ? 3 : n > 1 ? 1 : 0)};
          String[] names = {"-top", "-right", "-bottom", "-left"};
          for (int i = 0; i < 4; i++) {
            rule.add(new PropertyDeclaration(rule, name + names[i], alone(sides[i]), important, true));
          }
          return;
        }
      }
      rule.add(new PropertyDeclaration(rule, name, value, important, false));
    }

    /**
     * @return The selector in its Flute form, or <code>null</code> for one this engine has no
     * form for.
     */
    private Selector convert(org.w3c.css.sac.Selector s, Locator locator) {
      switch (s.getSelectorType()) {
        case org.w3c.css.sac.Selector.SAC_ELEMENT_NODE_SELECTOR:
        case org.w3c.css.sac.Selector.SAC_ANY_NODE_SELECTOR: {
          org.w3c.css.sac.ElementSelector e = (org.w3c.css.sac.ElementSelector) s;
          return new ElementSelectorImpl(e.getNamespaceURI(), e.getLocalName(), locator);
        }
        case org.w3c.css.sac.Selector.SAC_CONDITIONAL_SELECTOR: {
          org.w3c.css.sac.ConditionalSelector c = (org.w3c.css.sac.ConditionalSelector) s;
          Selector simple = convert(c.getSimpleSelector(), locator);
          Condition condition = convert(c.getCondition());
          return simple instanceof SimpleSelector && condition != null
              ? new ConditionalSelectorImpl((SimpleSelector) simple, condition, locator) : null;
        }
        case org.w3c.css.sac.Selector.SAC_DESCENDANT_SELECTOR:
        case org.w3c.css.sac.Selector.SAC_CHILD_SELECTOR: {
          org.w3c.css.sac.DescendantSelector d = (org.w3c.css.sac.DescendantSelector) s;
          Selector ancestor = convert(d.getAncestorSelector(), locator);
          if (ancestor == null) {
            return null;
          }
          org.w3c.css.sac.SimpleSelector last = d.getSimpleSelector();
          if (last.getSelectorType() == org.w3c.css.sac.Selector.SAC_PSEUDO_ELEMENT_SELECTOR) {
            String name = ((org.w3c.css.sac.ElementSelector) last).getLocalName();
            return withCondition(ancestor, new PseudoClassConditionImpl(name), locator);
          }
          Selector simple = convert(last, locator);
          if (!(simple instanceof SimpleSelector)) {
            return null;
          }
          return s.getSelectorType() == org.w3c.css.sac.Selector.SAC_CHILD_SELECTOR
              ? new ChildSelectorImpl(ancestor, (SimpleSelector) simple, false, locator)
              : new DescendantSelectorImpl(ancestor, (SimpleSelector) simple, false, locator);
        }
        case org.w3c.css.sac.Selector.SAC_DIRECT_ADJACENT_SELECTOR: {
          org.w3c.css.sac.SiblingSelector sib = (org.w3c.css.sac.SiblingSelector) s;
          Selector previous = convert(sib.getSelector(), locator);
          Selector simple = convert(sib.getSiblingSelector(), locator);
          if (previous == null || !(simple instanceof SimpleSelector)) {
            return null;
          }
          short type = s instanceof GeneralAdjacentSelectorImpl ? Selector.SAC_GENERAL_SIBLING_SELECTOR
              : org.w3c.css.sac.Selector.SAC_DIRECT_ADJACENT_SELECTOR;
          return new SiblingSelectorImpl(type, previous, (SimpleSelector) simple, locator);
        }
        default:
          return null;
      }
    }

    /**
     * @return The selector with the condition added to its last simple selector.
     */
    private Selector withCondition(Selector selector, Condition condition, Locator locator) {
      if (selector instanceof ConditionalSelector) {
        ConditionalSelector c = (ConditionalSelector) selector;
        return new ConditionalSelectorImpl(c.getSimpleSelector(),
            new AndConditionImpl(c.getCondition(), condition), locator);
      }
      if (selector instanceof ElementSelector) {
        return new ConditionalSelectorImpl((SimpleSelector) selector, condition, locator);
      }
      if (selector instanceof DescendantSelector) {
        DescendantSelector d = (DescendantSelector) selector;
        SimpleSelector last = (SimpleSelector) withCondition(d.getSimpleSelector(), condition, locator);
        return d.getSelectorType() == Selector.SAC_CHILD_SELECTOR
            ? new ChildSelectorImpl(d.getAncestorSelector(), last, false, locator)
            : new DescendantSelectorImpl(d.getAncestorSelector(), last, false, locator);
      }
      if (selector instanceof SiblingSelector) {
        SiblingSelector sib = (SiblingSelector) selector;
        SimpleSelector last = (SimpleSelector) withCondition(sib.getSiblingSelector(), condition, locator);
        return new SiblingSelectorImpl(sib.getSelectorType(), sib.getSelector(), last, locator);
      }
      return selector;
    }

    /**
     * @return The condition in its Flute form, or <code>null</code> for one this engine has no
     * form for.
     */
    private Condition convert(org.w3c.css.sac.Condition c) {
      switch (c.getConditionType()) {
        case org.w3c.css.sac.Condition.SAC_AND_CONDITION: {
          org.w3c.css.sac.CombinatorCondition and = (org.w3c.css.sac.CombinatorCondition) c;
          Condition first = convert(and.getFirstCondition());
          Condition second = convert(and.getSecondCondition());
          return first != null && second != null ? new AndConditionImpl(first, second) : null;
        }
        case org.w3c.css.sac.Condition.SAC_ID_CONDITION:
          return new IdConditionImpl(((org.w3c.css.sac.AttributeCondition) c).getValue());
        case org.w3c.css.sac.Condition.SAC_CLASS_CONDITION:
          return new ClassConditionImpl(((org.w3c.css.sac.AttributeCondition) c).getValue());
        case org.w3c.css.sac.Condition.SAC_LANG_CONDITION:
          return new LangConditionImpl(((org.w3c.css.sac.LangCondition) c).getLang());
        case org.w3c.css.sac.Condition.SAC_ATTRIBUTE_CONDITION:
        case org.w3c.css.sac.Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
        case org.w3c.css.sac.Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION: {
          org.w3c.css.sac.AttributeCondition a = (org.w3c.css.sac.AttributeCondition) c;
          String ns = a.getNamespaceURI();
          String name = a.getLocalName();
          String value = a.getSpecified() || a.getValue() != null ? a.getValue() : null;
          if (c.getConditionType() == org.w3c.css.sac.Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION) {
            return new OneOfAttributeConditionImpl(ns, name, value);
          }
          if (c.getConditionType() == org.w3c.css.sac.Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION) {
            return new BeginHyphenAttributeConditionImpl(ns, name, value);
          }
          if (c instanceof PrefixAttributeConditionImpl) {
            return new BeginsWithAttributeCondition(ns, name, value);
          }
          if (c instanceof SuffixAttributeConditionImpl) {
            return new EndsWithAttributeCondition(ns, name, value);
          }
          if (c instanceof SubstringAttributeConditionImpl) {
            return new ContainsAttributeCondition(ns, name, value);
          }
          return new AttributeConditionImpl(ns, name, value);
        }
        case org.w3c.css.sac.Condition.SAC_PSEUDO_CLASS_CONDITION:
          return pseudoClass(((org.w3c.css.sac.AttributeCondition) c).getValue());
        default:
          return null;
      }
    }

    /**
     * @param value The pseudo-class as written after the colon, such as "first-child",
     * "nth-child(2n+1)" or "not(.a)".
     * @return Its condition: a structural one, a negation, or a plain pseudo-class the node must
     * have.
     */
    private Condition pseudoClass(String value) {
      String name = value;
      String argument = null;
      int paren = value.indexOf('(');
      if (paren > 0 && value.endsWith(")")) {
        name = value.substring(0, paren);
        argument = value.substring(paren + 1, value.length() - 1).trim();
      }
      name = name.toLowerCase(Locale.ENGLISH);
      if (argument == null) {
        switch (name) {
          case "root":
            return new RootSPCCondition();
          case "empty":
            return new EmptySPCCondition();
          case "first-child":
            return new NthChildSPCCondition(0, 1);
          case "last-child":
            return new NthLastChildSPCCondition(0, 1);
          case "first-of-type":
            return new NthOfTypeSPCCondition(0, 1);
          case "last-of-type":
            return new NthLastOfTypeSPCCondition(0, 1);
          case "only-child":
            return new OnlyChildSPCCondition();
          case "only-of-type":
            return new OnlyOfTypeSPCCondition();
          default:
            return new PseudoClassConditionImpl(value);
        }
      }
      if ("not".equals(name)) {
        try {
          SelectorList inner = parser.parseSelectors(new InputSource(new StringReader(argument)));
          Selector negated = inner != null && inner.getLength() == 1 ? convert(inner.item(0), null) : null;
          return negated != null ? new NegativeConditionImpl(negated) : null;
        } catch (IOException | CSSException e) {
          return null;
        }
      }
      int[] ab = nth(argument);
      if (ab == null) {
        return new PseudoClassConditionImpl(value);
      }
      switch (name) {
        case "nth-child":
          return new NthChildSPCCondition(ab[0], ab[1]);
        case "nth-last-child":
          return new NthLastChildSPCCondition(ab[0], ab[1]);
        case "nth-of-type":
          return new NthOfTypeSPCCondition(ab[0], ab[1]);
        case "nth-last-of-type":
          return new NthLastOfTypeSPCCondition(ab[0], ab[1]);
        default:
          return new PseudoClassConditionImpl(value);
      }
    }

    /**
     * @return A copy of one unit of a chain, not linked to the others.
     */
    private LexicalUnitImpl alone(LexicalUnitImpl unit) {
      LexicalUnitImpl copy = unit.clonePropertyDeclLU();
      copy.setNext(null);
      return copy;
    }
  }

  /**
   * @param argument The argument of an nth pseudo-class: "odd", "even", "3", "2n+1", "-n+3".
   * @return a and b of a n + b, or <code>null</code> when it is not of that form.
   */
  static int[] nth(String argument) {
    String arg = argument.replace(" ", "").toLowerCase(Locale.ENGLISH);
    if ("odd".equals(arg)) {
      return new int[] {2, 1};
    }
    if ("even".equals(arg)) {
      return new int[] {2, 0};
    }
    Matcher m = NTH.matcher(arg);
    if (!m.matches()) {
      return null;
    }
    if (m.group(4) != null) {
      return new int[] {0, Integer.parseInt(m.group(4).replace("+", ""))};
    }
    String a = m.group(1);
    int cycle = a.isEmpty() || "+".equals(a) ? 1 : "-".equals(a) ? -1 : Integer.parseInt(a.replace("+", ""));
    int delta = m.group(3) == null ? 0 : Integer.parseInt(m.group(3)) * ("-".equals(m.group(2)) ? -1 : 1);
    return new int[] {cycle, delta};
  }

  /**
   * @param media A media list; <code>null</code> or empty for all media.
   * @return <code>true</code> if rules for these media apply in the editor.
   */
  private static boolean forEditor(SACMediaList media) {
    if (media == null || media.getLength() == 0) {
      return true;
    }
    for (int i = 0; i < media.getLength(); i++) {
      if (EDITOR_MEDIA.contains(media.item(i).trim().toLowerCase(Locale.ENGLISH))) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param value A value read by the SAC parser.
   * @param previous The unit the converted one follows, or <code>null</code>.
   * @return The chain in its Flute form.
   */
  static LexicalUnitImpl toFlute(LexicalUnit value, LexicalUnitImpl previous) {
    LexicalUnitImpl first = null;
    LexicalUnitImpl last = previous;
    for (LexicalUnit u = value; u != null; u = u.getNextLexicalUnit()) {
      last = convertOne(u, last);
      if (first == null) {
        first = last;
      }
    }
    return first;
  }

  /**
   * @return One unit in its Flute form, linked after the previous one.
   */
  private static LexicalUnitImpl convertOne(LexicalUnit u, LexicalUnitImpl prev) {
    short type = u.getLexicalUnitType();
    switch (type) {
      case LexicalUnit.SAC_INHERIT:
        return LexicalUnitImpl.createInherit(-1, -1, prev);
      case LexicalUnit.SAC_INTEGER:
        return LexicalUnitImpl.createInteger(-1, -1, prev, u.getIntegerValue());
      case LexicalUnit.SAC_REAL:
        return LexicalUnitImpl.createNumber(-1, -1, prev, u.getFloatValue());
      case LexicalUnit.SAC_URI:
        return LexicalUnitImpl.createURL(-1, -1, prev, u.getStringValue());
      case LexicalUnit.SAC_IDENT:
        return LexicalUnitImpl.createIdent(-1, -1, prev, u.getStringValue());
      case LexicalUnit.SAC_STRING_VALUE:
        return LexicalUnitImpl.createString(-1, -1, prev, u.getStringValue());
      case LexicalUnit.SAC_ATTR:
        return LexicalUnitImpl.createAttr(-1, -1, prev, u.getStringValue());
      case LexicalUnit.SAC_RGBCOLOR:
        return LexicalUnitImpl.createRGBColor(-1, -1, prev, toFlute(u.getParameters(), null));
      case LexicalUnit.SAC_COUNTER_FUNCTION:
      case LexicalUnit.SAC_COUNTERS_FUNCTION:
      case LexicalUnit.SAC_RECT_FUNCTION:
      case LexicalUnit.SAC_FUNCTION:
        return LexicalUnitImpl.createFunction(-1, -1, prev, type, u.getFunctionName(),
            toFlute(u.getParameters(), null));
      default:
        if (type >= LexicalUnit.SAC_OPERATOR_COMMA && type <= LexicalUnit.SAC_OPERATOR_TILDE) {
          return LexicalUnitImpl.createOperator(-1, -1, prev, type, u.toString());
        }
        if (type == LexicalUnit.SAC_UNICODERANGE || type == LexicalUnit.SAC_SUB_EXPRESSION) {
          return LexicalUnitImpl.createIdent(-1, -1, prev, u.toString());
        }
        return LexicalUnitImpl.createDimension(-1, -1, prev, type, u.getFloatValue(),
            u.getDimensionUnitText());
    }
  }
}
